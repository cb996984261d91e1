/*
 * Constructing it keeps no state: the Context argument is not stored.
 */
package jzyx.com.statistics.sdk.db;

import android.content.Context;

/**
 * Event storage of the statistics SDK. initStatistics creates it; events are sent at once by
 * AddEventThread, so nothing is stored through it yet.
 */
public class EventInfoDao {

    public EventInfoDao(Context context) {
    }
}
