/*
 * Starts two detail queries on the helper, one-time products first and subscriptions second, both
 * answering to the same listener. That listener is therefore called twice, in whatever order the
 * answers arrive.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/** Queries the details of the one-time products and of the subscriptions. */
public class BillingTask implements Runnable {
    public final BillingHelper helper;
    public final List<String> inappSkus;
    public final SkuDetailsResponseListener listener;
    public final List<String> subsSkus;

    public BillingTask(BillingHelper helper, List<String> inappSkus, SkuDetailsResponseListener listener, List<String> subsSkus) {
        this.helper = helper;
        this.inappSkus = inappSkus;
        this.listener = listener;
        this.subsSkus = subsSkus;
    }

    @Override
    public void run() {
        helper.querySkuDetailsAsync(inappSkus, BillingClient.SkuType.INAPP, listener);
        helper.querySkuDetailsAsync(subsSkus, BillingClient.SkuType.SUBS, listener);
    }
}
