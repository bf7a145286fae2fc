// Stand-in for OkGo's FileCallback under the shortened name the callers use: a = onError,
// b = onSuccess, c = downloadProgress.
package d.v.a.d;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;

public abstract class c_2 extends FileCallback {
    public c_2(String destFileDir, String destFileName) {
        super(destFileDir, destFileName);
    }

    public void a(d.v.a.h.a<File> response) {
    }

    public abstract void b(d.v.a.h.a<File> response);

    public void c(Progress progress) {
    }

    @Override
    public void onError(Response<File> response) {
        a(new d.v.a.h.a<>(response));
    }

    @Override
    public void onSuccess(Response<File> response) {
        b(new d.v.a.h.a<>(response));
    }

    @Override
    public void downloadProgress(Progress progress) {
        c(progress);
    }
}
