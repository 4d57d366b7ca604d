package com.nearme.game.sdk;

import android.widget.Toast;

import com.landarix.feiji.StringDecryptor;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.plugin.framework.LogUtils;

/**
 * 初始化请求的回调
 */
final class InitCallback implements ApiCallback {
	final GameApiConnector connector;
    InitCallback (GameApiConnector connector) {
    	this.connector = connector;
    }
    
    @Override
    public void onFailure(String message, int resultCode) {
        synchronized (connector.initLock) {
            connector.initLock.notifyAll();
        }

        Toast.makeText(connector.mContext, StringDecryptor.decrypt("") + message,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String message) {
        synchronized (connector.initLock) {
        	connector.apiReady = true;
        	connector.initLock.notifyAll();
        }
        LogUtils.log(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        // schedule pending onResume()/onPause()
        if (Integer.MIN_VALUE != connector.pendingRequestCode) {
        	connector.doApiRequest(connector.pendingRequestCode);
        	connector.pendingRequestCode = Integer.MIN_VALUE;
        }
    }
}
