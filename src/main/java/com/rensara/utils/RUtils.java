package com.rensara.utils;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the app's package, as UiUtil does.
 */
public class RUtils {
    public static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        return context.getResources().getString(getId(context, name, "string"));
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }
}
