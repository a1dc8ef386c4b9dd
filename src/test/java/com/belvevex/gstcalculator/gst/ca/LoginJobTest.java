/*
 * Robolectric tests that drive LoginActivity's login and register forms against the app's server
 * and check the toast, the next started activity and what DataProccessor stored. loginScreen opens
 * a fresh screen, and submit fills both fields, taps the button and blocks until the button is
 * enabled again. follow then hands back the screen the login started. Within one test,
 * DataProccessor keeps the values of earlier steps, so the second login in the register test first
 * clears "islogin".
 */
package com.belvevex.gstcalculator.gst.ca;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.belvevex.gstcalculator.gst.ca.Activity.GstNumber;
import com.belvevex.gstcalculator.gst.ca.Activity.LoginActivity;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in and register on LoginActivity (the guest path is in StartJobTest). */
public class LoginJobTest extends AppTestBase {

    static LoginActivity loginScreen() {
        return open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /** Types the name and password, taps the button and waits for the server's answer. */
    static void submit(Activity login, String username, String password) {
        ((TextView) login.findViewById(R.id.input_username)).setText(username);
        ((TextView) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btnlogin).performClick();
        // The button being enabled again is taken as the sign that the request has finished.
        // Asserting before that would read the toast and stored values from before the reply.
        waitUntil(() -> login.findViewById(R.id.btnlogin).isEnabled());
    }

    @Test
    public void wrongPasswordStaysThenRightOneOpensGstNumberAsPro() throws Exception {
        LoginActivity login = loginScreen();
        submit(login, "demo", "demo12");
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        // A wrong password must leave the user on this screen: nothing is started and "islogin"
        // stays false.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(DataProccessor.getBool("islogin"));

        submit(login, "demo", "demo123");
        // The values below are the demo account as the server returns it: user id 1 with 25
        // credits.
        Activity home = follow(login);
        assertTrue(home instanceof GstNumber);
        assertEquals("pro", home.getIntent().getStringExtra("from"));
        assertTrue(DataProccessor.getBool("islogin"));
        assertEquals("demo", DataProccessor.getStr("username"));
        assertEquals("demo123", DataProccessor.getStr("password"));
        assertEquals("1", DataProccessor.getStr("userid"));
        assertEquals("25", DataProccessor.getStr("credit"));
    }

    @Test
    public void registeringLogsTheNewAccountIn() throws Exception {
        LoginActivity login = loginScreen();
        // The register link is tapped before submit, so the same button registers; the e-mail
        // field is filled only for this mode.
        login.findViewById(R.id.txtregister).performClick();
        ((TextView) login.findViewById(R.id.input_email)).setText("asha@example.com");
        submit(login, "asha", "asha pass");
        Activity home = follow(login);
        assertEquals("pro", home.getIntent().getStringExtra("from"));
        assertTrue(DataProccessor.getBool("islogin"));
        // The new account gets the server's next id, 3, and starts with 10 credits rather than the
        // demo account's 25.
        assertEquals("3", DataProccessor.getStr("userid"));
        assertEquals("10", DataProccessor.getStr("credit"));

        // the new account is on the server: it logs in from a fresh login screen
        DataProccessor.setBool("islogin", false);
        // A new screen is opened so the login starts from the cleared flag and not from the screen
        // that just registered.
        LoginActivity again = loginScreen();
        submit(again, "asha", "asha pass");
        assertTrue(follow(again) instanceof GstNumber);
    }
}
