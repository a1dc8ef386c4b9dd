/*
 * Drives a full invoice job through Robolectric screens, starting from a logged-in demo session
 * and running against the stub server. The static helpers each open a child screen through
 * JobSteps.forResult, fill it in and hand its result back, and InvoiceRulesTest reuses them. The
 * first test walks one invoice from the empty form, through preview and save, to reopening it from
 * the list. The second test checks that a list load failing after its tab was left still hides the
 * loader.
 */
package com.belvevex.gstcalculator.gst.ca;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NoConnectionError;
import com.belvevex.gstcalculator.gst.ca.Activity.AddServiceActivity;
import com.belvevex.gstcalculator.gst.ca.Activity.BankDetails;
import com.belvevex.gstcalculator.gst.ca.Activity.DiscountActivity;
import com.belvevex.gstcalculator.gst.ca.Activity.GenerateInvoiceActivity;
import com.belvevex.gstcalculator.gst.ca.Activity.GstNumber;
import com.belvevex.gstcalculator.gst.ca.Activity.MainActivity;
import com.belvevex.gstcalculator.gst.ca.Activity.PdfviewerActivity;
import com.belvevex.gstcalculator.gst.ca.Activity.SelectClientActivity;
import com.belvevex.gstcalculator.gst.ca.Activity.TaxRateActivity;
import com.belvevex.gstcalculator.gst.ca.Utils.CommonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;

import static com.belvevex.gstcalculator.gst.ca.JobSteps.count;
import static com.belvevex.gstcalculator.gst.ca.JobSteps.fetch;
import static com.belvevex.gstcalculator.gst.ca.JobSteps.forResult;
import static com.belvevex.gstcalculator.gst.ca.JobSteps.row;
import static com.belvevex.gstcalculator.gst.ca.JobSteps.text;
import static com.belvevex.gstcalculator.gst.ca.JobSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Build an invoice, preview it, save it, and open it again from the invoice list. */
public class InvoiceJobTest extends AppTestBase {

    /** The logged-in demo user's MainActivity, reached through GstNumber as after a restart. */
    static MainActivity loggedIn() {
        // The prefs are written first, because GstNumber has to load CommonObject.login_data from
        // them. MainActivity is opened only once that field is set, the same order as after a
        // restart.
        JobSteps.loginDemo();
        open(GstNumber.class, new Intent(RuntimeEnvironment.getApplication(), GstNumber.class).putExtra("from", "pro"));
        waitUntil(() -> CommonObject.login_data != null);
        return open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("from", "pro"));
    }

    /**
     * The description is "Service " plus the HSN/SAC code. That is why the saved PDF shows a row
     * such as "Service 998222 998222 800.0": the description, then the code, then the amount.
     */
    static void addService(GenerateInvoiceActivity invoice, String hsn, String amount) throws Exception {
        forResult(invoice, R.id.ll_addservice, AddServiceActivity.class, add -> {
            type(add, R.id.input_desc, "Service " + hsn);
            type(add, R.id.input_hsnsac, hsn);
            type(add, R.id.input_amount, amount);
            add.findViewById(R.id.saveservice).performClick();
        });
    }

    static void discount(GenerateInvoiceActivity invoice, String rate) throws Exception {
        forResult(invoice, R.id.discount1, DiscountActivity.class, d -> {
            type(d, R.id.input_disc, rate);
            d.findViewById(R.id.saveservice).performClick();
        });
    }

    /**
     * The spinner index has to match the rate field. Callers pass 1 with input_cgstsgst and 2 with
     * input_igst. settle() lets the spinner's listener run after layout, before the rate is typed.
     */
    static void tax(GenerateInvoiceActivity invoice, int kind, int field, String rate) throws Exception {
        forResult(invoice, R.id.taxamt, TaxRateActivity.class, t -> {
            ((Spinner) t.findViewById(R.id.spinner)).setSelection(kind);
            JobSteps.settle();
            type(t, field, rate);
            t.findViewById(R.id.saveservice).performClick();
        });
    }

    /** Swipes service row position as a finger would end it: the app's ItemTouchHelper callback gets onSwiped. */
    static void swipe(RecyclerView services, int position, int direction) {
        // Laying the list out first is what lets findViewHolderForAdapterPosition return a holder
        // for the row.
        row(services, position);
        try {
            // The ItemTouchHelper is taken to be item decoration 0, and its private callback is
            // read. Calling onSwiped directly skips the drag gesture and keeps only its outcome.
            Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
            callback.setAccessible(true);
            ((ItemTouchHelper.Callback) callback.get(services.getItemDecorationAt(0)))
                    .onSwiped(services.findViewHolderForAdapterPosition(position), direction);
        } catch (ReflectiveOperationException e) {
            // A reflection failure is turned into a test failure, so callers need not handle
            // checked exceptions.
            throw new AssertionError(e);
        }
    }

    /** Waits for the PDF viewer the screen starts, opens it and checks it shows a page. */
    static String viewed(Activity from) {
        // Other screens the activity started are skipped. The viewer counts only once it has laid
        // out at least one page view.
        Intent view = JobSteps.started(from, PdfviewerActivity.class);
        ViewGroup pages = open(PdfviewerActivity.class, view).findViewById(R.id.ll_pages);
        waitUntil(() -> pages.getChildCount() > 0);
        return view.getStringExtra("path");
    }

    @Test
    public void buildPreviewSaveAndReopen() throws Exception {
        MainActivity main = loggedIn();
        MainActivity.navigation.setSelectedItemId(R.id.nav_invoices);
        waitUntil(() -> main.findViewById(R.id.fb_addinvoice) != null);
        main.findViewById(R.id.fb_addinvoice).performClick();
        // The request is kept so that, near the end, main can be given the invoice screen's result
        // as if the user had returned.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        GenerateInvoiceActivity invoice = open(GenerateInvoiceActivity.class, asked.intent);
        // The form expects the first number, INV000, for a user who has no invoices yet.
        assertEquals("INV000", text(invoice, R.id.invoiceid));

        // The client list loads from the server, so the test waits for a row before tapping the
        // first one.
        forResult(invoice, R.id.client_invoiceview, SelectClientActivity.class, pick -> {
            waitUntil(() -> count(pick.findViewById(R.id.clientdetail)) > 0);
            row(pick.findViewById(R.id.clientdetail), 0).performClick();
        });
        waitUntil(() -> "Bharat Electricals".equals(text(invoice, R.id.clientname)));
        addService(invoice, "998719", "1200");
        addService(invoice, "998222", "500");
        RecyclerView services = invoice.findViewById(R.id.rv_servicelist);
        // A left swipe opens the row in the edit screen. The amount comes back as a double, so it
        // reads "500.0".
        forResult(invoice, () -> swipe(services, 1, ItemTouchHelper.LEFT), AddServiceActivity.class, edit -> {
            assertEquals("500.0", text(edit, R.id.input_amount));
            type(edit, R.id.input_amount, "800");
            edit.findViewById(R.id.saveservice).performClick();
        });
        assertEquals("800.0", text(row(services, 1), R.id.amount));
        // The subtotal is 1200 + 800 = 2000, which shows that the edit replaced the 500 rather
        // than adding a row.
        assertEquals("₹ 2000", text(invoice, R.id.subtotal));
        // an edit left without saving changes no row: the next service is a new one, deleted again by a right swipe
        forResult(invoice, () -> swipe(services, 0, ItemTouchHelper.LEFT), AddServiceActivity.class, Activity::finish);
        addService(invoice, "998333", "100");
        // Row 0 is still 1200, so the edit left without saving changed nothing. The new 100 was
        // appended at position 2.
        assertEquals("1200.0 100.0", text(row(services, 0), R.id.amount) + " " + text(row(services, 2), R.id.amount));
        // A right swipe asks for confirmation, and only the positive button removes the row.
        swipe(services, 2, ItemTouchHelper.RIGHT);
        ((AlertDialog) JobSteps.lastDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobSteps.settle();
        assertEquals(2, count(services));
        discount(invoice, "10");
        tax(invoice, 1, R.id.input_cgstsgst, "9");
        // 10% of 2000 is 200, so the taxable value is 1800. CGST and SGST at 9% each give 162
        // apiece, for a total of 2124. The tax field shows their sum, 18%.
        assertEquals("10.0% 18.0% ₹ 2124", text(invoice, R.id.discount1) + " " + text(invoice, R.id.taxamt) + " " + text(invoice, R.id.total));
        forResult(invoice, R.id.paymentDETAILS, BankDetails.class, b -> {
            type(b, R.id.input_bnkname, "State Bank of India");
            type(b, R.id.input_ifsccode, "SBIN0000001");
            type(b, R.id.input_accholdname, "Demo Tax Consultants");
            type(b, R.id.input_accnumber, "1234567890");
            b.findViewById(R.id.savebank).performClick();
        });
        assertEquals("State Bank of India", text(invoice, R.id.banknamedetails));

        invoice.findViewById(R.id.previewbutton).performClick();
        String preview = viewed(invoice);
        // The preview is written under a .temp folder beside the place where the saved file will
        // go.
        assertTrue(preview, preview.endsWith("/BelveVex/Invoice/29AABCB5678C1Z2/.temp/INV000.pdf"));

        invoice.findViewById(R.id.saveinvoice).performClick();
        // Saving finishes the invoice screen and also starts the viewer on the saved file.
        waitUntil(invoice::isFinishing);
        String saved = viewed(invoice);
        assertTrue(saved, saved.endsWith("/BelveVex/Invoice/29AABCB5678C1Z2/INV000.pdf"));
        // Saving removes the preview file.
        assertFalse(new File(preview).exists());
        String pdf = JobSteps.pdfText(saved);
        for (String shown : new String[]{"Bharat Electricals", "Invoice No INV000", "Service 998222 998222 800.0", "Total 2000.00",
                "Less Discount 200.00", "Taxable Value 1800.00", "ADD CGST 9.0% 9.0% 162.00", "ADD SGST 9.0% 9.0% 162.00",
                "Total 2124.00", "Rupees two thousand one hundred twenty four"}) {
            assertTrue(shown + " in\n" + pdf, pdf.contains(shown));
        }
        // The invoice must also be on the server, as another device would read it.
        assertTrue(fetch("/inv/getinv.php?id=1").contains("\"invoiceno\":\"INV000\""));

        // the list reloads from the server; a tap writes the PDF back from the server's copy and opens it
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(invoice).getResultIntent());
        RecyclerView list = main.findViewById(R.id.rv_invoice);
        waitUntil(() -> count(list) == 1);
        assertEquals("INV000", text(row(list, 0), R.id.txtinvno));
        // Deleting the local file means the tap on the list row has to rebuild it from the
        // server's copy at the same path.
        assertTrue(new File(saved).delete());
        row(list, 0).performClick();
        assertEquals(saved, viewed(main));
    }

    @Test
    public void listLeftBeforeItsLoadFails() {
        MainActivity main = loggedIn();
        // no connection from here on
        JobSteps.network(request -> {
            throw new NoConnectionError();
        });
        MainActivity.navigation.setSelectedItemId(R.id.nav_invoices);
        // Running pending transactions makes the invoices fragment's view exist, so its loader can
        // be found.
        main.getSupportFragmentManager().executePendingTransactions();
        View loader = main.findViewById(R.id.loader);
        MainActivity.navigation.setSelectedItemId(R.id.nav_settings);
        main.getSupportFragmentManager().executePendingTransactions();
        // The test passes only if the load failure that arrives after the tab was left still hides
        // the loader.
        waitUntil(() -> loader.getVisibility() == View.GONE);
    }
}
