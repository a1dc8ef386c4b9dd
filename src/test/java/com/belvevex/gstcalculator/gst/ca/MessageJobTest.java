/*
 * Robolectric tests for the Message screen, which sends reminder texts to chosen clients and pays
 * one credit per client. Clients and filings are set up through the server routes, and the client
 * list on MainActivity must show the expected count before Message is opened. After that, spinner
 * choices open a client dialog whose offered GSTINs are read back. Sending lowers the stored and
 * server credit, and a rewarded video, here or on GstNumber, raises it by 5.
 */
package com.belvevex.gstcalculator.gst.ca;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.belvevex.gstcalculator.gst.ca.Activity.GstNumber;
import com.belvevex.gstcalculator.gst.ca.Activity.MainActivity;
import com.belvevex.gstcalculator.gst.ca.Activity.Message;
import com.belvevex.gstcalculator.gst.ca.Utils.CommonObject;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import static com.belvevex.gstcalculator.gst.ca.JobSteps.count;
import static com.belvevex.gstcalculator.gst.ca.JobSteps.fetch;
import static com.belvevex.gstcalculator.gst.ca.JobSteps.row;
import static com.belvevex.gstcalculator.gst.ca.JobSteps.text;
import static com.belvevex.gstcalculator.gst.ca.JobSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Reminder messages to clients, paid with credits; a rewarded video adds credits. */
public class MessageJobTest extends AppTestBase {

    /**
     * Gives the month monthsBack before now as a two-digit month followed by a four-digit year; 0
     * is this month and 1 is last month.
     */
    private static String period(int monthsBack) {
        return YearMonth.now().minusMonths(monthsBack).format(DateTimeFormatter.ofPattern("MMyyyy"));
    }

    /** Sets a client's last GSTR1 and GSTR3B periods on the server, as the app's refresh does. */
    private static void filed(String gstin, String gstr1, String gstr3b) {
        // Writes the client's latest GSTR1 period as the left return and its latest GSTR3B period
        // as the right return for user id 1.
        fetch("/client/updatebgclient.php?uid=1&gst_num=" + gstin + "&Return_Lprd=" + gstr1 + "&Retern_Ltype=GSTR1&Return_Ldate=x"
                + "&Return_Rprd=" + gstr3b + "&Return_Rtype=GSTR3B&Return_Rdate=x");
    }

    private static Message messageScreen(MainActivity main, int clients) {
        // The client list is filled from the server, so the test waits for the expected count
        // before tapping send.
        waitUntil(() -> count(main.findViewById(R.id.clientdetail)) == clients);
        main.findViewById(R.id.sendmsg).performClick();
        return open(Message.class, JobSteps.started(main, Message.class));
    }

    /** The GSTINs the client dialog shown last offers. */
    private static String offered() {
        // Reads the dialog shown last and joins each row's GSTIN with single spaces, in list
        // order.
        RecyclerView list = JobSteps.lastDialog().findViewById(R.id.rv_ctm);
        StringBuilder gstins = new StringBuilder();
        for (int i = 0; i < count(list); i++) {
            gstins.append(text(row(list, i), R.id.txtgstnum)).append(' ');
        }
        return gstins.toString().trim();
    }

    @Test
    public void sendToChosenClientsThenEarnCreditsWithAVideo() throws Exception {
        Locale.setDefault(new Locale("mr")); // a phone whose digits are not ASCII still knows last month's filings
        // Adds Acme with a phone to the demo account, next to the Bharat client it already has.
        fetch("/client/addclient.php?gst_num=27AAACA1234B1Z5&phone=9123456780&id=1&tax_type=GSTR1%20,%20GSTR3B&name=Acme%20Traders&client_type=Regular");
        // Acme filed last month's GSTR1 and a GSTR3B two months back, while Bharat filed both two
        // months back.
        filed("27AAACA1234B1Z5", period(1), period(2));
        filed("29AABCB5678C1Z2", period(2), period(2));
        MainActivity main = InvoiceJobTest.loggedIn();
        Message message = messageScreen(main, 2);
        // 25 is the demo account's starting credit.
        assertEquals("Total Message Available : 25", text(message, R.id.totalcrd));

        // Regular lists GSTR1 first: Acme filed last month's GSTR1, so only Bharat is offered
        ((Spinner) message.findViewById(R.id.clienttype)).setSelection(1);
        JobSteps.settle();
        assertEquals("29AABCB5678C1Z2", offered());
        // This first dialog is closed so the next spinner choice opens its own.
        JobSteps.lastDialog().dismiss();

        ((Spinner) message.findViewById(R.id.gstspinner)).setSelection(1);
        JobSteps.settle();
        Dialog clients = JobSteps.lastDialog();
        assertEquals(2, count(clients.findViewById(R.id.rv_ctm)));
        clients.findViewById(R.id.addall).performClick();
        assertEquals("Total Client : 2", text(clients.findViewById(android.R.id.content), R.id.txttotalclient));
        clients.findViewById(R.id.finish).performClick();
        type(message, R.id.edtentdes, "Please file your GSTR3B by the 20th.");
        message.findViewById(R.id.txtsend).performClick();
        // Two messages cost one credit each, so the credit goes from 25 to 23 and the screen
        // closes.
        waitUntil(() -> "23".equals(DataProccessor.getStr("credit")));
        assertTrue(message.isFinishing());
        assertEquals("Message sended to 2 Clients", ShadowToast.getTextOfLatestToast());
        // The server's total must match the stored value.
        assertTrue(fetch("/user/login.php?username=demo&password=demo123").contains("\"total_credit\":\"23\""));

        // a rewarded video watched to the end adds the reward to the credits
        Message again = messageScreen(main, 2);
        RewardedVideoAd.loadTestAd();
        again.findViewById(R.id.watchad).performClick();
        // A video watched to the end adds 5: 23 becomes 28.
        waitUntil(() -> text(again, R.id.totalcrd).equals("Total Message Available : 28"));
        assertTrue(fetch("/user/login.php?username=demo&password=demo123").contains("\"total_credit\":\"28\""));
    }

    @Test
    public void addAllKeepsEarlierPicksSkipsClientsWithoutAPhoneAndStopsAtTheCredits() throws Exception {
        // Subtracts 23 from the demo account's 25, leaving 2 credits for this test.
        fetch("/user/updata.php?amount=23&id=1&isforsub=true");
        fetch("/client/addclient.php?gst_num=27AAACA1234B1Z5&phone=9123456780&id=1&tax_type=GSTR3B&name=Acme&client_type=Regular");
        fetch("/client/addclient.php?gst_num=07AADCC9012D1Z8&phone=0&id=1&tax_type=GSTR3B&name=Chandni&client_type=Regular");
        fetch("/client/addclient.php?gst_num=33AAAAA0000A1Z5&phone=9000000001&id=1&tax_type=GSTR3B&name=Kaveri&client_type=Regular");
        // Four clients: Bharat plus the three just added.
        Message message = messageScreen(InvoiceJobTest.loggedIn(), 4);
        assertEquals("Total Message Available : 2", text(message, R.id.totalcrd));
        ((Spinner) message.findViewById(R.id.clienttype)).setSelection(1);
        JobSteps.settle();
        JobSteps.lastDialog().dismiss();
        ((Spinner) message.findViewById(R.id.gstspinner)).setSelection(1);
        JobSteps.settle();
        // The GSTINs are offered in list order: Bharat, then Acme, Chandni and Kaveri in the order
        // they were added.
        assertEquals("29AABCB5678C1Z2 27AAACA1234B1Z5 07AADCC9012D1Z8 33AAAAA0000A1Z5", offered());

        // one picked by hand, then add-all: Acme fills the second credit, Chandni has no phone, Kaveri finds none left
        Dialog clients = JobSteps.lastDialog();
        row(clients.findViewById(R.id.rv_ctm), 0).findViewById(R.id.txtadd).performClick();
        clients.findViewById(R.id.addall).performClick();
        assertEquals("Total Client : 2", text(clients.findViewById(android.R.id.content), R.id.txttotalclient));
        assertEquals("Insufficent message balance", ShadowToast.getTextOfLatestToast());
        // Only the two clients that were not added stay in the dialog.
        assertEquals("07AADCC9012D1Z8 33AAAAA0000A1Z5", offered());
        clients.findViewById(R.id.finish).performClick();
        type(message, R.id.edtentdes, "Please file your GSTR3B by the 20th.");
        message.findViewById(R.id.txtsend).performClick();
        // Both credits are spent on the two chosen clients, leaving 0.
        waitUntil(() -> "0".equals(DataProccessor.getStr("credit")));
        assertEquals("Message sended to 2 Clients", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gstNumberOffersTheVideoBelowTheWatchLimitAndItAddsCredits() {
        JobSteps.loginDemo();
        GstNumber home = open(GstNumber.class, new Intent(RuntimeEnvironment.getApplication(), GstNumber.class).putExtra("from", "pro"));
        // The watch button's visibility depends on the watch count and the login data, so the test
        // waits for both to load.
        waitUntil(() -> "3".equals(DataProccessor.getStr("adcount")) && CommonObject.login_data != null);
        View watch = home.findViewById(R.id.txt);
        assertEquals(View.VISIBLE, watch.getVisibility());
        RewardedVideoAd.loadTestAd();
        watch.performClick();
        // One watched video adds 5 to the 25 credits and raises the watch count to 1.
        waitUntil(() -> "30".equals(DataProccessor.getStr("credit")));
        assertEquals(1, DataProccessor.getInt("watchclick"));
        assertTrue(fetch("/user/login.php?username=demo&password=demo123").contains("\"total_credit\":\"30\""));
    }
}
