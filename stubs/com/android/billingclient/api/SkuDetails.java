// Stand-in for Google Play Billing's SkuDetails (com.android.billingclient:billing). Field b is
// the parsed details JSON and a() the product id, the shortened names the callers use.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    public final JSONObject b;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.b = new JSONObject(jsonSkuDetails);
    }

    public String a() {
        return b.optString("productId");
    }

    public String getType() {
        return b.optString("type");
    }
}
