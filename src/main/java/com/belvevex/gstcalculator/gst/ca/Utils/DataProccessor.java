package com.belvevex.gstcalculator.gst.ca.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's SharedPreferences; MyApplication creates the instance that sets the
 * store up. A missing string reads as "defValue", a missing bool as false, a missing int as 0.
 */
public class DataProccessor {

    /**
     * Static so the getters work from anywhere, but it is null until a DataProccessor has been
     * built once; any call before that throws NullPointerException.
     */
    private static SharedPreferences prefs;

    public DataProccessor(Context context) {
        // The application context keeps the stored preferences from holding on to an Activity.
        prefs = context.getApplicationContext().getSharedPreferences("DataProccessor", Context.MODE_PRIVATE);
    }

    public static String getStr(String key) {
        return prefs.getString(key, "defValue");
    }

    public static void setStr(String key, String value) {
        // apply writes to disk later, but this instance returns the new value at once.
        prefs.edit().putString(key, value).apply();
    }

    public static boolean getBool(String key) {
        return prefs.getBoolean(key, false);
    }

    public static void setBool(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public static void setInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
