// Stand-in for OkGo's StringCallback under the shortened name the callers use: b(response) is onSuccess.
package d.v.a.d;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public abstract class d_2 extends StringCallback {
    public abstract void b(d.v.a.h.a<String> response);

    @Override
    public void onSuccess(Response<String> response) {
        b(new d.v.a.h.a<>(response));
    }
}
