/*
 * A snapshot of one DownloadManager row, holding its id, status, saved-file URI and byte progress.
 * The constructor reads it from the cursor's current row, and later changes to the download are
 * not reflected.
 */
package pn.willapp.giaiapp1.util.download;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

public class DownloadResult {
    private long id;//下载队列ID
    private int status;//下载状态
    private Uri localFilename;//下载文件保存路径
    private long downloadedSoFar;//下载进度
    private long totalSize;//下载大小

    /**
     * The cursor must already sit on a row, as query ensures with moveToFirst; the caller keeps
     * the cursor and closes it.
     */
    public DownloadResult(Cursor cursor) {
        this.id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        this.status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
        String filename = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
        // A missing local URI becomes an empty Uri rather than null, so getLocalFilename returns a
        // value even before the file exists.
        if (!TextUtils.isEmpty(filename)) {
            this.localFilename = Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
        } else {
            this.localFilename = Uri.parse("");
        }
        this.downloadedSoFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
        // DownloadManager reports -1 here while the size is still unknown.
        this.totalSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Uri getLocalFilename() {
        return localFilename;
    }

    public void setLocalFilename(Uri localFilename) {
        this.localFilename = localFilename;
    }

    public long getDownloadedSoFar() {
        return downloadedSoFar;
    }

    public void setDownloadedSoFar(long downloadedSoFar) {
        this.downloadedSoFar = downloadedSoFar;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
