/*
 * Reports whether Android has an active network marked available. A missing connectivity service,
 * a missing permission or any other exception is printed and yields false.
 */
package com.garrotor.api.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {

    public static boolean isConnected(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            return (null != activeNetwork && activeNetwork.isAvailable());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
