/*
 * Reads the device id or subscriber id from the telephony service and, when that yields nothing,
 * substitutes a random 16-byte identifier built from time and random values. Both getters share
 * the same fallback, so an empty or missing telephony value is replaced rather than returned. The
 * replacement differs on each call and is not stored here.
 */
package com.ta.utdid2.core.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.landarix.feiji.StringDecryptor;
import com.ta.utdid2.util.StringUtils;

import java.util.Random;

public class PhoneInfoUtils {
    public PhoneInfoUtils() {
    }

    public static String getDeviceId(Context context) {
        String id = null;
        if(context != null) {
            try {
                // Any exception here, such as a SecurityException when the phone-state permission
                // is missing, is swallowed and leads to the random fallback.
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(StringDecryptor.decrypt("BB4WG1M="));
                if(telephonyManager != null) {
                    id = telephonyManager.getDeviceId();
                }
            }
            catch(Exception e) {
            }
        }

        if(StringUtils.isEmpty(id)) {
            id = PhoneInfoUtils.generateRandomId();
        }
        return id;

    }

    public static String getSubscriberId(Context context) {
        String id = null;
        if(context != null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(StringDecryptor.decrypt("BB4WG1M="));
                if(telephonyManager != null) {
                    id = telephonyManager.getSubscriberId();
                }
            }
            catch(Exception e) {
            }
        }

        if(StringUtils.isEmpty(id)) {
            id = PhoneInfoUtils.generateRandomId();
        }
        return id;
    }

    public static final String generateRandomId() {
        // Bytes 0-3 hold the seconds cast to int (1700000000123 ms gives 1700000000), 4-7 the low
        // 32 bits of nanoTime, and 8-15 two random ints; each part is copied as four bytes from
        // ByteUtils.getBytes.
        int currentTimeSec = ((int)(System.currentTimeMillis() / 1000));
        int nanoTimeSec = (int)System.nanoTime();
        int randInt1 = new Random().nextInt();
        int randInt2 = new Random().nextInt();
        byte[] currentTimeBytes = ByteUtils.getBytes(currentTimeSec);
        byte[] nanoTimeBytes = ByteUtils.getBytes(nanoTimeSec);
        byte[] randBytes1 = ByteUtils.getBytes(randInt1);
        byte[] randBytes2 = ByteUtils.getBytes(randInt2);
        byte[] timedata = new byte[16];
        System.arraycopy(currentTimeBytes, 0, timedata, 0, 4);
        System.arraycopy(nanoTimeBytes, 0, timedata, 4, 4);
        System.arraycopy(randBytes1, 0, timedata, 8, 4);
        System.arraycopy(randBytes2, 0, timedata, 12, 4);
        return Base64Util.encodeToString(timedata, Base64.NO_WRAP);
    }
}
