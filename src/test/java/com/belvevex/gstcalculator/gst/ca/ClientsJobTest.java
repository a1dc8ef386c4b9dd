/*
 * End-to-end tests for keeping clients: a logged-in user's clients go to and come from the stub
 * server, and a guest's live in the phone's HistoryDetail database. Tests seed data through the
 * server's endpoints, the shared CommonObject fields or the database. They open real screens,
 * drive them with taps, spinners, search queries and activity results, and then read back either
 * the views or the server's stored record. Network replies arrive on background threads, so checks
 * that follow a request go through waitUntil; the helpers below open the home screen, pick an
 * add-client route and fill the shared add-client form.
 */
package com.belvevex.gstcalculator.gst.ca;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Network;
import com.android.volley.NoConnectionError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.belvevex.gstcalculator.gst.ca.Activity.EditClientData;
import com.belvevex.gstcalculator.gst.ca.Activity.GstNumber;
import com.belvevex.gstcalculator.gst.ca.Activity.InfoActivity;
import com.belvevex.gstcalculator.gst.ca.Activity.MainActivity;
import com.belvevex.gstcalculator.gst.ca.Activity.SelectClientActivity;
import com.belvevex.gstcalculator.gst.ca.Activity.SelectClientOffline;
import com.belvevex.gstcalculator.gst.ca.Activity.UpdateData;
import com.belvevex.gstcalculator.gst.ca.Activity.UpdateDataoffline;
import com.belvevex.gstcalculator.gst.ca.DB.HistoryDetail;
import com.belvevex.gstcalculator.gst.ca.Model.Clientdetail;
import com.belvevex.gstcalculator.gst.ca.Model.Selectclient;
import com.belvevex.gstcalculator.gst.ca.Utils.Adsviewer;
import com.belvevex.gstcalculator.gst.ca.Utils.CommonObject;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;
import com.google.gson.Gson;
import com.vincent.filepicker.activity.NormalFilePickActivity;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import static com.belvevex.gstcalculator.gst.ca.JobSteps.client;
import static com.belvevex.gstcalculator.gst.ca.JobSteps.count;
import static com.belvevex.gstcalculator.gst.ca.JobSteps.fetch;
import static com.belvevex.gstcalculator.gst.ca.JobSteps.forResult;
import static com.belvevex.gstcalculator.gst.ca.JobSteps.lastDialog;
import static com.belvevex.gstcalculator.gst.ca.JobSteps.row;
import static com.belvevex.gstcalculator.gst.ca.JobSteps.text;
import static com.belvevex.gstcalculator.gst.ca.JobSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Clients, kept on the server for a logged-in user and on the phone for a guest. */
public class ClientsJobTest extends AppTestBase {

    @Test
    public void listSearchEditOpenDelete() throws Exception {
        JobSteps.loginDemo();
        // Seeds a second client for user 1 straight through the server's add endpoint, so the list
        // opens with it next to the client the demo login already has.
        fetch("/client/addclient.php?gst_num=27AAACA1234B1Z5&phone=9123456780&id=1&tax_type=GSTR4&name=Acme%20Traders&client_type=Composition");
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("from", "pro"));
        RecyclerView list = main.findViewById(R.id.clientdetail);
        // The list fills asynchronously, hence the wait for two rows.
        waitUntil(() -> count(list) == 2);
        assertEquals("Total Clients : 2", text(main, R.id.tltclient));
        // Row 0 holds the seeded client and row 1 the demo login's own client.
        assertEquals("Acme Traders 29AABCB5678C1Z2", text(row(list, 0), R.id.txthistoryname) + " " + text(row(list, 1), R.id.txtclientgstnu));

        ((SearchView) main.findViewById(R.id.searchview)).setQuery("bharat", false);
        // The lowercase query matches a capitalised name, so the filter ignores case; only the
        // demo client is left.
        assertEquals(1, count(list));
        // Through forResult, the filtered row's edit icon opens the edit screen, prefilled with
        // that client's GSTIN, where the client is renamed and saved.
        forResult(main, () -> row(list, 0).findViewById(R.id.imgedit).performClick(), EditClientData.class, edit -> {
            assertEquals("29AABCB5678C1Z2", text(edit, R.id.input_gstno));
            type(edit, R.id.input_clientname, "Bharat Power");
            edit.findViewById(R.id.txtsubmitedt).performClick();
        });
        assertEquals("Bharat Power", client("29AABCB5678C1Z2", "name"));
        // Back on the main screen the list reloads unfiltered, two rows again, with the new name
        // in the demo client's row.
        waitUntil(() -> count(list) == 2 && "Bharat Power".equals(text(row(list, 1), R.id.txthistoryname)));

        // a tap opens the client's GST details
        row(list, 0).performClick();
        // The details view exists only once the tapped client's data has arrived, so the wait
        // checks for the view before its visibility.
        waitUntil(() -> main.findViewById(R.id.ll_main) != null && main.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
        assertEquals("Acme Traders", text(main, R.id.username));
        assertEquals(R.id.belveVex, MainActivity.navigation.getSelectedItemId());

        // Returning to the clients tab builds a fresh list view, so later steps use the
        // RecyclerView looked up after this switch.
        MainActivity.navigation.setSelectedItemId(R.id.nav_clients);
        waitUntil(() -> main.findViewById(R.id.clientdetail) != null && count(main.findViewById(R.id.clientdetail)) == 2);
        RecyclerView again = main.findViewById(R.id.clientdetail);
        // Row 0 is the seeded client; deleting it updates the server, the list and the total.
        row(again, 0).findViewById(R.id.imgdelete).performClick();
        waitUntil(() -> count(again) == 1);
        assertEquals("Total Clients : 1", text(main, R.id.tltclient));
        assertNull(client("27AAACA1234B1Z5"));
        // a search over the list again leaves the deleted client out
        SearchView search = main.findViewById(R.id.searchview);
        search.setQuery("acme", false);
        assertEquals(0, count(again));
        search.setQuery("", false);
        // Clearing the query restores the full list as it stands after the delete.
        assertEquals(1, count(again));
    }

    @Test
    public void searchAndDeleteOverAClientWithNoName() throws Exception {
        JobSteps.loginDemo();
        // Switches to user 2 after the demo login; that user's server list also holds a client
        // without a name.
        DataProccessor.setStr("userid", "2");
        fetch("/client/addclient.php?gst_num=27AAACA1234B1Z5&phone=9123456780&id=2&tax_type=GSTR4&name=Acme%20Traders&client_type=Composition");
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("from", "pro"));
        RecyclerView list = main.findViewById(R.id.clientdetail);
        waitUntil(() -> count(list) == 2);
        SearchView search = main.findViewById(R.id.searchview);
        // The search must pass over the nameless client without matching it or failing.
        search.setQuery("acme", false);
        assertEquals(1, count(list));
        // deleting the only match leaves the search, and the total counts every client
        row(list, 0).findViewById(R.id.imgdelete).performClick();
        waitUntil(() -> count(list) == 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.search).getVisibility());
        assertEquals("Total Clients : 1", text(main, R.id.tltclient));
        search.setQuery("", false);
        // Clearing the query shows the remaining client, whose missing name is shown as the
        // placeholder.
        assertEquals("Please enter Client name.", text(row(list, 0), R.id.txthistoryname));
    }

    private static GstNumber home(String from) {
        GstNumber home = open(GstNumber.class, new Intent(RuntimeEnvironment.getApplication(), GstNumber.class).putExtra("from", from));
        // Opening the screen sets Adsviewer's progress dialog, which fresh() clears to null; the
        // wait lasts until the dialog is hidden again.
        waitUntil(() -> !Adsviewer.progressDialog.isShowing());
        return home;
    }

    /** Taps GstNumber's "Add Clients" and then one of the dialog's choices. */
    private static void addClients(GstNumber home, int choice) {
        home.findViewById(R.id.usergstnumberupload).performClick();
        // lastDialog is the choice dialog that the upload button just opened.
        lastDialog().findViewById(choice).performClick();
    }

    /** Fills the add-client form (UpdateData and UpdateDataoffline share it) as Regular, GSTR1 + GSTR3B. */
    static void fillClient(Activity form, String gstin, String name, String phone) {
        type(form, R.id.input_gstno, gstin);
        type(form, R.id.input_clientname, name);
        type(form, R.id.input_clientphone, phone);
        ((Spinner) form.findViewById(R.id.clientType)).setSelection(1);
        // Position 1 is Regular; settle lets the selection take effect before the GST types are
        // picked.
        JobSteps.settle();
        form.findViewById(R.id.addgsttype).performClick();
        // Each pick appends a type, joined with " , " in the order picked, as the check below
        // shows.
        JobSteps.pickItem(0);
        form.findViewById(R.id.addgsttype).performClick();
        JobSteps.pickItem(1);
        assertEquals("GSTR1 , GSTR3B", text(form, R.id.txtclientgsttype));
    }

    @Test
    public void addOneWithItsLatestReturns() throws Exception {
        JobSteps.loginDemo();
        GstNumber home = home("pro");
        addClients(home, R.id.addmanu);
        // Manual entry starts UpdateData, which follow opens as the next screen.
        UpdateData form = (UpdateData) follow(home);
        fillClient(form, "27AAACA1234B1Z5", "Acme Traders", "9123456780");
        form.findViewById(R.id.txtsubmit).performClick();
        waitUntil(form::isFinishing);
        // Besides name and types, the server record gains the latest filed period, type and date
        // for two returns, filled in from the returns lookup for this GSTIN during the save.
        assertEquals("Acme Traders GSTR1 , GSTR3B Regular 112026 GSTR1 09-12-2026 112026 GSTR3B 19-12-2026",
                client("27AAACA1234B1Z5", "name", "tax_type", "Client_Type", "Return_Lprd", "Return_Ltype", "Return_Ldate",
                        "Return_Rprd", "Return_Rtype", "Return_Rdate"));
    }

    @Test
    public void namesWithAmpersandsAndClientsWithoutTypesAreSavedWhole() throws Exception {
        JobSteps.loginDemo();
        UpdateData form = open(UpdateData.class, new Intent());
        // An & left unencoded in a query string would end the name parameter early; the check
        // shows that the whole name arrived.
        fillClient(form, "27AAACA1234B1Z5", "Acme & Sons", "9123456780");
        form.findViewById(R.id.txtsubmit).performClick();
        waitUntil(form::isFinishing);
        assertEquals("Acme & Sons GSTR1 , GSTR3B", client("27AAACA1234B1Z5", "name", "tax_type"));

        // a client kept without a GST type and client type is given both
        EditClientData edit = open(EditClientData.class, new Intent().putExtra("gstnu", "29AABCB5678C1Z2").putExtra("gstname", "Bharat Electricals")
                .putExtra("gstclntnu", "9876543210").putExtra("gsttype", (String) null).putExtra("gstclntid", "1").putExtra("gstclnttype", (String) null));
        ((Spinner) edit.findViewById(R.id.clientType)).setSelection(1);
        JobSteps.settle();
        // The edit form's GST type button has its own id, addgsttypeedt; the two picks give GSTR1
        // and GSTR3B.
        for (int pick = 0; pick < 2; pick++) {
            edit.findViewById(R.id.addgsttypeedt).performClick();
            JobSteps.pickItem(pick);
        }
        type(edit, R.id.input_clientname, "Bharat Power & Light");
        edit.findViewById(R.id.txtsubmitedt).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("Bharat Power & Light GSTR1 , GSTR3B Regular", client("29AABCB5678C1Z2", "name", "tax_type", "Client_Type"));
    }

    @Test
    public void addFormsEndOrComeBackWhateverTheReturnsLookupGives() throws Exception {
        JobSteps.loginDemo();
        // a GSTIN the returns lookup does not know is added all the same, on the server and on the phone
        UpdateData form = open(UpdateData.class, new Intent());
        fillClient(form, "33AAAAA0000A1Z5", "Kaveri Stores", "9000000001");
        form.findViewById(R.id.txtsubmit).performClick();
        waitUntil(form::isFinishing);
        assertEquals("Kaveri Stores", client("33AAAAA0000A1Z5", "name"));
        // With a guestid stored, the guest form accepts the client and finishes with RESULT_OK.
        DataProccessor.setStr("guestid", "1");
        UpdateDataoffline guest = open(UpdateDataoffline.class, new Intent());
        fillClient(guest, "33AAAAA0000A1Z5", "Kaveri Stores", "9000000001");
        guest.findViewById(R.id.txtsubmit).performClick();
        waitUntil(guest::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(guest).getResultCode());

        // a connection dropped on the returns lookup, or on the update after it, gives the form back
        for (String part : new String[]{"/gst/returns.php", "/client/updatebgclient.php"}) {
            // the app's requests to URLs holding part fail as a dropped connection does; the rest go through
            Network real = new BasicNetwork(new HurlStack());
            // Requests that do not match part are passed to a real BasicNetwork over HurlStack, so
            // the login and other calls still reach the server.
            JobSteps.network(request -> {
                if (request.getUrl().contains(part)) {
                    throw new NoConnectionError();
                }
                return real.performRequest(request);
            });
            UpdateData again = open(UpdateData.class, new Intent());
            fillClient(again, "27AAACA1234B1Z5", "Acme Traders", "9123456780");
            again.findViewById(R.id.txtsubmit).performClick();
            // The loader hiding marks the end of the failed attempt; the form's scroll view, shown
            // again, lets the user retry, and part labels any failure.
            waitUntil(() -> again.findViewById(R.id.loader).getVisibility() == View.GONE);
            assertEquals(part, View.VISIBLE, again.findViewById(R.id.updatedatascroll).getVisibility());
        }
    }

    @Test
    public void pickersListClientsWithMissingDetails() throws Exception {
        // The online picker lists CommonObject.clientdetail, so the JSON seeds three clients
        // directly: one complete, one without a name and one without a GSTIN.
        CommonObject.clientdetail = new Gson().fromJson("{\"status\":["
                + "{\"uid\":\"1\",\"id\":\"1\",\"gst_num\":\"29AABCB5678C1Z2\",\"name\":\"Bharat Electricals\",\"phone\":\"9876543210\",\"tax_type\":\"GSTR1\"},"
                + "{\"uid\":\"2\",\"id\":\"1\",\"gst_num\":\"27AAACA1234B1Z5\",\"phone\":\"9123456780\",\"tax_type\":\"GSTR4\"},"
                + "{\"uid\":\"3\",\"id\":\"1\",\"name\":\"Kaveri Stores\",\"phone\":\"9000000001\",\"tax_type\":\"GSTR1\"}]}", Clientdetail.class);
        SelectClientActivity online = open(SelectClientActivity.class, new Intent());
        RecyclerView list = online.findViewById(R.id.clientdetail);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            shown.append(text(row(list, i), R.id.txtclientname)).append(" [").append(text(row(list, i), R.id.txtclientgstnu)).append("] ");
        }
        // A missing GSTIN shows as empty text, and a missing name as the placeholder.
        assertEquals("Kaveri Stores [] Bharat Electricals [29AABCB5678C1Z2] Please enter Client name. [27AAACA1234B1Z5] ", shown.toString());
        SearchView search = online.findViewById(R.id.searchview);
        search.setQuery("stores", false);
        assertEquals(1, count(list));
        row(list, 0).performClick();
        // Tapping the one filtered row returns it as a Selectclient extra named selectclient.
        assertEquals("Kaveri Stores", ((Selectclient) shadowOf(online).getResultIntent().getSerializableExtra("selectclient")).name);

        // and on the phone: a client kept without name and GST type
        DataProccessor.setStr("guestid", "1");
        HistoryDetail db = new HistoryDetail(RuntimeEnvironment.getApplication());
        db.insertClient("29AABCB5678C1Z2", "9876543210", "1", "GSTR1", "Bharat Electricals", "Regular");
        // The second client has no tax type or name, the case that the offline picker's row 1 must
        // fill with both placeholders.
        db.insertClient("07AADCC9012D1Z8", "9988776655", "1", null, null, "Regular");
        View last = row(open(SelectClientOffline.class, new Intent()).findViewById(R.id.clientdetail), 1);
        assertEquals("Please enter Client name. Please update your GST Type.", text(last, R.id.txtclientname) + " " + text(last, R.id.txtclienttype));
    }

    /** Writes an .xlsx: a header row, then one client a row (GSTIN, name, tax type, phone as a number, client type). */
    private static File sheet(String name, String[]... clients) throws Exception {
        // Files are created at the external storage root; a second call with the same name
        // overwrites the earlier file.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            Sheet sheet = book.createSheet();
            String[][] rows = new String[clients.length + 1][];
            rows[0] = new String[]{"GSTIN", "Name", "Tax Type", "Phone", "Client Type"};
            // Row 0 is the header; client i goes to row i + 1.
            System.arraycopy(clients, 0, rows, 1, clients.length);
            for (int r = 0; r < rows.length; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < 5; c++) {
                    Cell cell = row.createCell(c);
                    // Phone cells below the header are numeric, so the import has to read a number
                    // cell rather than text.
                    if (r > 0 && c == 3) {
                        cell.setCellValue(Double.parseDouble(rows[r][c]));
                    } else {
                        cell.setCellValue(rows[r][c]);
                    }
                }
            }
            // The workbook is written out before try-with-resources closes it and the stream, so
            // the file is complete when returned.
            book.write(out);
        }
        return file;
    }

    @Test
    public void addManyFromExcel() throws Exception {
        JobSteps.loginDemo();
        // The second row has a lowercase GSTIN and tax type; the assertion below shows that the
        // import stores both in upper case.
        sheet("clients.xlsx", new String[]{"27AAACA1234B1Z5", "Acme Traders", "GSTR1 , GSTR3B", "9123456780", "Regular"},
                new String[]{"07aadcc9012d1z8", "Chandni & Co Fabrics", "gstr4", "9988776655", "Composition"});
        GstNumber home = home("pro");

        // the first time, "add by Excel" explains the sheet instead
        addClients(home, R.id.addexcel);
        // On the next opening of the dialog, its exlinfo view is hidden.
        assertTrue(follow(home) instanceof InfoActivity);
        home.findViewById(R.id.usergstnumberupload).performClick();
        assertEquals(View.GONE, lastDialog().findViewById(R.id.exlinfo).getVisibility());
        // The file picker's list is the content root's first child, and item 0 is chosen from it.
        forResult(home, () -> lastDialog().findViewById(R.id.addexcel).performClick(), NormalFilePickActivity.class,
                picker -> ((ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0));
        // The wait covers both rows reaching the server and the first row's returns lookup
        // finishing, which fills Return_Lprd.
        waitUntil(() -> client("07AADCC9012D1Z8") != null && !Objects.toString(client("27AAACA1234B1Z5", "Return_Lprd"), "").isEmpty());
        assertEquals("Chandni & Co Fabrics 9988776655 GSTR4 Composition", client("07AADCC9012D1Z8", "name", "phone", "tax_type", "Client_Type"));

        // the document chooser hands back a Uri
        File more = sheet("more.xlsx", new String[]{"33AAAAA0000A1Z5", "Kaveri Stores", "GSTR1", "9000000001", "Regular"});
        addClients(home, R.id.addexceldrive);
        // Drive import asks for a result with a chooser intent; the test answers it with a file
        // Uri.
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, asked.intent.getAction());
        // the sheet is read off the main thread: the client reaches the server while the main thread waits
        List<Runnable> reads = new ArrayList<>();
        // AsyncTasks started from here on are collected instead of run, so the read can be moved
        // to a plain thread.
        ShadowPausedAsyncTask.overrideExecutor(reads::add);
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(more)));
        // Idling lets the result handling start the read task, which lands in reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Restores the default executor for the rest of the run.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Only the first captured task is run; the loop below polls the server every 50 ms for up
        // to 15 s without idling the main looper.
        new Thread(reads.get(0)).start();
        for (long end = System.currentTimeMillis() + 15000; client("33AAAAA0000A1Z5") == null; Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }

        // a file that is no workbook imports nothing and says so
        File broken = new File(Environment.getExternalStorageDirectory(), "broken.xlsx");
        // Plain text under an .xlsx name, which a workbook reader cannot open.
        Files.writeString(broken.toPath(), "GSTIN,Name");
        addClients(home, R.id.addexceldrive);
        // Answers the new chooser request with the broken file's Uri.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(broken)));
        waitUntil(() -> "Data Upload Failed. Check the Excel file and try again.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void guestAddsClientOnThePhone() throws Exception {
        // saveUserdetail returns the new row id, which is stored as guestid so that the saved
        // profile belongs to the guest.
        long id = new HistoryDetail(RuntimeEnvironment.getApplication()).saveUserdetail("asha", "asha@example.com", "Asha Traders", "Pune", "", "");
        DataProccessor.setStr("guestid", String.valueOf(id));
        DataProccessor.setStr("guestusername", "asha");
        DataProccessor.setStr("guestemail", "asha@example.com");
        SelectClientOffline picker = open(SelectClientOffline.class, new Intent());
        // An empty database shows the no-client message.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.txtnoclient).getVisibility());
        // The floating add button opens UpdateDataoffline; the filled form saves on the phone, and
        // its result refreshes the picker's list.
        forResult(picker, R.id.fb_addclient, UpdateDataoffline.class, form -> {
            fillClient(form, "29AABCB5678C1Z2", "Bharat Electricals", "9876543210");
            form.findViewById(R.id.txtsubmit).performClick();
        });
        RecyclerView list = picker.findViewById(R.id.clientdetail);
        assertEquals(1, count(list));
        assertEquals("Bharat Electricals", text(row(list, 0), R.id.txtclientname));
        assertEquals(View.GONE, picker.findViewById(R.id.txtnoclient).getVisibility());

        // In guest mode the home screen offers the phone's clients in its GSTIN spinner, with the
        // new client at position 1.
        Spinner known = home("guest").findViewById(R.id.gstspinner);
        assertEquals("29AABCB5678C1Z2", known.getItemAtPosition(1));
    }
}
