package com.nearme.plugin.framework;

import android.util.Log;

/**
 * Writes the framework's log while debug logging is on.
 */
public final class LogUtils {
    public static boolean sDebug = false;

    public static void logInit(boolean debug, String tag) {
        sDebug = debug;
    }

    public static void log(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, msg);
        }
    }
}
