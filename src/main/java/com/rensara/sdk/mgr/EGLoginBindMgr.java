/*
 * Sends account or email binds to the server and, on success, updates the in-memory user, records
 * the bind in mBindInfo and either moves to the next screen or reports to the game. getCPUserInfo
 * reads mBindInfo so the game sees binds made after login.
 */
package com.rensara.sdk.mgr;

import android.app.Activity;

import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.pay.egpoint.EGPointPay;

/**
 * Binds an EG account or an email to the logged-in user.
 */
public class EGLoginBindMgr {
    private static EGLoginBindMgr mInstance;

    /**
     * Only the latest bind record; a bind for another uid replaces it.
     */
    public BindInfo mBindInfo;
    /**
     * Written by every login: true after a guest login, false after an account login.
     */
    public boolean isGameGuestLogin = false;

    public static EGLoginBindMgr getInstance() {
        if (mInstance == null) {
            mInstance = new EGLoginBindMgr();
        }
        return mInstance;
    }

    /**
     * After the bind, action says where to go on: "PayBanding" to the EG-point payment,
     * "BindAccount" (the email flow) to the email check, anything else back to the game.
     */
    public void bindAccount(final Activity activity, final String account, String password, final String action) {
        NetWorkMgr.getInstance().doBindAccount(account, password, new NetWorkMgr.UiCallBack(activity) {
            @Override
            protected void onSuccess(NetWorkMgr.NetworkResult result) {
                EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
                userInfo.account = account;
                // Both the live user and the record get the account, so isBindAcc turns true at
                // once.
                record(userInfo).account = account;
                if ("PayBanding".equals(action)) {
                    EGPointPay.showView("yes", EGPointPay.EGPOINT_PAY_BANDING_SUCCES);
                } else if ("BindAccount".equals(action)) {
                    activity.finish();
                    // Closes this screen, then checks the email bind with the callback the game
                    // passed to bindingUser.
                    EGSDKMgr.getInstance().checkIsBind("bindEmail", EGSDK.getInstance().getBindCallback());
                } else {
                    EGSDKMgr.getInstance().notifyBindFinalResult(0, userInfo);
                    EGSDKMgr.getInstance().killProgress();
                }
            }
        });
    }

    public void bindEmail(final Activity activity, final String email) {
        NetWorkMgr.getInstance().doBindEmail(email, new NetWorkMgr.UiCallBack(activity) {
            @Override
            protected void onSuccess(NetWorkMgr.NetworkResult result) {
                EGUserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
                userInfo.emailBound = true;
                record(userInfo).email = email;
                EGSDKMgr.getInstance().notifyBindFinalResult(4, userInfo);
                EGSDKMgr.getInstance().killProgress();
            }
        });
    }

    private BindInfo record(EGUserInfo userInfo) {
        // Starts a new record when none exists or the uid differs, for example after switching
        // from user 1 to user 2, so one user's bind never marks another as bound.
        if (mBindInfo == null || !userInfo.uid.equals(mBindInfo.uid)) {
            mBindInfo = new BindInfo();
            mBindInfo.uid = userInfo.uid;
        }
        return mBindInfo;
    }
}
