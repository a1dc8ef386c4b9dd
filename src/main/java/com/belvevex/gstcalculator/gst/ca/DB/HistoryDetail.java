/*
 * Keeps four local SQLite tables: search history, clients grouped by guest id, a single profile
 * row, and reminders. Every method opens the database through this helper, runs one query, insert,
 * update or delete, and closes any cursor it opened. Query results are turned into model objects
 * by column position, so each projection's order has to match its constructor. Three private
 * helpers are shared: exists answers yes-or-no lookups, clientValues builds the client fields, and
 * reminders reads reminder rows. No table has a unique constraint on gstnu or gst_num, so
 * duplicate rows are avoided only when getgstnu or getclient is checked before an insert.
 */
package com.belvevex.gstcalculator.gst.ca.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvevex.gstcalculator.gst.ca.Model.Reminder;
import com.belvevex.gstcalculator.gst.ca.Model.Responsedata;
import com.belvevex.gstcalculator.gst.ca.Model.Responsedataclientoff;
import com.belvevex.gstcalculator.gst.ca.Model.SearchDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Local database: GSTIN search history, the guest's profile and clients, and stored reminders.
 */
public class HistoryDetail extends SQLiteOpenHelper {

    /**
     * The database is opened by this name, so changing it starts a new, empty file and leaves the
     * old data behind.
     */
    private static final String DATABASE_NAME = "HistoryDetail.db";
    /**
     * Raising this number makes onUpgrade run, and onUpgrade drops every table along with its
     * rows.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_HISTORY = "history";
    private static final String TABLE_CLIENT = "client";
    private static final String TABLE_USER = "user";
    private static final String TABLE_REMINDER = "reminder";

    /**
     * The database is not opened here; SQLiteOpenHelper opens or creates it on the first
     * getReadableDatabase or getWritableDatabase call, and runs onCreate when the file is new.
     */
    public HistoryDetail(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "from" is an SQL keyword, so the search source is kept in the column fromtype.
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (id INTEGER PRIMARY KEY AUTOINCREMENT, gstnu TEXT, name TEXT, date TEXT, fromtype TEXT)");
        // uid is the client's own id; guestid is the owner (the "id" of Responsedataclientoff).
        db.execSQL("CREATE TABLE " + TABLE_CLIENT + " (uid INTEGER PRIMARY KEY AUTOINCREMENT, guestid TEXT, gst_num TEXT, phone TEXT, tax_type TEXT, name TEXT, client_type TEXT,"
                + " return_lprd TEXT, return_ltype TEXT, return_ldate TEXT, return_rprd TEXT, return_rtype TEXT, return_rdate TEXT, address TEXT)");
        // Only the insert branch of saveUserdetail fills password and total_credit, with "" and
        // "0"; later saves leave those columns as they are.
        db.execSQL("CREATE TABLE " + TABLE_USER + " (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, password TEXT, email TEXT, total_credit TEXT, firmname TEXT, address TEXT, gst TEXT, pan TEXT)");
        // firetime holds epoch millis as an INTEGER and is read back with getLong, so it can be
        // compared against System.currentTimeMillis().
        db.execSQL("CREATE TABLE " + TABLE_REMINDER + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, date TEXT, time TEXT, repeat TEXT, repeattype TEXT, firetime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The upgrade keeps nothing: history, clients, profile and reminders are all lost before
        // the tables are recreated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CLIENT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REMINDER);
        onCreate(db);
    }

    // ---- search history ----

    public boolean getgstnu(String gstnu) {
        // Returns true when any history row has this GSTIN, whatever its fromtype.
        return exists(TABLE_HISTORY, "gstnu=?", new String[]{gstnu});
    }

    /**
     * Always adds a new row, and the insert result is discarded. Calling this twice with the same
     * GSTIN stores two rows.
     */
    public void InsertData(String gstnu, String name, String date, String from) {
        ContentValues values = new ContentValues();
        values.put("gstnu", gstnu);
        values.put("name", name);
        values.put("date", date);
        values.put("fromtype", from);
        getWritableDatabase().insert(TABLE_HISTORY, null, values);
    }

    /**
     * Changes every row with this GSTIN whatever its current fromtype, so a row can move between
     * the "pro" and "guest" lists. The date column is left as it was.
     */
    public void updateHistoryDetails(String name, String from, String gstnu) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("fromtype", from);
        getWritableDatabase().update(TABLE_HISTORY, values, "gstnu=?", new String[]{gstnu});
    }

    /**
     * The GSTINs looked up in the given mode ("pro" or "guest"), newest first.
     */
    public List<SearchDetail> getHistory(String from) {
        List<SearchDetail> list = new ArrayList<>();
        // With AUTOINCREMENT the ids grow on each insert, so the order follows insertion.
        // updateHistoryDetails does not move a row to the top.
        Cursor cursor = getReadableDatabase().query(TABLE_HISTORY, new String[]{"gstnu", "name", "date"},
                "fromtype=?", new String[]{from}, null, null, "id DESC");
        while (cursor.moveToNext()) {
            // The indexes follow the projection: 0 is gstnu, 1 is name, 2 is date.
            list.add(new SearchDetail(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return list;
    }

    // ---- guest clients ----

    public ArrayList<Responsedataclientoff> getClientdetail(String guestid) {
        ArrayList<Responsedataclientoff> list = new ArrayList<>();
        // This column order is the constructor's argument order. guestid sits at index 4 and
        // client_type at 12, so reordering either list scrambles the fields.
        Cursor cursor = getReadableDatabase().query(TABLE_CLIENT, new String[]{"uid", "gst_num", "phone", "tax_type", "guestid", "name",
                        "return_lprd", "return_ltype", "return_ldate", "return_rprd", "return_rtype", "return_rdate", "client_type", "address"},
                "guestid=?", new String[]{guestid}, null, null, null);
        while (cursor.moveToNext()) {
            list.add(new Responsedataclientoff(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8),
                    cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12), cursor.getString(13)));
        }
        cursor.close();
        return list;
    }

    /**
     * A client is keyed by the pair of GSTIN and guest id; the same GSTIN under another guest id
     * counts as a separate client.
     */
    public boolean getclient(String gst, String guestid) {
        return exists(TABLE_CLIENT, "gst_num=? AND guestid=?", new String[]{gst, guestid});
    }

    /**
     * insert returns -1 on failure, so false means nothing was saved. The method does not check
     * whether the pair already exists.
     */
    public boolean insertClient(String gst, String phone, String guestid, String taxType, String name, String clientType) {
        ContentValues values = clientValues(phone, taxType, name, clientType);
        values.put("gst_num", gst);
        values.put("guestid", guestid);
        return getWritableDatabase().insert(TABLE_CLIENT, null, values) != -1;
    }

    /**
     * Only phone, tax type, name and client type change. When no row matches the pair, it returns
     * false and inserts nothing.
     */
    public boolean updateClient(String gst, String phone, String guestid, String taxType, String name, String clientType) {
        return getWritableDatabase().update(TABLE_CLIENT, clientValues(phone, taxType, name, clientType),
                "gst_num=? AND guestid=?", new String[]{gst, guestid}) > 0;
    }

    /**
     * Only the return-filing and address columns are written, so this update and updateClient
     * leave each other's columns untouched.
     */
    public boolean updateClientotherdata(String gst, String guestid, String lprd, String ltype, String ldate,
                                         String rprd, String rtype, String rdate, String address) {
        ContentValues values = new ContentValues();
        values.put("return_lprd", lprd);
        values.put("return_ltype", ltype);
        values.put("return_ldate", ldate);
        values.put("return_rprd", rprd);
        values.put("return_rtype", rtype);
        values.put("return_rdate", rdate);
        values.put("address", address);
        return getWritableDatabase().update(TABLE_CLIENT, values, "gst_num=? AND guestid=?", new String[]{gst, guestid}) > 0;
    }

    /**
     * GSTINs of the clients kept on the phone, each once.
     */
    public List<String> getClientGst() {
        List<String> list = new ArrayList<>();
        // distinct=true collapses repeated GSTINs. There is no guestid filter, so the list spans
        // every guest, with the most recently added clients first.
        Cursor cursor = getReadableDatabase().query(true, TABLE_CLIENT, new String[]{"gst_num"}, null, null, null, null, "uid DESC", null);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }

    /**
     * Both insertClient and updateClient use this, so the two write the same four columns.
     */
    private ContentValues clientValues(String phone, String taxType, String name, String clientType) {
        ContentValues values = new ContentValues();
        values.put("phone", phone);
        values.put("tax_type", taxType);
        values.put("name", name);
        values.put("client_type", clientType);
        return values;
    }

    // ---- guest profile ----

    public List<Responsedata> getUserdetail(String username, String email) {
        // Both username and email must match. An empty list means no such profile.
        List<Responsedata> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_USER, new String[]{"id", "username", "password", "email", "total_credit",
                "firmname", "address", "gst", "pan"}, "username=? AND email=?", new String[]{username, email}, null, null, null);
        while (cursor.moveToNext()) {
            list.add(new Responsedata(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8)));
        }
        cursor.close();
        return list;
    }

    /**
     * Saves the guest's profile: the one guest row is updated, or inserted when there is none yet.
     * Returns the row's id.
     */
    public long saveUserdetail(String username, String email, String firmname, String address, String gst, String pan) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("email", email);
        values.put("firmname", firmname);
        values.put("address", address);
        values.put("gst", gst);
        values.put("pan", pan);
        // The query reads the whole table without filtering on username, ordered by id with a
        // limit of 1. If several rows exist, only the lowest id is updated.
        Cursor cursor = db.query(TABLE_USER, new String[]{"id"}, null, null, null, null, "id", "1");
        // -1 marks "no row yet". insert also returns -1 on failure, so a caller gets -1 in both
        // cases.
        long id = cursor.moveToFirst() ? cursor.getLong(0) : -1;
        cursor.close();
        if (id == -1) {
            values.put("password", "");
            values.put("total_credit", "0");
            return db.insert(TABLE_USER, null, values);
        }
        // The count of changed rows is ignored, and the id found above is returned.
        db.update(TABLE_USER, values, "id=?", new String[]{String.valueOf(id)});
        return id;
    }

    // ---- reminders ----

    public int addReminder(Reminder reminder) {
        ContentValues values = new ContentValues();
        values.put("title", reminder.getTitle());
        values.put("date", reminder.getDate());
        values.put("time", reminder.getTime());
        values.put("repeat", reminder.getRepeat());
        values.put("repeattype", reminder.getRepeatType());
        values.put("firetime", reminder.getFireTime());
        return (int) getWritableDatabase().insert(TABLE_REMINDER, null, values);
    }

    /**
     * The reminder with this id, or null when it is not stored.
     */
    public Reminder getReminder(int id) {
        // The id is bound as a string argument. At most one row can match because id is the
        // primary key.
        List<Reminder> list = reminders("id=?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    public List<Reminder> getAllReminders() {
        // With a null selection every reminder is returned, in ascending id order.
        return reminders(null, null);
    }

    public void deleteReminder(Reminder reminder) {
        // Only getId() is used; if no row has that id, nothing is deleted.
        getWritableDatabase().delete(TABLE_REMINDER, "id=?", new String[]{String.valueOf(reminder.getId())});
    }

    /**
     * The shared reader for reminders: rows come in ascending id order, and the column indexes
     * below follow this projection.
     */
    private List<Reminder> reminders(String selection, String[] args) {
        List<Reminder> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_REMINDER, new String[]{"id", "title", "date", "time", "repeat", "repeattype", "firetime"},
                selection, args, null, null, "id");
        while (cursor.moveToNext()) {
            list.add(new Reminder(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getLong(6)));
        }
        cursor.close();
        return list;
    }

    private boolean exists(String table, String selection, String[] args) {
        // The projection is the constant 1 with a limit of 1, so the query checks that a row
        // exists without reading any of its data.
        Cursor cursor = getReadableDatabase().query(table, new String[]{"1"}, selection, args, null, null, null, "1");
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }
}
