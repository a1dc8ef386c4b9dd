/*
 * Sets up process-wide state when the app starts: loading the class loads a native library whose
 * methods return strings, and onCreate creates the shared Volley queue, seeds a stored ad
 * frequency, sets an ad test device id, starts the app-open ad manager and builds a connectivity
 * intent filter. These values sit in static fields, so they stay null or false until onCreate
 * runs.
 */
package com.belvevex.gstcalculator.gst.ca.Utils;

import android.app.Application;
import android.content.IntentFilter;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MyApplication extends Application {

    /**
     * Bodies live in native-lib; each call needs that library loaded first.
     */
    public static native String sendmsg();

    public static native String addinv();

    public static native String getinv();

    public static native String addclient();

    public static native String getclient();

    public static native String updateclient();

    public static native String updatebgclient();

    public static native String updata();

    public static native String readmore();

    public static native String registration();

    public static native String login();

    public static native String stringFromJNI();

    public static native String stringFromJNIreturn();

    public static native String deleteclient();
    public static native String updateuserdata();
    public static native String updateuserpassword();



    /**
     * Held in a field so the manager stays referenced after onCreate returns.
     */
    private AppOpenManager appOpenManager;
    public static IntentFilter intentFilter;
    // The app's one request queue: every screen, receiver and service adds to it, so no call starts
    // worker threads of its own.
    public static RequestQueue requestQueue;
    /**
     * Static, so it starts false in each new process and turns true once onCreate runs.
     */
    public static  boolean loadadonetime=false;
    static {
        System.loadLibrary("native-lib");
    }
    @Override
    public void onCreate() {
        super.onCreate();

         // The new instance is not kept; only what its constructor does with the application
         // context remains.
         new DataProccessor(this);
        requestQueue = Volley.newRequestQueue(this);

        DataProccessor.setStr("adMobFrequency","3");

        Adsviewer.admobTestDeviceId = "F1593E795FD42F27BF3B311991ECF25F";  //if you want run test ad add this id

      loadadonetime = true;

        appOpenManager = new AppOpenManager(this);

        // Holds only the connectivity-change action; nothing here registers a receiver with it.
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

    }
}
