package com.landarix.feiji;

import java.io.UnsupportedEncodingException;

public final class XorStringCipher {
    public static String decrypt(String encodedString, String key) {
        String decryptedString = null;
        try {
            byte[] decodedBytes = xor(Base64Codec.decode(encodedString), key);
            decryptedString = new String(decodedBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            byte[] decodedBytes = xor(Base64Codec.decode(encodedString), key);
            decryptedString = new String(decodedBytes);
        }
        return decryptedString;
    }

    private static byte[] xor(byte[] sourceBytes, String key) {
        int sourceIndex = 0;
        int keyIndex = 0;
        int sourceLength = sourceBytes.length;
        int keyLength = key.length();
        while (sourceIndex < sourceLength) {
            if (keyIndex >= keyLength) {
                keyIndex = 0;
            }
            sourceBytes[sourceIndex] = (byte) (sourceBytes[sourceIndex] ^ key.charAt(keyIndex));
            sourceIndex++;
            keyIndex++;
        }
        return sourceBytes;
    }
}
