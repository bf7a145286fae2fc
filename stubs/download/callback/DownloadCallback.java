// Stand-in for OkGo's FileCallback under the renamed names the callers use: downloads into
// destFileDir/destFileName; onError/onSuccess get a DownloadResponse, onDownloadProgress the progress.
package download.callback;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;

import download.model.DownloadResponse;

public abstract class DownloadCallback extends FileCallback {
    public DownloadCallback(String destFileDir, String destFileName) {
        super(destFileDir, destFileName);
    }

    public void onError(DownloadResponse<File> response) {
    }

    public abstract void onSuccess(DownloadResponse<File> response);

    public void onDownloadProgress(Progress progress) {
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
        onDownloadProgress(progress);
    }
}
