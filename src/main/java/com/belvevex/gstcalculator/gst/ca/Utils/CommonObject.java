package com.belvevex.gstcalculator.gst.ca.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.belvevex.gstcalculator.gst.ca.DB.HistoryDetail;
import com.belvevex.gstcalculator.gst.ca.Model.BelveVexModel;
import com.belvevex.gstcalculator.gst.ca.Model.Clientdetail;
import com.belvevex.gstcalculator.gst.ca.Model.Gst_Response;
import com.belvevex.gstcalculator.gst.ca.Model.InvModel;
import com.belvevex.gstcalculator.gst.ca.Model.Login_Data;
import com.belvevex.gstcalculator.gst.ca.Model.Reminder;
import com.belvevex.gstcalculator.gst.ca.Services.AlarmReceiver;
import com.belvevex.gstcalculator.gst.ca.Utils.internet.data.Constants;
import com.belvevex.gstcalculator.gst.ca.Utils.internet.utils.NetworkUtil;

import java.util.Calendar;

/**
 * State the screens share, and helpers for the connection check and reminders.
 */
public class CommonObject {

    public static String gstnu;
    public static Login_Data login_data;
    public static Gst_Response gst_response;
    public static Clientdetail clientdetail;
    public static BelveVexModel belveVexModel;
    public static BelveVexModel clientgstDetail;
    public static InvModel invModel;

    /**
     * Only one "no internet" dialog is kept; isOnline dismisses the old one before it shows a new
     * one.
     */
    private static AlertDialog dialog;

    /**
     * True when a network is connected; otherwise shows a "no internet" dialog (on an Activity)
     * that dialogdismiss closes.
     */
    public static boolean isOnline(Context context) {
        // Wi-Fi and mobile both count as online; only NOT_CONNECT leads to the dialog.
        if (!NetworkUtil.getConnectivityStatusString(context).equals(Constants.NOT_CONNECT)) {
            return true;
        }
        // A dialog needs an Activity window. A finishing Activity, or a Context that is no
        // Activity, just gets false and sees no dialog.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialogdismiss();
            dialog = new AlertDialog.Builder(context)
                    .setTitle("No Internet")
                    .setMessage("Please check your internet connection and try again.")
                    .setPositiveButton("OK", null)
                    .show();
        }
        return false;
    }

    public static void dialogdismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Dropping the reference stops a dismissed dialog from keeping its Activity. A second
            // call does nothing.
            dialog = null;
        }
    }

    /**
     * Stores a reminder and sets its alarm. month is 1-based; hour may pass 23 (the calendar
     * rolls over into the next day).
     */
    public static void saveReminder(Context context, String title, String date, String time, String repeat, String repeatType,
                                    int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based, so month 1 is January. Calendar is lenient: hour 24 on 31
        // December gives 1 January of the next year at 00:00.
        calendar.set(year, month - 1, day, hour, minute, 0);
        // Whole minutes, so the stored time and the alarm time are the same value.
        calendar.set(Calendar.MILLISECOND, 0);
        HistoryDetail db = new HistoryDetail(context);
        // The row id from the database also becomes the alarm id, so the reminder is saved before
        // its alarm is set.
        int id = db.addReminder(new Reminder(0, title, date, time, repeat, repeatType, calendar.getTimeInMillis()));
        db.close();
        new AlarmReceiver().setAlarm(context, calendar, id);
    }

    /**
     * Next month, 1-based.
     */
    public static int getNextMonth() {
        Calendar calendar = Calendar.getInstance();
        // add carries into the year: in December this gives January.
        calendar.add(Calendar.MONTH, 1);
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * The year of next month.
     */
    public static int getNextYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 1);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * The month (1-based) after the current quarter ends, e.g. 4 from January to March.
     */
    public static int getNextMonthQ() {
        // Worked example: January to March is month index 0..2, (0 + 1) * 3 = 3, plus 1 gives 4.
        // October to December is index 9..11, (3 + 1) * 3 = 12, 12 % 12 = 0, plus 1 gives 1.
        return (Calendar.getInstance().get(Calendar.MONTH) / 3 + 1) * 3 % 12 + 1;
    }

    /**
     * The year of getNextMonthQ.
     */
    public static int getNextYearQ() {
        Calendar calendar = Calendar.getInstance();
        // Only the last quarter wraps to the next year, where getNextMonthQ gives 1.
        return calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) >= Calendar.OCTOBER ? 1 : 0);
    }
}
