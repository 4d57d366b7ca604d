package com.landarix.feiji;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ta.utdid2.device.UTDevice;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The start: launches the game as the launcher would and prints what shows.
 * Run with: mvn -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() throws Exception {
        Platform platform = new Platform();
        try {
            Application application = RuntimeEnvironment.getApplication();
            Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
            Robolectric.buildActivity(AppActivity.class, launch).setup();
            Platform.runUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return Platform.pluginServiceLog().size() >= 4;
                }
            });

            System.out.println("Notice:");
            printTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            System.out.println("Game center:");
            for (String message : Platform.pluginServiceLog()) {
                System.out.println("  " + message);
            }
            System.out.println("Device id: " + UTDevice.getUtdid(application));
        } finally {
            platform.restoreInstrumentation();
        }
    }

    private static void printTexts(View view) {
        if (view.getClass() == TextView.class && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
