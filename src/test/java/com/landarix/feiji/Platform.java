package com.landarix.feiji;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Instrumentation;
import android.os.Looper;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The platform's part for the start and the tests (bindService creates and binds the stand-in plugin
 * service: robolectric.bindRealServices in the pom): the main looper runs until something happened,
 * the stand-in service's log is read, and the platform's instrumentation is put back.
 */
public final class Platform {
    private final Instrumentation instrumentation;

    public Platform() {
        instrumentation = ReflectionHelpers.getField(ActivityThread.currentActivityThread(), "mInstrumentation");
    }

    public static boolean runUntil(Callable<Boolean> condition) throws Exception {
        return runUntil(condition, Duration.ZERO);
    }

    // runs the main looper until the condition holds, its clock moved on by the step each time; a thousand times at most
    public static boolean runUntil(Callable<Boolean> condition, Duration clockStep) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(clockStep);
            if (condition.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    public static List<String> pluginServiceLog() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ProxyApiService")) {
            messages.add(item.msg);
        }
        return messages;
    }

    public void restoreInstrumentation() {
        ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mInstrumentation", instrumentation);
    }
}
