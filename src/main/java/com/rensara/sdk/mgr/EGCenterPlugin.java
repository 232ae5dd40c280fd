/*
 * Lets the user centre's JavaScript close its screen: closeCenter is called by the WebView on a
 * background thread, so it finishes the given activity on the UI thread.
 */
package com.rensara.sdk.mgr;

import android.webkit.JavascriptInterface;

import com.rensara.sdk.activity.BaseActivity;

/**
 * The eg_user object that the user centre's pages call.
 */
public class EGCenterPlugin {
    private final BaseActivity mActivity;

    public EGCenterPlugin(BaseActivity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public void closeCenter() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
            }
        });
    }
}
