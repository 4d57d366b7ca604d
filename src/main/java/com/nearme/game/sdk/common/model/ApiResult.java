package com.nearme.game.sdk.common.model;

import java.io.Serializable;

public class ApiResult implements Serializable {
    public int requestCode;
    public int resultCode;
    public String resultMsg;
    public long seq;
}
