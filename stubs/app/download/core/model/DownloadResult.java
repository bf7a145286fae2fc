// Stand-in for OkGo's Response under a renamed name the callers use: file is the body.
package app.download.core.model;

import com.lzy.okgo.model.Response;

public class DownloadResult<T> {
    public final T file;
    public final Throwable exception;

    public DownloadResult(Response<T> response) {
        this.file = response.body();
        this.exception = response.getException();
    }

    public boolean isSuccessful() {
        return exception == null;
    }
}
