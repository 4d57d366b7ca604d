package com.nearme.game.sdk.common.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import com.nearme.game.sdk.component.proxy.ProxyApiService;

import java.util.List;

public class AppUtil {
    public static String getCurrentProcessName(Context context) {
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : getRunningProcesses(context)) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    // ends the process that the manifest gives the plugin's service, where it runs
    public static void exitSdkPluginProcess(Context context) {
        String pluginProcess;
        try {
            pluginProcess = context.getPackageManager().getServiceInfo(
                    new ComponentName(context, ProxyApiService.class), 0).processName;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo info : getRunningProcesses(context)) {
            if (info.processName.equals(pluginProcess)) {
                Process.killProcess(info.pid);
            }
        }
    }

    private static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getRunningAppProcesses();
    }
}
