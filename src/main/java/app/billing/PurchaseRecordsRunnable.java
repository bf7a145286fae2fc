/*
 * Rebuilds purchases from history records, using each record's JSON and signature, and hands the
 * whole list to the listener in one call.
 */
package app.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** Restores the purchases found in the purchase history on the Prime screen. */
public class PurchaseRecordsRunnable implements Runnable {
    public final BillingHelper.BillingListener activity;
    public final List<PurchaseHistoryRecord> records;

    public PurchaseRecordsRunnable(BillingHelper.BillingListener activity, List<PurchaseHistoryRecord> records) {
        this.activity = activity;
        this.records = records;
    }

    @Override
    public void run() {
        List<Purchase> purchases = new ArrayList<>();
        for (PurchaseHistoryRecord record : records) {
            try {
                // A record whose JSON cannot be parsed is skipped, so the list may be shorter than
                // records or empty.
                purchases.add(new Purchase(record.getOriginalJson(), record.getSignature()));
            } catch (JSONException ignored) {
            }
        }
        // Always called, even with an empty list.
        activity.onPurchasesUpdated(purchases);
    }
}
