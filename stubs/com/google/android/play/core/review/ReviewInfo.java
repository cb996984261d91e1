// Stand-in for the app store's ReviewInfo (the app store is not available here).
package com.google.android.play.core.review;

/**
 * Permission to launch one review flow for a package.
 */
public class ReviewInfo {

    private final String packageName;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "ReviewInfo{" + packageName + "}";
    }
}
