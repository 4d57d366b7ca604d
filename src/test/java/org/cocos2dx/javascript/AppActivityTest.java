/*
 * Drives AppActivity together with the Cocos2d-x stubs: scripts count as evaluated when they
 * appear under the bridge's log tag, and runOnGLThread runs tasks in order on one separate thread.
 * The tests check start-up (the static app field, the notice dialog, and game-center init answered
 * with 1001). They also check that AdUtils adds and removes a banner view, and that playVideo and
 * emitJs hand scripts to the GL thread rather than evaluating them on the caller's thread.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.landarix.feiji.Platform;
import com.oppo.dialog.NoticeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private Platform platform;
    private AppActivity activity;

    @Before
    public void setUp() {
        platform = new Platform();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Calls restoreInstrumentation after every test, whatever its outcome.
        platform.restoreInstrumentation();
    }

    private static List<String> evaluatedScripts() {
        List<String> scripts = new ArrayList<String>();
        // The bridge logs each script under this tag, so the log entries stand for the evaluated
        // scripts, in order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    // runs the task on the GL thread and waits until it is done there
    private void onGlThread(final CountDownLatch wait, final CountDownLatch done) throws InterruptedException {
        // GL tasks run one at a time in submission order, so while this task waits, every later
        // task is queued behind it.
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The 5-second timeout keeps an unreleased latch from blocking the GL thread
                    // forever; the result of await is ignored.
                    wait.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that catching InterruptedException cleared.
                    Thread.currentThread().interrupt();
                }
                done.countDown();
            }
        });
    }

    private void drainGlThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A zero-count latch lets the task finish at once; by the time it counts down, every task
        // queued before it has run.
        onGlThread(new CountDownLatch(0), done);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void theStartKeepsTheActivityShowsTheNoticeAndInitsTheGameCenter() throws Exception {
        assertSame(activity, AppActivity.app);
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The condition turns true once the service log shows request 7001 answered with 1001, and
        // runUntil must report that it did.
        assertTrue(Platform.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Platform.pluginServiceLog().contains("answer 7001: 1001");
            }
        }));
    }

    @Test
    public void theBannerStripIsAddedToTheActivityAndRemovedAgain() {
        // addContentView adds to this frame, so a banner shows up here as one more child.
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();

        AdUtils.playBanner();
        // Checked directly after playBanner, so the view must already be added when the call
        // returns.
        assertEquals(before + 1, content.getChildCount());
        AdUtils.closeBanner();
        assertEquals(before, content.getChildCount());
    }

    @Test
    public void aWatchedVideoEvaluatesOneScriptOnTheGlThreadNotTheCallers() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // Holds the GL thread until release counts down, so whatever playVideo queues cannot run
        // yet.
        onGlThread(release, new CountDownLatch(1));

        AdUtils.playVideo();
        // Still no script, so playVideo did not evaluate one on the calling thread.
        assertTrue(evaluatedScripts().isEmpty());
        release.countDown();
        // Frees the blocking task, then waits until everything queued behind it has run.
        drainGlThread();

        assertEquals(1, evaluatedScripts().size());
    }

    @Test
    public void emitJsPutsItsNameAndTwoArgumentsIntoTheScriptInThatOrder() throws Exception {
        AdUtils.emitJs("first", "second", "third");
        drainGlThread();

        // Checks only that the three arguments appear in order in the script text, not its exact
        // form.
        String script = evaluatedScripts().get(0);
        assertTrue(script, 0 <= script.indexOf("first") && script.indexOf("first") < script.indexOf("second")
                && script.indexOf("second") < script.indexOf("third"));
    }
}
