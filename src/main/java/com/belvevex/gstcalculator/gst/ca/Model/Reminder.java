/*
 * An immutable value object: HistoryDetail.reminders builds one from each reminder row, and
 * addReminder and BootReceiver read it back through its getters.
 */
package com.belvevex.gstcalculator.gst.ca.Model;

/**
 * A stored reminder; time is the tag it was saved with and fireTime the wall-clock millis its
 * alarm is due.
 */
public class Reminder {

    private int id;
    private String title;
    private String date;
    private String time;
    private String repeat;
    private String repeatType;
    /**
     * BootReceiver re-arms only reminders whose value is greater than System.currentTimeMillis();
     * any that are due or past are skipped.
     */
    private long fireTime;

    /**
     * addReminder ignores id, because the database assigns it. deleteReminder and getReminder use
     * it, so it must come from a stored row.
     */
    public Reminder(int id, String title, String date, String time, String repeat, String repeatType, long fireTime) {
        this.id = id;
        this.title = title;
        this.date = date;
        this.time = time;
        this.repeat = repeat;
        this.repeatType = repeatType;
        this.fireTime = fireTime;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getRepeatType() {
        return repeatType;
    }

    public long getFireTime() {
        return fireTime;
    }
}
