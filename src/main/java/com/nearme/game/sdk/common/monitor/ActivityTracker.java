package com.nearme.game.sdk.common.monitor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.landarix.feiji.StringDecryptor;
import com.nearme.game.sdk.InstrumentationProxy;
import com.nearme.game.sdk.common.hook.InstrumentationCallback;

import java.util.ArrayList;
import java.util.List;

public final class ActivityTracker extends InstrumentationProxy {
    private final InstrumentationCallback callback;
    private String topActivityClass;
    private Context appContext;
    public static List<Activity> mActivities = new ArrayList<>();

    public ActivityTracker(Context context, Instrumentation base, InstrumentationCallback callback) {
        super(context, base);
        this.callback = callback;
        this.appContext = context.getApplicationContext();
        refreshTopActivity(appContext);
    }

    public static void finishGameActivities() {
        try {
            // iterate over a copy, the list is modified inside the loop
            for (Activity context : new ArrayList<>(mActivities)) {
                if (!context.isFinishing()) {
                    mActivities.remove(context);
                    context.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(0);
        }
    }

    private void refreshTopActivity(Context context) {
        topActivityClass = null;
        ActivityManager am = (ActivityManager) context.getSystemService(StringDecryptor.decrypt(""));
        if (am != null) {
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
            if (taskList != null && taskList.size() > 0) {
                ActivityManager.RunningTaskInfo info = taskList.get(0);
                if (info != null) {
                    ComponentName name = info.baseActivity;
                    if (name != null) {
                        topActivityClass = name.getClassName();
                    }
                }
            }
        }
    }

    private boolean isTopActivity(Activity activity) {
        return TextUtils.equals(activity.getComponentName().getClassName(), topActivityClass);
    }

    private static boolean isSamePackage(Activity activity, Context context) {
        return TextUtils.equals(activity.getPackageName(), context.getPackageName());
    }

    private static boolean isAppActivity(Activity activity, Context context) {
        return isSamePackage(activity, context);
    }

    @Override
    public final void callActivityOnCreate(Activity activity, Bundle icicle) {
        super.callActivityOnCreate(activity, icicle);
        if (isSamePackage(activity, appContext)) {
            mActivities.add(activity);
            refreshTopActivity(appContext);
            if (isTopActivity(activity)) {
                callback.onActivityCreate(activity);
            }
        }
    }

    @Override
    public final void callActivityOnDestroy(Activity activity) {
        super.callActivityOnDestroy(activity);
        mActivities.remove(activity);
        if (isSamePackage(activity, appContext)) {
            refreshTopActivity(appContext);
            if (isTopActivity(activity)) {
                callback.onActivityDestroy(activity);
            }
        }
    }

    @Override
    public final void callActivityOnPause(Activity activity) {
        super.callActivityOnPause(activity);

        if (isAppActivity(activity, appContext)) {
            callback.onActivityPause(activity);
        }
    }

    @Override
    public final void callActivityOnResume(Activity activity) {
        super.callActivityOnResume(activity);
        if (isAppActivity(activity, appContext)) {
            callback.onActivityResume(activity);
        }
    }

    @Override
    public final void callActivityOnStart(Activity activity) {
        super.callActivityOnStart(activity);

        if (isAppActivity(activity, appContext)) {
            callback.onActivityStart(activity);
        }
    }

    @Override
    public final void callActivityOnStop(Activity activity) {
        super.callActivityOnStop(activity);
        if (isAppActivity(activity, appContext)) {
            callback.onActivityStop(activity);
        }
    }
}
