package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the Cocos2d-x engine's activity (the engine is not bundled): it renders nothing;
 * runOnGLThread runs each task, in order, on one thread of its own that stands for the GL thread.
 */
public class Cocos2dxActivity extends Activity {
    private static final ExecutorService glThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task, "GLThread");
            thread.setDaemon(true);
            return thread;
        }
    });

    public void runOnGLThread(Runnable task) {
        // One thread serves all activities here; Cocos2d-x queues to each GL view's renderer.
        glThread.execute(task);
    }
}
