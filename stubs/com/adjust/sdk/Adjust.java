// Stand-in for the attribution SDK's Adjust entry point (the attribution service is not available here).
package com.adjust.sdk;

import android.util.Log;

/**
 * Keeps the config given to onCreate and counts resume and pause calls, so a test can observe how
 * the app drives session tracking. Nothing is sent anywhere.
 */
public class Adjust {

    private static final String TAG = "AttributionStandIn";

    private static AdjustConfig config;
    private static int resumeCount;
    private static int pauseCount;

    /**
     * Only stores the config; the real Adjust.onCreate starts the SDK, which this stub never does.
     */
    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.d(TAG, "onCreate: environment="
                + (adjustConfig == null ? null : adjustConfig.getEnvironment()));
    }

    public static synchronized void onResume() {
        resumeCount++;
        Log.d(TAG, "onResume #" + resumeCount);
    }

    public static synchronized void onPause() {
        pauseCount++;
        Log.d(TAG, "onPause #" + pauseCount);
    }

    /** Read-back for tests: the config last passed to onCreate, or null. */
    public static synchronized AdjustConfig getConfig() {
        return config;
    }

    /** Read-back for tests: how many times onResume was called in this process. */
    public static synchronized int getResumeCount() {
        return resumeCount;
    }

    /** Read-back for tests: how many times onPause was called in this process. */
    public static synchronized int getPauseCount() {
        return pauseCount;
    }
}
