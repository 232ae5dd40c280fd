package com.rensara.sdk.mgr;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.pay.gp.GGPay;
import com.rensara.utils.EGPreference;
import com.rensara.utils.EGUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The payment in progress: the game's params in mPayInfo and its callback.
 */
public class EGPayMgr {
    private static final String TAG = "EGPayMgr";
    private static EGPayMgr mInstance;

    public Map<String, String> mPayInfo = new HashMap<String, String>();
    private EGSDK.PayCallback mPayCallback;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static EGPayMgr getInstance() {
        if (mInstance == null) {
            mInstance = new EGPayMgr();
        }
        return mInstance;
    }

    /**
     * With the config's third pay the user chooses between Google Play and EG points; without it
     * Google Play starts at once.
     */
    public void pay(Map<String, String> params, EGSDK.PayCallback callback) {
        mPayInfo = new HashMap<String, String>(params);
        mPayCallback = callback;
        Activity activity = EGSDKImpl.getInstance().getContext();
        if ("yes".equals(EGPreference.getCfgThirdPay(activity))) {
            EGSDKMgr.getInstance().showChoosePayway();
        } else {
            GGPay.getInstance().payGoogleGetOrder(activity);
        }
    }

    /**
     * Closes the SDK's screens and reports the end of the payment to the game, once, on the main
     * thread: 0 paid, 1 cancelled, 2 failed.
     */
    public void notifyPayFinalResult(final int code) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                EGUtil.log(TAG, "notifyPayFinalResult:" + code);
                EGSDKMgr.getInstance().killProgress();
                EGSDK.PayCallback callback = mPayCallback;
                mPayCallback = null;
                if (callback != null) {
                    callback.onPayResult(code);
                }
            }
        });
    }
}
