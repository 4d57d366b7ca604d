package com.nearme.plugin.framework;

import android.content.Context;

import com.landarix.feiji.StringDecryptor;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Where the plugin's archives, native libraries and dex cache are kept, under the app's files folder.
 */
final class PathUtils {
    private static final HashMap<String, Integer> versionCache = new HashMap<String, Integer>();

    // matches "<plugin>_<version>.apk": group(1) the plugin, group(2) the version
    static Pattern createPluginPattern(String pluginName) {
        return Pattern.compile(String.format(StringDecryptor.decrypt("XFMKXGkRZVMbQmkeFQYS"), Pattern.quote(pluginName)));
    }

    static String getPluginInstallPath(Context context, String pluginName, int version) throws IOException {
        File dir = getDir(context, StringDecryptor.decrypt("BBoMEl9XZl5eGEFRGBo="));
        if (!dir.isDirectory()) {
            throw new IOException(dir.getPath());
        }
        return new File(dir, getFileName(pluginName, version)).getPath();
    }

    static String getPluginUpdatePath(Context context, String pluginName, int version) {
        return new File(getDir(context, StringDecryptor.decrypt("BBoMEl9XZkJAD1REEQ==")), getFileName(pluginName, version)).getPath();
    }

    static String getPluginTempPath(Context context, String pluginName, int version) {
        return new File(getDir(context, StringDecryptor.decrypt("BBoMEl9XZkNVBkU=")), getFileName(pluginName, version)).getPath();
    }

    static void updateVersionCache(String pluginName, int version) {
        synchronized (versionCache) {
            versionCache.put(pluginName, version);
        }
    }

    static String getLibPath(Context context) {
        return getDir(context, StringDecryptor.decrypt("BBoMEl9XZltZCQ==")).getPath();
    }

    static String getOptimizedDexPath(Context context) {
        return getDir(context, StringDecryptor.decrypt("BBoMEl9XZlNVEw==")).getPath();
    }

    private static String getFileName(String pluginName, int version) {
        return String.format(StringDecryptor.decrypt("UQUmUFIXWEdb"), pluginName, version);
    }

    private static File getDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }
}
