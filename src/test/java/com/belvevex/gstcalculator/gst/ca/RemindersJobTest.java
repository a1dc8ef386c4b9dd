/*
 * Robolectric tests for reminders saved with CommonObject.saveReminder and fired through the
 * shadow AlarmManager. remind saves a reminder due a number of minutes from now and returns the
 * alarm it added last. The repeat type decides what firing does: a deadline notification that
 * opens LoginActivity, resetting the reward video count, or refreshing client filings from the
 * server stub. The last test drops every alarm and sends BOOT_COMPLETED, so that only the
 * remaining future reminder is armed again.
 */
package com.belvevex.gstcalculator.gst.ca;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.belvevex.gstcalculator.gst.ca.Activity.LoginActivity;
import com.belvevex.gstcalculator.gst.ca.DB.HistoryDetail;
import com.belvevex.gstcalculator.gst.ca.Services.AlarmReceiver;
import com.belvevex.gstcalculator.gst.ca.Services.BootReceiver;
import com.belvevex.gstcalculator.gst.ca.Utils.CommonObject;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;
import com.belvevex.gstcalculator.gst.ca.Utils.MyApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reminders fire as notifications, re-enable the reward video, refresh clients; boot re-arms them. */
public class RemindersJobTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Stores a reminder the way the app does, due minutes from now, and returns its alarm. */
    private ShadowAlarmManager.ScheduledAlarm remind(String title, String repeatType, int minutes) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, minutes);
        // Calendar months count from 0, so 1 is added to pass the calendar month.
        CommonObject.saveReminder(app, title, "Dec/20/2020", "now", "0", repeatType, at.get(Calendar.YEAR),
                at.get(Calendar.MONTH) + 1, at.get(Calendar.DATE), at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms().getScheduledAlarms();
        // The alarm just scheduled is assumed to be the last one in the shadow's list.
        return alarms.get(alarms.size() - 1);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void deadlineReminderNotifiesAndOpensLogin() throws Exception {
        // A reminder one minute in the past is already due when it is fired.
        ShadowAlarmManager.ScheduledAlarm alarm = remind("GSTR3B", "GSTR3B", -1);
        alarms().fireAlarm(alarm);
        waitUntil(() -> !notifications().isEmpty());

        Notification shown = notifications().get(0);
        assertEquals("GSTR3B", shown.extras.getString(Notification.EXTRA_TITLE));
        shown.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());
        // Tapping the notification opens LoginActivity with isnotify set to "yes".
        assertEquals("yes", tap.getStringExtra("isnotify"));
    }

    @Test
    public void watchClickReminderResetsTheRewardVideo() {
        DataProccessor.setStr("userid", "1");
        DataProccessor.setStr("adcount", "3");
        DataProccessor.setInt("watchclick", 3);
        alarms().fireAlarm(remind("WatchClick", "WatchClick", 120));
        // Firing a WatchClick reminder sets the watch count back to 0, deletes the reminder and
        // posts a notification.
        waitUntil(() -> DataProccessor.getInt("watchclick") == 0);

        assertTrue(new HistoryDetail(app).getAllReminders().isEmpty());
        assertEquals("Reward Video Unlocked.", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void updatingDataReminderRefreshesClientsFilings() {
        DataProccessor.setStr("userid", "1");
        // An "Updating data" reminder refreshes user 1's clients from the server without posting a
        // notification.
        alarms().fireAlarm(remind("Updating data", "Updating data", 0));
        // Bharat Electricals' newest period on the stub is 10/2026, GSTR1 only
        waitUntil(() -> clients("1").contains("\"Return_Lprd\":\"102026\""));
        String row = clients("1");
        assertTrue(row, row.contains("\"Return_Ltype\":\"GSTR1\",\"Return_Ldate\":\"10-11-2026\""));
        // With no GSTR3B filed for that period, the right-hand type and date are stored as "-".
        assertTrue(row, row.contains("\"Return_Rprd\":\"102026\",\"Return_Rtype\":\"-\",\"Return_Rdate\":\"-\""));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void bootRearmsFutureReminders() {
        // This reminder is an hour in the past and must not be armed again at boot.
        remind("GSTR1 Monthly", "GSTR1M", -60);
        ShadowAlarmManager.ScheduledAlarm future = remind("GSTR3B", "GSTR3B", 60 * 24);
        String id = shadowOf(future.operation).getSavedIntent().getStringExtra("Reminder_ID");
        // the user drops a third reminder; the boot receiver stays on for the others
        int dropped = Integer.parseInt(shadowOf(remind("GSTR1 Quarterly", "GSTR1Q", 60).operation).getSavedIntent().getStringExtra("Reminder_ID"));
        HistoryDetail db = new HistoryDetail(app);
        // The reminder is removed both from the database and from AlarmManager, the way the user
        // would drop it.
        db.deleteReminder(db.getReminder(dropped));
        new AlarmReceiver().cancelAlarm(app, dropped);
        // Deleting one reminder leaves the boot receiver enabled because other reminders remain.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BootReceiver.class)));
        AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm lost : alarms().getScheduledAlarms()) {
            manager.cancel(lost.operation); // a restart drops every alarm
        }
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // The boot broadcast makes BootReceiver schedule again the reminders still stored.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitUntil(() -> !alarms().getScheduledAlarms().isEmpty());
        // Only the reminder a day ahead comes back: the past one and the dropped one are skipped.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(id, shadowOf(alarms().getScheduledAlarms().get(0).operation).getSavedIntent().getStringExtra("Reminder_ID"));
    }

    /** The user's clients as the stub's getclient route returns them. */
    static String clients(String userid) {
        // The "\A" delimiter makes next() return the whole response as one string.
        try (Scanner in = new Scanner(new URL(MyApplication.getclient() + "id=" + userid).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        } catch (Exception e) {
            // Any failed request is rethrown as an AssertionError so that the calling test fails.
            throw new AssertionError(e);
        }
    }
}
