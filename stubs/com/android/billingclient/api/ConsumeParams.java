// Stand-in for Google Play Billing's ConsumeParams (the library is served only as an AAR): the
// token of the purchase to consume.
package com.android.billingclient.api;

public class ConsumeParams {
    private String mPurchaseToken;
    private String mDeveloperPayload;

    String getPurchaseToken() {
        return mPurchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ConsumeParams mParams = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            mParams.mPurchaseToken = purchaseToken;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            mParams.mDeveloperPayload = developerPayload;
            return this;
        }

        public ConsumeParams build() {
            return mParams;
        }
    }
}
