// Stand-in for Google Play Billing's Purchase (the library is served only as an AAR): a purchase
// held by the BillingClient stand-in's store.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    public static class PurchasesResult {
        private final List<Purchase> mPurchases;

        PurchasesResult(List<Purchase> purchases) {
            mPurchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return mPurchases;
        }
    }

    private final String mOrderId;
    private final String mPackageName;
    private final String mSku;
    private final String mPurchaseToken;
    final String mType;
    boolean mAcknowledged;

    Purchase(String orderId, String packageName, String sku, String purchaseToken, String type) {
        mOrderId = orderId;
        mPackageName = packageName;
        mSku = sku;
        mPurchaseToken = purchaseToken;
        mType = type;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getSku() {
        return mSku;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    /**
     * Always PURCHASED here; in Play Billing a purchase can also be PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return mAcknowledged;
    }

    public String getDeveloperPayload() {
        return "";
    }

    /**
     * Empty, whereas Play Billing returns the store's signature over the original JSON.
     */
    public String getSignature() {
        return "";
    }

    public String getOriginalJson() {
        try {
            return new JSONObject().put("orderId", mOrderId).put("packageName", mPackageName)
                    .put("productId", mSku).put("purchaseState", getPurchaseState())
                    .put("purchaseToken", mPurchaseToken).put("acknowledged", mAcknowledged).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + getOriginalJson();
    }
}
