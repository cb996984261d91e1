// Stand-in for the app store's ReviewManagerFactory (the app store is not available here).
package com.google.android.play.core.review;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates review managers and counts the review flows they launch.
 */
public class ReviewManagerFactory {

    private static final String TAG = "ReviewStandIn";

    private static final AtomicInteger LAUNCH_COUNT = new AtomicInteger();

    public static ReviewManager create(Context context) {
        Log.d(TAG, "create");
        return new ReviewManager(context);
    }

    /** Read-back for tests: how many review flows were launched in this process. */
    public static int getLaunchCount() {
        return LAUNCH_COUNT.get();
    }

    static int countLaunch() {
        return LAUNCH_COUNT.incrementAndGet();
    }
}
