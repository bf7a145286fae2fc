// Stand-in for Google Play Billing's Purchase (com.android.billingclient:billing). a() is the
// shortened name the callers use for the purchase's original JSON, in which they look for the
// product id.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final String signature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        new JSONObject(jsonPurchaseInfo);
    }

    public String a() {
        return originalJson;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
