// Stand-in for OkGo's Response under the shortened name the callers use: field a is the body.
package d.v.a.h;

import com.lzy.okgo.model.Response;

public class a<T> {
    public final T a;

    public a(Response<T> response) {
        // Only the body is kept. Unlike OkGo's Response, the exception is not carried along.
        this.a = response.body();
    }
}
