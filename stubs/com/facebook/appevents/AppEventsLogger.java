// Stand-in for the social network SDK's AppEventsLogger (the social network app and service are not available here).
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

/**
 * App activation is only logged; nothing is recorded or sent.
 */
public class AppEventsLogger {

    private static final String TAG = "SocialStandIn";

    public static void activateApp(Application application) {
        Log.d(TAG, "activateApp: " + (application == null ? null : application.getPackageName()));
    }
}
