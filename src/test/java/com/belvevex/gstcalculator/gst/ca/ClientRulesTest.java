/*
 * Drives the add-client, edit-client, guest add-client, bank and service forms and checks the
 * message each submit gives while fields are missing or malformed. Each test types into a form and
 * taps submit through submit(), which clears earlier toasts so that the text it returns belongs to
 * this tap. It then fixes the reported field before the next tap, so the order of the assertions
 * fixes the order in which the form checks its fields.
 */
package com.belvevex.gstcalculator.gst.ca;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.belvevex.gstcalculator.gst.ca.Activity.AddServiceActivity;
import com.belvevex.gstcalculator.gst.ca.Activity.BankDetails;
import com.belvevex.gstcalculator.gst.ca.Activity.EditClientData;
import com.belvevex.gstcalculator.gst.ca.Activity.UpdateData;
import com.belvevex.gstcalculator.gst.ca.Activity.UpdateDataoffline;
import com.belvevex.gstcalculator.gst.ca.DB.HistoryDetail;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.belvevex.gstcalculator.gst.ca.JobSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checks the client, bank and service forms make before they send anything. */
public class ClientRulesTest extends AppTestBase {

    /** Taps submit and returns the error the layout then shows, or else the toast shown. */
    private static String submit(Activity form, int button, int layout) {
        ShadowToast.reset();
        form.findViewById(button).performClick();
        CharSequence error = ((TextInputLayout) form.findViewById(layout)).getError();
        // An error set on the given layout takes precedence over any toast, so the layout passed
        // decides which of the two is read.
        return error != null ? error.toString() : ShadowToast.getTextOfLatestToast();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void addFormChecksEachFieldInTurn() {
        JobSteps.loginDemo();
        UpdateData form = open(UpdateData.class, new Intent());
        assertEquals(string(R.string.enter_gst_no), submit(form, R.id.txtsubmit, R.id.input_layout_gstno));
        // Fourteen characters, one short of a GSTIN's fifteen, so the GST field is still rejected,
        // now with the format message.
        type(form, R.id.input_gstno, "27AAACA1234B1Z");
        assertEquals(string(R.string.enterprogst), submit(form, R.id.txtsubmit, R.id.input_layout_gstno));
        type(form, R.id.input_gstno, "27AAACA1234B1Z5");
        assertEquals(string(R.string.enter_client_name), submit(form, R.id.txtsubmit, R.id.input_layout_clientname));
        type(form, R.id.input_clientname, "Acme Traders");
        assertEquals(string(R.string.enter_client_mobile_number), submit(form, R.id.txtsubmit, R.id.input_layout_clientphone));
        // Nine digits are rejected; the ten typed next pass.
        type(form, R.id.input_clientphone, "912345678");
        assertEquals("Please Enter Proper Number", submit(form, R.id.txtsubmit, R.id.input_layout_clientphone));
        type(form, R.id.input_clientphone, "9123456780");
        assertEquals("Please Enter GSTin Type", submit(form, R.id.txtsubmit, R.id.input_layout_clientphone));
        // Picking one offered GST type clears the GST type check, leaving only the client type
        // spinner unset.
        form.findViewById(R.id.addgsttype).performClick();
        JobSteps.pickItem(0);
        assertEquals("Please Enter client Tax Type", submit(form, R.id.txtsubmit, R.id.input_layout_clientphone));
        // Every rejected submit leaves the loader hidden.
        assertEquals(View.GONE, form.findViewById(R.id.loader).getVisibility());
    }

    @Test
    public void editFormChecksThenSavesACompositionClient() throws Exception {
        JobSteps.loginDemo();
        // The extras prefill the form as an existing Regular client filing GSTR1 and GSTR3B, so
        // each field is emptied or spoiled in turn to reach its check.
        EditClientData form = open(EditClientData.class, new Intent().putExtra("gstnu", "29AABCB5678C1Z2")
                .putExtra("gstname", "Bharat Electricals").putExtra("gstclntnu", "9876543210").putExtra("gsttype", "GSTR1 , GSTR3B")
                .putExtra("gstclntid", "1").putExtra("gstclnttype", "Regular"));
        type(form, R.id.input_gstno, "");
        assertEquals(string(R.string.enter_gst_no), submit(form, R.id.txtsubmitedt, R.id.input_layout_gstno));
        // Sixteen characters, one too many, gives the format message.
        type(form, R.id.input_gstno, "29AABCB5678C1ZZZ");
        assertEquals(string(R.string.enterprogst), submit(form, R.id.txtsubmitedt, R.id.input_layout_gstno));
        type(form, R.id.input_gstno, "29AABCB5678C1Z2");
        type(form, R.id.input_clientname, "");
        assertEquals(string(R.string.enter_client_name), submit(form, R.id.txtsubmitedt, R.id.input_layout_clientname));
        type(form, R.id.input_clientname, "Bharat Power");
        type(form, R.id.input_clientphone, "98765");
        assertEquals("Please Enter Proper Number", submit(form, R.id.txtsubmitedt, R.id.input_layout_clientname));
        type(form, R.id.input_clientphone, "9876543210");
        // Clearing the prefilled GST types brings back the GST type check.
        form.findViewById(R.id.txtclearedt).performClick();
        assertEquals("Please Enter GSTin Type", submit(form, R.id.txtsubmitedt, R.id.input_layout_clientname));
        // A rejected submit leaves the form open.
        assertFalse(form.isFinishing());

        // Composition clients file GSTR4 only: the type row hides and GSTR4 is sent
        ((Spinner) form.findViewById(R.id.clientType)).setSelection(2);
        // Gives the spinner selection time to take effect before the row's visibility is read.
        JobSteps.settle();
        assertEquals(View.GONE, form.findViewById(R.id.ll_clienttype).getVisibility());
        form.findViewById(R.id.txtsubmitedt).performClick();
        // The save goes to the server, so the test polls until the form finishes instead of
        // checking right after the tap.
        waitUntil(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("Bharat Power GSTR4 Composition", JobSteps.client("29AABCB5678C1Z2", "name", "tax_type", "Client_Type"));
    }

    @Test
    public void guestNeedsAProfileToAddAClient() {
        // Unlike guestAddsClientOnThePhone, no guest profile is saved first, so the form refuses
        // the client and the phone's database stays without clients.
        UpdateDataoffline form = open(UpdateDataoffline.class, new Intent());
        ClientsJobTest.fillClient(form, "29AABCB5678C1Z2", "Bharat Electricals", "9876543210");
        assertEquals("Update profile to add client.", submit(form, R.id.txtsubmit, R.id.input_layout_clientphone));
        assertTrue(new HistoryDetail(form).getClientGst().isEmpty());
    }

    @Test
    public void bankFormNamesEachEmptyField() {
        BankDetails bank = open(BankDetails.class, new Intent());
        // Each row holds a field's layout, its input and the message expected while that field is
        // empty, in the order the form checks them.
        int[][] fields = {{R.id.input_layout_bnkname, R.id.input_bnkname, R.string.enter_bankname},
                {R.id.input_layout_ifsccode, R.id.input_ifsccode, R.string.enter_ifsc},
                {R.id.input_layout_accholdname, R.id.input_accholdname, R.string.enter_accholder},
                {R.id.input_layout_accnumber, R.id.input_accnumber, R.string.enter_accno}};
        for (int[] field : fields) {
            assertEquals(string(field[2]), submit(bank, R.id.savebank, field[0]));
            // Filling the field just reported moves the next submit on to the following field;
            // after the last one the form has nothing left to reject and finishes.
            type(bank, field[1], "x");
        }
        bank.findViewById(R.id.savebank).performClick();
        assertTrue(bank.isFinishing());
    }

    @Test
    public void serviceNeedsHsnAndAmountAndNamesItselfWhenUndescribed() {
        AddServiceActivity service = open(AddServiceActivity.class, new Intent().putExtra("from", "main"));
        assertEquals(string(R.string.enter_hsn), submit(service, R.id.saveservice, R.id.input_layout_hsnsac));
        type(service, R.id.input_hsnsac, "998231");
        assertEquals(string(R.string.enter_amount), submit(service, R.id.saveservice, R.id.input_layout_amount));
        type(service, R.id.input_amount, "750");
        // No description was typed, so the returned row starts with the default name the form
        // supplies.
        service.findViewById(R.id.saveservice).performClick();
        String[] row = shadowOf(service).getResultIntent().getStringArrayExtra("value");
        // The amount comes back as a decimal, so 750 reads as 750.0.
        assertEquals("Professional Service 998231 750.0", String.join(" ", row));
    }
}
