/*
 * Connects a Play Billing client as soon as it is built. Once setup reports OK, it tells the
 * listener billing is ready, asks it to query product details, then loads owned purchases and
 * history for both product types. Later requests go through executeServiceRequest, which runs them
 * at once or after a fresh connection. Purchases from a flow pass through this class's
 * onPurchasesUpdated, which broadcasts before forwarding; restored purchases go straight to the
 * listener without that broadcast.
 */
package app.billing;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;
import java.util.List;

/**
 * Drives the billing client for the home, Prime and camera screens: connects, tells the listener
 * when billing is ready, restores owned purchases and history, queries product details and runs
 * purchase flows. Purchases reach the listener through onPurchasesUpdated; a purchase flow that
 * cannot start broadcasts receive_prime_failed, a delivered purchase receive_prime_succee.
 */
public class BillingHelper implements PurchasesUpdatedListener {

    /**
     * Implemented by the screens. Only onPurchasesUpdated is required; the other hooks default to
     * doing nothing.
     */
    public interface BillingListener {
        void onPurchasesUpdated(List<Purchase> purchases);

        default void onBillingReady() {
        }

        default void querySkuDetails() {
        }

        default void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> records) {
        }
    }

    /** The camera screen's name for the same callback. */
    public interface PurchaseListener extends BillingListener {
        void onPurchaseResult(List<Purchase> purchases);

        /**
         * Routes the billing callback to onPurchaseResult, so an implementer writes only that
         * method.
         */
        @Override
        default void onPurchasesUpdated(List<Purchase> purchases) {
            onPurchaseResult(purchases);
        }
    }

    public BillingClient client;
    public final Activity activity;
    public BillingListener listener;
    /**
     * True only between an OK setup and a disconnect or destroy; executeServiceRequest reads it to
     * decide whether to reconnect first.
     */
    public boolean connected;

    public BillingHelper(Activity activity, BillingListener listener) {
        this.activity = activity;
        this.listener = listener;
        client = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                // The listener is checked because destroy may have cleared it before setup
                // finished; queryPurchases still runs and checks again itself.
                if (BillingHelper.this.listener != null) {
                    BillingHelper.this.listener.onBillingReady();
                    BillingHelper.this.listener.querySkuDetails();
                }
                queryPurchases();
            }
        });
    }

    public void startServiceConnection(final Runnable onConnected) {
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // Only an OK setup marks the helper connected and runs onConnected; any other code
                // leaves connected false and drops onConnected without calling it.
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    if (onConnected != null) {
                        onConnected.run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // No reconnect is tried here; the next executeServiceRequest starts one.
                connected = false;
            }
        });
    }

    /**
     * If the new connection's setup then fails, the request never runs.
     */
    public void executeServiceRequest(Runnable request) {
        if (connected) {
            request.run();
        } else {
            startServiceConnection(request);
        }
    }

    /** Owned purchases go to onPurchasesUpdated, the purchase history to onPurchaseHistoryResponse. */
    public void queryPurchases() {
        // Two queries per type, four in all, each answering on its own, so the listener may get up
        // to two purchase lists and two history responses in any order.
        for (String type : new String[]{BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS}) {
            client.queryPurchasesAsync(type, (result, purchases) -> {
                // Purchase lists are forwarded only on OK, but history is forwarded whatever the
                // code, with a null list replaced by an empty one so the listener can iterate it.
                if (result.responseCode == BillingClient.BillingResponseCode.OK && listener != null) {
                    // Calls the listener directly, not this class's onPurchasesUpdated, so
                    // restoring never sends the success broadcast.
                    listener.onPurchasesUpdated(purchases);
                }
            });
            client.queryPurchaseHistoryAsync(type, (result, records) -> {
                if (listener != null) {
                    listener.onPurchaseHistoryResponse(result, records == null ? Collections.emptyList() : records);
                }
            });
        }
    }

    public void querySkuDetailsAsync(List<String> skus, String type, com.android.billingclient.api.SkuDetailsResponseListener responseListener) {
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(type).build(), responseListener);
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        // Any non-empty list counts as success, and setPackage keeps the broadcast inside this
        // app. A null or empty list is still forwarded as it is.
        if (purchases != null && !purchases.isEmpty()) {
            activity.sendBroadcast(new Intent("receive_prime_succee").setPackage(activity.getPackageName()));
        }
        if (listener != null) {
            listener.onPurchasesUpdated(purchases);
        }
    }

    /** Looks the product up, then launches its purchase flow; any failure is broadcast. */
    public class PurchaseTask implements Runnable {
        public final String sku;
        public final String oldSku;
        public final String type;

        public PurchaseTask(String sku, String oldSku, String type) {
            this.sku = sku;
            this.oldSku = oldSku;
            this.type = type;
        }

        @Override
        public void run() {
            querySkuDetailsAsync(Collections.singletonList(sku), type, (result, details) -> {
                // The && chain short-circuits: the flow is launched only for an OK, non-empty
                // answer, using its first entry. Failure is broadcast when the lookup fails,
                // returns nothing, or the launch is refused; a started flow reports later through
                // onPurchasesUpdated.
                if (result.responseCode == BillingClient.BillingResponseCode.OK && details != null && !details.isEmpty()
                        && client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).build())
                        .responseCode == BillingClient.BillingResponseCode.OK) {
                    return;
                }
                activity.sendBroadcast(new Intent("receive_prime_failed").setPackage(activity.getPackageName()));
            });
        }
    }

    public void destroy() {
        // Clearing the listener first makes every pending callback skip its listener call.
        listener = null;
        connected = false;
        client.endConnection();
    }

    public void release() {
        destroy();
    }
}
