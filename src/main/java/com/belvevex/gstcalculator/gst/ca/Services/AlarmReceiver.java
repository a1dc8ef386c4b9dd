/*
 * Schedules reminder alarms and reacts when they fire. setAlarm, setRepeatAlarm and cancelAlarm
 * manage a broadcast back to this receiver, keyed by reminder ID, and toggle BootReceiver.
 * onReceive loads the Reminder and branches on its repeat type. "Updating data" fetches the user's
 * clients; for each GST number, clintGST fetches the filing list, pairs returns of one period into
 * OrignaData rows, and getFirstData uploads one row. "WatchClick" may reset a counter, and any
 * other type just notifies. The network methods rely on requestQueue, which onReceive sets, and on
 * the lists and CommonObject fields that clintGST, gettype and getdate share.
 */
package com.belvevex.gstcalculator.gst.ca.Services;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.belvevex.gstcalculator.gst.ca.Activity.LoginActivity;
import com.belvevex.gstcalculator.gst.ca.DB.HistoryDetail;
import com.belvevex.gstcalculator.gst.ca.Model.Clientdetail;
import com.belvevex.gstcalculator.gst.ca.Model.EFiledlist;
import com.belvevex.gstcalculator.gst.ca.Model.Gst_Response;
import com.belvevex.gstcalculator.gst.ca.Model.OrignaData;
import com.belvevex.gstcalculator.gst.ca.Model.Reminder;
import com.belvevex.gstcalculator.gst.ca.Model.TempModel;
import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.CommonObject;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;
import com.belvevex.gstcalculator.gst.ca.Utils.MyApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmReceiver extends WakefulBroadcastReceiver {

    private static int n = 0;
    AlarmManager mAlarmManager;
    PendingIntent mPendingIntent;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    Context context;
    /**
     * Channel ID for the reminder notifications on Android O and later.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    /**
     * These three lists carry state within one clintGST response; each response clears them
     * first, so one GSTIN's rows never reach the next.
     */
    public ArrayList<OrignaData> orignaData = new ArrayList<>();
    /**
     * Holds keys of return type plus period, e.g. "GSTR1" + "032020" = "GSTR1032020", for filings
     * already placed in a row; gettype adds to it too.
     */
    ArrayList<String> isUsed = new ArrayList<>();
    /**
     * The same keys, tracked separately for dates; getdate reads and extends it.
     */
    ArrayList<String> isUsedDate = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {

        // setAlarm and setRepeatAlarm write the ID as a string; Integer.parseInt throws if the
        // extra is absent or not numeric.
        int id = Integer.parseInt(intent.getStringExtra("Reminder_ID"));
        this.context = context;
        HistoryDetail db = new HistoryDetail(context);

        Reminder reminder = db.getReminder(id);

        String title = reminder.getTitle();
        String repeatType = reminder.getRepeatType();


        // Must be set before updateclick, clintGST or getFirstData run on this instance, since all
        // three queue their requests here.
        requestQueue = MyApplication.requestQueue;
        if (repeatType.equalsIgnoreCase("Updating data")) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    MyApplication.getclient() + "id=" + DataProccessor.getStr("userid"),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {

                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String status = jsonObject.getString("status");
                                // The server signals no clients with status "No Data Found".
                                // Otherwise Gson reads the same "status" field as a list of
                                // clients, and each gst_num is fetched separately. A missing
                                // status field throws JSONException, which is caught and logged.
                                if (!status.equals("No Data Found")) {
                                    Gson gson = new Gson();
                                    CommonObject.clientdetail = gson.fromJson(s, Clientdetail.class);
                                    for (int i = 0; i < CommonObject.clientdetail.status.size(); i++) {
                                        clintGST(CommonObject.clientdetail.status.get(i).gst_num);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
            // 10-second timeout, with Volley's default retry count and backoff.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            requestQueue.add(stringRequest);
        } else {
            if (repeatType.equals("WatchClick")) {
                // "adcount" is stored as a string and parsed here. Only on equality is the counter
                // reset on the server and the reminder deleted; the reward notification is shown
                // either way.
                if (DataProccessor.getInt("watchclick") == Integer.parseInt(DataProccessor.getStr("adcount"))) {
                    updateclick();
                    db.deleteReminder(reminder);
                }
                createNotification("Reward Video Unlocked.", "You May Watch Video and get Message Reward now..", context);
            } else {
                // Other reminders show their title, with the repeat type as the text and as the
                // "returntype" extra.
                createNotification(title, repeatType, context);
            }
        }


    }

    /**
     * Asks the server to set wclick to 0 for this user. The local watchclick counter is zeroed
     * only when the response carries a non-empty wclick value. A response without wclick throws
     * inside the try and leaves the counter unchanged.
     */
    private void updateclick() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                MyApplication.updata()
                        + "&id=" + DataProccessor.getStr("userid") + "&isforsub=" + "false" + "&wclick=" + 0,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {

                            JSONObject jsonObject = new JSONObject(s);
                            String update = jsonObject.get("wclick").toString();
                            if (update.isEmpty() || update.equals("")) {
                            } else {
                                DataProccessor.setInt("watchclick", 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        // Allows one retry after a 10-second timeout, with a backoff multiplier of 1 so the
        // timeout does not grow.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1, 1.0f));

        requestQueue.add(stringRequest);
    }

    RequestQueue requestQueue;

    /**
     * Requests the filing list for one GSTIN, and several calls may be in flight at once. Volley
     * delivers responses on the main thread one at a time. Each response overwrites
     * CommonObject.gst_response and clears the shared lists, so the pairing below sees one GSTIN's
     * data only.
     */
    public void clintGST(final String gst) {

        // Any exception while building or queueing is caught and dropped, so the caller's loop
        // goes on to the next GSTIN.
        try {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                    MyApplication.stringFromJNIreturn() + gst, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {

                            orignaData.clear();
                            isUsed.clear();
                            isUsedDate.clear();
                            ArrayList<TempModel> tempModels = new ArrayList<>();
                            ArrayList<String> periods = new ArrayList<>();
                            Gson gson = new Gson();
                            CommonObject.gst_response = gson.fromJson(jsonObject.toString(), Gst_Response.class);
                            // ret_prd is the month, then a four-digit year, so "032020" parses to
                            // 1 March 2020; a period that fails to parse drops that row.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MMyyyy");
                            // status_code 1 with a non-empty list is needed; otherwise the sort
                            // and upload below find no rows.
                            if (CommonObject.gst_response.status_code == 1 && CommonObject.gst_response.data.EFiledlist.size() > 0) {
                                for (EFiledlist filedlist : CommonObject.gst_response.data.EFiledlist) {
                                    if (!periods.contains(filedlist.ret_prd))
                                        periods.add(filedlist.ret_prd);
                                    tempModels.add(new TempModel(filedlist.rtntype, filedlist.dof, filedlist.ret_prd));
                                }
                                // Each GSTR1, GSTR3B or GSTR4 filing whose key is new starts a
                                // row, and other types are ignored. Take GSTR1 032020 (date A),
                                // then GSTR3B 032020 (date B). At GSTR1, its key is marked;
                                // gettype finds the first unmarked 032020 filing (GSTR3B) and
                                // getdate returns B, giving one row GSTR1/A with GSTR3B/B. At
                                // GSTR3B its key is already marked, so no second row is made.
                                for (int i = 0; i < tempModels.size(); i++) {
                                    if (tempModels.get(i).type.equals("GSTR1")) {

                                        if (!isUsed.contains(tempModels.get(i).type + tempModels.get(i).ret_prd)) {
                                            isUsed.add(tempModels.get(i).type + tempModels.get(i).ret_prd);
                                            isUsedDate.add(tempModels.get(i).type + tempModels.get(i).ret_prd);

                                            try {
                                                orignaData.add(new OrignaData(dateFormat.parse(tempModels.get(i).ret_prd), tempModels.get(i).type,
                                                        gettype(tempModels.get(i).ret_prd), tempModels.get(i).date, getdate(tempModels.get(i).ret_prd)));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        if (tempModels.get(i).type.equals("GSTR3B")) {
                                            if (!isUsed.contains(tempModels.get(i).type + tempModels.get(i).ret_prd)) {

                                                isUsed.add(tempModels.get(i).type + tempModels.get(i).ret_prd);
                                                isUsedDate.add(tempModels.get(i).type + tempModels.get(i).ret_prd);
                                                try {
                                                    // The pair swaps sides relative to the GSTR1 branch:
                                                    // the partner's type and date come first and
                                                    // GSTR3B's own second. A GSTR3B with no partner
                                                    // therefore gets "-" as its first date, and the
                                                    // upload loop skips rows whose Date_Left is "-".
                                                    orignaData.add(new OrignaData(dateFormat.parse(tempModels.get(i).ret_prd), gettype(tempModels.get(i).ret_prd),
                                                            tempModels.get(i).type, getdate(tempModels.get(i).ret_prd), tempModels.get(i).date));
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else {
                                            if (tempModels.get(i).type.equals("GSTR4")) {
                                                if (!isUsed.contains(tempModels.get(i).type + tempModels.get(i).ret_prd)) {

                                                    isUsed.add(tempModels.get(i).type + tempModels.get(i).ret_prd);
                                                    isUsedDate.add(tempModels.get(i).type + tempModels.get(i).ret_prd);
                                                    try {
                                                        // GSTR4 rows have no partner: both second-side
                                                        // values are empty strings, and because gettype and
                                                        // getdate are not called, no other filing of that
                                                        // period is marked.
                                                        orignaData.add(new OrignaData(dateFormat.parse(tempModels.get(i).ret_prd), tempModels.get(i).type,
                                                                "", tempModels.get(i).date, ""));
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    }


                                }
                            }

                            // Newest period first, since HeaderData is the parsed period and the
                            // comparison runs from v2 to v1.
                            Collections.sort(orignaData, new Comparator<OrignaData>() {
                                public int compare(OrignaData v1, OrignaData v2) {
                                    return v2.getHeaderData().compareTo(v1.getHeaderData());
                                }
                            });

                            // Upload only the first entry that has a left-side filing date
                            for (int i = 0; i < orignaData.size(); i++) {
                                DateFormat df = new SimpleDateFormat("MMyyyy", Locale.US);
                                if (orignaData.get(i).Date_Left.equals("-")) {
                                } else {
                                    // If the first qualifying row is the newest, it is sent with
                                    // its own second-side values. Otherwise the left values come
                                    // from this row, and the period, second type and second date
                                    // come from the newer row just before it. Example: rows 042020
                                    // (Date_Left "-") then 032020 send 032020's left values with
                                    // 042020 as the right period.
                                    if (i == 0) {
                                        String date = df.format(orignaData.get(i).HeaderData);

                                        getFirstData(gst, date
                                                , orignaData.get(i).RType_Left, orignaData.get(i).Date_Left, df.format(orignaData.get(i).HeaderData), orignaData.get(i).RType_Right, orignaData.get(i).Date_Right);


                                        break;
                                    } else {

                                        String date = df.format(orignaData.get(i).HeaderData);

                                        getFirstData(gst, date
                                                , orignaData.get(i).RType_Left, orignaData.get(i).Date_Left, df.format(orignaData.get(i - 1).HeaderData), orignaData.get(i - 1).RType_Right, orignaData.get(i - 1).Date_Right);

                                        break;
                                    }
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            }) {
                // Every filing-list request carries an apiKey header.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("apiKey", "YOUR_API_KEY");
                    return headers;
                }
            };
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Sends one row as query parameters, with date as the left period and period_right as the
     * right one; the response is not read. Clearing the shared lists after queueing does not touch
     * this request, because its values are already in the URL string.
     */
    private void getFirstData(String gst, String date, String type_left, String date_left, String period_right, String type_right, String date_right) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                MyApplication.updatebgclient() + "uid=" + DataProccessor.getStr("userid") + "&gst_num=" + gst + "&Return_Lprd=" + date + "&Retern_Ltype=" + type_left + "&Return_Ldate=" + date_left + "&Return_Rtype=" + type_right + "&Return_Rdate=" + date_right + "&Return_Rprd=" + period_right,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);

        orignaData.clear();
        isUsed.clear();
        isUsedDate.clear();
    }

    /**
     * Returns the type of the first filing for period s whose key is not yet in isUsed, marking it
     * so that no later row reuses it; it returns "-" when none is left. It reads
     * CommonObject.gst_response, so it must run inside the clintGST response that set it.
     */
    private String gettype(String s) {
        String type = "-";
        for (EFiledlist filedlist : CommonObject.gst_response.data.EFiledlist) {
            if (!isUsed.contains(filedlist.rtntype + filedlist.ret_prd)) {
                if (filedlist.ret_prd.equals(s)) {
                    type = filedlist.rtntype;
                    isUsed.add(filedlist.rtntype + filedlist.ret_prd);
                    break;
                }
            }
        }

        return type;
    }

    /**
     * Runs the same scan against isUsedDate and returns that filing's dof. Both lists start empty
     * and receive the same keys in the same order, so this picks the same filing that gettype
     * picked.
     */
    private String getdate(String s) {
        String date = "-";
        for (EFiledlist filedlist : CommonObject.gst_response.data.EFiledlist) {
            if (!isUsedDate.contains(filedlist.rtntype + filedlist.ret_prd)) {
                if (filedlist.ret_prd.equals(s)) {
                    date = filedlist.dof;
                    isUsedDate.add(filedlist.rtntype + filedlist.ret_prd);
                    break;
                }
            }
        }


        return date;
    }

    /**
     * Turns the wall-clock target into a delay from now and adds it to elapsedRealtime: a target
     * 90 s away fires at elapsedRealtime() + 90000. A past target gives a trigger time that has
     * already passed, which AlarmManager delivers right away. ELAPSED_REALTIME does not wake a
     * sleeping device.
     */
    public void setAlarm(Context context, Calendar calendar, int ID) {

        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        //Put Reminder ID in Intent Extra
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("Reminder_ID", Integer.toString(ID));

        // The reminder ID is the request code, and FLAG_CANCEL_CURRENT replaces any earlier
        // pending intent for it, so each ID holds one alarm with fresh extras.
        mPendingIntent = PendingIntent.getBroadcast(context, ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        //Set Alarm Time
        Calendar cur_cal = Calendar.getInstance();
        long cur_time = cur_cal.getTimeInMillis();

        long set_alarm_time = calendar.getTimeInMillis();
        long alarm_time = (set_alarm_time - cur_time);

        mAlarmManager.set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + alarm_time, mPendingIntent);
        //Enable BootReceiver so the alarm is restored when the
        //device is rebooted.
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Same scheduling as setAlarm, then repeats every RepeatTime milliseconds from the first
     * trigger, using the same per-ID pending intent that cancelAlarm looks up.
     */
    public void setRepeatAlarm(Context context, Calendar calendar, int ID, long RepeatTime, String Title) {

        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        //Put Reminder ID in Intent Extra
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("Reminder_ID", Integer.toString(ID));
        mPendingIntent = PendingIntent.getBroadcast(context, ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        //Set Alarm Time
        Calendar cur_cal = Calendar.getInstance();
        long cur_time = cur_cal.getTimeInMillis();

        long set_alarm_time = calendar.getTimeInMillis();
        long alarm_time = (set_alarm_time - cur_time);

        mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + alarm_time, RepeatTime,
                mPendingIntent);
        //Enable BootReceiver so the alarm is restored when the
        //device is rebooted.
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }


    public void cancelAlarm(Context context, int ID) {
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        // This intent lacks the Reminder_ID extra, but PendingIntent matching ignores extras, so
        // the same ID and target class find the pending intent set earlier.
        mPendingIntent = PendingIntent.getBroadcast(context, ID, intent, 0);
        mAlarmManager.cancel(mPendingIntent);
        //Disable BootReceiver so that it doesn't automatically restart the
        //alarm when the device is rebooted, unless other reminders are still stored.
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        HistoryDetail db = new HistoryDetail(context);
        List<Reminder> reminders = db.getAllReminders();
        db.close();
        // Any stored reminder with another ID keeps BootReceiver enabled; it is disabled only when
        // the list is empty or holds only this ID.
        for (Reminder reminder : reminders) {
            if (reminder.getId() != ID) {
                return;
            }
        }
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Tapping opens LoginActivity with the message as "returntype" and "isnotify" set to "yes".
     * Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one pending
     * intent, whose extras come from the latest call.
     */
    public void createNotification(String title, String message, Context context) {

        Intent notificationIntent = new Intent(context, LoginActivity.class);
        notificationIntent.putExtra("returntype", message);
        notificationIntent.putExtra("isnotify", "yes");

        // Together these start LoginActivity in a task cleared of its earlier activities.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On O and later the high importance, red light and vibration live on the channel, and the
        // builder is tied to it by ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    "NOTIFICATION_CHANNEL_NAME",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            mNotificationManager.createNotificationChannel(channel);
        }
        // The ID is the current time cast to int, so notifications posted at different moments
        // stack instead of replacing one another.
        mNotificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());
    }


}
