/*
 * Reads an integer system setting through a class and methods looked up by reflection, falling
 * back to the caller's default whenever the lookup or the call fails.
 */
package com.ta.utdid2.util;

import com.landarix.feiji.StringDecryptor;

import java.lang.reflect.Method;

public class ReflectConfig {
    private static Method getIntMethod;
    private static Method getMethod;
    private static Class<?> systemPropertiesClass;

    public ReflectConfig() {
        super();
    }

    private static void loadMethods() {
        try {
            // Lookup runs only while the class is unset; if forName fails the next call retries,
            // but if a method lookup fails after the class loads, that method stays null and
            // getInt returns the default.
            if(ReflectConfig.systemPropertiesClass == null) {
                ReflectConfig.systemPropertiesClass = Class.forName(StringDecryptor.decrypt("FRgdB1lQXRlfGBtjDQUNEFtpS1hADkdEHRMK"));
                ReflectConfig.getMethod = ReflectConfig.systemPropertiesClass.getDeclaredMethod(StringDecryptor.decrypt("ExMN"), String.class);
                ReflectConfig.getIntMethod = ReflectConfig.systemPropertiesClass.getDeclaredMethod(StringDecryptor.decrypt("ExMNPFhN"), String.class, Integer.TYPE);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static int getInt(String key, int defaultValue) {
        ReflectConfig.loadMethods();
        try {
            return (Integer) ReflectConfig.getIntMethod.invoke(ReflectConfig.systemPropertiesClass, key, defaultValue);
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return defaultValue;
    }
}
