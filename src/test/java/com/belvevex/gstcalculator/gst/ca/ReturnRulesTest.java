/*
 * Checks how a taxpayer's filings become one row per return period and which row is sent to the
 * server for a client, using Robolectric and a stub server. Before each test, taxpayer writes a
 * temporary copy of the stub data with two extra taxpayers, points the "stub.data" system property
 * at it and resets the stub. After each test, seedData clears the property and resets the stub
 * again. The tests drive MainActivity's returns tab, UpdateData, GstNumber's Excel upload,
 * AlarmReceiver's lookups and SplashScreen's first run, then read back what the stub stored
 * through RemindersJobTest.clients and the returns helper.
 */
package com.belvevex.gstcalculator.gst.ca;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvevex.gstcalculator.gst.ca.Activity.GstNumber;
import com.belvevex.gstcalculator.gst.ca.Activity.MainActivity;
import com.belvevex.gstcalculator.gst.ca.Activity.SplashScreen;
import com.belvevex.gstcalculator.gst.ca.Activity.UpdateData;
import com.belvevex.gstcalculator.gst.ca.DB.HistoryDetail;
import com.belvevex.gstcalculator.gst.ca.Model.Reminder;
import com.belvevex.gstcalculator.gst.ca.Services.AlarmReceiver;
import com.belvevex.gstcalculator.gst.ca.Utils.CommonObject;
import com.belvevex.gstcalculator.gst.ca.Utils.Adsviewer;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vincent.filepicker.filter.entity.NormalFile;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the lookup, client and reminder jobs rest on: GSTR1/GSTR3B paired per period (newest first),
 * the row sent to updatebgclient, and the first-run reminders' fire dates.
 */
public class ReturnRulesTest extends AppTestBase {

    /** A taxpayer whose newest two periods have GSTR3B only, then a pair (3B listed first), GSTR1 only, GSTR4. */
    private static final String GSTIN = "24AAGCD4321E1ZK";
    /**
     * Each entry is {rtntype, ret_prd, dof} and becomes one filing object, in this order, in
     * taxpayer(); ret_prd is month then year, so "112026" is November 2026, and dof is
     * day-month-year.
     */
    private static final String[][] FILINGS = {
            {"GSTR3B", "112026", "20-12-2026"}, {"GSTR3B", "102026", "20-11-2026"}, {"GSTR3B", "092026", "18-10-2026"},
            {"GSTR1", "092026", "11-10-2026"}, {"GSTR1", "082026", "10-09-2026"}, {"GSTR4", "062026", "18-07-2026"}};
    /** The row both add-client paths must send: left from 09/2026, right from the next newer row, 10/2026. */
    private static final String SENT = "092026 GSTR1 11-10-2026 | 102026 GSTR3B 20-11-2026";
    /** A taxpayer with one GSTR3B only, so none of its rows has a left date to send. */
    private static final String ONLY_3B = "24AAGCD4321E2ZJ";

    /**
     * Robolectric's application, used as the context for the Intents and for HistoryDetail.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void taxpayer() throws Exception {
        // Reads the shared stub data from the working directory, so the tests must run from the
        // project root where stubs/server/data.json resolves.
        JsonObject data = JsonParser.parseString(Files.readString(Paths.get("stubs/server/data.json"))).getAsJsonObject();
        JsonObject taxpayers = data.getAsJsonObject("taxpayers");
        // deepCopy keeps the source taxpayer's own filings intact in the data written out; only
        // the copy gets FILINGS.
        JsonObject t = taxpayers.getAsJsonObject("27AAACA1234B1Z5").deepCopy();
        JsonArray filings = new JsonArray();
        for (String[] f : FILINGS) {
            JsonObject row = new JsonObject();
            row.addProperty("rtntype", f[0]);
            row.addProperty("ret_prd", f[1]);
            row.addProperty("dof", f[2]);
            filings.add(row);
        }
        t.add("filings", filings);
        taxpayers.add(GSTIN, t);
        // Copied after FILINGS are set, then its filings are replaced by a single GSTR3B for
        // 10/2026, so no period of this taxpayer has a GSTR1.
        JsonObject only3b = t.deepCopy();
        only3b.add("filings", JsonParser.parseString("[{\"rtntype\":\"GSTR3B\",\"ret_prd\":\"102026\",\"dof\":\"25-11-2026\"}]"));
        taxpayers.add(ONLY_3B, only3b);
        // The temporary file is deleted when the JVM exits, and the property is set before
        // StubServer.reset() so the stub is reset with this file's data in place.
        File file = File.createTempFile("stub", ".json");
        file.deleteOnExit();
        Files.writeString(file.toPath(), data.toString());
        System.setProperty("stub.data", file.getPath());
        StubServer.reset();
    }

    @After
    public void seedData() {
        System.clearProperty("stub.data");
        StubServer.reset();
    }

    /**
     * The tall h2000dp screen lets the RecyclerView lay out all five rows, since getChildCount
     * only counts rows that are laid out.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void returnsTabPairsEachPeriodNewestFirst() {
        DataProccessor.setStr("gstnu", GSTIN);
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class).putExtra("from", "guest"));
        // The returns tab is only chosen once the loader is hidden, that is, after the GSTIN's
        // data has loaded.
        waitUntil(() -> main.findViewById(R.id.loader).getVisibility() == View.GONE);
        Locale locale = Locale.getDefault();
        // The locale is switched after loading and before the tab builds its rows, then restored
        // once the rows are read.
        Locale.setDefault(new Locale("mr")); // a Marathi phone writes its digits as ०-९; the rows read the same
        MainActivity.navigation.setSelectedItemId(R.id.gstreturndetail);
        waitUntil(() -> main.findViewById(R.id.gst_list) != null && ((RecyclerView) main.findViewById(R.id.gst_list)).getAdapter() != null);
        RecyclerView list = main.findViewById(R.id.gst_list);

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.title) + " | " + text(row, R.id.tyleft) + " " + text(row, R.id.dtleft)
                    + " | " + text(row, R.id.tyright) + " " + text(row, R.id.dtright));
        }
        Locale.setDefault(locale);
        // Traced from FILINGS: 11/2026 has only a GSTR3B, so its GSTR1 side shows "-". In 09/2026
        // the pair is matched although GSTR3B is listed first. 08/2026 has only a GSTR1, so its
        // GSTR3B side is "-". GSTR4 takes the left side and leaves both right texts empty, hence
        // the two spaces.
        assertEquals(Arrays.asList(
                "November 2026 | GSTR1 - | GSTR3B 20-12-2026",
                "October 2026 | GSTR1 - | GSTR3B 20-11-2026",
                "September 2026 | GSTR1 11-10-2026 | GSTR3B 18-10-2026",
                "August 2026 | GSTR1 10-09-2026 | GSTR3B -",
                "June 2026 | GSTR4 18-07-2026 |  "), rows);
    }

    @Test
    public void addedClientGetsTheNewestRowWithALeftDate() throws Exception {
        Locale.setDefault(new Locale("mr")); // the periods sent keep ASCII digits on a Marathi phone
        // one client typed in on UpdateData (user 1)
        DataProccessor.setStr("userid", "1");
        // The form is filled with GSTIN, name and phone, and the third client type is selected.
        UpdateData form = open(UpdateData.class, new Intent(app, UpdateData.class));
        ((EditText) form.findViewById(R.id.input_gstno)).setText(GSTIN);
        ((EditText) form.findViewById(R.id.input_clientname)).setText("Gujarat Dyes");
        ((EditText) form.findViewById(R.id.input_clientphone)).setText("9876500000");
        ((Spinner) form.findViewById(R.id.clientType)).setSelection(2);
        TextView gstType = form.findViewById(R.id.txtclientgsttype);
        // Submit is only pressed once the form shows GSTR4 as the client's return type.
        waitUntil(() -> "GSTR4".equals(gstType.getText().toString()));
        form.findViewById(R.id.txtsubmit).performClick();
        waitUntil(form::isFinishing);
        // Left and right come from different periods: September's own GSTR3B (18-10-2026) is not
        // sent, because the right side is taken from October's row.
        assertEquals(SENT, returns("1"));

        // one client from an Excel sheet picked on GstNumber (user 2), after a sheet whose GSTR3B-only client sends nothing
        DataProccessor.setStr("username", "ravi");
        DataProccessor.setStr("password", "ravi@123");
        DataProccessor.setStr("userid", "2");
        DataProccessor.setBool("frsttymexcel", true);
        // Waiting for Adsviewer's progress dialog to close means GstNumber has finished its
        // start-up before the upload button is pressed.
        GstNumber home = open(GstNumber.class, new Intent(app, GstNumber.class).putExtra("from", "pro"));
        waitUntil(() -> !Adsviewer.progressDialog.isShowing());
        // The ONLY_3B sheet goes first; returns looks only at GSTIN's entry, so anything sent for
        // ONLY_3B cannot satisfy the later waits.
        for (String gstin : new String[]{ONLY_3B, GSTIN}) {
            File sheet = File.createTempFile("clients", ".xlsx");
            sheet.deleteOnExit();
            try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(sheet)) {
                XSSFSheet s = book.createSheet();
                // A header row followed by one client row, with columns in the order GSTIN, name,
                // tax type, phone, client type.
                String[][] cells = {{"GSTIN", "Name", "Tax type", "Phone", "Client type"}, {gstin, "Gujarat Dyes", "GSTR1", "9876500000", "Regular"}};
                for (int r = 0; r < cells.length; r++) {
                    XSSFRow row = s.createRow(r);
                    for (int c = 0; c < cells[r].length; c++) {
                        row.createCell(c).setCellValue(cells[r][c]);
                    }
                }
                book.write(out);
            }
            // The upload button opens a dialog, and its addexcel choice starts the file picker for
            // a result. The picked sheet is then delivered as a NormalFile list under the
            // "ResultPickFILE" extra with RESULT_OK.
            home.findViewById(R.id.usergstnumberupload).performClick();
            Dialog choose = ShadowDialog.getLatestDialog();
            choose.findViewById(R.id.addexcel).performClick();
            ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
            ArrayList<NormalFile> picked = new ArrayList<>(Arrays.asList(new NormalFile(sheet.getPath())));
            shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickFILE", picked));
            // Each sheet waits until GstNumber's orignaData is filled or the stub already holds
            // GSTIN's row, before the next sheet is picked.
            waitUntil(() -> !home.orignaData.isEmpty() || !returns("2").isEmpty());
        }
        // After both sheets, the stub must end up with GSTIN's row for user 2.
        waitUntil(() -> !returns("2").isEmpty());
        assertEquals(SENT, returns("2"));
    }

    @Test
    public void updatingDataSendsEachGstinOnlyItsOwnFilings() {
        DataProccessor.setStr("userid", "1");
        Locale.setDefault(new Locale("mr")); // digits ०-९ (Robolectric puts the locale back after each test)
        AlarmReceiver receiver = new AlarmReceiver();
        // Stores a GSTR3B reminder; the returned id is what onReceive looks up through the
        // "Reminder_ID" extra.
        int id = new HistoryDetail(app).addReminder(new Reminder(0, "GSTR3B", "", "", "0", "GSTR3B", 0));
        receiver.onReceive(app, new Intent().putExtra("Reminder_ID", String.valueOf(id))); // gives it the app's queue
        // the reminder's lookups in turn: one with nothing to send, then Bharat Electricals (newest: GSTR1 10/2026)
        receiver.clintGST(ONLY_3B);
        // The next lookup is only started after CommonObject.gst_response has been set by the
        // first one.
        waitUntil(() -> CommonObject.gst_response != null);
        receiver.clintGST("29AABCB5678C1Z2");
        waitUntil(() -> RemindersJobTest.clients("1").contains("\"Return_Ldate\":\"10-11-2026\""));
        String row = RemindersJobTest.clients("1");
        // The right side is "-" for both type and date, while Rprd repeats 102026. If ONLY_3B's
        // filing had been mixed in, this entry would carry a GSTR3B on the right.
        assertTrue(row, row.contains("\"Return_Lprd\":\"102026\",\"Return_Ltype\":\"GSTR1\",\"Return_Ldate\":\"10-11-2026\",\"Return_Rprd\":\"102026\",\"Return_Rtype\":\"-\",\"Return_Rdate\":\"-\""));
    }

    @Test
    public void firstRunRemindersFallDueNextMonthAndNextQuarter() {
        // Opening SplashScreen on an empty database stores the first-run reminders before it
        // finishes.
        SplashScreen splash = open(SplashScreen.class, new Intent(app, SplashScreen.class));
        waitUntil(splash::isFinishing);
        // Fire times are keyed by repeat type; a repeated type would keep only the last reminder
        // read.
        Map<String, Long> due = new HashMap<>();
        for (Reminder r : new HistoryDetail(app).getAllReminders()) {
            due.put(r.getRepeatType(), r.getFireTime());
        }
        YearMonth now = YearMonth.now();
        YearMonth next = now.plusMonths(1);
        // (month + 2) / 3 * 3 rounds the month up to the end of its quarter, and plusMonths(1)
        // moves to the month after that. For example, May gives 7 / 3 * 3 = 6, then July; December
        // gives 12, then January of the next year.
        YearMonth afterQuarter = YearMonth.of(now.getYear(), (now.getMonthValue() + 2) / 3 * 3).plusMonths(1);
        // GSTR1M falls on day 1 of next month, GSTR3B on day 10 of next month, and GSTR1Q on day
        // 20 after the quarter.
        assertEquals(millis(next.atDay(1)), due.get("GSTR1M"));
        assertEquals(millis(next.atDay(10)), due.get("GSTR3B"));
        assertEquals(millis(afterQuarter.atDay(20)), due.get("GSTR1Q"));
    }

    private static Long millis(LocalDate day) {
        // Each reminder fires at 08:30 local time, taken in the system default zone.
        return LocalDateTime.of(day, LocalTime.of(8, 30)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The Return_* fields the stub holds for this user's GSTIN client, "" until set. */
    private static String returns(String userid) {
        JsonElement status = JsonParser.parseString(RemindersJobTest.clients(userid)).getAsJsonObject().get("status");
        // When "status" is not an array, the loop runs over an empty array and the method returns
        // "".
        for (JsonElement e : status.isJsonArray() ? status.getAsJsonArray() : new JsonArray()) {
            JsonObject c = e.getAsJsonObject();
            // An entry whose Return_Lprd is still empty is skipped, so the callers' waits keep
            // polling until a left period has been stored.
            if (GSTIN.equals(c.get("gst_num").getAsString()) && !c.get("Return_Lprd").getAsString().isEmpty()) {
                String[] k = {"Lprd", "Ltype", "Ldate", "Rprd", "Rtype", "Rdate"};
                StringBuilder s = new StringBuilder();
                for (int i = 0; i < k.length; i++) {
                    // Index 0 gets no separator, index 3 gets " | ", and the others get a space.
                    // For example, the six fields of SENT give "092026 GSTR1 11-10-2026 | 102026
                    // GSTR3B 20-11-2026".
                    s.append(i == 3 ? " | " : i == 0 ? "" : " ").append(c.get("Return_" + k[i]).getAsString());
                }
                return s.toString();
            }
        }
        return "";
    }
}
