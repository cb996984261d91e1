/*
 * The activity serves only to reach its Application, which is what AppEventsLogger.activateApp
 * receives.
 */
package com.qk.util;

import android.app.Activity;

import com.facebook.appevents.AppEventsLogger;

/**
 * Activates Facebook app events for the app.
 */
public class FacebookAnalytics {

    public static void init(Activity activity) {
        AppEventsLogger.activateApp(activity.getApplication());
    }
}
