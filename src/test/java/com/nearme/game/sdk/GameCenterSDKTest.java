package com.nearme.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.landarix.feiji.Platform;
import com.landarix.feiji.StringDecryptor;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.ApiResult;
import com.nearme.game.sdk.common.model.biz.GameCenterSettings;
import com.nearme.game.sdk.common.monitor.ActivityTracker;
import com.nearme.game.sdk.component.proxy.ExitActivity;
import com.nearme.game.sdk.component.proxy.ProxyActivity;
import com.nearme.game.sdk.component.proxy.ProxyApiService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GameCenterSDKTest {
    private Platform platform;
    private Application app;

    @Before
    public void setUp() {
        platform = new Platform();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        platform.restoreInstrumentation();
    }

    private static GameCenterSettings singleGame(boolean single) {
        return new GameCenterSettings(single, false);
    }

    private static Instrumentation currentInstrumentation() {
        return ActivityThread.currentActivityThread().getInstrumentation();
    }

    private static boolean holdsArchive(File dir) {
        for (File file : dir.listFiles()) {
            if (file.isDirectory() ? holdsArchive(file) : file.getName().endsWith(".apk")) {
                return true;
            }
        }
        return false;
    }

    private static final class Answer implements ApiCallback {
        volatile int code;

        @Override
        public void onSuccess(String resultMsg) {
            code = 1001;
        }

        @Override
        public void onFailure(String resultMsg, int resultCode) {
            code = resultCode;
        }

        Callable<Boolean> came() {
            return new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return code != 0;
                }
            };
        }
    }

    @Test
    public void theStartTracksInstallsBindsInitsAndSendsAnEarlyResumeAfterInit() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).create().start().get();
        GameCenterSDK sdk = new GameCenterSDK(game, singleGame(true), null);
        Instrumentation tracker = currentInstrumentation();
        assertTrue(tracker instanceof ActivityTracker);
        assertTrue(holdsArchive(app.getFilesDir()));

        tracker.callActivityOnResume(game);
        assertFalse(sdk.apiReady);
        assertTrue(Platform.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Platform.pluginServiceLog().size() >= 4;
            }
        }));

        assertTrue(sdk.apiReady);
        assertEquals(Arrays.asList("request 7001", "answer 7001: 1001", "request 7016", "answer 7016: 1001"),
                Platform.pluginServiceLog());
    }

    @Test
    public void aRequestFailsWith1010WhenTheServiceNeverComes() throws Exception {
        ContextWrapper refusing = new ContextWrapper(app) {
            @Override
            public boolean bindService(Intent service, ServiceConnection connection, int flags) {
                return false;
            }
        };
        GameCenterSDK sdk = new GameCenterSDK(refusing, singleGame(false), null);
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, ProxyApiService.class));
        Answer answer = new Answer();

        sdk.doApiRequest(7003, answer);
        // the connector binds again after a second, and gives up a second later
        assertTrue(Platform.runUntil(answer.came(), Duration.ofMillis(100)));

        assertEquals(1010, answer.code);
        assertTrue(Platform.pluginServiceLog().isEmpty());
    }

    @Test
    public void aPluginScreenAskedForBeforeTheServiceIsBoundOpensOnceInitIsDone() throws Exception {
        GameCenterSDK sdk = new GameCenterSDK(app, singleGame(true), null);

        sdk.doStartPluginActivity(app, 7003, new Answer());
        assertTrue(Platform.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        }));

        assertTrue(sdk.apiReady);
        assertEquals(ProxyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSingleGameMaySendOnlyItsCodesAndAnswersReachTheirCallbacks() throws Exception {
        try {
            new GameCenterSDK(app, singleGame(true), null).doApiRequest(7002);
            fail();
        } catch (RuntimeException expected) {
        }

        Answer answer = new Answer();
        new GameCenterSDK(app, singleGame(false), null).doApiRequest(7002, answer);
        assertTrue(Platform.runUntil(answer.came()));

        assertTrue(Platform.pluginServiceLog().contains("request 7002"));
        assertTrue(answer.code != 1001 && answer.code != 1010);
    }

    @Test
    public void logoutEndsThePluginProcessFinishesTheGameAndCallsItsExit() throws Exception {
        final boolean[] exited = { false };
        GameCenterSDK sdk = new GameCenterSDK(app, singleGame(true), new GameExitCallback() {
            @Override
            public void exitGame() {
                exited[0] = true;
            }
        });
        Activity game = Robolectric.buildActivity(Activity.class).create().get();
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>(
                manager.getRunningAppProcesses());
        // the plugin's process, as the manifest names it
        processes.add(new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":gamecenter", 4242, null));
        shadowOf(manager).setProcesses(processes);
        ApiResult logout = new ApiResult();
        logout.resultCode = 2001;
        Bundle bundle = new Bundle();
        // the key the connector reads the plugin's answer from
        bundle.putSerializable(StringDecryptor.decrypt(""), logout);
        Message message = Message.obtain();
        message.obj = bundle;

        sdk.replyMessenger.send(message);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(exited[0]);
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(4242));
        assertEquals(ExitActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLaunchIsFromTheGameCenterOnlyWhenTheLauncherIntentCarriesItsFlag() throws Exception {
        new GameCenterSDK(app, singleGame(true), null);
        Instrumentation tracker = currentInstrumentation();
        ClassLoader loader = getClass().getClassLoader();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // the extra the code reads the flag from
        String flag = StringDecryptor.decrypt("");

        tracker.newActivity(loader, Activity.class.getName(), new Intent(launch).putExtra(flag, true));
        assertTrue(InstrumentationProxy.startFromOgc());
        tracker.newActivity(loader, Activity.class.getName(), new Intent(app, ExitActivity.class).putExtra(flag, false));
        assertTrue(InstrumentationProxy.startFromOgc());
        tracker.newActivity(loader, Activity.class.getName(), launch);
        assertFalse(InstrumentationProxy.startFromOgc());
    }
}
