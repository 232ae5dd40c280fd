/*
 * Both logins go to the server through a UiCallBack from loginCallBack, which on success stores a
 * new EGUserInfo, notes whether it was a guest, shows the welcome, closes the SDK screens and
 * reports code 0 to the game. The user lives in EGSDKMgr.mUserInfo; the getter and setter here
 * only wrap it.
 */
package com.rensara.sdk.mgr;

import android.app.Activity;
import android.content.Context;

import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.utils.EGPreference;
import com.rensara.utils.StateCodeUtil;

import java.util.UUID;

/**
 * Guest and account login, and the logged-in user, which EGSDKMgr holds so that its destroy
 * clears it.
 */
public class EGLoginMgr {
    private static EGLoginMgr mInstance;

    public boolean isGameBind = false;
    public boolean isGameBindEG = false;

    public static EGLoginMgr getInstance() {
        if (mInstance == null) {
            mInstance = new EGLoginMgr();
        }
        return mInstance;
    }

    public EGUserInfo getUserInfo() {
        return EGSDKMgr.getInstance().mUserInfo;
    }

    public void setUserInfo(EGUserInfo userInfo) {
        EGSDKMgr.getInstance().mUserInfo = userInfo;
    }

    /**
     * The same device always comes back as the same guest.
     */
    public void guestLogin(Activity activity) {
        // The device id is kept in the "eg_device" preferences, so it lasts across restarts.
        NetWorkMgr.getInstance().doGuestLogin(getDeviceId(activity), loginCallBack(activity, true));
    }

    public void accountLogin(Activity activity, String account, String password) {
        NetWorkMgr.getInstance().doAccountLogin(account, password, loginCallBack(activity, false));
    }

    private NetWorkMgr.EGNetCallBack loginCallBack(Activity activity, final boolean guest) {
        return new NetWorkMgr.UiCallBack(activity) {
            @Override
            protected void onSuccess(NetWorkMgr.NetworkResult result) {
                EGUserInfo userInfo = new EGUserInfo();
                userInfo.uid = result.data.optString("uid");
                // A missing account stays null, which isBindAcc treats as a guest; a missing
                // email_bound reads as false.
                userInfo.account = result.data.optString("account", null);
                userInfo.emailBound = result.data.optBoolean("email_bound");
                setUserInfo(userInfo);
                EGLoginBindMgr.getInstance().isGameGuestLogin = guest;
                EGSDKMgr.getInstance().showWelcome(StateCodeUtil.OPERATOR_SUCCESS, userInfo);
                EGSDKMgr.getInstance().killProgress();
                // Reported last, after the user is stored, because notifyLoginResult reads it back
                // to build the game's UserInfo.
                notifyLoginResult(StateCodeUtil.OPERATOR_SUCCESS);
            }
        };
    }

    /**
     * 0 gives the game the logged-in user; any other code gives it nobody.
     */
    public void notifyLoginResult(int code) {
        EGSDK.LoginCallback callback = EGSDK.getInstance().getLoginCallback();
        if (callback == null) {
            return;
        }
        EGSDK.UserInfo userInfo = null;
        if (code == StateCodeUtil.OPERATOR_SUCCESS) {
            // Merges in any bind recorded for this uid since login.
            userInfo = EGSDKImpl.getInstance().getCPUserInfo(getUserInfo(), EGLoginBindMgr.getInstance().mBindInfo);
        }
        callback.onLoginResult(code, userInfo);
    }

    private String getDeviceId(Context context) {
        String deviceId = EGPreference.getStrByPref(context, "device_id", "", "eg_device");
        // On first use no id is saved yet, so a random UUID is made and saved before it is
        // returned.
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            EGPreference.saveByPref(context, "device_id", deviceId, "eg_device");
        }
        return deviceId;
    }
}
