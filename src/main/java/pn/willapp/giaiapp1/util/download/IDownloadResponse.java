/*
 * Callbacks from DownloadUtil's polling thread: progress, success, or failure.
 */
package pn.willapp.giaiapp1.util.download;

public interface IDownloadResponse {
    void onResponse(DownloadResult result);

    void onSuccess(DownloadResult result);

    void onError();
}
