/*
 * Runs Google Play Billing purchases for the SDK. A user-started payment first asks the SDK server
 * for an order id. It then connects a BillingClient, looks up the one product named in EGPayMgr's
 * mPayInfo, and launches the billing flow. The same connection path, selected by the mode string
 * "pay", "inapp" or "subs", also re-processes unconsumed in-app items and subscriptions. Each
 * purchase is verified by the SDK server on a background thread, then consumed (in-app) or
 * acknowledged (subs), and the outcome goes to EGPayMgr.notifyPayFinalResult. A preference store
 * maps Google order ids to server order ids so a purchase finished later can still be verified
 * against its original order.
 */
package com.rensara.sdk.pay.gp;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.mgr.EGPayMgr;
import com.rensara.sdk.mgr.NetWorkMgr;
import com.rensara.utils.EGPreference;
import com.rensara.utils.EGUtil;
import com.rensara.utils.RUtils;
import com.rensara.utils.StateCodeUtil;
import com.rensara.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GGPay {
    public static final int RC_REQUEST = 10086;
    private static final String TAG = "==GGPay==";
    /**
     * Single shared instance, created on the first getInstance call. The listeners and callbacks
     * below all work on this one object's fields, so state from one purchase stays visible to the
     * next.
     */
    private static GGPay mGGPay;
    private static String base64EncodedPublicKey;
    /**
     * Set to true by the first onBillingSetupFinished and never reset here. pay refuses to launch
     * a purchase until it is true.
     */
    private boolean mIsSetup = false;
    private boolean mIsDestroyed = false;
    private boolean mIsProcessing = false;
    BillingClient billingClient;
    Map<String, String> mroleMessage;
    Activity mActivity;
    private String goods_id;
    private EGSDK.GoogleSubsCallback mGoogleSubsCallback;
    private List<SkuDetails> skuDetailsList;
    /**
     * Mode chosen by initializeAndConncection. It decides what runs once billing is connected.
     * handlePurchase only trusts the current mPayInfo order id when the mode is "pay".
     */
    private String mIsPay;
    /**
     * Decides in handlePaid whether a purchase is acknowledged (SUBS) or consumed (anything else).
     * It is set just before each purchase is handled, so it reflects the most recent query or
     * product lookup.
     */
    private String goods_type;

    public static GGPay getInstance() {
        if (mGGPay == null) {
            mGGPay = new GGPay();
        }
        return mGGPay;
    }

    /**
     * Role data sent to the server with every verification. handlePurchase skips a purchase that
     * has no saved order id while this is null.
     */
    public void setRoleMessage(Map<String, String> message) {
        this.mroleMessage = message;
    }

    /**
     * Receives 0 or 2 from checkSubsPurchases, reported before any subscription is verified.
     */
    public void setmGoogleSubsCallback(EGSDK.GoogleSubsCallback callback) {
        this.mGoogleSubsCallback = callback;
    }

    /**
     * 判断主要解决在订单为空时连续点击购买按钮时，创建多个菊花的问题；以及在订单创建成功后再执行一遍创建订单的动作
     */
    long beforeTime = 0L;

    /**
     * 主动发起支付时首先向服务器请求订单号，1秒内的重复点击会被忽略
     */
    public void payGoogleGetOrder(Activity ac) {
        // Clicks are throttled to one request per second. beforeTime is updated even for ignored
        // calls, so clicks at 0, 600 and 1300 ms start only one request: 600 is 600 ms after 0,
        // and 1300 is 700 ms after 600.
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - beforeTime >= 1000L) {
            this.mActivity = ac;
            UiUtil.showLoading(mActivity);
            // The server's answer arrives in callback, which continues the payment.
            NetWorkMgr.getInstance().doGetPurchaseOrderId("1", callback);
        }
        beforeTime = currentTimeMillis;
    }

    private boolean egServerHandled;

    private NetWorkMgr.EGNetCallBack callback = new NetWorkMgr.EGNetCallBack() {
        @Override
        public void onResult(int code, NetWorkMgr.NetworkResult networkResult) {
            EGUtil.log(TAG, "请求订单返回数据：" + networkResult.result);
            // The loading indicator shown by payGoogleGetOrder is closed whatever the result.
            UiUtil.dissmissLoading(mActivity);

            // Code 0 means the server issued an order id. It is stored as "order_id" in mPayInfo,
            // where pay's caller and handlePurchase read it later.
            if (code == 0) {
                Map<String, String> payInfo = EGPayMgr.getInstance().mPayInfo;
                payInfo.put("order_id", networkResult.result);
                Log.d(TAG, "order_id的数据：" + payInfo.get("order_id"));
                Log.d(TAG, "goods_id的数据：" + payInfo.get("goods_id"));
                // Billing is connected on the UI thread in "pay" mode, because the network
                // callback may not run there.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getInstance().initializeAndConncection(mActivity, "pay");
                    }
                });
            } else {
                // On any non-zero code the server's message is shown and no billing connection is
                // made.
                UiUtil.showToast(mActivity, StateCodeUtil.getStringByCode(mActivity, code));
            }
        }
    };

    /**
     * Shared by every startConnection call. Setup runs the same mode dispatch as an already-ready
     * client in initializeAndConncection.
     */
    public BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            EGUtil.log(TAG, "链接成功Setup finished.");
            UiUtil.dissmissLoading(mActivity);
            mIsSetup = true;
            // mIsPay is assigned in initializeAndConncection before startConnection is called, so
            // it is set here. Any mode other than the three cases only marks setup done.
            switch (mIsPay) {
                case "pay":
                    checkGoodsIdToGoogle();
                    break;
                case "inapp":
                    checkInappPurchases();
                    break;
                case "subs":
                    checkSubsPurchases();
                    break;
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            UiUtil.dissmissLoading(mActivity);
            EGUtil.log(TAG, "Problem setting up In-app Billing: ");
            UiUtil.showGpConnetFail(mActivity);
        }
    };


    public void initializeAndConncection(Activity ac, String pay) {
        this.mActivity = ac;
        // The mode must be stored before connecting, because onBillingSetupFinished reads it.
        mIsPay = pay;
        UiUtil.showLoading(mActivity);
        //建立链接操作
        billingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(purchasesUpdatedListener).build();
        // Each call replaces billingClient with a newly built client wired to
        // purchasesUpdatedListener. The mode dispatch runs either here or from the setup callback.
        if (!billingClient.isReady()) {
            EGUtil.log(TAG, "建立链接");
            billingClient.startConnection(billingClientStateListener);
        } else {
            EGUtil.log(TAG, "已经链接过了");
            switch (mIsPay) {
                case "pay":
                    checkGoodsIdToGoogle();
                    break;
                case "inapp":
                    checkInappPurchases();
                    break;
                case "subs":
                    checkSubsPurchases();
                    break;
            }

        }
    }

    /*
     * 此处抽取出来是因为有两种情况：
     * 在startConnect未连接过的情况下，由onBillingSetupFinished回调函数运行该函数
     * 以及在已经有链接的情况下，由initializeAndConncection直接运行该函数
     */
    public void checkInappPurchases() {
        // Returns silently without reporting a result when the client is not ready.
        if (!billingClient.isReady()) {
            return;
        }
        EGUtil.log(TAG, "链接成功 开始拉取.");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The query runs on the UI thread. Every purchase it returns is handled with
                // goods_type INAPP, so each one ends in consumption.
                Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                if (purchasesResult == null) {
                    Log.i(TAG, "queryPurchases: null purchase result");
                } else {
                    if (purchasesResult.getPurchasesList() == null) {
                        Log.i(TAG, "queryPurchases: null purchase list");
                    } else {
                        Log.d(TAG, "没被消耗的物品的长度：" + purchasesResult.getPurchasesList().size() + "-------" + purchasesResult.getPurchasesList().toString());
                        for (Purchase purchase : purchasesResult.getPurchasesList()) {//一次消耗所有未消耗商品，
                            goods_type = BillingClient.SkuType.INAPP;
                            handlePurchase(purchase);
                        }
                    }
                }
            }
        });
    }

    /**
     * Unlike the in-app check, this one reports to mGoogleSubsCallback. It sends 2 when the result
     * or its list is null, and 0 when a list exists, even an empty one. A client that is not ready
     * gets no callback at all.
     */
    public void checkSubsPurchases() {
        if (!billingClient.isReady()) {
            return;
        }
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (purchasesResult == null) {
            Log.i(TAG, "queryPurchases: null subs purchase result");
            if (mGoogleSubsCallback != null)
                mGoogleSubsCallback.onGoogleSubsCallback(2);
        } else if (purchasesResult.getPurchasesList() == null) {
            Log.i(TAG, "queryPurchases: null subs purchase list");
            if (mGoogleSubsCallback != null)
                mGoogleSubsCallback.onGoogleSubsCallback(2);
        } else {
            Log.d(TAG, "没被消耗的订阅的物品的长度：" + purchasesResult.getPurchasesList().size() + "-------" + purchasesResult.getPurchasesList().toString());
            if (mGoogleSubsCallback != null)
                mGoogleSubsCallback.onGoogleSubsCallback(0);
            // goods_type is set to SUBS before each purchase, so handlePaid acknowledges rather
            // than consumes.
            for (Purchase purchase : purchasesResult.getPurchasesList()) {
                goods_type = BillingClient.SkuType.SUBS;
                handlePurchase(purchase);
            }
        }
    }

    /**
     * Receives the outcome of launchBillingFlow as well as purchases the library reports later.
     * Each response code maps to one final result: 0 after consume/acknowledge, 1 on cancel, 2 on
     * other failures.
     */
    public PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
            String msg = billingResult.getDebugMessage();
            EGUtil.log(TAG, "支付回调返回数据code--和msg:" + billingResult.getResponseCode() + "---------" + msg);
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                if (purchases != null && purchases.size() > 0) {
                    EGUtil.log(TAG, "purchases的长度" + "----" + purchases.size());
                    for (Purchase purchase : purchases) {
                        switch (purchase.getPurchaseState()) {
                            // A pending purchase gets no final result yet. Its Google order id is
                            // saved, mapped to the current server order id, so it can be verified
                            // against that order after mPayInfo has moved on.
                            case Purchase.PurchaseState.PENDING:
                                UiUtil.showToast(mActivity, RUtils.getString(mActivity, "eg_ggpay_is_pending_toast"));

                                /*
                                 * pending状态时需要先保存对应的order信息，
                                 * 等到消耗成功时再removeKey
                                 */
                                Map<String, String> payInfo = EGPayMgr.getInstance().mPayInfo;
                                // The mapping is only saved when a server order id exists.
                                // Otherwise a later handlePurchase falls back to order "0".
                                if (payInfo != null && payInfo.containsKey("order_id")) {
                                    String order_eg_id = EGPayMgr.getInstance().mPayInfo.get("order_id");
                                    EGPreference.saveByPref(mActivity, purchase.getOrderId(), order_eg_id, "save_order");
                                }

                                break;
                            case Purchase.PurchaseState.PURCHASED:
                                // Purchased items go straight to verification. Other states are
                                // ignored.
                                handlePurchase(purchase);
                                break;

                            default:
                                break;
                        }

                    }
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                /*商品已拥有（尚未消耗），在此进行提示*/
                UiUtil.showToast(mActivity, RUtils.getString(mActivity, "ggpay_buy_failed_own"));
                // An owned, not yet consumed item is reported as failure 2. checkInappPurchases is
                // the path that consumes it.
                EGPayMgr.getInstance().notifyPayFinalResult(2);
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Handle an error caused by a user cancelling the purchase flow.
                EGPayMgr.getInstance().notifyPayFinalResult(1);
            } else {
                // Handle any other error codes.
                UiUtil.showToast(mActivity, RUtils.getString(mActivity, "ggpay_buy_failed"));
                // Any other response code, such as a billing error or unavailable service, is
                // reported as failure 2.
                EGPayMgr.getInstance().notifyPayFinalResult(2);
            }
        }
    };

    /**
     * Picks the server order id to verify against. Example: in "pay" mode with order_id "A" in
     * mPayInfo, the Google order id is mapped to "A" and verified with "A". In "inapp" mode the
     * saved mapping is looked up instead. If none is saved, the purchase is verified with "0" only
     * when role data is set, and otherwise it is left untouched.
     */
    public void handlePurchase(Purchase purchase) {
        EGUtil.log(TAG, "purchases----" + purchase.toString());
        EGUtil.log(TAG, "purchasesjson----" + purchase.getOriginalJson());
        EGUtil.log(TAG, "id------" + purchase.getOrderId());
        EGUtil.log(TAG, "sku------" + purchase.getSku());
        EGUtil.log(TAG, "DeveloperPayload------" + purchase.getDeveloperPayload());
        EGUtil.log(TAG, "packagename------" + purchase.getPackageName());
        EGUtil.log(TAG, "token------" + purchase.getPurchaseToken());
        EGUtil.log(TAG, "Signature------" + purchase.getSignature());

        /*
         * 主动支付且mPayInfo中有order_id时，把purchase.getOrderId()-->order_id保存下来并发起验证；
         * 否则根据purchase.getOrderId()查找之前保存的order_id，重新发起验证
         */
        Map<String, String> payInfo = EGPayMgr.getInstance().mPayInfo;
        if (payInfo != null) {
            EGUtil.log(TAG, "支付结果处理：mPayInfo的数据:---" + payInfo.toString());
        }

        // Only a user-started payment with a non-empty server order id takes this branch. The
        // mapping is saved before verification so it survives if consumption fails.
        if (payInfo != null && payInfo.containsKey("order_id")
                && !TextUtils.isEmpty(payInfo.get("order_id")) && mIsPay.equals("pay")) {
            String egorderId = EGPayMgr.getInstance().mPayInfo.get("order_id");
            EGPreference.saveByPref(mActivity, purchase.getOrderId(), egorderId, "save_order");
            // Marks the saved mapping for removal once consume or acknowledge succeeds.
            needRemovePerfence = true;
            handlePaid(purchase, egorderId);
        } else {
            // purchases-->order_id
            String res = EGPreference.getStrByPref(mActivity, purchase.getOrderId(), "", "save_order");
            if (TextUtils.isEmpty(res)) {
                if (mroleMessage != null) {
                    // No mapping was saved, so there is nothing to remove after success.
                    needRemovePerfence = false;
                    handlePaid(purchase, "0");
                }
            } else {
                needRemovePerfence = true;
                handlePaid(purchase, res);
            }
        }
    }

    /**
     * On OK it removes the saved mapping, keyed by mLastPurchase's order id, and reports success
     * 0. A failure only logs, and no final result is sent.
     */
    AcknowledgePurchaseResponseListener macknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            String msg = billingResult.getDebugMessage();
            EGUtil.log(TAG, "onAcknowledgePurchaseResponse返回数据code--和msg:" + billingResult.getResponseCode() + "---------" + msg);

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "---->  AcknowledgePurchaseResponseListener success");
                if (needRemovePerfence == true) {
                    EGPreference.removeKeyByPref(mActivity, "save_order", mLastPurchase.getOrderId());
                }
                EGPayMgr.getInstance().notifyPayFinalResult(0);
            } else {
                Log.d(TAG, "AcknowledgePurchaseResponseListener fail");
            }
            Log.d(TAG, "End AcknowledgePurchaseResponseListener flow.");
        }
    };

    /**
     * Handles the end of consumption the same way as acknowledgement: on OK the mapping is removed
     * and 0 is reported, and a failure is only logged.
     */
    ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            int code = billingResult.getResponseCode();
            String msg = billingResult.getDebugMessage();
            EGUtil.log(TAG, "onConsumeResponse返回数据code--和msg:" + billingResult.getResponseCode() + "---------" + msg);

            if (code == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "---->  Consumption success");
                if (needRemovePerfence == true) {
                    EGPreference.removeKeyByPref(mActivity, "save_order", mLastPurchase.getOrderId());
                }
                EGPayMgr.getInstance().notifyPayFinalResult(0);
            } else {
                Log.d(TAG, "Consumption fail");
            }
            Log.d(TAG, "End consumption flow.");
        }
    };

    //将上次的支付结果保存一下
    public Purchase mLastPurchase;
    /*
     * 消耗或确认成功后是否需要移除本地保存的订单号
     */
    private boolean needRemovePerfence = false;

    /**
     * Starts a background thread that verifies the purchase with the SDK server, then acknowledges
     * or consumes it through billingClient. The callers shown ignore the returned value.
     */
    private boolean handlePaid(Purchase purchase, String order_eg_id) {
        if (purchase == null) {
            // A null purchase is rejected before any shared state is touched.
            return false;
        }

        mIsProcessing = true;

        mLastPurchase = purchase;
        Log.d(TAG, "开始消耗");
        Log.d(TAG, "Acknowledged的值：--" + purchase.isAcknowledged());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The server call blocks inside this thread. Its result decides whether Google is
                // told the purchase was delivered.
                egServerHandled = NetWorkMgr.getInstance().handleGGPayByServer(purchase, mroleMessage, order_eg_id, mActivity);
                if (egServerHandled) {
                    EGUtil.log(TAG, "开始消耗-----！");
                    // Subscriptions are acknowledged. Everything else is consumed, so the same
                    // product can be bought again.
                    if (goods_type.equals(BillingClient.SkuType.SUBS)) {
                        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                        billingClient.acknowledgePurchase(params, macknowledgePurchaseResponseListener);
                    } else {
                        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).setDeveloperPayload(purchase.getDeveloperPayload()).build();
                        billingClient.consumeAsync(params, consumeResponseListener);
                    }
                } else {
                    EGUtil.log(TAG, "我们的验单告诉我们验单失败！");
                    // A failed server verification leaves the purchase unconsumed and reports 2.
                    // The saved mapping stays, so a later in-app check can retry.
                    EGPayMgr.getInstance().notifyPayFinalResult(2);
                }
                mIsProcessing = false;
                Log.d(TAG, "开始消耗--------同步后");
            }
        }).start();
        mIsProcessing = false;
        return egServerHandled;
    }

    /**
     * Looks up exactly one product, using goods_id and goods_type from mPayInfo. goods_type must
     * be present, since equals is called on it.
     */
    public void checkGoodsIdToGoogle() {
        List<String> ids = new ArrayList<>();
        String id = EGPayMgr.getInstance().mPayInfo.get("goods_id");
        goods_type = EGPayMgr.getInstance().mPayInfo.get("goods_type");
        ids.add(id);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        if (goods_type.equals(BillingClient.SkuType.SUBS)) {
            params.setSkusList(ids).setType(BillingClient.SkuType.SUBS);
        } else {
            params.setSkusList(ids).setType(BillingClient.SkuType.INAPP);
        }
        UiUtil.showLoading(mActivity);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        UiUtil.dissmissLoading(mActivity);
                        EGUtil.log(TAG, "获取商品返回码和数据:" + billingResult.getResponseCode() + "--------" + billingResult.getDebugMessage());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            EGUtil.log(TAG, "checkOwnedProducts请求数据长度:----" + skuDetailsList.size());
                            EGUtil.log(TAG, "checkOwnedProducts请求数据:-----" + skuDetailsList.toString());
                            // Stored on the singleton for pay, which only proceeds when exactly
                            // one details entry came back.
                            mGGPay.skuDetailsList = skuDetailsList;
                            pay(EGPayMgr.getInstance().mPayInfo.get("order_id"));
                        } else {
                            UiUtil.showToast(mActivity, RUtils.getString(mActivity, "ggpay_buy_failed"));
                            // A failed product lookup is reported as failure 2.
                            EGPayMgr.getInstance().notifyPayFinalResult(2);
                        }
                    }
                });

    }

    /**
     * Checks run in order, each ending the call: not set up shows a toast; a null or empty details
     * list returns quietly; a client that is not ready shows a toast; more than one details entry
     * returns quietly. For example, two entries end here with no result reported.
     */
    public void pay(String order_id) {
        if (!mIsSetup) {
            UiUtil.showToast(mActivity, RUtils.getString(mActivity, "ggpay_no_env"));
            return;
        } else {
            if (skuDetailsList == null || skuDetailsList.size() < 1) {
                return;
            }
            if (!billingClient.isReady()) {
                UiUtil.showToast(mActivity, RUtils.getString(mActivity, "eg_string_gp_no_account_tip_message"));
                return;
            }
            try {
                if (skuDetailsList == null || skuDetailsList.size() > 1) {
                    return;
                }
                SkuDetails skuDetails = skuDetailsList.get(0);
                if (skuDetails.getType().equals(BillingClient.SkuType.SUBS)) {
                    /*
                     * 检查设备是否支持订阅
                     */
                    BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        UiUtil.showToast(mActivity, RUtils.getString(mActivity, "eg_phone_not_support_subscriptions"));
                        EGPayMgr.getInstance().notifyPayFinalResult(2);
                        return;
                    }
                }

                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();

                // This result only covers launching the purchase screen. The purchase itself is
                // reported to purchasesUpdatedListener.
                BillingResult response = billingClient.launchBillingFlow(mActivity, flowParams);

                //eg进行一次判断，针对一些异常
                String msg = response.getDebugMessage();
                int code = response.getResponseCode();
                EGUtil.log(TAG, "调起支付的网络返回数据code--和msg:" + code + "---------" + msg);
                // A launch that fails, for example because billing is unavailable, is reported as
                // failure 2.
                if (code != BillingClient.BillingResponseCode.OK) {
                    EGPayMgr.getInstance().notifyPayFinalResult(2);
                }
            } catch (Exception e) {

            }

        }
    }


    /**
     * Ends the billing connection unless mIsProcessing is set. In that case the connection stays
     * open.
     */
    public void destroy() {
        mIsDestroyed = true;
        if (mIsProcessing) {
            Log.d(TAG, "skip destroy when processing pay result");
            return;
        }
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    /**
     * Always returns false. Play Billing results arrive through purchasesUpdatedListener, not
     * through activity results.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }


}
