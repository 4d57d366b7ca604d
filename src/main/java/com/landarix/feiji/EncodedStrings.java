package com.landarix.feiji;

public final class EncodedStrings {
    public static final String encodedValue1 = XorStringCipher.decrypt("", "");
    public static final String encodedValue2 = XorStringCipher.decrypt("", "");
    public static final String encodedValue3 = XorStringCipher.decrypt("", "");
    public static final String encodedValue4 = XorStringCipher.decrypt("", "");
    public static final String encodedValue5 = XorStringCipher.decrypt("", "");
    public static String encodedValue6 = XorStringCipher.decrypt("", "");
    public static String encodedValue7 = XorStringCipher.decrypt("", "");
    public static String encodedValue8 = XorStringCipher.decrypt("", "");
}
