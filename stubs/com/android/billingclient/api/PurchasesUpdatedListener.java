// Stand-in for Google Play Billing's PurchasesUpdatedListener (com.android.billingclient:billing), in the one-argument form the callers implement.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(List<Purchase> purchases);
}
