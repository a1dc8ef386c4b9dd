package com.belvevex.gstcalculator.gst.ca.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvevex.gstcalculator.gst.ca.DB.HistoryDetail;
import com.belvevex.gstcalculator.gst.ca.Model.Reminder;

import java.util.Calendar;

/**
 * Alarms are lost when the device restarts; on boot this sets them again for every stored
 * reminder that is still ahead. AlarmReceiver enables and disables this receiver.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every other action is ignored, so the receiver does work only after boot completes.
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            return;
        }
        long now = System.currentTimeMillis();
        AlarmReceiver alarmReceiver = new AlarmReceiver();
        HistoryDetail db = new HistoryDetail(context);
        for (Reminder reminder : db.getAllReminders()) {
            // Reminders whose time passed while the device was off are skipped, not fired late.
            // Their rows stay in the table.
            if (reminder.getFireTime() > now) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(reminder.getFireTime());
                // Each alarm is set under its reminder's id, so every stored reminder gets its own
                // alarm.
                alarmReceiver.setAlarm(context, calendar, reminder.getId());
            }
        }
        db.close();
    }
}
