/*
 * Handles Firebase Cloud Messaging callbacks. A refreshed token is written to private
 * SharedPreferences. Every message with a data payload schedules a JobServices job. Messages that
 * also carry a notification part take one of two paths, depending on whether the app is in the
 * background. If it is, a system notification is built from the title, the body and one data
 * entry. If it is not, the known data keys are gathered into a NotificationEvent and posted on the
 * default EventBus for any subscriber.
 */
package com.belvevex.gstcalculator.gst.ca.Networking;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belvevex.gstcalculator.gst.ca.Activity.SplashScreen;
import com.belvevex.gstcalculator.gst.ca.Model.NotificationEvent;
import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.Adsviewer;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FirebaseMSGService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";

    /**
     * Name of the private preferences file; the token is kept in it under the key "regId".
     */
    public static final String SHARED_PREF = "ah_firebase";
    /*
     * Notification Fields
     * */

    private static final int REQUEST_CODE = 1;
    /**
     * A fixed ID, so each new background notification replaces the previous one instead of
     * stacking.
     */
    private static final int NOTIFICATION_ID = 6578;


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        sendRegistrationToServer(token);
    }

    /**
     * commit() writes synchronously, so the token is on disk before onNewToken returns; a later
     * token overwrites the earlier one.
     */
    private void sendRegistrationToServer(String token) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", token);
        editor.commit();

    }


    /**
     * A data-only message (no notification part) stops after scheduling the job. The fields start
     * as empty strings, so absent keys reach the event as "" and not null.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        String description = "";
        String Imageurl = "";
        String url = "";
        String Title = "";
        String key = "";
        String live = "";
        if (message.getData().size() > 0) {
            scheduleJob();
        }
        if (message.getNotification() != null) {
            String msg = message.getData().get("body");
            // String.valueOf turns a missing body or title into the text "null"; sendNotification
            // checks the title for exactly that value.
            String Body = String.valueOf(message.getNotification().getBody());
            String notificationTitle = String.valueOf(message.getNotification().getTitle());
            String type = "";
            String typeValue = "";
            // After this loop, type and typeValue hold only the entry iterated last. For example,
            // a single entry msg→hello gives type "msg" and typeValue "hello".
            for (Map.Entry<String, String> entry : message.getData().entrySet()) {
                type = entry.getKey();
                typeValue = entry.getValue();
            }
            if (Adsviewer.isAppIsInBackground(getApplicationContext())) {
                sendNotification(Body,
                        notificationTitle, type, typeValue);
            } else {
                // Keys are matched ignoring case; if two keys differ only in case, the one
                // iterated later wins.
                for (Map.Entry<String, String> entry : message.getData().entrySet()) {
                    String key1 = entry.getKey();
                    String value = entry.getValue();
                    if (key1.equalsIgnoreCase("description"))
                        description = value;
                    if (key1.equalsIgnoreCase("imageurl"))
                        Imageurl = value;
                    if (key1.equalsIgnoreCase("url"))
                        url = value;
                    if (key1.equalsIgnoreCase("title"))
                        Title = value;
                    if (key1.equalsIgnoreCase("key"))
                        key = value;
                    if (key1.equalsIgnoreCase("live"))
                        live = value;
                }
                EventBus.getDefault().post(new NotificationEvent(url, description,
                        Imageurl, Title, key, live));
            }

        }
    }
    /**
     * Builds a job for JobServices under one fixed tag and hands it to the Google Play driver;
     * JobServices reports no work, so the job ends as soon as it starts.
     */
    private void scheduleJob()
    {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder().setService(JobServices.class).setTag("my-job-tag").build();
        dispatcher.schedule(myJob);
    }
    /**
     * type picks the action: "url" opens the value as a URI in a viewing app when tapped. "msg"
     * and any other type open SplashScreen at once through startActivity, and again on tap; "msg"
     * also passes the value as the "msg" extra.
     */
    private void sendNotification(String Body, String title, String type, String url) {
        Intent intent;
        if (type.equalsIgnoreCase("url")) {
            intent = new Intent(
                    Intent.ACTION_VIEW, Uri.parse("" + url));
        } else if (type.equalsIgnoreCase("msg")) {
            intent = new Intent(this, SplashScreen.class);
            intent.putExtra("msg", "" + url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            intent = new Intent(this, SplashScreen.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // FLAG_ONE_SHOT lets the pending intent fire once; with the fixed REQUEST_CODE,
        // FLAG_UPDATE_CURRENT gives an untapped earlier intent this message's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, REQUEST_CODE, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId = getString(R.string.default_notification_channel_id);

        // A missing title arrives as "null" (see onMessageReceived), so the app name is shown
        // instead.
        if (title.equalsIgnoreCase("null")) {
            title = getString(R.string.app_name);
        }
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.app_icon);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.app_icon)
                .setLargeIcon(icon)
                .setContentTitle(title)
                .setContentText(Body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }
}
