/*
 * Runs one detail query on the helper for the stored product ids and type, so its listener answers
 * once. It does not check the connection; executeServiceRequest does that.
 */
package app.billing;

import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/** Queries the details of one type of products ("inapp" or "subs"). */
public class SkuQueryTask implements Runnable {
    public final BillingHelper helper;
    public final List<String> skus;
    public final String type;
    public final SkuDetailsResponseListener listener;

    public SkuQueryTask(BillingHelper helper, List<String> skus, String type, SkuDetailsResponseListener listener) {
        this.helper = helper;
        this.skus = skus;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void run() {
        helper.querySkuDetailsAsync(skus, type, listener);
    }
}
