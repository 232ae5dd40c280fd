/*
 * Sends a message to the Android debug log under the given tag.
 */
package com.rensara.utils;

import android.util.Log;

public class EGUtil {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
