/*
 * Answers whether the device has a connected active network and whether that network's subtype is
 * one of a fixed list. Both checks use a ConnectivityManager fetched once and kept in a static
 * field. Both return false on a null context, no active network or any exception.
 */
package com.ta.utdid2.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.landarix.feiji.StringDecryptor;

public class NetworkUtils {
    /**
     * isSupportedNetwork matches the active network's subtype against these; e.g. EDGE (subtype 2)
     * matches, while a subtype of 0 does not.
     */
    private static final int[] allowedSubtypes = {TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_GPRS};
    private static ConnectivityManager connectivityManager;

    public NetworkUtils() {
        super();
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        if(context == null) {
            return null;
        }

        // The manager from the first context that yields one is cached and reused for all later
        // contexts; if getSystemService returns null, the next call tries again.
        if(NetworkUtils.connectivityManager == null) {
            NetworkUtils.connectivityManager = (ConnectivityManager)context.getSystemService(StringDecryptor.decrypt("FxkXG1NaTV5GAkFJ"));
        }

        return NetworkUtils.connectivityManager;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = NetworkUtils.getConnectivityManager(context);
        if(connectivityManager != null) {
            try {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if(activeNetworkInfo != null) {
                    return activeNetworkInfo.isConnected();
                }

                return false;
            }
            catch(Exception e) {
            }
        }

        return false;
    }

    public static boolean isSupportedNetwork(Context context) {
        ConnectivityManager connectivityManager = NetworkUtils.getConnectivityManager(context);
        if(connectivityManager != null) {
            try {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if(activeNetworkInfo != null) {
                    // The network type is not checked, so only the subtype number decides the
                    // result.
                    int subtype = activeNetworkInfo.getSubtype();

                    int[] arr = NetworkUtils.allowedSubtypes;
                    int i;
                    for(i = 0; i < arr.length; ++i) {
                        if(arr[i] == subtype) {
                            return true;
                        }
                    }

                    return false;
                }

                return false;
            }
            catch(Exception e) {
            }
        }

        return false;
    }
}
