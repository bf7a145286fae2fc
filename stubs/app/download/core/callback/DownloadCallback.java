// Stand-in for OkGo's FileCallback under the renamed names the callers use: downloads into
// destFileDir/destFileName; onError/onSuccess get a DownloadResult, onProgress the progress.
package app.download.core.callback;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;

import app.download.core.model.DownloadResult;

public abstract class DownloadCallback extends FileCallback {
    public DownloadCallback(String destFileDir, String destFileName) {
        super(destFileDir, destFileName);
    }

    public void onError(DownloadResult<File> response) {
    }

    public abstract void onSuccess(DownloadResult<File> response);

    public void onProgress(Progress progress) {
    }

    @Override
    public final void onError(Response<File> response) {
        onError(new DownloadResult<>(response));
    }

    @Override
    public final void onSuccess(Response<File> response) {
        onSuccess(new DownloadResult<>(response));
    }

    @Override
    public final void downloadProgress(Progress progress) {
        onProgress(progress);
    }
}
