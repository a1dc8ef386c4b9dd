/*
 * Robolectric tests for looking up a GSTIN on GstNumber, opened as a guest, and reading the result
 * on MainActivity. gstNumber waits for the shared progress dialog to close, find types the number
 * and follows to the started MainActivity, and details waits until the details layout is visible.
 * The tests check the detail fields, that a repeated lookup leaves one history row under "guest",
 * and what the returns tab lists. They also cover an unknown GSTIN and a tab left before its
 * reply. Tabs are switched through the static MainActivity.navigation.
 */
package com.belvevex.gstcalculator.gst.ca;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvevex.gstcalculator.gst.ca.Activity.GstNumber;
import com.belvevex.gstcalculator.gst.ca.Activity.MainActivity;
import com.belvevex.gstcalculator.gst.ca.DB.HistoryDetail;
import com.belvevex.gstcalculator.gst.ca.Model.SearchDetail;
import com.belvevex.gstcalculator.gst.ca.Utils.Adsviewer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** GSTIN lookup from GstNumber into MainActivity's detail and returns tabs, and the history it leaves. */
public class LookupJobTest extends AppTestBase {

    static ActivityController<GstNumber> gstNumber() {
        ActivityController<GstNumber> home = Robolectric.buildActivity(GstNumber.class,
                new Intent(RuntimeEnvironment.getApplication(), GstNumber.class).putExtra("from", "guest")).setup();
        // The screen is not typed into until this dialog has closed, so it has finished its
        // start-up loading first.
        waitUntil(() -> !Adsviewer.progressDialog.isShowing());
        return home;
    }

    /** Types the GSTIN on GstNumber, taps find and opens the screen it starts. */
    static MainActivity find(GstNumber home, String gstin) throws Exception {
        ((TextView) home.findViewById(R.id.edtentgstnum)).setText(gstin);
        home.findViewById(R.id.txtfind).performClick();
        return (MainActivity) follow(home);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until the BelveVex tab has the registration details shown. */
    static MainActivity details(MainActivity main) {
        // The null check is needed because the tab's layout may not be inflated yet when the wait
        // first polls.
        waitUntil(() -> main.findViewById(R.id.ll_main) != null && main.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
        return main;
    }

    @Test
    public void lookupShowsDetailsReturnsAndOneHistoryRow() throws Exception {
        ActivityController<GstNumber> screen = gstNumber();
        GstNumber home = screen.get();
        MainActivity main = details(find(home, "27AAACA1234B1Z5"));
        View page = main.getWindow().getDecorView();
        // A lookup lands on the belveVex tab by default.
        assertEquals(R.id.belveVex, MainActivity.navigation.getSelectedItemId());
        assertEquals("Acme Traders", text(page, R.id.username));
        assertEquals("ACME TRADERS PRIVATE LIMITED", text(page, R.id.userlegalname));
        assertEquals("Jul 01, 2017", text(page, R.id.userregistrationdate));
        assertEquals("Active", text(page, R.id.userstatus));
        assertTrue(text(page, R.id.txtstatus).startsWith("Tax Return"));

        // looked up again: still one history row, with the taxpayer's name
        screen.pause().resume();
        main = details(find(home, "27AAACA1234B1Z5"));
        // History is read under "guest" because the screen was opened with from=guest.
        List<SearchDetail> history = new HistoryDetail(main).getHistory("guest");
        assertEquals(1, history.size());
        assertEquals("27AAACA1234B1Z5", history.get(0).gstnu);
        assertEquals("ACME TRADERS PRIVATE LIMITED", history.get(0).name);

        MainActivity.navigation.setSelectedItemId(R.id.gstreturndetail);
        // The lambda below needs an effectively final copy, because main was reassigned. It waits
        // for more than one child since the list fills in after the reply arrives.
        MainActivity tabs = main;
        waitUntil(() -> tabs.findViewById(R.id.gst_list) != null && ((RecyclerView) tabs.findViewById(R.id.gst_list)).getChildCount() > 1);
        RecyclerView list = main.findViewById(R.id.gst_list);
        // The stub returns 14 periods, newest first, so November 2026 comes before October 2026.
        assertEquals(14, list.getAdapter().getItemCount());
        assertRow(list.getChildAt(0), "November 2026", "GSTR1", "09-12-2026", "GSTR3B", "19-12-2026");
        assertRow(list.getChildAt(1), "October 2026", "GSTR1", "10-11-2026", "GSTR3B", "20-11-2026");
    }

    /**
     * Each returns row shows a month title, then the GSTR1 type and date on the left and the
     * GSTR3B type and date on the right.
     */
    static void assertRow(View row, String month, String left, String leftDate, String right, String rightDate) {
        assertEquals(month, text(row, R.id.title));
        assertEquals(left, text(row, R.id.tyleft));
        assertEquals(leftDate, text(row, R.id.dtleft));
        assertEquals(right, text(row, R.id.tyright));
        assertEquals(rightDate, text(row, R.id.dtright));
    }

    @Test
    public void unknownGstinShowsEnterProperGstin() throws Exception {
        // An unknown GSTIN still opens MainActivity but shows the empty message, hides the details
        // and records no history.
        MainActivity main = find(gstNumber().get(), "09ZZZZZ0000Z1Z0");
        TextView empty = main.findViewById(R.id.txtnull);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("Enter Proper GSTin Number", empty.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.ll_main).getVisibility());
        assertTrue(new HistoryDetail(main).getHistory("guest").isEmpty());

        // the returns tab is left before its answer comes back
        MainActivity.navigation.setSelectedItemId(R.id.gstreturndetail);
        // Running pending transactions makes the tab switch happen now, so gst_list exists before
        // the test switches back.
        main.getSupportFragmentManager().executePendingTransactions();
        RecyclerView returns = main.findViewById(R.id.gst_list);
        MainActivity.navigation.setSelectedItemId(R.id.belveVex);
        main.getSupportFragmentManager().executePendingTransactions();
        // The wait passes once the late reply has set an adapter on the list the test kept, even
        // though its tab was already left.
        waitUntil(() -> returns.getAdapter() != null);
    }

    @Test
    public void taxpayerWithNoNatureOfBusinessIsShown() throws Exception {
        // When the taxpayer has no nature of business, the field is shown as an empty string.
        View page = details(find(gstNumber().get(), "24AAHFD3456E1Z1")).getWindow().getDecorView();
        assertEquals("Dhruv Enterprises", text(page, R.id.username));
        assertEquals("", text(page, R.id.usernature));
    }
}
