/*
 * Connects the Unity game to the EGSDK login, binding and payment service, and reports game
 * milestones to Fb and AppsFlyer. onCreate registers the login callback, starts EGSDK and then
 * starts AppsFlyer tracking. Each later Activity lifecycle call is forwarded to EGSDK after the
 * parent class handles it. Unity reaches this class through invokeSDKMethod, stat and uniPay,
 * which take a command number and/or a JSON string. Login and binding results come back through
 * the two callback fields and are passed to Unity as maps keyed by cmd.
 */
package com.solberen.android.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.solberen.android.BenjieUnityPlayerActivity;
import com.solberen.android.SystemConstant;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.third.facebook.Fb;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * UnityPlatformDelegate creates this class by reflection with newInstance when the manifest names
 * it, so it must keep an accessible no-argument constructor.
 */
public class BJRensaRaPlatform extends UnityPlatformSDK {
    private static final String TAG = "BJRensaRaPlatform";
    /**
     * APP_ID and CHANNEL_ID are passed to EGSDK.init in onCreate, and AF_DEV_KEY is passed to the
     * AppsFlyer init.
     */
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String CHANNEL_ID = "104";
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    private static final String STORE_URL = "market://details?id=";

    @Override
    public void onCreate(BenjieUnityPlayerActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        Log.e(TAG, "onCreate------------ activity " + activity);
        // The login callback is registered before init, so it is already in place when the SDK
        // starts.
        EGSDK.getInstance().setLoginCallback(egSdkLoginCallback);
        EGSDK.getInstance().init(activity, APP_ID, CHANNEL_ID, savedInstanceState);
        // AppsFlyer starts after EGSDK and after super.onCreate, because appsFlyerInit reads the
        // inherited contextActivity field.
        appsFlyerInit();
    }

    // 启动AppsFlyer
    private void appsFlyerInit() {
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionDataLoaded) {

            }

            @Override
            public void onInstallConversionFailure(String errorString) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionDataOpenAppAttr) {
            }

            @Override
            public void onAttributionFailure(String errorString) {
            }
        };
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionDataListener, contextActivity);
        // startTracking is given the Application taken from the same activity that init received.
        AppsFlyerLib.getInstance().startTracking(contextActivity.getApplication());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult  -------");
        // Every activity result is forwarded to EGSDK. requestCode is not checked here, so EGSDK
        // decides which results belong to it.
        EGSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // EGSDK writes into the same Bundle that Android later hands back to onCreate, which
        // passes it on to EGSDK.init.
        EGSDK.getInstance().onSaveInstanceState(savedInstanceState);
        Log.e(TAG, "onSaveInstanceState  ------------ ");
    }

    public void onDestroy(BenjieUnityPlayerActivity activity) {
        super.onDestroy(activity);
        Log.e(TAG, "onDestroy  --------------------------");
        // No method in this class calls init again except onCreate.
        EGSDK.getInstance().destroy();
    }

    public void onStop(BenjieUnityPlayerActivity activity) {
        super.onStop(activity);
        Log.e(TAG, "onStop------------");
        EGSDK.getInstance().onStop();
    }

    public void onStart(BenjieUnityPlayerActivity activity) {
        super.onStart(activity);
        Log.e(TAG, "onStart------------");
        EGSDK.getInstance().onStart();
    }

    public void onResume(BenjieUnityPlayerActivity activity) {
        super.onResume(activity);
        Log.e(TAG, "onResume------------");
        EGSDK.getInstance().onResume();
    }

    public void onPause(BenjieUnityPlayerActivity activity) {
        super.onPause(activity);
        Log.e(TAG, "onPause------------");
        EGSDK.getInstance().onPause();
    }

    @Override
    public boolean isLogined() {
        // Returns the inherited isLogined flag as it is. This class never writes it, and the login
        // callback reports results to Unity instead.
        Log.e(TAG, "isLogined:" + isLogined);
        return isLogined;
    }

    // 登入接口
    @Override
    public void login() {
        Log.e(TAG, "login------------");
        // The outcome arrives in egSdkLoginCallback, not as a return value.
        EGSDK.getInstance().login();
    }

    // 切换账号
    @Override
    public void switchAccount() {
        Log.e(TAG, "switchAccount");
        EGSDK.getInstance().switchAccount();
    }

    @Override
    public void logout() {
        Log.e(TAG, "logout");
        EGSDK.getInstance().egLogout();
    }

    // 绑定用户
    public void bindUser(String type) {
        // type is passed through unchanged. invokeSDKMethod supplies "bindAccount" or "bindEmail",
        // and the result arrives in egBindindCallback.
        EGSDK.getInstance().bindingUser(type, egBindindCallback);
    }

    // 打开用户中心
    private void openUserCenter() {
        EGSDK.getInstance().openUCenter();
    }

    // 处理U3D调用的SDK方法
    @Override
    public void invokeSDKMethod(int cmd, String data) {
        // The parent handles the command first. Here only three command numbers are acted on, and
        // any other number falls through with no effect. data is logged, but no branch reads it.
        super.invokeSDKMethod(cmd, data);
        Log.e(TAG, cmd+"----------content----:" + data);
        if (SystemConstant.SDK_TYPE_OPEN_USER_CENTER == cmd) {
            openUserCenter();
        } else if (SystemConstant.SDK_TYPE_BIND_EG_ACCOUNT == cmd) {
            bindUser("bindAccount");
        } else if (SystemConstant.SDK_TYPE_BIND_EMAIL == cmd) {
            bindUser("bindEmail");
        }
    }

    /*************************************************
     * 数据统计接口
     **************************************************/

    @Override
    public void stat(int cmd, String content) {
        Log.e(TAG, "sdkType---:" + cmd + "---content---:" + content);
        try {
            // parseJson comes from the parent class. Any exception from it or from a later
            // getString is caught at the end, so a bad payload is only logged.
            JSONObject obj = parseJson(content);
            if (SystemConstant.GAME_RESOURCE_LOAD_OVER == cmd) {
                Log.e(TAG, "资源加载完成");
                // The Fb event is logged before the JSON fields are read. If content lacks roleId
                // or serverId, getString throws after this event is already sent, and the
                // AppsFlyer event is skipped. Most of the branches below follow the same order.
                Fb.getInstance().logEvent("ResFinish");
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("roleId", obj.getString("roleId"));
                eventValue.put("serverId", obj.getString("serverId"));
                AppsFlyerLib.getInstance().trackEvent(contextActivity, "ResFinish", eventValue);
            } else if (SystemConstant.SDK_TYPE_STAT_FINISH_TURORIAL == cmd) {
                Log.e(TAG, "引导完成事件");
                Fb.getInstance().loggerTutorial();
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("roleId", obj.getString("roleId"));
                eventValue.put("serverId", obj.getString("serverId"));
                AppsFlyerLib.getInstance().trackEvent(contextActivity, "TutorialCompletion", eventValue);
            } else if (SystemConstant.GAME_FIRST_ARENA_FIGHT == cmd) {
                Log.e(TAG, "第一次竞技场战斗事件");
                Fb.getInstance().logEvent("FirstPVP");
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("roleId", obj.getString("roleId"));
                eventValue.put("serverId", obj.getString("serverId"));
                AppsFlyerLib.getInstance().trackEvent(contextActivity, "FirstPVP", eventValue);
            } else if (SystemConstant.SDK_TYPE_STAT_ROLE_LEVELUP == cmd) {
                // In this branch roleLevel is read before anything is sent, so a missing level
                // stops both events.
                Log.e(TAG, "角色特定等级事件：" + obj.getString("roleLevel"));
                // The event name is built from the level. For example, roleLevel "10" gives "Lv10"
                // for both Fb and AppsFlyer, and af_level carries the same value as a string.
                Fb.getInstance().logEvent("Lv" + obj.getString("roleLevel"));
                Map eventValue = new HashMap();
                eventValue.put("af_level", obj.getString("roleLevel"));
                eventValue.put("roleId", obj.getString("roleId"));
                eventValue.put("serverId", obj.getString("serverId"));
                AppsFlyerLib.getInstance().trackEvent(contextActivity,
                        "Lv" + obj.getString("roleLevel"),
                        eventValue);
            } else if (SystemConstant.SDK_TYPE_STAT_LOGIN_SERVER == cmd) {
                // Logging in to a server sends no analytics. It passes the role to EGSDK with
                // snake_case keys, and all four fields must be present or setRoleMessage is never
                // called.
                Map<String, String> roleInfo = new HashMap<String, String>();
                roleInfo.put("role_id", obj.getString("roleId"));
                roleInfo.put("server_id", obj.getString("serverId"));
                roleInfo.put("role_name", obj.getString("roleName"));
                roleInfo.put("role_level", obj.getString("roleLevel"));
                EGSDK.getInstance().setRoleMessage(roleInfo);
            } else if (SystemConstant.SDK_TYPE_UNITY_START_UP == cmd) {
                Log.e(TAG, "启动游戏：");
                Fb.getInstance().logEvent("StartGame");
                Map<String, Object> eventValue = new HashMap<String, Object>();
                // StartGame reads no field from content and is sent to AppsFlyer with an empty
                // map.
                AppsFlyerLib.getInstance().trackEvent(contextActivity, "StartGame", eventValue);
            } else if (SystemConstant.GAME_D2 == cmd) {
                Log.e(TAG, "次日留存");
                Fb.getInstance().logEvent("D2");
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("roleId", obj.getString("roleId"));
                eventValue.put("serverId", obj.getString("serverId"));
                AppsFlyerLib.getInstance().trackEvent(contextActivity, "D2", eventValue);
            } else if (SystemConstant.GAME_D7 == cmd) {
                Log.e(TAG, "七日留存");
                Fb.getInstance().logEvent("D7");
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("roleId", obj.getString("roleId"));
                eventValue.put("serverId", obj.getString("serverId"));
                AppsFlyerLib.getInstance().trackEvent(contextActivity, "D7", eventValue);
            }
        } catch (Exception e) {
            // Errors reach only the log, and Unity gets no signal that an event was dropped.
            Log.e(TAG, e.toString());
        }
    }

    /*************************************************
     * 充值接口
     **************************************************/
    @Override
    public void uniPay(String content) {
        Log.i(TAG, "uniPay content: " + content);
        try {
            JSONObject obj = parseJson(content);
            // The price is held in a final local so the pay callback can report it later. For
            // example, price 4.99 becomes af_revenue 4.99, with the currency fixed at USD.
            final double money = obj.getDouble("price");
            // Every key read below is required. A missing one throws before pay is called, so no
            // payment is started and only the log shows it.
            Map<String, String> params = new HashMap<String, String>();
            params.put("goods_type", "inapp");
            params.put("goods_id", obj.getString("itemId"));
            params.put("goods_name", obj.getString("itemName"));
            params.put("role_id", obj.getString("roleId"));
            params.put("role_level", obj.getString("roleLevel"));
            params.put("server_id", obj.getString("serverId"));
            params.put("pay_description", obj.getString("orderNo"));
            EGSDK.getInstance().pay(params, new EGSDK.PayCallback() {
                @Override
                public void onPayResult(int code) {
                    Log.e(TAG, "支付回调------------ code " + code);
                    // Only code 0 is reported to analytics. Other codes are only logged, and
                    // nothing is sent to Unity from here.
                    if (code == 0) {
                        Log.e(TAG, "支付成功------------");
                        Fb.getInstance().logPurchase(money, "USD");
                        Map<String, Object> eventValue = new HashMap<String, Object>();
                        eventValue.put("af_revenue", money);
                        eventValue.put("af_currency", "USD");
                        eventValue.put("af_content_type", "Diamond"); // 内容类型
                        AppsFlyerLib.getInstance().trackEvent(contextActivity, "af_purchase", eventValue);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void rateApp(String pkgName) {
        goURL(STORE_URL + pkgName);
    }

    /************************
     * 回调函数
     ***************************/
    private EGSDK.LoginCallback egSdkLoginCallback = new EGSDK.LoginCallback() {

        @Override
        public void onLoginResult(int code, EGSDK.UserInfo userInfo) {
            Log.e(TAG, "登入回调------------ code " + code);
            // Code 0 is success. Codes 1, 3 and any other code all end in U3dLoginFailCallback and
            // differ only in the log line.
            if (code == 0) {
                Log.e(TAG, "登入成功------------" + ";cp_uid   " + userInfo.cp_uid + "; is_email_bound " + userInfo.is_email_bound
                        + "; is_account_bound " + userInfo.is_account_bound);
                Map<String, Object> map = new HashMap<String, Object>();
                // The binding state goes to Unity before login success, as a map whose cmd is
                // SDK_TYPE_BIND and whose flags are 1 or 0.
                map.put("cmd", SystemConstant.SDK_TYPE_BIND);
                map.put("egEmailBind", userInfo.is_email_bound ? 1 : 0);
                map.put("egAccountBind", userInfo.is_account_bound ? 1 : 0);
                // This goes through the delegate's static SDK instance rather than this object.
                // The two are the same object only when the delegate created this class.
                UnityPlatformDelegate.getSDK().U3dSendResultCallback(map);
                // cp_uid is passed as both arguments.
                UnityPlatformDelegate.getSDK().U3dLoginSuccessCallback(userInfo.cp_uid, userInfo.cp_uid);
            } else if (code == 1) {
                Log.e(TAG, "取消登入------------");
                U3dLoginFailCallback();
            } else if (code == 3) {
                Log.e(TAG, "注销------------");
                U3dLoginFailCallback();
            } else {
                Log.e(TAG, "登入失败------------");
                U3dLoginFailCallback();
            }

        }

    };

    private EGSDK.BindindCallback egBindindCallback = new EGSDK.BindindCallback() {

        @Override
        public void onBindResult(int code, EGSDK.UserInfo userInfo) {
            Log.e(TAG, "绑定回调------------ code " + code + " userInfo:" + userInfo);
            // Success reports only the account flag, and code 4 reports only egEmailBind as 1. Any
            // other code sends nothing to Unity.
            if (code == 0) {
                Log.e(TAG, "绑定成功------------" + ";cp_uid   " + userInfo.cp_uid + "; is_email_bound " + userInfo.is_email_bound
                        + "; is_account_bound " + userInfo.is_account_bound);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("cmd", SystemConstant.SDK_TYPE_BIND);
                map.put("egAccountBind", userInfo.is_account_bound ? 1 : 0);
                // Unlike the login callback, this calls the inherited U3dSendResultCallback on
                // this object directly.
                U3dSendResultCallback(map);
            } else if (code == 4) {
                // 绑定邮箱的时候需要添加
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("cmd", SystemConstant.SDK_TYPE_BIND);
                map.put("egEmailBind", 1);
                U3dSendResultCallback(map);
            }
        }
    };
}
