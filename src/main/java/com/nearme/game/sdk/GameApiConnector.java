package com.nearme.game.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.landarix.feiji.StringDecryptor;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.hook.InstrumentationCallback;
import com.nearme.game.sdk.common.model.ApiRequest;
import com.nearme.game.sdk.common.model.ApiResult;
import com.nearme.game.sdk.common.model.biz.GameCenterSettings;
import com.nearme.game.sdk.common.monitor.ActivityTracker;
import com.nearme.game.sdk.common.monitor.InstrumentationInstaller;
import com.nearme.game.sdk.common.util.AppUtil;
import com.nearme.game.sdk.common.util.GCExecutor;
import com.nearme.game.sdk.common.util.IOUtil;
import com.nearme.game.sdk.common.util.MainThreadHandler;
import com.nearme.game.sdk.component.proxy.ExitActivity;
import com.nearme.game.sdk.component.proxy.ProxyActivity;
import com.nearme.game.sdk.component.proxy.ProxyApiService;
import com.nearme.plugin.framework.LogUtils;
import com.nearme.plugin.framework.PluginInstaller;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 将API请求数据打包发送到Service.
 */
public abstract class GameApiConnector {

    protected GameCenterSettings mGameCenterSettings;

    private static GCExecutor executor = new GCExecutor();

    private boolean debugMode = true;

    private AtomicBoolean retryAllowed = new AtomicBoolean(true);
    
    boolean apiReady = false;

    static Map<Long, ApiCallback> callbacks = new ConcurrentHashMap<Long, ApiCallback>();

    static AtomicLong nextSeq = new AtomicLong(System.currentTimeMillis());

    Messenger serviceMessenger;

    final byte[] connectLock;

    final byte[] initLock;
    int pendingRequestCode = Integer.MIN_VALUE;
    static List<Integer> connectionExemptCodes = new ArrayList<Integer>();
    
    private static List<Integer> singleGameCodes = new ArrayList<Integer>();
    static {
        connectionExemptCodes.add(7001);
        connectionExemptCodes.add(7015);
    }
    
    protected GameExitCallback mAppExitCallback;
    protected Context mContext;
    protected WeakReference<Activity> gameHomeAct;
    protected final Handler mHandler;

    private InstrumentationCallback instrumentationCallback = new InstrumentationCallback() {

        @Override
        public void onActivityStart(Activity activity) {
        }

        @Override
        public void onActivityResume(Activity activity) {
            if (!(activity instanceof ProxyActivity)) {
                GameApiConnector.this.onResume(activity);
                LogUtils.log(StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt("") + activity);
            }
        }

        @Override
        public void onActivityPause(Activity activity) {
            if (!(activity instanceof ProxyActivity)) {
                GameApiConnector.this.onPause();
                LogUtils.log(StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt("") + activity);
            }
        }

        @Override
        public void onActivityStop(Activity activity) {
        }

        @Override
        public void onActivityDestroy(Activity activity) {
        }

        @Override
        public void onActivityCreate(Activity activity) {
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.log(StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt("") + service);
            serviceMessenger = new Messenger(service);
            apiReady= false;

            synchronized (connectLock) {
                LogUtils.log(StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt(""));
                connectLock.notifyAll();
            }

            retryAllowed.set(true);

            // Initial all modules with GameCenterSettings.
           doApiRequest(7001, mGameCenterSettings, new InitCallback(GameApiConnector.this));

            try {
                service.linkToDeath(new ServiceDeathRecipient(), 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.log(StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt(""));
            serviceMessenger = null;
        }
    };

    Messenger replyMessenger = new Messenger(new MainThreadHandler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.obj == null || !(msg.obj instanceof Bundle)) {
                return;
            }

            Serializable object = ((Bundle) msg.obj).getSerializable(StringDecryptor.decrypt(""));
            if (object == null || !(object instanceof ApiResult)) {
                return;
            }

            ApiResult result = (ApiResult) object;
            if (result.resultCode == 2001) {
                // logout
                destroy();
                ActivityTracker.finishGameActivities();
                try {
                    Intent intent = new Intent();
                    intent.putExtra(StringDecryptor.decrypt(""), true);
                    intent.setClass(mContext, ExitActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (mContext != null) {
                        mContext.startActivity(intent);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                LogUtils.log(StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt(""));
                GameExitCallback callback = mAppExitCallback;
                if (callback != null) {
                    callback.exitGame();
                }
            }

            final ApiCallback apiCallback = callbacks == null ? null : callbacks.get(result.seq);
            if (apiCallback != null) {
                if (1001 == result.resultCode) {
                    apiCallback.onSuccess(result.resultMsg);
                } else {
                    apiCallback.onFailure(result.resultMsg, result.resultCode);
                }
                callbacks.remove(result.seq);
            }
            LogUtils.log(StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt("") + result.requestCode);
        }
    });

    Runnable bindRetryTask = new Runnable() {

        @Override
        public void run() {

            synchronized (connectLock) {
                //在等待的过程中serviceMessenger有值了，则跳出等待
                if (serviceMessenger != null) {
                    return;
                }
                
                if (retryAllowed.compareAndSet(true, false)) {
                    LogUtils.log(StringDecryptor.decrypt(""),
                            StringDecryptor.decrypt(""));
                    bindToProxyService(mContext);
                    //1秒后再次检查是否已连接
                    mHandler.postDelayed(this, 1000);
                } else {
                	LogUtils.log(StringDecryptor.decrypt(""),
                	        StringDecryptor.decrypt(""));
                    connectLock.notifyAll();
                    retryAllowed.set(true);
                }
            }
        }
    };

    Runnable initTimeoutTask = new Runnable() {

        @Override
        public void run() {
            synchronized (initLock) {
                if(!apiReady){
                    LogUtils.log(StringDecryptor.decrypt(""),
                            StringDecryptor.decrypt(""));
                    initLock.notifyAll();
                }
            }
        }
    };
    
    private final class ServiceDeathRecipient implements IBinder.DeathRecipient {
    	private long lastDeathTime; 
    	
        @Override
        public void binderDied() {
        	long now = System.currentTimeMillis();
        	if (now - lastDeathTime < 1000) {
        		lastDeathTime = now;
        		return; 
        	}
            LogUtils.log(StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt(""));
            bindToProxyService(mContext);
            serviceMessenger = null;
            lastDeathTime = now;
        }
    }

    protected GameApiConnector(Context context, GameCenterSettings gameCenterSettings) {
        LogUtils.log(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));

        InstrumentationInstaller.init(context, instrumentationCallback);

        connectLock = new byte[0];
        initLock = new byte[0];

        final Context app = context.getApplicationContext();
        mContext = app;

        mGameCenterSettings = gameCenterSettings;

        mHandler = new MainThreadHandler() {
            @Override
            public void handleMessage(Message msg) {
                if (1 != msg.what) {
                    return;
                }

                if (msg.obj == null || !(msg.obj instanceof Object[])) {
                    return;
                }

                Object[] objects = (Object[]) msg.obj;
                ApiCallback callback = (ApiCallback) objects[0];
                ApiResult result = (ApiResult) objects[1];

                if (callback == null || result == null) {
                    return;
                }

                if (1001 != result.resultCode) {
                    callback.onFailure(result.resultMsg, result.resultCode);
                } else {
                    callback.onSuccess(result.resultMsg);
                }
            }
        };

        initFramework(context, gameCenterSettings);
    }

    final void unbindService() {
        Context context = mContext;
        if (context == null || serviceConnection == null) {
            return;
        }

        try {
            //服务未注册时会抛出异常： Service not registered
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException iae) {
            if (LogUtils.sDebug) {
                iae.printStackTrace();
            }
        }
    }

    private void bindToProxyService(Context context) {
        LogUtils.log(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));

        Intent intent = new Intent(context, ProxyApiService.class);
        intent.putExtra(StringDecryptor.decrypt(""),
                StringDecryptor.decrypt(""));
        intent.putExtra(StringDecryptor.decrypt(""),
                StringDecryptor.decrypt(""));
        intent.putExtra(StringDecryptor.decrypt(""), ProxyActivity.class.getName());

        // Pass framework params
        intent.putExtra(StringDecryptor.decrypt(""), debugMode);

        intent.putExtra(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void initFramework(Context context, GameCenterSettings gameCenterSettings) {

        debugMode = gameCenterSettings.isDebugModel;
        LogUtils.logInit(debugMode, StringDecryptor.decrypt(""));
        // STEP1: install plugin.
        int result = PluginInstaller.ensurePlugin(context,
                StringDecryptor.decrypt("ExcUEFVcV0NVGQ=="),
                StringDecryptor.decrypt(""));

        if (PluginInstaller.RESULT_NONE == result) {
            throw new RuntimeException(StringDecryptor.decrypt(""));
        }

        if (!context.getApplicationInfo().packageName.equals(AppUtil.getCurrentProcessName(context))) {
            throw new RuntimeException(StringDecryptor.decrypt(
                    ""));
        }

        if (PluginInstaller.RESULT_INSTALLED == result) {
            AppUtil.exitSdkPluginProcess(context);
            LogUtils.log(StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt(""));
        }

        // STEP2: bind to ProxyApiService
        bindToProxyService(context);
    }

    synchronized void destroy() {

        mHandler.removeCallbacks(bindRetryTask);
        mHandler.removeCallbacks(initTimeoutTask);
        callbacks.clear();

        final Context context = mContext;
        if (context == null) {
            return;
        }
        unbindService();
        
        //将插件进程退出
        AppUtil.exitSdkPluginProcess(context);
    }

    void doApiRequest(int requestCode) {
        doApiRequest(requestCode, null, null);
    }

    void doApiRequest(int requestCode, ApiCallback callback) {
        doApiRequest(requestCode, null, callback);
    }

    void doApiRequest(int requestCode, Object params) {
        doApiRequest(requestCode, params, null);
    }

    void doApiRequest(int requestCode, Object params, final ApiCallback callback) {
        if (!apiReady && (7016 == requestCode || 7017 == requestCode)) {
            LogUtils.log(StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt("")
                            + requestCode);
            pendingRequestCode = requestCode;
            return;
        }
        ApiRequest request = new ApiRequest();
        request.requestCode = requestCode;

        if (params != null) {
            request.params = IOUtil.ObjectToByte(params);
        }

        LogUtils.log(StringDecryptor.decrypt(""),
                StringDecryptor.decrypt("") + request.requestCode);
        if (mGameCenterSettings.isSingleGame) {
            if (!singleGameCodes.contains(request.requestCode)) {
                throw new RuntimeException(StringDecryptor.decrypt(
                        "")
                        + request.requestCode);
            }
        }

        executor.execute(new ApiRequestTask(GameApiConnector.this, request, callback));
    }

    void doStartPluginActivity(final Context context, final int requestCode, final ApiCallback callback) {
        if (serviceMessenger == null || serviceMessenger.getBinder() == null) {
            final Context appContext = mContext;
            if (appContext == null) {
                throw new RuntimeException(StringDecryptor.decrypt(
                        ""));
            } else {
                // reconnect to service.
                initFramework(appContext, mGameCenterSettings);
            }
        }

        executor.execute(new Runnable() {

            @Override
            public void run() {
                String tagetComponnet = getTargetComponent(requestCode);
                if (!apiReady && !connectionExemptCodes.contains(requestCode)) {
                    try {
                        synchronized (initLock) {
                            if (!apiReady) {
                                mHandler.postDelayed(initTimeoutTask, 5000);
                                initLock.wait();
                            }
                        }
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }

                    if (!apiReady) {
                        String msg = new StringBuilder(StringDecryptor.decrypt("")).append(tagetComponnet)
                                .append(StringDecryptor.decrypt(""))
                                .toString();
                        if (callback != null) {
                            ApiResult result = new ApiResult();
                            result.resultCode = 1010;
                            result.resultMsg = msg;
                            Object[] objects = new Object[] { callback, result };
                            Message message = mHandler.obtainMessage(1);
                            message.obj = objects;
                            mHandler.sendMessage(message);
                        }
                        LogUtils.log(StringDecryptor.decrypt(""), msg);
                        return;
                    }
                }
             // Start activity.
                Intent intent = new Intent(context, ProxyActivity.class);
                intent.putExtra(StringDecryptor.decrypt(""),
                        StringDecryptor.decrypt(""));
                intent.putExtra(StringDecryptor.decrypt(""),
                        new StringBuilder(StringDecryptor.decrypt(""))
                                .append(tagetComponnet).toString());

                if (callback != null) {
                    long seq = nextSeq.incrementAndGet();
                    intent.putExtra(StringDecryptor.decrypt(""), seq);
                    intent.putExtra(StringDecryptor.decrypt(""), requestCode);
                    intent.putExtra(StringDecryptor.decrypt(""), replyMessenger);
                    if (callbacks != null){
                        callbacks.put(seq, callback);
                    }
                }

                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                context.startActivity(intent);
            }
        });
    }
    
    protected abstract String getTargetComponent(int requestCode);

    void onResume(Activity activity) {
        if (gameHomeAct == null) {
            gameHomeAct = new WeakReference<Activity>(activity);
        }
        doApiRequest(7016);
    }

    void onPause() {
        doApiRequest(7017);
    }

    static {
        singleGameCodes.add(7001);
        singleGameCodes.add(7003);
        singleGameCodes.add(7008);
        singleGameCodes.add(7011);
        singleGameCodes.add(7012);
        singleGameCodes.add(7022);
        singleGameCodes.add(7013);
        singleGameCodes.add(7009);

        singleGameCodes.add(7010);
        singleGameCodes.add(7015);
        singleGameCodes.add(7016);
        singleGameCodes.add(7017);
        singleGameCodes.add(7018);
        singleGameCodes.add(7021);
        singleGameCodes.add(7023);
        singleGameCodes.add(7024);
    }
}
