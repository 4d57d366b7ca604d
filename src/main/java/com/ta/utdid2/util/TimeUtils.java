/*
 * Checks how many whole days have passed since a millisecond timestamp.
 */
package com.ta.utdid2.util;

import android.text.format.DateUtils;

public class TimeUtils {
    public static final String TAG = "com.ta.utdid2.b.a.j";

    public TimeUtils() {
        super();
    }

    /**
     * Division truncates: a timestamp 36 hours ago gives 1, so the result is true for days 2 but
     * false for days 1.
     */
    public static boolean isWithinDays(long timestamp, int days) {
        return (System.currentTimeMillis() - timestamp) / DateUtils.DAY_IN_MILLIS < days;
    }
}
