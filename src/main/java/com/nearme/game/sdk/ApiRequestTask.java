package com.nearme.game.sdk;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.landarix.feiji.StringDecryptor;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.ApiRequest;
import com.nearme.game.sdk.common.model.ApiResult;
import com.nearme.plugin.framework.LogUtils;

/**
 * 在后台线程中把API请求发送到插件服务
 */
final class ApiRequestTask implements Runnable {

    final ApiRequest request;
    final ApiCallback callback;
    final GameApiConnector connector;

    ApiRequestTask(GameApiConnector connector, ApiRequest request, ApiCallback callback) {
        this.connector = connector;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean requestSent = false;
        LogUtils.log(StringDecryptor.decrypt(""),
                StringDecryptor.decrypt("") + request.requestCode);
        if (connector.serviceMessenger == null) {//等待service绑定成功
            try {

                synchronized (connector.connectLock) {
                    if (connector.serviceMessenger == null) {
                        connector.mHandler.postDelayed(connector.bindRetryTask, 1000);
                        connector.connectLock.wait();
                    }
                }
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }

        if (connector.serviceMessenger != null) {

            if (!connector.apiReady
                    && !GameApiConnector.connectionExemptCodes.contains(request.requestCode)) {

                try {
                    synchronized (connector.initLock) {
                        if (!connector.apiReady) {
                            connector.mHandler.postDelayed(connector.initTimeoutTask, 5000);
                            connector.initLock.wait();
                        }
                    }
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
                //等待结束完还没成功，则直接退出
                if (!connector.apiReady) {
                    LogUtils.log(
                            StringDecryptor.decrypt(""),
                            new StringBuilder(StringDecryptor.decrypt(""))
                                    .append(request.requestCode)
                                    .append(StringDecryptor.decrypt(""))
                                    .toString());
                    if (callback != null) {
                        ApiResult result = new ApiResult();
                        result.resultCode = 1010;
                        result.resultMsg = StringDecryptor.decrypt("");
                        Object[] objects = new Object[] { callback, result };
                        Message message = connector.mHandler.obtainMessage(1);
                        message.obj = objects;
                        connector.mHandler.sendMessage(message);
                    }
                    return;
                }
            }

            if (callback != null) {//有回调接口，把回调放到集合中
                request.seq = GameApiConnector.nextSeq.incrementAndGet();//请求标识
                connector.callbacks.put(request.seq, callback);
            }

            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putSerializable(StringDecryptor.decrypt(""), request);//记录请求
            message.obj = bundle;
            message.replyTo = connector.replyMessenger;//消息返回后将移送到另一进程接受对象
            try {
                connector.serviceMessenger.send(message);//交由插件服务端处理
                requestSent = true;
            } catch (RemoteException e) {
                LogUtils.log(StringDecryptor.decrypt(""),
                        new StringBuilder(StringDecryptor.decrypt(""))
                                .append(e.getMessage()).toString());
                if (callback != null) {
                    ApiResult result = new ApiResult();
                    result.resultCode = 1010;
                    result.resultMsg = StringDecryptor.decrypt("");
                    Object[] objects = new Object[] { callback, result };
                    message = connector.mHandler.obtainMessage(1);
                    message.obj = objects;
                    connector.mHandler.sendMessage(message);

                    GameApiConnector.callbacks.remove(request.seq);
                }

                try {
                    connector.unbindService();//将组件释放后，在入口处有判断，会重新启动的
                } catch (Exception e1) {
                    connector.serviceMessenger = null;
                }
            }

        } else {
            LogUtils.log(StringDecryptor.decrypt(""),
                    new StringBuilder(StringDecryptor.decrypt(""))
                            .append(request.requestCode)
                            .append(StringDecryptor.decrypt("")).toString());
            if (callback != null) {
                ApiResult result = new ApiResult();
                result.resultCode = 1010;
                result.resultMsg = StringDecryptor.decrypt("");
                Object[] objects = new Object[] { callback, result };
                Message message = connector.mHandler.obtainMessage(1);
                message.obj = objects;
                connector.mHandler.sendMessage(message);
            }
        }

        if (requestSent) {
            LogUtils.log(StringDecryptor.decrypt(""),
                    new StringBuilder(StringDecryptor.decrypt(""))
                            .append(request.requestCode).toString());
        }
    }
}
