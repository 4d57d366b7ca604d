package com.nearme.game.sdk.common.model.biz;

import java.io.Serializable;

public class GameCenterSettings implements Serializable {
    public boolean isSingleGame;
    public boolean isDebugModel;

    public GameCenterSettings(boolean isSingleGame, boolean isDebugModel) {
        this.isSingleGame = isSingleGame;
        this.isDebugModel = isDebugModel;
    }
}
