/*
 * Holds what init is given and what the server says about the app: the game's activity serves as
 * context for network calls and screens, app and channel ids go into each request, and the
 * config's third_pay flag is saved for EGPayMgr to choose a pay path. The user itself is kept by
 * EGLoginMgr, and these accessors only pass through to it.
 */
package com.rensara.sdk.api;

import android.app.Activity;

import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.sdk.mgr.EGLoginMgr;
import com.rensara.sdk.mgr.NetWorkMgr;
import com.rensara.sdk.third.facebook.Fb;
import com.rensara.utils.EGPreference;
import com.rensara.utils.EGUtil;

/**
 * The SDK's state: the game's activity, app and channel, and the logged-in user.
 */
public class EGSDKImpl {
    private static final String TAG = "EGSDKImpl";
    private static EGSDKImpl mInstance;

    /**
     * Read directly by NetWorkMgr.params for the channel_id field; null before init.
     */
    public String CHANNEL_ID;
    private String mAppId;
    private Activity mContext;

    public static EGSDKImpl getInstance() {
        if (mInstance == null) {
            mInstance = new EGSDKImpl();
        }
        return mInstance;
    }

    /**
     * Starts Facebook event logging and fetches the app's config from the EG server.
     */
    public void init(final Activity activity, String appId, String channelId) {
        mContext = activity;
        mAppId = appId;
        CHANNEL_ID = channelId;
        Fb.getInstance();
        NetWorkMgr.getInstance().doGetConfig(new NetWorkMgr.EGNetCallBack() {
            @Override
            public void onResult(int code, NetWorkMgr.NetworkResult result) {
                // result.data starts as an empty JSONObject, so a failed call logs {} here.
                EGUtil.log(TAG, "config: " + code + " " + result.data);
                if (code == 0) {
                    // On failure the saved value stays as it was; a config without third_pay saves
                    // "no".
                    EGPreference.saveCfgThirdPay(activity, result.data.optString("third_pay", "no"));
                }
            }
        });
    }

    public Activity getContext() {
        return mContext;
    }

    public String getAppId() {
        return mAppId;
    }

    public EGUserInfo getUserInfo() {
        return EGLoginMgr.getInstance().getUserInfo();
    }

    public void setUserInfo(EGUserInfo userInfo) {
        EGLoginMgr.getInstance().setUserInfo(userInfo);
    }

    /**
     * A bind made since the user's info was fetched counts too.
     */
    public EGSDK.UserInfo getCPUserInfo(EGUserInfo info, BindInfo bindInfo) {
        EGSDK.UserInfo userInfo = new EGSDK.UserInfo();
        userInfo.cp_uid = info.uid;
        userInfo.is_account_bound = info.isBindAcc();
        userInfo.is_email_bound = info.emailBound;
        // Only a record for the same uid is merged: a user with no account whose last bind record
        // holds account "a1" reports is_account_bound true, while a record for another uid is
        // ignored.
        if (bindInfo != null && info.uid.equals(bindInfo.uid)) {
            userInfo.is_account_bound |= bindInfo.account != null;
            userInfo.is_email_bound |= bindInfo.email != null;
        }
        return userInfo;
    }
}
