package com.ta.utdid2.util;

import android.text.format.DateUtils;

import com.landarix.feiji.StringDecryptor;

public class TimeUtils {
    public static final String TAG = "com.ta.utdid2.b.a.j";

    public TimeUtils() {
        super();
    }

    public static boolean isWithinDays(long timestamp, int days) {
        boolean within = (System.currentTimeMillis() - timestamp) / DateUtils.DAY_IN_MILLIS < days;
        if(ReflectConfig.debug) {
            new StringBuilder(StringDecryptor.decrypt("")).append(within).append(StringDecryptor.decrypt("")).append(timestamp).append(StringDecryptor.decrypt("")).append(System.currentTimeMillis());
        }

        return within;
    }
}
