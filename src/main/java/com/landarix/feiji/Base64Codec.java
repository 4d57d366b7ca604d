package com.landarix.feiji;

import android.util.Base64;

public final class Base64Codec {
    public static byte[] decode(String encodedString) {
        return Base64.decode(encodedString, Base64.DEFAULT);
    }
}
