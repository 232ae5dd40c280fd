// Stand-in for Google Play Billing's ConsumeResponseListener (the library is served only as an AAR): the callback
// the BillingClient stand-in calls on the main thread.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
