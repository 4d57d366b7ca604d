package com.nearme.plugin.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.landarix.feiji.StringDecryptor;

/**
 * Keeps the installed and the updated version of each plugin.
 */
final class PluginFrameworkVersionSpUtils {
    private final SharedPreferences sp;

    private PluginFrameworkVersionSpUtils(Context context) {
        sp = context.getSharedPreferences(StringDecryptor.decrypt("BBoMEl9XZkFVGUZZGxgK"), Context.MODE_PRIVATE);
    }

    static PluginFrameworkVersionSpUtils getInstance(Context context) {
        return new PluginFrameworkVersionSpUtils(context);
    }

    int getCurInstalledVersion(String pluginName) {
        return sp.getInt(String.format(StringDecryptor.decrypt("HRgKAVdVVVJUNBBD"), pluginName), Integer.MIN_VALUE);
    }

    int getUpdateVersion(String pluginName) {
        return sp.getInt(String.format(StringDecryptor.decrypt("AQYdFEJcZhJD"), pluginName), Integer.MIN_VALUE);
    }

    void saveCurInstalledVersion(String pluginName, int version) {
        sp.edit().putInt(String.format(StringDecryptor.decrypt("HRgKAVdVVVJUNBBD"), pluginName), version).commit();
    }

    void saveUpdateVersion(String pluginName, int version) {
        sp.edit().putInt(String.format(StringDecryptor.decrypt("AQYdFEJcZhJD"), pluginName), version).commit();
    }
}
