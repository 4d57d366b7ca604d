package com.nearme.game.sdk.component.proxy;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.landarix.feiji.StringDecryptor;
import com.nearme.game.sdk.common.model.ApiRequest;
import com.nearme.game.sdk.common.model.ApiResult;

/**
 * Stand-in for the game-center plugin's service (its sign-in and payment service is not bundled).
 * It answers init (7001) and the resume and pause notices (7016, 7017) with success (1001); every
 * other request fails: nobody is signed in and nothing is paid.
 */
public class ProxyApiService extends Service {
    private static final String TAG = "ProxyApiService";

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // the same key that ApiRequestTask puts the request under and the connector reads the result from
            String key = StringDecryptor.decrypt("");
            ApiRequest request = (ApiRequest) ((Bundle) msg.obj).getSerializable(key);
            Log.i(TAG, "request " + request.requestCode);
            ApiResult result = new ApiResult();
            result.seq = request.seq;
            result.requestCode = request.requestCode;
            if (request.requestCode == 7001 || request.requestCode == 7016 || request.requestCode == 7017) {
                result.resultCode = 1001;
                result.resultMsg = "ok";
            } else {
                result.resultCode = 1004;
                result.resultMsg = "not signed in, unpaid";
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable(key, result);
            Message reply = Message.obtain();
            reply.obj = bundle;
            try {
                msg.replyTo.send(reply);
                Log.i(TAG, "answer " + result.requestCode + ": " + result.resultCode);
            } catch (RemoteException e) {
                Log.w(TAG, e);
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
