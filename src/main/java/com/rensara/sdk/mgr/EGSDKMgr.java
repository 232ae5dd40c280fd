/*
 * Central singleton that opens SDK screens, runs the account and email binding checks, sets up
 * WebViews and handles runtime permission results. Every screen request goes through
 * showUIByAction, which starts NewMainDialogActivity with an "Action" extra that names the view.
 * Binding starts in checkIsBind, which stores the caller's callback. The email branch may call
 * notifyBindFinalResult later from a network callback, so the stored callback must still be set
 * when the request returns. Activities registered with addActivity are finished together by
 * killProgress.
 */
package com.rensara.sdk.mgr;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.rensara.sdk.activity.BaseActivity;
import com.rensara.sdk.activity.NewMainDialogActivity;
import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.api.EGSDKImpl;
import com.rensara.sdk.bean.BindInfo;
import com.rensara.sdk.bean.EGUserInfo;
import com.rensara.utils.EGPreference;
import com.rensara.utils.EGUtil;
import com.rensara.utils.PermissionUtils;
import com.rensara.utils.RUtils;
import com.rensara.utils.StateCodeUtil;
import com.rensara.utils.UiUtil;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.List;

public class EGSDKMgr {
    private static String TAG = "EGSDKMgr";

    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static EGSDKMgr mInstance;

    /**
     * Set by checkIsBind and read by notifyBindFinalResult. A later checkIsBind replaces it, so
     * only the most recent caller is notified.
     */
    private EGSDK.BindindCallback mBindCallback;

    EGUserInfo mUserInfo;
    List<String> mSaveAdvList;

    public boolean isOldGame = false;
    private String paymentType = "";
    /**
     * Activities that killProgress finishes. addActivity skips duplicates, so each one is finished
     * only once.
     */
    private List<Activity> activityList = new ArrayList<Activity>();

    public EGSDKMgr() {

    }

    public static EGSDKMgr getInstance() {
        if (mInstance == null) {
            mInstance = new EGSDKMgr();
        }
        return mInstance;
    }

    public void addActivity(Activity a) {
        if (!activityList.contains(a))
            activityList.add(a);
    }

    public void removeActivity(Activity a) {
        activityList.remove(a);
    }

    /**
     * Finishes every non-null tracked activity but does not clear the list; entries leave it only
     * through removeActivity.
     */
    public void killProgress() {
        for (Activity a : activityList) {
            if (a != null) a.finish();
        }
    }

    /**
     * Returns without opening anything when the SDK has no current activity. The Action extra
     * selects the view NewMainDialogActivity shows; for example, showRechargePayway passes
     * "Recharge".
     */
    private void showUIByAction(String action) {
        final Activity activity = EGSDKImpl.getInstance().getContext();
        if (activity == null) return;
        Intent intent = new Intent(activity, NewMainDialogActivity.class);
        intent.putExtra("Action", action);
        activity.startActivity(intent);
    }

    public void showLoginEntryView() {
        showUIByAction("Loginentry");
    }

    void showChoosePayway() {
        showUIByAction("GooglePay");
    }

    public void showEGPointEnoughPayway() {
        showUIByAction("EGPointEnoughPay");
    }

    public void showBandingPayway() {
        showUIByAction("PayBanding");
    }

    public void showRechargePayway() {
        showUIByAction("Recharge");
    }

    private void showBindEGAccount() {
        showUIByAction("BindAll");
    }

    private void showBindEGAccFormEmail() {
        showUIByAction("BindAccount");
    }

    private void showBindEmail() {
        showUIByAction("BindEmail");
    }

    void showBindTips() {
        showUIByAction("BindTips");
    }

    /**
     * When the third-pay setting reads exactly "yes", it switches the open dialog back to the
     * GooglePay fragment. Any other value, including null, closes the given activity instead.
     */
    public void showPayviewByBack(Activity activity) {
        String isThirdPay = EGPreference.getCfgThirdPay(activity);
        if ("yes".equals(isThirdPay)) {
            NewMainDialogActivity.getInstance().createFragmentForDialog("GooglePay");
        } else {
            activity.finish();
        }
    }

    /**
     * Turns on JavaScript and DOM storage and uses compatibility mode for mixed content from
     * Lollipop on. It points the app cache at the application cache directory and allows file
     * access, while stopping file URLs from reading other files or origins. An EGCenterPlugin is
     * exposed to page scripts under the name eg_user.
     */
    public void webViewSettings(WebView wv, BaseActivity activity) {
        wv.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setDomStorageEnabled(true);
        String cacheDirPath = FacebookSdk.getApplicationContext().getCacheDir().getAbsolutePath();
        wv.getSettings().setAppCachePath(cacheDirPath);
        wv.getSettings().setAllowFileAccess(true);
        wv.getSettings().setAllowFileAccessFromFileURLs(false);
        wv.getSettings().setAllowUniversalAccessFromFileURLs(false);
        wv.getSettings().setAppCacheEnabled(true);
        wv.addJavascriptInterface(new EGCenterPlugin(activity), "eg_user");
    }


    public void destroy() {
        mUserInfo = null;
    }

    /**
     * Shows the toast only for code 0. The name prefers account, then the third-party nickname,
     * then the localized guest label. For example, a null account with thirdNickName "Player1"
     * gives "Player1," followed by the welcome text.
     */
    public void showWelcome(int code, EGUserInfo mUserInfo) {
        if (code != 0) return;

        final Activity activity = EGSDKImpl.getInstance().getContext();

        String welcome = RUtils.getString(activity, "eg_string_welcome_back");
        String name;
        if (mUserInfo.account != null) {
            name = mUserInfo.account;
        } else if (mUserInfo.thirdNickName != null) {
            name = mUserInfo.thirdNickName;
        } else {
            name = RUtils.getString(activity, "eg_string_user_guest");
        }
        UiUtil.showToast(activity, name + "," + welcome);
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    String getPaymentType() {
        return paymentType;
    }

    /**
     * The callback is stored first so that either branch can report through notifyBindFinalResult.
     * The account branch runs when "bindAccount" ends with eventType, so both "bindAccount" and
     * "Account" select it. Any other value goes to the email check.
     */
    public void checkIsBind(String eventType, EGSDK.BindindCallback bindCallback) {
        mBindCallback = bindCallback;
        EGUserInfo mUserInfo = EGSDKImpl.getInstance().getUserInfo();
        final Activity activity = EGSDKImpl.getInstance().getContext();
        if ("bindAccount".endsWith(eventType)) {
            isBindAccount();
        } else {
            checIsBandEmail(mUserInfo, activity);
        }
    }

    /**
     * A null user does nothing, and the callback is never called. A user without a bound account
     * gets a toast, and both game-bind flags on EGLoginMgr are set. The user is then sent to the
     * account-binding-from-email view before any email check.
     */
    private void checIsBandEmail(final EGUserInfo mUserInfo, final Activity activity) {

        if (mUserInfo != null) {
            if (mUserInfo.isBindAcc()) {
                isBindEmail(mUserInfo, activity);
            } else {
                String msg = RUtils.getString(activity, "eg_new_account_binding_email_no_acc");
                UiUtil.showToast(activity, msg);
                EGLoginMgr.getInstance().isGameBindEG = true;
                EGLoginMgr.getInstance().isGameBind = true;
                showBindEGAccFormEmail();
            }
        }
    }

    /**
     * Asks the server for the email binding state. Code 0 marks the user's email as bound and
     * reports state 4 to the callback. The not-bound code opens the email binding view. Any other
     * code shows its mapped message and leaves the callback uncalled.
     */
    private void isBindEmail(final EGUserInfo mInfo, final Activity activity) {
        NetWorkMgr.getInstance().doGetBindEmail(new NetWorkMgr.EGNetCallBack() {
            @Override
            public void onResult(int code, NetWorkMgr.NetworkResult result) {
                switch (code) {
                    case 0:
                        mInfo.emailBound = true;
                        EGSDKMgr.this.notifyBindFinalResult(4, mInfo);
                        break;
                    case StateCodeUtil.NOT_BIND_EMAIL:
                        // email not bound yet
                        showBindEmail();
                        break;
                    default:
                        String msg = StateCodeUtil.getStringByCode(activity, code);
                        UiUtil.showToast(activity, msg);
                        break;
                }

            }
        });
    }

    /**
     * Sets only isGameBind, while the email path also sets isGameBindEG, then opens the combined
     * binding view.
     */
    private void isBindAccount() {
        EGLoginMgr.getInstance().isGameBind = true;
        showBindEGAccount();
    }

    /**
     * Converts the SDK user and the current BindInfo into the caller-facing UserInfo. A null mInfo
     * passes null to the callback, and nothing happens when no callback is stored.
     */
    public void notifyBindFinalResult(int state, EGUserInfo mInfo) {
        EGUtil.log(TAG, "notifyBindFinalResult:" + state);
        final BindInfo bindInfo = EGLoginBindMgr.getInstance().mBindInfo;
        EGSDK.UserInfo userInfo = null;
        if (mInfo != null) {
            userInfo = EGSDKImpl.getInstance().getCPUserInfo(mInfo, bindInfo);
        }
        if (mBindCallback != null) {
            mBindCallback.onBindResult(state, userInfo);
        }
    }

    public EGSDK.PermissionResultCallback permissionResultCallback;
    public static AlertDialog cpResumeDialog;

    /**
     * Stays -1 until the resume dialog path runs, which sets it to 1.
     */
    public static int showPerDialog = -1;

    public void requestPermission(Activity activity, String[] permissions) {
        PermissionUtils.showCpFirstReqPerDilog(activity, permissions);
    }

    /**
     * Handles only results for PermissionUtils.REQUEST_CODE. When isGrantResult accepts the
     * results, SDK init runs again with the stored app id and channel, and the callback receives
     * 0. Otherwise, if shouldShowReqRationale is false, the resume dialog is shown and
     * showPerDialog becomes 1. If it is true, the request is made again. No other code is ever
     * passed to the callback.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, EGSDK.PermissionResultCallback perCallback) {
        permissionResultCallback = perCallback;
        EGSDKImpl mEGSDKImpl = EGSDKImpl.getInstance();
        if (requestCode == PermissionUtils.REQUEST_CODE) {

            if (PermissionUtils.isGrantResult(grantResults)) {
                EGSDKImpl.getInstance().init(activity, mEGSDKImpl.getAppId(), mEGSDKImpl.CHANNEL_ID);
                if (permissionResultCallback != null) {
                    permissionResultCallback.onPermissionResult(0);
                }
            } else {
                boolean isshow = PermissionUtils.shouldShowReqRationale(activity, permissions);
                if (!isshow) {
                    cpResumeDialog = PermissionUtils.showResumeDialog(activity);
                    if (cpResumeDialog != null) {
                        cpResumeDialog.show();
                    }
                    showPerDialog = 1;
                } else {
                    requestPermission(activity, permissions);
                }
            }

        }
    }

    public boolean getIsOldGame() {
        return isOldGame;
    }
}
