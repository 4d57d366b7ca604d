package com.nearme.game.sdk;

import android.content.Context;

import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.GameCenterSettings;
import com.nearme.game.sdk.component.proxy.ProxyActivity;

/**
 * The game's connection to the game center: installs the plugin and binds its service.
 */
public class GameCenterSDK extends GameApiConnector {

    public GameCenterSDK(Context context, GameCenterSettings gameCenterSettings, GameExitCallback exitCallback) {
        super(context, gameCenterSettings);
        mAppExitCallback = exitCallback;
    }

    @Override
    protected String getTargetComponent(int requestCode) {
        return ProxyActivity.class.getName();
    }
}
