// Stand-in for OkGo's FileCallback under the renamed names the callers use: downloads into
// destFileDir/destFileName; onError/onSuccess get a DownloadResponse, onProgress the progress.
package app.net.download.callback;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;

import app.net.download.model.DownloadResponse;

public abstract class FileDownloadCallback extends FileCallback {
    public FileDownloadCallback(String destFileDir, String destFileName) {
        super(destFileDir, destFileName);
    }

    public void onError(DownloadResponse<File> response) {
    }

    public abstract void onSuccess(DownloadResponse<File> response);

    public void onProgress(Progress progress) {
    }

    @Override
    public final void onError(Response<File> response) {
        onError(new DownloadResponse<>(response));
    }

    @Override
    public final void onSuccess(Response<File> response) {
        onSuccess(new DownloadResponse<>(response));
    }

    @Override
    public final void downloadProgress(Progress progress) {
        onProgress(progress);
    }
}
