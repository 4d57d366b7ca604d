package com.nearme.game.sdk.common.monitor;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;

import com.landarix.feiji.StringDecryptor;
import com.nearme.game.sdk.common.hook.InstrumentationCallback;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 通过反射将当前Instrumentation替换为ActivityTracker，跟踪Activity状态
 */
public final class InstrumentationInstaller {

    public static void init(Context context, InstrumentationCallback callback) {

        try {
            Class<?> cls = Class.forName(StringDecryptor.decrypt("FRgdB1lQXRlRG0UeNRUNHEBQTU5kA0dVFRI="));
            Method staticGetter = cls.getDeclaredMethod(StringDecryptor.decrypt("FwMLB1NXTXZTH1xGHQIAIV5LXFZU"));
            staticGetter.setAccessible(true);
            Object holder = staticGetter.invoke(null);

            Field instrumentationField = cls.getDeclaredField(StringDecryptor.decrypt("GT8XBkJLTFpVBUFRAB8WGw=="));
            instrumentationField.setAccessible(true);
            Instrumentation oldInstrumetation = (Instrumentation) instrumentationField.get(holder);

            Instrumentation newInstrumetation = new ActivityTracker(context, oldInstrumetation, callback);
            instrumentationField.set(holder, newInstrumetation);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (context instanceof Activity) {
                Class<?> cls = Class.forName(StringDecryptor.decrypt("FRgdB1lQXRlRG0UeNRUNHEBQTU4="));
                Field instrumentationField = cls.getDeclaredField(StringDecryptor.decrypt("GT8XBkJLTFpVBUFRAB8WGw=="));
                instrumentationField.setAccessible(true);
                Instrumentation oldInstrumetation = (Instrumentation) instrumentationField.get(context);

                Instrumentation newInstrumetation = new ActivityTracker(context, oldInstrumetation, callback);
                instrumentationField.set(context, newInstrumetation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
