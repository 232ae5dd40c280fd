/*
 * Each SDK screen enters EGSDKMgr's activity registry in onCreate and leaves it in onDestroy, so
 * the registry holds only screens that are still alive.
 */
package com.rensara.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.rensara.sdk.mgr.EGSDKMgr;

/**
 * An SDK screen: EGSDKMgr.killProgress closes it.
 */
public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EGSDKMgr.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        EGSDKMgr.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
