/*
 * Sends GET requests through one shared OkHttpClient, after passing the url through
 * FilterShop.resolveUrl and adding query parameters.
 */
package shared.net.data;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Asynchronous GET requests; the download host setting (FilterShop.resolveUrl) applies. */
public class HttpUtils {
    /**
     * One client for all calls, so requests share its connection pool and dispatcher threads.
     */
    public static final OkHttpClient client = new OkHttpClient();

    /** Sends a GET of url with the query parameters (may be null); the callback runs off the main thread. */
    public static void get(String url, Map<String, String> params, Callback callback) {
        // HttpUrl.get throws IllegalArgumentException when the resolved url is not a valid http or
        // https url.
        HttpUrl.Builder builder = HttpUrl.get(FilterShop.resolveUrl(url)).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // addQueryParameter percent-encodes names and values and appends them in the map's
                // iteration order.
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        // enqueue returns at once; a result arrives through onResponse, a network failure through
        // onFailure.
        client.newCall(new Request.Builder().url(builder.build()).build()).enqueue(callback);
    }
}
