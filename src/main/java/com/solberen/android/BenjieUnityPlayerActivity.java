/*
 * Runs the Unity player and couples it to a platform SDK reached through UnityPlatformDelegate.
 * onCreate initialises the delegate with this activity, then passes the create event to getSDK().
 * Each later lifecycle, permission, result, intent, configuration, key and saved-state callback is
 * forwarded to that same object. The public U3d methods form the game's call surface. Those
 * without a result wrap the SDK call in a Runnable given to runInMainThread, while those returning
 * a value query getSDK() directly and return its answer.
 */
package com.solberen.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;

import com.solberen.android.sdk.UnityPlatformDelegate;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class BenjieUnityPlayerActivity extends UnityPlayerActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    static final String TAG = "BenjieUnityPlayerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, so the Unity player inherited from UnityPlayerActivity exists
        // before the SDK sees this activity. init(this) comes before the first getSDK() call in
        // this class.
        super.onCreate(savedInstanceState);
        UnityPlatformDelegate.init(this);
        Log.e("mzywPlatformSDK","-----------------OnInitOver!");

        UnityPlatformDelegate.getSDK().onCreate(BenjieUnityPlayerActivity.this, savedInstanceState);
        Log.e("mzywPlatformSDK","-----------------OnCreate---End!");
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Forwarding lets the SDK receive the results of permission requests it made through
            // this activity.
            super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
            UnityPlatformDelegate.getSDK().onRequestPermissionsResult(permsRequestCode,
                    permissions, grantResults);
    }


    /**
     * Exposes the mUnityPlayer field inherited from UnityPlayerActivity to code that holds only
     * this activity.
     */
    public UnityPlayer getUnityPlayer() {
        return mUnityPlayer;
    }

    @Override
    protected void onDestroy() {
        // Unlike the other callbacks, the SDK is told before super.onDestroy, so its cleanup runs
        // before the base class does its own destroy work.
        UnityPlatformDelegate.getSDK().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Base class first, then the SDK; the forwarded callbacks below keep this order, apart
        // from onKeyDown.
        super.onPause();
        UnityPlatformDelegate.getSDK().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnityPlatformDelegate.getSDK().onResume(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, reaches the SDK after the Unity base class has
        // seen it.
        UnityPlatformDelegate.getSDK().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        UnityPlatformDelegate.getSDK().onStart(this);
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        UnityPlatformDelegate.getSDK().onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UnityPlatformDelegate.getSDK().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        UnityPlatformDelegate.getSDK().onRestart(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UnityPlatformDelegate.getSDK().onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // The SDK hears of the back press only after the base class has handled it.
        super.onBackPressed();
        UnityPlatformDelegate.getSDK().onBackPressed();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        UnityPlatformDelegate.getSDK().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UnityPlatformDelegate.getSDK().onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The SDK sees each key press before the base class, but its return value is dropped; the
        // result is always the base class's answer.
        UnityPlatformDelegate.getSDK().onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Parameters are final because the anonymous Runnable captures them, a pattern repeated in
     * every void U3d method below.
     */
    public void U3dInitSDK(final int sdkType) {
        UnityPlatformDelegate.runInMainThread(new Runnable() {
            public void run() {
                UnityPlatformDelegate.getSDK().initSDK(sdkType);
            }
        });
    }

    public void U3dSetLanguage(final String language) {
        UnityPlatformDelegate.runInMainThread(new Runnable() {
            public void run() {
                UnityPlatformDelegate.getSDK().setLanguage(language);
            }
        });
    }

    public void U3dInvokeSDKMethod(final int sdkType, final String params) {
        UnityPlatformDelegate.runInMainThread(new Runnable() {
            public void run() {
                UnityPlatformDelegate.getSDK().invokeSDKMethod(sdkType, params);
            }
        });
    }

    public void U3dLogin() {
        UnityPlatformDelegate.runInMainThread(new Runnable() {
            public void run() {
                UnityPlatformDelegate.getSDK().login();
            }
        });
    }

    public void U3dLogout() {
        UnityPlatformDelegate.runInMainThread(new Runnable() {
            public void run() {
                UnityPlatformDelegate.getSDK().logout();
            }
        });
    }

    /**
     * Returns directly instead of going through runInMainThread, since a Runnable cannot carry a
     * result back. The SDK is queried on the calling thread, as in the other value-returning U3d
     * methods at the end of the class.
     */
    public boolean U3dIsLogined() {
        return UnityPlatformDelegate.getSDK().isLogined();
    }

    /**
     * Can only switch debug on: true is fixed, and no method here passes false.
     */
    public void U3dSetDebugMode() {
        UnityPlatformDelegate.runInMainThread(new Runnable() {
            public void run() {
                UnityPlatformDelegate.getSDK().setDebug(true);
            }
        });
    }

    public void U3dGoToStore(final String productId) {
        UnityPlatformDelegate.runInMainThread(new Runnable() {
            public void run() {
                UnityPlatformDelegate.getSDK().goToStore(productId);
            }
        });
    }

    public void U3dUniPay(final String params) {
        UnityPlatformDelegate.runInMainThread(new Runnable() {
            public void run() {
                UnityPlatformDelegate.getSDK().uniPay(params);
            }
        });
    }

    public void U3dPay(final String productId, final String extraInfo) {
        UnityPlatformDelegate.runInMainThread(new Runnable() {
            public void run() {
                UnityPlatformDelegate.getSDK().pay(productId, extraInfo);
            }
        });
    }

    public void U3dPayConfirm(final String currency, final String amount, final double upperLimit, final String callbackObj) {
        UnityPlatformDelegate.runInMainThread(new Runnable() {
            public void run() {
                UnityPlatformDelegate.getSDK().payConfirm(currency, amount, upperLimit, callbackObj);
            }
        });
    }

    public void U3dScreenOrientation(final int type) {
        UnityPlatformDelegate.runInMainThread(new Runnable() {
            public void run() {
                UnityPlatformDelegate.getSDK().setScreenOrientation(type);
            }
        });
    }

    public void U3dEnterPlatform(final String params) {
        UnityPlatformDelegate.runInMainThread(new Runnable() {
            public void run() {
                UnityPlatformDelegate.getSDK().enterPlatform(params);
            }
        });
    }

    public void U3dBugReport(final String params) {
        UnityPlatformDelegate.runInMainThread(new Runnable() {
            public void run() {
                UnityPlatformDelegate.getSDK().bugReport(params);
            }
        });
    }

    public void U3dEnterAppBBS(final String params) {
        UnityPlatformDelegate.runInMainThread(new Runnable() {
            public void run() {
                UnityPlatformDelegate.getSDK().enterAppBBS(params);
            }
        });
    }

    public void U3dSwitchAccount() {
        UnityPlatformDelegate.runInMainThread(new Runnable() {
            public void run() {
                UnityPlatformDelegate.getSDK().switchAccount();
            }
        });
    }

    public void U3dGoURL(final String url) {
        UnityPlatformDelegate.runInMainThread(new Runnable() {
            public void run() {
                UnityPlatformDelegate.getSDK().goURL(url);
            }
        });
    }

    public void U3dRateApp() {
        UnityPlatformDelegate.runInMainThread(new Runnable() {
            public void run() {
                // The package name comes from this activity when the Runnable runs, so the game
                // does not have to supply it.
                UnityPlatformDelegate.getSDK().rateApp(getPackageName());
            }
        });
    }

    public void U3dConfirmExit(final int exit) {
        UnityPlatformDelegate.runInMainThread(new Runnable() {
            public void run() {
                UnityPlatformDelegate.getSDK().DialogExit(exit);
            }
        });
    }

    public void U3dExit() {
        UnityPlatformDelegate.runInMainThread(new Runnable() {
            public void run() {
                UnityPlatformDelegate.getSDK().exit();
            }
        });
    }

    public void U3dStat(final int sdkType, final String data) {
        UnityPlatformDelegate.runInMainThread(new Runnable() {
            public void run() {
                UnityPlatformDelegate.getSDK().stat(sdkType, data);
            }
        });
    }

    public void U3dShare(final String channel, final String shareFile) {
        UnityPlatformDelegate.runInMainThread(new Runnable() {
            public void run() {
                UnityPlatformDelegate.getSDK().share(channel, shareFile);
            }
        });
    }

    public void U3dLoadAppShop(final String products) {
        UnityPlatformDelegate.runInMainThread(new Runnable() {
            public void run() {
                UnityPlatformDelegate.getSDK().loadAppShop(products);
            }
        });
    }

    public String U3dGetPushToken() {
        return UnityPlatformDelegate.getSDK().getPushToken();
    }

    public boolean U3dIsOpenWebPay(String url) {
        return UnityPlatformDelegate.getSDK().isOpenWebPay(url);
    }

    public String U3dGetThirdChannel() {
        return UnityPlatformDelegate.getSDK().getThirdChannel();
    }

    public String U3dGetMacAddress() {
        return UnityPlatformDelegate.getSDK().getMacAddress();
    }

    /**
     * Answered on the caller's thread, like the other getters here; the game can check it before
     * calling U3dLogout.
     */
    public boolean U3dIsSDKSupportLogout() {
        return UnityPlatformDelegate.getSDK().IsSDKSupportLogout();
    }

}
