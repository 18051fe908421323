/*
 * Checks connectivity through the system ConnectivityManager, usable from any Context.
 */
package com.evmetix.internet.speed.test.exit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppClass {

    /**
     * True when the active network is connected; false with no network at all.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is present but still connecting or cut off also gives false, through
        // isConnected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
