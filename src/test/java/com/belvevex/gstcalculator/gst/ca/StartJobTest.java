/*
 * Follows the app's start on Robolectric. On a first start, SplashScreen stores three reminders in
 * HistoryDetail, arms one alarm per reminder carrying its "Reminder_ID", and saves the "adcount"
 * and "returnAds" settings. It then goes through the three welcome pages to LoginActivity. A guest
 * continues to GstNumber, where the "msg" extra that started the splash is shown in an
 * AlertDialog. A second test checks that a bad settings reply, or a fetch that fails twice, still
 * lets the splash move on.
 */
package com.belvevex.gstcalculator.gst.ca;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.belvevex.gstcalculator.gst.ca.Activity.GstNumber;
import com.belvevex.gstcalculator.gst.ca.Activity.LoginActivity;
import com.belvevex.gstcalculator.gst.ca.Activity.SplashScreen;
import com.belvevex.gstcalculator.gst.ca.DB.HistoryDetail;
import com.belvevex.gstcalculator.gst.ca.Slider.WelcomeActivity;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start, from the launcher to the login screen; a pushed message rides along to GstNumber. */
public class StartJobTest extends AppTestBase {

    @Test
    public void firstStartStoresRemindersAndSettingsThenWelcomeLeadsToLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = open(SplashScreen.class, new Intent(app, SplashScreen.class).putExtra("msg", "GSTR3B is due on the 20th"));
        waitUntil(splash::isFinishing);

        HistoryDetail db = new HistoryDetail(app);
        // The first-run reminders get ids 1 to 3 in this order: GSTR1Q, GSTR1M, then the one
        // titled GSTR3B.
        assertEquals("GSTR1Q", db.getReminder(1).getRepeatType());
        assertEquals("GSTR1M", db.getReminder(2).getRepeatType());
        assertEquals("GSTR3B", db.getReminder(3).getTitle());

        List<String> armed = new ArrayList<>();
        // The reminder id is read from the Intent saved in each scheduled alarm's PendingIntent.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            armed.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("Reminder_ID"));
        }
        assertEquals(3, armed.size());
        assertTrue(armed.containsAll(List.of("1", "2", "3")));
        // Both settings are stored as strings, from the stub's settings reply.
        assertEquals("3", DataProccessor.getStr("adcount"));
        assertEquals("2", DataProccessor.getStr("returnAds"));

        Activity welcome = follow(splash);
        assertTrue(welcome instanceof WelcomeActivity);
        // Nothing is started until the third tap on next; only then does follow find
        // LoginActivity.
        for (int page = 0; page < 3; page++) {
            assertNull(shadowOf(welcome).peekNextStartedActivity());
            welcome.findViewById(R.id.btnnext).performClick();
        }
        Activity login = follow(welcome);
        assertTrue(login instanceof LoginActivity);

        // a guest goes on; the pushed message that started the app shows on GstNumber
        login.findViewById(R.id.btnguest).performClick();
        Activity home = follow(login);
        assertTrue(home instanceof GstNumber);
        assertEquals("guest", home.getIntent().getStringExtra("from"));
        String shown = null;
        // Keeps the message of the last AlertDialog still showing, so a dialog that was dismissed
        // does not count.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) {
                shown = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
            }
        }
        assertEquals("GSTR3B is due on the 20th", shown);
    }

    @Test
    public void splashGoesOnWhenTheSettingsCanNotBeHad() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Volley's NetworkResponse(byte[]) reports status 200, so the splash receives a success
        // whose body is plain text rather than settings.
        JobSteps.network(request -> new NetworkResponse("Service Unavailable".getBytes()));
        Activity splash = open(SplashScreen.class, new Intent(app, SplashScreen.class));
        waitUntil(splash::isFinishing);
        assertTrue(follow(splash) instanceof WelcomeActivity);

        // a failing fetch is sent once more, then the app goes on
        AtomicInteger tries = new AtomicInteger();
        JobSteps.network(request -> {
            tries.incrementAndGet();
            throw new NoConnectionError();
        });
        Activity again = open(SplashScreen.class, new Intent(app, SplashScreen.class));
        waitUntil(again::isFinishing);
        assertTrue(follow(again) instanceof WelcomeActivity);
        // One failed fetch plus one retry makes two requests, after which the splash goes on to
        // WelcomeActivity anyway.
        assertEquals(2, tries.get());
    }
}
