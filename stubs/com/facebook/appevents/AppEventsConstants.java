// Stand-in for the Facebook SDK's event names (served only as an AAR): the one Fb logs.
package com.facebook.appevents;

public class AppEventsConstants {
    public static final String EVENT_NAME_COMPLETED_TUTORIAL = "fb_mobile_tutorial_completion";
}
