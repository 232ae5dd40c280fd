/*
 * Forwards each game call to the SDK's singletons: login and account switching go through
 * EGSDKMgr's login screen, payment through EGPayMgr, and Google Play through GGPay. It keeps the
 * game's login and bind callbacks, which the managers read back through the getters. onStart,
 * onStop, onResume, onPause and onSaveInstanceState only log.
 */
package com.rensara.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rensara.sdk.activity.Center;
import com.rensara.sdk.mgr.EGPayMgr;
import com.rensara.sdk.mgr.EGSDKMgr;
import com.rensara.sdk.pay.gp.GGPay;
import com.rensara.utils.EGUtil;

import java.util.Map;

/**
 * The EG SDK's façade for the game: login, binding, user centre, payment and the activity
 * callbacks it needs.
 */
public class EGSDK {
    private static final String TAG = "EGSDK";

    public interface LoginCallback {
        /**
         * code 0 comes with the user; 1 from closing the login screen and 3 from egLogout come
         * with null.
         */
        void onLoginResult(int code, UserInfo userInfo);
    }

    public interface BindindCallback {
        /**
         * EGLoginBindMgr passes 0 after an account bind and 4 after an email bind to
         * EGSDKMgr.notifyBindFinalResult.
         */
        void onBindResult(int code, UserInfo userInfo);
    }

    public interface PayCallback {
        /**
         * EGPayMgr reports 0 for paid, 1 for cancelled and 2 for failed.
         */
        void onPayResult(int code);
    }

    public interface GoogleSubsCallback {
        void onGoogleSubsCallback(int code);
    }

    public interface PermissionResultCallback {
        void onPermissionResult(int code);
    }

    /**
     * What the game learns of the logged-in user.
     */
    public static class UserInfo {
        public String cp_uid;
        public boolean is_email_bound;
        public boolean is_account_bound;
    }

    private static EGSDK mInstance;
    private LoginCallback mLoginCallback;
    /**
     * Set only by bindingUser; EGLoginBindMgr reads it through getBindCallback to go on to the
     * email step.
     */
    private BindindCallback mBindCallback;

    public static EGSDK getInstance() {
        if (mInstance == null) {
            mInstance = new EGSDK();
        }
        return mInstance;
    }

    public void setLoginCallback(LoginCallback callback) {
        mLoginCallback = callback;
    }

    public LoginCallback getLoginCallback() {
        return mLoginCallback;
    }

    public BindindCallback getBindCallback() {
        return mBindCallback;
    }

    /**
     * appId and channelId go into every server request; savedInstanceState is not used.
     */
    public void init(Activity activity, String appId, String channelId, Bundle savedInstanceState) {
        EGSDKImpl.getInstance().init(activity, appId, channelId);
    }

    public void login() {
        EGSDKMgr.getInstance().showLoginEntryView();
    }

    /**
     * The current user is logged out first, so closing the login screen leaves nobody logged in.
     */
    public void switchAccount() {
        EGSDKImpl.getInstance().setUserInfo(null);
        EGSDKMgr.getInstance().showLoginEntryView();
    }

    /**
     * Clears the user and tells the game with code 3; there is no server call and no login screen.
     */
    public void egLogout() {
        EGSDKImpl.getInstance().setUserInfo(null);
        if (mLoginCallback != null) {
            mLoginCallback.onLoginResult(3, null);
        }
    }

    public void bindingUser(String type, BindindCallback callback) {
        // The callback is stored before checkIsBind runs, so a bind that finishes later can still
        // reach it through getBindCallback.
        mBindCallback = callback;
        EGSDKMgr.getInstance().checkIsBind(type, callback);
    }

    public void openUCenter() {
        Activity activity = EGSDKImpl.getInstance().getContext();
        // Opens over the activity given to init; with no url extra set, Center loads the user
        // centre.
        activity.startActivity(new Intent(activity, Center.class));
    }

    /**
     * The role is needed to verify purchases that have no saved order, so the store is checked for
     * unconsumed ones as soon as it is known.
     */
    public void setRoleMessage(Map<String, String> roleInfo) {
        GGPay.getInstance().setRoleMessage(roleInfo);
        GGPay.getInstance().initializeAndConncection(EGSDKImpl.getInstance().getContext(), "inapp");
    }

    public void pay(Map<String, String> params, PayCallback callback) {
        EGPayMgr.getInstance().pay(params, callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The game has to forward its activity results here for GGPay to receive them.
        GGPay.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    public void onSaveInstanceState(Bundle outState) {
        EGUtil.log(TAG, "onSaveInstanceState");
    }

    public void onStart() {
        EGUtil.log(TAG, "onStart");
    }

    public void onStop() {
        EGUtil.log(TAG, "onStop");
    }

    public void onResume() {
        EGUtil.log(TAG, "onResume");
    }

    public void onPause() {
        EGUtil.log(TAG, "onPause");
    }

    public void destroy() {
        // EGSDKMgr's destroy also clears the logged-in user it holds.
        EGSDKMgr.getInstance().destroy();
        GGPay.getInstance().destroy();
    }
}
