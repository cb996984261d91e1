/*
 * Puts the channel that JZThirdHelper reports into a one-entry map and sends it to
 * JZStatisticsHelper as the event "active"; no result is returned or checked.
 */
package com.qk.util;

import android.app.Activity;

import com.zensatra.unitesdk.core.JZThirdHelper;

import java.util.HashMap;
import java.util.Map;

import jzyx.com.statistics.sdk.JZStatisticsHelper;

/**
 * Reports the game's activation, with the SDK's channel, to the statistics SDK.
 */
public class EventAnalytics {

    public static void init(Activity activity) {
        Map<String, String> map = new HashMap<>();
        map.put("channel", JZThirdHelper.getInstance().getChannel());
        JZStatisticsHelper.getInstance().AddEvent(activity, "active", map);
    }
}
