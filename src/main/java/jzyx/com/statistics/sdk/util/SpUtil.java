/*
 * Unlike the SDK's own SpUtil, it uses a separate file and takes its context from
 * JZStatisticsHelper, which must hold one before the first call; a missing key reads as "".
 */
package jzyx.com.statistics.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import jzyx.com.statistics.sdk.JZStatisticsHelper;

/**
 * The statistics SDK's preferences, in the helper's context.
 */
public class SpUtil {

    private static final String PREFS_NAME = "jzyx_statistics";

    private static SharedPreferences prefs() {
        return JZStatisticsHelper.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void saveString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }
}
