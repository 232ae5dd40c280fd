/*
 * Holds one static UnityPlatformSDK instance and builds it at startup by reflection from the
 * PlatformSdkClassName manifest meta-data, falling back to the base UnityPlatformSDK class. sdk is
 * assigned only in init, so getSDK returns null before init runs. The sendMessage and
 * toUnityParams helpers turn result maps into JSON and deliver them to the Unity object
 * BenjieObject. runInMainThread posts work onto the main looper.
 */
package com.solberen.android.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.solberen.android.CrashHandler;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONObject;

/**
 * 渠道SDK管理类，渠道方法调用经过此类进行分发
 */
@SuppressLint("NewApi")
public class UnityPlatformDelegate {
    private static final String TAG = "UnityPlatformDelegate";

    // 当前登入渠道sdk
    private static UnityPlatformSDK sdk = null;

    /**
     * Returns null until init has run, and also when class creation failed.
     */
    public static UnityPlatformSDK getSDK() {
        return sdk;
    }

    /**
     * init sets this from manifest meta-data; it starts empty.
     */
    private static String platformSDKClassName = "";

    public static void init(Activity activity) {
        Log.i(TAG, "Init Unity Platform Delegate SDK...");
        // 初始化crash处理器
        Log.i(TAG, "Init Crash handler...");
        CrashHandler.getInstance().init(activity);
        Log.i(TAG, "Init Crash handler...OK");
        Log.i(TAG, "Init Unity Platform SDK...");
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            platformSDKClassName = info.metaData.getString("PlatformSdkClassName");
            // A null or blank value falls back to UnityPlatformSDK. If the lookup throws,
            // including when metaData is null, the name keeps its earlier value, which is empty on
            // the first run, and createClass then returns null.
            if (platformSDKClassName == null || "".equals(platformSDKClassName.trim())) {
                platformSDKClassName = "UnityPlatformSDK";
            }
            Log.i(TAG, "Init Unity platformSDKClassName ..." + platformSDKClassName);
        } catch (Exception e) {
            Log.e(TAG, "init channel type", e);
        }
        // 根据AndroidManifest.xml配置创建渠道SDK对象
        sdk = createPlatformSDK(activity.getPackageName());
        Log.i(TAG, "Init Unity Platform SDK...OK");
        Log.i(TAG, "Init Unity Platform Delegate SDK...OK");
    }

    public static void runInMainThread(Runnable r) {
        // Each call makes a new Handler on the main looper. r is queued and runs later on the main
        // thread, even when the caller is already on it.
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * 根据MetaData配置创建SDK对象
     */
    private static UnityPlatformSDK createPlatformSDK(String pkg) {
        // pkg is only logged; the class to create comes from platformSDKClassName.
        Log.i(TAG, "Platform: " + pkg);
        UnityPlatformSDK platformSDKClass = null;
        try {
            platformSDKClass = createClass(platformSDKClassName);
        } catch (Exception e) {
            Log.e(TAG, "createPlatformSDK", e);
        }
        return platformSDKClass;
    }

    /**
     * 创建sdk类对象
     */
    private static UnityPlatformSDK createClass(String simpleClassName) {
        UnityPlatformSDK sdk = null;
        // Only simple names are accepted, resolved in this package. For example,
        // "BJRensaRaPlatform" becomes com.solberen.android.sdk.BJRensaRaPlatform. The class
        // needs an accessible no-arg constructor, and any failure returns null.
        String className = "com.solberen.android.sdk." + simpleClassName;
        try {
            sdk = (UnityPlatformSDK) Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.e("PaymentManager","class create error:"+e.getMessage());
        }
        return sdk;
    }

    public static void sendMessage(String method, String data) {
        // Delivers to the Unity GameObject named BenjieObject, calling method with data as its one
        // string argument.
        UnityPlayer.UnitySendMessage("BenjieObject", method, data);
    }

    public static void sendMessage(String method, Map<String, Object> obj) {
        String json = toUnityParams(obj);
        sendMessage(method, json);
    }

    public static String toUnityParams(Map<String, Object> result) {
        String obj = "";
        // A null or empty map yields an empty string rather than "{}". For example, a map holding
        // cmd 3 yields {"cmd":3}.
        if (result != null && result.size() > 0) {
            obj = new JSONObject(result).toString();
        }
        return obj;
    }
}
