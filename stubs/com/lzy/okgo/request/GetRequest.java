// Stand-in for OkGo's GetRequest: an HTTP GET run through OkHttp, tagged for cancelling; the
// callback converts the body (to a String, or into a file) and hears the result on the main thread.
package com.lzy.okgo.request;

import androidx.annotation.NonNull;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;

public class GetRequest<T> {
    public final String url;
    public Object tag;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public void execute(final AbsCallback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        okGo.getDelivery().post(() -> callback.onStart(this));
        Request request;
        try {
            request = new Request.Builder().url(url).tag(tag).build();
        } catch (IllegalArgumentException e) {
            deliver(callback, Response.error(e));
            return;
        }
        okGo.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                deliver(callback, Response.<T>error(e));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull okhttp3.Response response) {
                try (okhttp3.Response r = response) {
                    // Any status outside 200 to 299 is delivered as an error here, whereas OkGo
                    // fails only 404 and 5xx and converts the body of other 4xx responses as a
                    // success.
                    if (!r.isSuccessful()) {
                        deliver(callback, Response.<T>error(new IOException("HTTP " + r.code())));
                        return;
                    }
                    deliver(callback, Response.success(callback.convertResponse(r)));
                } catch (Throwable t) {
                    deliver(callback, Response.<T>error(t));
                }
            }
        });
    }

    private void deliver(final AbsCallback<T> callback, final Response<T> response) {
        OkGo.getInstance().getDelivery().post(() -> {
            if (response.isSuccessful()) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
            callback.onFinish();
        });
    }
}
