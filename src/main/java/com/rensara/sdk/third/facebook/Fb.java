/*
 * Wraps one Facebook AppEventsLogger for the SDK. The first getInstance call initialises the
 * Facebook SDK with EGSDKImpl's context and builds the logger, and every later call reuses that
 * logger.
 */
package com.rensara.sdk.third.facebook;

import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.rensara.sdk.api.EGSDKImpl;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Facebook event logging; the first getInstance starts the Facebook SDK with the game's activity.
 */
public class Fb {
    private static Fb mInstance;
    private final AppEventsLogger mLogger;

    private Fb(Context context) {
        FacebookSdk.sdkInitialize(context);
        mLogger = AppEventsLogger.newLogger(context);
    }

    public static Fb getInstance() {
        if (mInstance == null) {
            mInstance = new Fb(EGSDKImpl.getInstance().getContext());
        }
        return mInstance;
    }

    public void logEvent(String eventName) {
        mLogger.logEvent(eventName);
    }

    public void loggerTutorial() {
        mLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL);
    }

    public void logPurchase(double amount, String currency) {
        // BigDecimal.valueOf goes through Double.toString, so 0.99 arrives as exactly 0.99.
        // Currency.getInstance throws IllegalArgumentException for anything that is not an ISO
        // 4217 code such as "USD".
        mLogger.logPurchase(BigDecimal.valueOf(amount), Currency.getInstance(currency));
    }
}
