// Stand-in for AppsFlyer's conversion listener (the SDK is served only as an AAR): the callbacks
// BJRensaRaPlatform implements. The AppsFlyerLib stand-in never calls them: nothing is sent.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
