package shared.net.data;

import java.util.Map;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** GET requests of the text tool; the host follows the download host setting (FilterShop.resolveUrl). */
public class HttpUtils {
    public static final OkHttpClient client = new OkHttpClient();

    public static void get(String url, Map<String, String> params, Callback callback) {
        HttpUrl parsed = HttpUrl.parse(FilterShop.resolveUrl(url));
        if (parsed == null) {
            return;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        client.newCall(new Request.Builder().url(builder.build()).build()).enqueue(callback);
    }
}
