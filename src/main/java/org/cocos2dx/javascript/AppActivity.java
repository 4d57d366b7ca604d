package org.cocos2dx.javascript;

import android.os.Bundle;
import android.os.Process;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.GameCenterSettings;
import com.oppo.dialog.NoticeUtils;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher activity.
 */
public class AppActivity extends Cocos2dxActivity {

    public static AppActivity app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        NoticeUtils.showNotce(this);
        new GameCenterSDK(this, new GameCenterSettings(true, false), new GameExitCallback() {
            @Override
            public void exitGame() {
                Process.killProcess(Process.myPid());
            }
        });
    }
}
