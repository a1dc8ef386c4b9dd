/*
 * Connectivity strings: the system broadcast action for network changes and the status values that
 * connection checks compare against.
 */
package com.belvevex.gstcalculator.gst.ca.Utils.internet.data;

public class Constants {

    public static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    public static final String CONNECT_TO_MOBILE = "MOBILE";
    public static final String CONNECT_TO_WIFI = "WIFI";
    public static final String NOT_CONNECT = "NOT_CONNECT";

}
