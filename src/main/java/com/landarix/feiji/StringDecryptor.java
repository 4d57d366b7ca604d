package com.landarix.feiji;

public final class StringDecryptor {
    public static String decrypt(String encodedString) {
        return XorStringCipher.decrypt(encodedString, "tvyu69970k50");
    }
}
