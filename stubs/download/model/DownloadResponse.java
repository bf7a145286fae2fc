// Stand-in for OkGo's Response under a renamed name the callers use: body is the body.
package download.model;

import com.lzy.okgo.model.Response;

public class DownloadResponse<T> {
    public final T body;
    public final Throwable exception;

    public DownloadResponse(Response<T> response) {
        this.body = response.body();
        this.exception = response.getException();
    }

    public boolean isSuccessful() {
        return exception == null;
    }
}
