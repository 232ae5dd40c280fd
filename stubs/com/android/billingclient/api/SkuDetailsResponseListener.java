// Stand-in for Google Play Billing's SkuDetailsResponseListener (the library is served only as an AAR): the callback
// the BillingClient stand-in calls on the main thread.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
