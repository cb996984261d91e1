// Stand-in for the app store's ReviewManager (the app store is not available here).
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

/**
 * Requesting a review flow always succeeds. Launching one shows nothing and completes
 * successfully; it is counted in {@link ReviewManagerFactory#getLaunchCount()}. Launching without
 * a ReviewInfo fails and is not counted.
 */
public class ReviewManager {

    private static final String TAG = "ReviewStandIn";

    private final Context context;

    ReviewManager(Context context) {
        this.context = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        ReviewInfo info = new ReviewInfo(context.getPackageName());
        Log.d(TAG, "requestReviewFlow: " + info);
        return Task.forResult(info);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        if (reviewInfo == null) {
            Log.d(TAG, "launchReviewFlow: no ReviewInfo");
            return Task.forFailure(new IllegalArgumentException("reviewInfo is null"));
        }
        int count = ReviewManagerFactory.countLaunch();
        Log.d(TAG, "launchReviewFlow #" + count + ": " + reviewInfo + " (nothing shown)");
        return Task.forResult(null);
    }
}
