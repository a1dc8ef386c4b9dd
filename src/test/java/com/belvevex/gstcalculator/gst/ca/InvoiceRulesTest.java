/*
 * Checks invoice totals and the PDF figures using a guest's profile and client stored in the local
 * database, so no login or server is involved. It also checks the order of the preview's
 * preconditions and how a failed PDF write is reported. guestWithClient and pickOfflineClient set
 * up the data, and the service, discount and tax helpers come from InvoiceJobTest.
 */
package com.belvevex.gstcalculator.gst.ca;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belvevex.gstcalculator.gst.ca.Activity.GenerateInvoiceActivity;
import com.belvevex.gstcalculator.gst.ca.Activity.PdfviewerActivity;
import com.belvevex.gstcalculator.gst.ca.Activity.SelectClientOffline;
import com.belvevex.gstcalculator.gst.ca.Activity.TaxRateActivity;
import com.belvevex.gstcalculator.gst.ca.DB.HistoryDetail;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Locale;

import static com.belvevex.gstcalculator.gst.ca.InvoiceJobTest.addService;
import static com.belvevex.gstcalculator.gst.ca.InvoiceJobTest.swipe;
import static com.belvevex.gstcalculator.gst.ca.InvoiceJobTest.tax;
import static com.belvevex.gstcalculator.gst.ca.JobSteps.count;
import static com.belvevex.gstcalculator.gst.ca.JobSteps.forResult;
import static com.belvevex.gstcalculator.gst.ca.JobSteps.row;
import static com.belvevex.gstcalculator.gst.ca.JobSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invoice arithmetic (discount, CGST/SGST against IGST, the total in words) and what an invoice needs first. */
public class InvoiceRulesTest extends AppTestBase {

    /** A guest with a saved profile and one client (Acme Traders) on the phone. */
    private static void guestWithClient() {
        HistoryDetail db = new HistoryDetail(RuntimeEnvironment.getApplication());
        // The guest id the prefs point to is the row id saveUserdetail returns. The client is
        // stored under that same id, which is how the offline picker finds it.
        String id = String.valueOf(db.saveUserdetail("asha", "asha@example.com", "Asha Traders", "Pune", "", "ABCDE1234F"));
        DataProccessor.setStr("guestid", id);
        DataProccessor.setStr("guestusername", "asha");
        DataProccessor.setStr("guestemail", "asha@example.com");
        db.insertClient("27AAACA1234B1Z5", "9123456780", id, "GSTR1 , GSTR3B", "Acme Traders", "Regular");
    }

    private static void pickOfflineClient(GenerateInvoiceActivity invoice) throws Exception {
        // SelectClientOffline lists the locally stored client, so no wait for a server load is
        // needed.
        forResult(invoice, R.id.client_invoiceview, SelectClientOffline.class, pick -> row(pick.findViewById(R.id.clientdetail), 0).performClick());
        waitUntil(() -> "Acme Traders".equals(text(invoice, R.id.clientname)));
    }

    private static String preview(GenerateInvoiceActivity invoice) {
        // Resetting first means the value returned is the toast from this tap, or null if none was
        // shown.
        ShadowToast.reset();
        invoice.findViewById(R.id.previewbutton).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void igstIsChargedOnceOnAmountsWithPaiseAndSmallTotalsAreWordedToo() throws Exception {
        guestWithClient();
        GenerateInvoiceActivity invoice = open(GenerateInvoiceActivity.class, new Intent());
        pickOfflineClient(invoice);
        addService(invoice, "998311", "500");
        addService(invoice, "998312", "300.05");
        InvoiceJobTest.discount(invoice, "20");
        tax(invoice, 2, R.id.input_igst, "18");
        // 500 + 300.05 = 800.05. A 20% discount is 160.01, leaving 640.04 taxable. IGST at 18% is
        // 115.2072, which rounds to 115.21, so the total is 755.25.
        assertEquals("₹ 800.05 20.0% 18.0% ₹ 755.25", text(invoice, R.id.subtotal) + " " + text(invoice, R.id.discount1) + " "
                + text(invoice, R.id.taxamt) + " " + text(invoice, R.id.total));

        invoice.findViewById(R.id.previewbutton).performClick();
        String pdf = JobSteps.pdfText(InvoiceJobTest.viewed(invoice));
        for (String shown : new String[]{"Asha Traders", "Acme Traders", "Total 800.05", "Less Discount 160.01", "Taxable Value 640.04",
                "ADD IGST 18.0% 18.0% 115.21", "Total 755.25", "Rupees seven hundred fifty five"}) {
            assertTrue(shown + " in\n" + pdf, pdf.contains(shown));
        }
        // With IGST chosen, no CGST line appears anywhere in the PDF.
        assertFalse(pdf.contains("CGST"));
    }

    /** Previews an invoice for Acme Traders that cannot be made: the failure toast, the loader gone, no viewer. */
    private static void previewFails() throws Exception {
        GenerateInvoiceActivity invoice = open(GenerateInvoiceActivity.class, new Intent());
        pickOfflineClient(invoice);
        addService(invoice, "998311", "500.5");
        tax(invoice, 2, R.id.input_igst, "18");
        assertEquals("Failed to generate Invoice.Try Again.", preview(invoice));
        // Two seconds of idling lets any delayed work finish before the loader and the started
        // screens are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, invoice.findViewById(R.id.loader).getVisibility());
        // Every screen the invoice started is drained, and none may be the PDF viewer.
        for (Intent next; (next = shadowOf(invoice).getNextStartedActivity()) != null; ) {
            assertNotEquals(PdfviewerActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void anInvoiceThatCannotBeMadeSaysSoAndAMarathiPhoneMakesOne() throws Exception {
        guestWithClient();
        // the client's invoice folder cannot be made: a file stands in its place
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "BelveVex/Invoice/27AAACA1234B1Z5");
        // Both calls must succeed. A plain file at the client's folder path stops the app from
        // creating the folder.
        assertTrue(folder.getParentFile().mkdirs() && folder.createNewFile());
        previewFails();
        // The file is removed so the second invoice can create its folder.
        assertTrue(folder.delete());
        // on a Marathi phone the subtotal keeps the digits the PDF reads (not ₹ ५००.५), so the invoice is made
        Locale.setDefault(new Locale("mr"));
        GenerateInvoiceActivity invoice = open(GenerateInvoiceActivity.class, new Intent());
        pickOfflineClient(invoice);
        addService(invoice, "998311", "500.5");
        tax(invoice, 2, R.id.input_igst, "18");
        // The subtotal is displayed in ASCII digits even under the Marathi locale.
        assertEquals("₹ 500.5", text(invoice, R.id.subtotal));
        invoice.findViewById(R.id.previewbutton).performClick();
        InvoiceJobTest.viewed(invoice);
    }

    @Test
    public void deletingAServiceRecomputesTheTotals() throws Exception {
        // With no profile or client, the screen still computes totals.
        GenerateInvoiceActivity invoice = open(GenerateInvoiceActivity.class, new Intent());
        addService(invoice, "998311", "1000");
        addService(invoice, "998312", "500");
        InvoiceJobTest.discount(invoice, "10");
        tax(invoice, 1, R.id.input_cgstsgst, "9");
        // 1000 + 500 = 1500, less 10% is 1350, and 18% tax is 243, so the total is 1593.
        assertEquals("₹ 1593", text(invoice, R.id.total));

        RecyclerView services = invoice.findViewById(R.id.rv_servicelist);
        swipe(services, 1, ItemTouchHelper.RIGHT);
        ((AlertDialog) JobSteps.lastDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        JobSteps.settle();
        assertEquals(2, count(services));
        swipe(services, 1, ItemTouchHelper.RIGHT);
        ((AlertDialog) JobSteps.lastDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobSteps.settle();
        assertEquals(1, count(services));
        // 1000 less 10% is 900, plus 9% CGST and 9% SGST
        assertEquals("₹ 1000.0 ₹ 1062.0", text(invoice, R.id.subtotal) + " " + text(invoice, R.id.total));
    }

    @Test
    public void previewNeedsProfileClientServicesAndTax() throws Exception {
        GenerateInvoiceActivity invoice = open(GenerateInvoiceActivity.class, new Intent());
        // The checks run in this order, and each step below clears one to expose the next. The
        // profile is saved after the screen opened, so it is read at the time of the tap.
        assertEquals("Update profile to generate invoice.", preview(invoice));
        guestWithClient();
        assertEquals("Select Client first.", preview(invoice));
        pickOfflineClient(invoice);
        assertEquals("Please Add Services.", preview(invoice));
        addService(invoice, "998311", "500");
        assertEquals("Please Add Tax. ", preview(invoice));

        // the tax form wants a type and its rate; leaving it without saving sets no tax
        forResult(invoice, R.id.taxamt, TaxRateActivity.class, t -> {
            t.findViewById(R.id.saveservice).performClick();
            assertEquals("Please select Taxtype.", ShadowToast.getTextOfLatestToast());
            ((android.widget.Spinner) t.findViewById(R.id.spinner)).setSelection(2);
            JobSteps.settle();
            t.findViewById(R.id.saveservice).performClick();
            assertEquals(t.getString(R.string.enter_igst), ((TextInputLayout) t.findViewById(R.id.input_layout_igst)).getError().toString());
            // Leaving with back returns no tax, so the next preview still asks for one.
            t.onBackPressed();
        });
        assertEquals("Please Add Tax. ", preview(invoice));
    }
}
