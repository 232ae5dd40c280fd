/*
 * Keeps string settings in private SharedPreferences files chosen by name. The third-pay flag
 * lives in the eg_config file under the key third_pay.
 */
package com.rensara.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved values, in named SharedPreferences files.
 */
public class EGPreference {
    private static final String CONFIG = "eg_config";
    private static final String THIRD_PAY = "third_pay";

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void saveByPref(Context context, String key, String value, String name) {
        // apply updates memory at once and writes to disk in the background, so a getStrByPref
        // right after already sees the new value.
        prefs(context, name).edit().putString(key, value).apply();
    }

    public static String getStrByPref(Context context, String key, String defValue, String name) {
        return prefs(context, name).getString(key, defValue);
    }

    public static void removeKeyByPref(Context context, String name, String key) {
        prefs(context, name).edit().remove(key).apply();
    }

    /**
     * "yes" when the server's config offers EG points beside Google Play.
     */
    public static String getCfgThirdPay(Context context) {
        // Gives "no" until saveCfgThirdPay has stored a value.
        return getStrByPref(context, THIRD_PAY, "no", CONFIG);
    }

    public static void saveCfgThirdPay(Context context, String thirdPay) {
        saveByPref(context, THIRD_PAY, thirdPay, CONFIG);
    }
}
