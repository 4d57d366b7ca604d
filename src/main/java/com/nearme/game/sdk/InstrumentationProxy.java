package com.nearme.game.sdk;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.landarix.feiji.StringDecryptor;
import com.nearme.plugin.framework.LogUtils;

public class InstrumentationProxy extends Instrumentation {

    private Instrumentation baseInstrumentation;

    private static boolean startedFromOgc;

    private ComponentName launcherComponent;

    private Context context;


    public InstrumentationProxy(Context context, Instrumentation base) {
        super();
        this.context = context;
        this.baseInstrumentation = base;
    }

    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {

        LogUtils.log(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + intent);

        checkLaunchIntent(activity, intent);
        baseInstrumentation.callActivityOnNewIntent(activity, intent);
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent) throws ClassNotFoundException,
    IllegalAccessException, InstantiationException {

        LogUtils.log(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + intent);
        checkLaunchIntent(context, intent);

        return baseInstrumentation.newActivity(cl, className, intent);
    }

    private void checkLaunchIntent(Context context, Intent intent) {
        if (this.launcherComponent == null) {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            launcherComponent = launchIntent != null ? launchIntent.getComponent() : null;
            LogUtils.log(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + launcherComponent);
        }
        LogUtils.log(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + intent.getComponent());

        if (launcherComponent != null && launcherComponent.equals(intent.getComponent())) {// 启动Component相同才判断是否从OGC启动
            startedFromOgc = intent.getBooleanExtra(StringDecryptor.decrypt(""), false);
            LogUtils.log(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + startedFromOgc);
        }
    }

    /**
     * 判断是否是从OGC启动
     */
    public static boolean startFromOgc() {
        return startedFromOgc;
    }

}
