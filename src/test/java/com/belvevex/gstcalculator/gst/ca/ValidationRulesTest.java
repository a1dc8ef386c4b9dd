/*
 * Drives the login, GST number lookup, profile and password screens under Robolectric and checks
 * the field errors and toasts they show for missing or bad input. It also checks two refusals that
 * only appear after a submit or save has run. Each test opens a screen from a plain Intent, types
 * into its fields with type and taps a button. It then reads either the TextInputLayout error
 * through errorAfter or the latest ShadowToast. Fields are filled one at a time, so each tap stops
 * at the next check in the screen's order. Values stored with DataProccessor, such as islogin and
 * userid, change what screens opened afterwards show or do.
 */
package com.belvevex.gstcalculator.gst.ca;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belvevex.gstcalculator.gst.ca.Activity.ChangePassword;
import com.belvevex.gstcalculator.gst.ca.Activity.GstNumber;
import com.belvevex.gstcalculator.gst.ca.Activity.LoginActivity;
import com.belvevex.gstcalculator.gst.ca.Activity.ProfileUpdate;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.belvevex.gstcalculator.gst.ca.SettingsJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The checks the login, lookup, profile and password screens make before (and after) asking the server. */
public class ValidationRulesTest extends AppTestBase {

    /**
     * Opens the activity with an Intent naming only its class, so the screen starts with no
     * extras.
     */
    private static <T extends Activity> T screen(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Taps the button and returns the error the field's layout then shows. */
    private static CharSequence errorAfter(Activity screen, int button, int layout) {
        screen.findViewById(button).performClick();
        // The error is read straight after the click, so this helper only sees errors that the
        // click handler sets before it returns.
        return ((TextInputLayout) screen.findViewById(layout)).getError();
    }

    @Test
    public void malformedGstinIsRefusedOnGstNumber() {
        GstNumber home = LookupJobTest.gstNumber().get();
        type(home, R.id.edtentgstnum, "27AAACA1234B1Y5");
        home.findViewById(R.id.txtfind).performClick();
        assertEquals("Enter Proper GST Number", ShadowToast.getTextOfLatestToast());
        // With no next activity started, a refused GSTIN never leads to a result screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void loginNeedsUsernamePasswordAndForRegisteringEmail() {
        LoginActivity login = screen(LoginActivity.class);
        // Both fields start empty, so the first tap stops at the username check.
        assertEquals("Enter username", errorAfter(login, R.id.btnlogin, R.id.input_layout_username));
        type(login, R.id.input_username, "asha");
        assertEquals("Enter password", errorAfter(login, R.id.btnlogin, R.id.input_layout_password));
        type(login, R.id.input_password, "secret");
        // Tapping the register link makes the email field required on the next login tap.
        login.findViewById(R.id.txtregister).performClick();
        assertEquals("Enter email", errorAfter(login, R.id.btnlogin, R.id.input_layout_email));
        // The loader is still hidden after every refused tap.
        assertEquals(View.GONE, login.findViewById(R.id.loader).getVisibility());
    }

    @Test
    public void changePasswordNeedsBothFieldsAndANewPassword() {
        ChangePassword password = screen(ChangePassword.class);
        assertEquals("Please enter your old password", errorAfter(password, R.id.save, R.id.input_layout_oldpass));
        type(password, R.id.input_oldpass, "demo123");
        assertEquals("Please enter a new password", errorAfter(password, R.id.save, R.id.input_layout_newpass));
        // Typing the old password again as the new one gets past the empty checks to the one that
        // compares the two fields.
        type(password, R.id.input_newpass, "demo123");
        assertEquals("The new password must differ from the old one", errorAfter(password, R.id.save, R.id.input_layout_newpass));
        assertEquals(View.GONE, password.findViewById(R.id.loader).getVisibility());
    }

    @Test
    public void profileNeedsEveryShownField() {
        assertEquals("Enter name", errorAfter(screen(ProfileUpdate.class), R.id.save, R.id.input_layout_name));
        // islogin is still unset for the first screen, which shows the name field and reports it
        // first. Once islogin is true, the name field is GONE and email is the first error.
        DataProccessor.setBool("islogin", true);
        ProfileUpdate user = screen(ProfileUpdate.class);
        assertEquals(View.GONE, user.findViewById(R.id.input_layout_name).getVisibility());
        assertEquals("Enter email", errorAfter(user, R.id.save, R.id.input_layout_email));
    }

    @Test
    public void serverRefusalsAreShownAndTheScreenStays() {
        LoginActivity login = screen(LoginActivity.class);
        login.findViewById(R.id.txtregister).performClick();
        type(login, R.id.input_email, "other@example.com");
        // Here the refusal of the username "demo" comes back as a toast, not as a field error.
        LoginJobTest.submit(login, "demo", "another");
        assertEquals("Username already taken", ShadowToast.getTextOfLatestToast());

        // Sets the stored userid before the password screen is opened; the old password typed next
        // is then refused.
        DataProccessor.setStr("userid", "1");
        ChangePassword password = screen(ChangePassword.class);
        type(password, R.id.input_oldpass, "demo999");
        type(password, R.id.input_newpass, "demo456");
        password.findViewById(R.id.save).performClick();
        // The refusal is not there right after the click, so the test waits until rl_main is
        // VISIBLE before reading the toast.
        waitUntil(() -> password.findViewById(R.id.rl_main).getVisibility() == View.VISIBLE);
        assertEquals("Old password is incorrect.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(password).getNextStartedActivity());
    }
}
