/*
 * Holds one Activity in a static field; each init call replaces whatever an earlier call stored.
 */
package com.qk.util;

import android.app.Activity;

/**
 * Front of the update service, which this build does not hold: it keeps the activity for the
 * helper's later calls.
 */
public class LbUtil {

    private static Activity activity;

    public static void init(Activity gameActivity) {
        activity = gameActivity;
    }
}
