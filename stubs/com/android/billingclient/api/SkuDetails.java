// Stand-in for Google Play Billing's SkuDetails (the library is served only as an AAR): the SKU
// asked for and its type.
package com.android.billingclient.api;

public class SkuDetails {
    private final String mSku;
    private final String mType;

    SkuDetails(String sku, String type) {
        mSku = sku;
        mType = type;
    }

    String getSku() {
        return mSku;
    }

    public String getType() {
        return mType;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + mSku + " (" + mType + ")";
    }
}
