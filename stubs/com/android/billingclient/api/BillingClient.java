// Stand-in for Google Play Billing's BillingClient (the library is served only as an AAR). One
// in-memory store serves every client: it connects at once, answers SKU queries with the SKUs asked
// for, and answers unpaid: a launched purchase ends in USER_CANCELED and queryPurchases finds
// nothing, unless a test's own call says that the next purchase is paid (payNextPurchase) or that
// the store holds an unconsumed purchase (holdUnconsumedPurchase). Consume and acknowledge answer OK
// for a purchase the store holds. Listeners are called on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BillingClient {
    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    private static final List<Purchase> sHeld = new ArrayList<>();
    private static boolean sNextPurchasePaid;
    private static int sNextOrder = 1;

    /** Test-only: the next purchase launched is paid instead of cancelled. */
    public static synchronized void payNextPurchase() {
        sNextPurchasePaid = true;
    }

    /** Test-only: the store holds a paid in-app purchase of this SKU that nobody consumed. */
    public static Purchase holdUnconsumedPurchase(String packageName, String sku) {
        return newPurchase(packageName, sku, SkuType.INAPP);
    }

    private static synchronized Purchase newPurchase(String packageName, String sku, String type) {
        int n = sNextOrder++;
        Purchase purchase = new Purchase("GPA.0000-" + n, packageName, sku, "token-" + n, type);
        sHeld.add(purchase);
        return purchase;
    }

    private static synchronized Purchase findHeld(String token, boolean remove) {
        for (Iterator<Purchase> it = sHeld.iterator(); it.hasNext(); ) {
            Purchase purchase = it.next();
            if (purchase.getPurchaseToken().equals(token)) {
                if (remove) {
                    it.remove();
                }
                return purchase;
            }
        }
        return null;
    }

    private static synchronized boolean takeNextPurchasePaid() {
        boolean paid = sNextPurchasePaid;
        sNextPurchasePaid = false;
        return paid;
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "response code " + code);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * The context is ignored and nothing is checked here, whereas Play Billing's build()
         * throws on a missing listener or when enablePendingPurchases was not called.
         */
        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * Ready at once and always OK; Play Billing binds to the store service and can report an error
     * or a later disconnection, which this stub never does.
     */
    public void startConnection(final BillingClientStateListener listener) {
        mReady = true;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
        mReady = false;
    }

    /**
     * Answers without a connection and with no response code, unlike Play Billing, whose result
     * carries one and reports a disconnected service when the client is not ready.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : sHeld) {
                if (purchase.mType.equals(skuType)) {
                    purchases.add(purchase);
                }
            }
        }
        return new Purchase.PurchasesResult(purchases);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku, params.getSkuType()));
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result(BillingResponseCode.OK), details);
            }
        });
    }

    /**
     * Every feature is reported as supported, whatever is asked.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.OK);
    }

    /**
     * No purchase screen is shown: the outcome comes only from payNextPurchase, and OK is returned
     * even when the client is not connected.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final SkuDetails details = params.getSkuDetails();
        final String packageName = activity.getPackageName();
        final boolean paid = takeNextPurchasePaid();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    Purchase purchase = newPurchase(packageName, details.getSku(), details.getType());
                    mListener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase));
                } else {
                    mListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                }
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        final boolean held = findHeld(token, true) != null;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result(held ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), token);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final Purchase purchase = findHeld(params.getPurchaseToken(), false);
        if (purchase != null) {
            purchase.mAcknowledged = true;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED));
            }
        });
    }
}
