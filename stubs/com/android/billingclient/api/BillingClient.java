// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing), which no
// registry reachable here serves. There is no store behind it, so it always answers "unpaid":
// the connection comes up, but every query and every purchase flow fails with a non-zero
// response code and no purchase is ever reported, except through reportPurchasesForTest, which
// only a test calls. Callbacks arrive on the main thread, as with the real client.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesListener = listener;
    }

    /**
     * Here the context is ignored, and build never checks for a listener or for
     * enablePendingPurchases. The library's build throws an IllegalArgumentException without them.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        return unavailable();
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        mainHandler.post(() -> listener.onSkuDetailsResponse(unavailable(), null));
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        mainHandler.post(() -> listener.onQueryPurchasesResponse(unavailable(), new ArrayList<>()));
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        mainHandler.post(() -> listener.onPurchaseHistoryResponse(unavailable(), new ArrayList<>()));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return unavailable();
    }

    /** For tests only: the store reports these purchases to the client's listener. */
    public void reportPurchasesForTest(final List<Purchase> purchases) {
        mainHandler.post(() -> purchasesListener.onPurchasesUpdated(purchases));
    }

    /**
     * Before startConnection this gives FEATURE_NOT_SUPPORTED (-2). The library instead answers
     * SERVICE_DISCONNECTED (-1) from a client that is not ready.
     */
    private BillingResult unavailable() {
        return new BillingResult(ready ? BillingResponseCode.BILLING_UNAVAILABLE : BillingResponseCode.FEATURE_NOT_SUPPORTED,
                "Billing is not available");
    }
}
