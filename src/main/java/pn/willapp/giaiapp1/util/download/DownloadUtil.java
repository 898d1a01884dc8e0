/*
 * Starts a download with the system DownloadManager into a chosen folder and reports its progress
 * by polling. download enqueues the request, returns the id at once and starts a thread that calls
 * query every 100 ms. Each row's status becomes an IDownloadResponse callback until the download
 * succeeds, fails or disappears.
 */
package pn.willapp.giaiapp1.util.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

public class DownloadUtil {
    public static long download(final Context context, String downloadUrl, String downloadPath, final IDownloadResponse iDownloadResponse) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        //设置下载时通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);// 下载进行时和下载完成后显示通知

        // The file name is the last path piece of the URL, so .../files/app.apk gives app.apk.
        // split drops a trailing slash, so .../dir/ gives dir, and any query string stays in the
        // name.
        String[] downloads = downloadUrl.split("/");
        //保存文件路径
        String filename = downloads[downloads.length - 1];
        File saveFile = new File(downloadPath, filename);
        //如果文件存在删除文件
        if (saveFile.exists()) {
            saveFile.delete();
        }
        Uri localUr = Uri.fromFile(saveFile);
        request.setDestinationUri(localUr);

        //通知栏中显示的信息选填
        request.setTitle(filename);
        request.setDescription(filename);
        final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        final long downloadId = downloadManager.enqueue(request);
        // 每 100 毫秒轮询下载状态并回调
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                DownloadResult r = query(context, downloadId);
                try {
                    while (true) {
                        // No row: the download was cancelled or removed.
                        if (r == null) {
                            iDownloadResponse.onError();
                            return;
                        }
                        switch (r.getStatus()) {
                            case DownloadManager.STATUS_SUCCESSFUL: {
                                iDownloadResponse.onSuccess(r);
                                return;
                            }
                            case DownloadManager.STATUS_RUNNING: {
                                iDownloadResponse.onResponse(r);
                                break;
                            }
                            case DownloadManager.STATUS_PENDING:
                            case DownloadManager.STATUS_PAUSED:
                                break;
                            case DownloadManager.STATUS_FAILED: {
                                iDownloadResponse.onError();
                                return;
                            }
                        }
                        Thread.sleep(100);
                        r = query(context, downloadId);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });
        th.start();
        return downloadId;
    }

    /**
     * Returns null when no row has this id, for example after the download was removed. The cursor
     * is closed on both paths.
     */
    public static DownloadResult query(Context context, long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        DownloadResult downloadResult = null;
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        } else {
            downloadResult = new DownloadResult(cursor);
            cursor.close();
        }
        return downloadResult;
    }

}
