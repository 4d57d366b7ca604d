/*
 * Encrypts strings with a cipher built from a fixed built-in key, turns the result into hex, and
 * reverses that for decryption. encrypt passes the data bytes through encryptBytes and then
 * toHexString. decrypt runs hexToBytes, then decryptBytes, then builds a String. Both get their
 * key from getKey, which reads keyBytes, and both report failures as null rather than exceptions.
 */
package com.ta.utdid2.util;

import com.landarix.feiji.StringDecryptor;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesHexCipher {
    /**
     * getKey reads the first 32 entries, so the array must hold at least 32 hex characters, which
     * give a 16-byte key.
     */
    public static byte[] keyBytes;

    static {
        // ASCII hex characters of the cipher key
        AesHexCipher.keyBytes = new byte[]{48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48};
    }

    public AesHexCipher() {
        super();
    }

    /**
     * A null array yields an empty string; otherwise each byte becomes exactly two characters.
     */
    public static String toHexString(byte[] bytes) {
        String hex = "";
        if(bytes != null) {
            StringBuffer buffer = new StringBuffer(bytes.length * 2);
            int i;
            for(i = 0; i < bytes.length; ++i) {
                AesHexCipher.appendHexByte(buffer, bytes[i]);
            }

            hex = buffer.toString();
        }

        return hex;
    }

    private static void appendHexByte(StringBuffer buffer, byte value) {
        // Masking with 15 after the shift undoes sign extension: byte -1 gives (-1 >> 4) & 15 = 15
        // and -1 & 15 = 15, so both characters come from index 15 of the lookup string.
        buffer.append(StringDecryptor.decrypt("REdLRgIMDwAIUnRyNzI8Mw==").charAt((value >> 4) & 15));
        buffer.append(StringDecryptor.decrypt("REdLRgIMDwAIUnRyNzI8Mw==").charAt(value & 15));
    }

    /**
     * An odd trailing character is ignored; "ff" parses to 255 and byteValue turns it into -1,
     * while non-hex text throws NumberFormatException.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] buffer = new byte[hex.length() / 2];
        int i;
        for(i = 0; i < buffer.length; ++i) {
            int startIndex = i * 2;
            buffer[i] = Integer.valueOf(hex.substring(startIndex, startIndex + 2), 16).byteValue();
        }

        return buffer;
    }

    // The passed bytes are ignored; the built-in key is always used.
    private static byte[] getKey(byte[] seed) {
        return AesHexCipher.hexToBytes(new String(AesHexCipher.keyBytes, 0, 32));
    }

    private static byte[] encryptBytes(byte[] key, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, StringDecryptor.decrypt("NTMq"));
        Cipher cipher = Cipher.getInstance(StringDecryptor.decrypt("NTMqWnV7ehhgIHZjQSYYEVJQV1A="));
        // encryptBytes and decryptBytes build the same algorithm, key spec and one-block IV, so
        // one reverses the other for the same key.
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        return cipher.doFinal(data);
    }

    private static byte[] decryptBytes(byte[] key, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec sKeySpec = new SecretKeySpec(key, StringDecryptor.decrypt("NTMq"));
        Cipher cipherInstance = Cipher.getInstance(StringDecryptor.decrypt("NTMqWnV7ehhgIHZjQSYYEVJQV1A="));
        cipherInstance.init(Cipher.DECRYPT_MODE, sKeySpec, new IvParameterSpec(new byte[cipherInstance.getBlockSize()]));
        return cipherInstance.doFinal(data);
    }

    public static String encrypt(String key, String data) {
        String re = null;
        byte[] encryptedBytes;
        try {
            // data.getBytes and the new String in decrypt both use the platform default charset,
            // so round trips match only under the same default.
            encryptedBytes = AesHexCipher.encryptBytes(AesHexCipher.getKey(key.getBytes()), data.getBytes());
        }
        catch(Exception e) {
            // Any failure, including a null key or data, leaves encryptedBytes null so the method
            // returns null.
            encryptedBytes = null;
        }

        if(encryptedBytes != null) {
            re = AesHexCipher.toHexString(encryptedBytes);
        }

        return re;
    }

    public static String decrypt(String key, String data) {
        try {
            return new String(AesHexCipher.decryptBytes(AesHexCipher.getKey(key.getBytes()), AesHexCipher.hexToBytes(data)));
        }
        catch(Exception e) {
            return null;
        }
    }
}
