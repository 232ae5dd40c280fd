// Stand-in for the Facebook SDK's entry point (served only as an AAR): it keeps the application
// context it is initialised with, and connects to nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context sApplicationContext;

    public static synchronized void sdkInitialize(Context context) {
        sApplicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
