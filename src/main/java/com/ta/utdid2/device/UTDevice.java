package com.ta.utdid2.device;

import android.content.Context;

import com.landarix.feiji.StringDecryptor;
import com.ta.utdid2.util.StringUtils;

public class UTDevice {
    public static String getUtdid(Context context) {
        DeviceInfo utdidInfo = DeviceInfoCache.getDeviceInfo(context);
        if (utdidInfo != null && !StringUtils.isEmpty(utdidInfo.getUtdid())) {
            return utdidInfo.getUtdid();
        }
        return StringDecryptor.decrypt("EhAfE1BfX1FWDVNWEhAfE1BfX1FWDVNW");
    }

    public static String getUtdidForUpdate(Context context) {
        String value = DeviceIdStore.getInstance(context).loadId();
        if (value != null && !StringUtils.isEmpty(value)) {
            return value;
        }
        return StringDecryptor.decrypt("EhAfE1BfX1FWDVNWEhAfE1BfX1FWDVNW");
    }
}
