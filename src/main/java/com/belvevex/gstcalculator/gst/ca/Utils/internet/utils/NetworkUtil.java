/*
 * Classifies the device's active network as connected over Wi-Fi, connected over another type, or
 * not connected.
 */
package com.belvevex.gstcalculator.gst.ca.Utils.internet.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belvevex.gstcalculator.gst.ca.Utils.internet.data.Constants;

public class NetworkUtil {

    /**
     * Returns one of Constants.CONNECT_TO_WIFI, CONNECT_TO_MOBILE or NOT_CONNECT for the active
     * network.
     */
    public static String getConnectivityStatusString(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return Constants.NOT_CONNECT;
        }
        // Any connected type other than Wi-Fi, such as mobile data or Ethernet, reports as mobile.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return Constants.CONNECT_TO_WIFI;
        }
        return Constants.CONNECT_TO_MOBILE;
    }
}
