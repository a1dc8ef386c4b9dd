/*
 * Drives MainActivity's Settings tab through Robolectric. A guest profile is saved to the local
 * HistoryDetail database and its id is kept under "guestid". A logged-in profile change and
 * password change go to the server, while every request URL is recorded so the test can check that
 * passwords stay out of them, and logout returns to LoginActivity. A password change with no
 * connection must bring the form back. History, dark mode, privacy and more-apps screens are
 * followed one after another. The static helpers settings, type and shown are shared with other
 * tests; settings(from) opens MainActivity with a "from" extra and then selects the tab.
 */
package com.belvevex.gstcalculator.gst.ca;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NoConnectionError;
import com.belvevex.gstcalculator.gst.ca.Activity.ChangePassword;
import com.belvevex.gstcalculator.gst.ca.Activity.GstNumber;
import com.belvevex.gstcalculator.gst.ca.Activity.LoginActivity;
import com.belvevex.gstcalculator.gst.ca.Activity.MainActivity;
import com.belvevex.gstcalculator.gst.ca.Activity.MoreappsActivity;
import com.belvevex.gstcalculator.gst.ca.Activity.PrivacyActivity;
import com.belvevex.gstcalculator.gst.ca.Activity.ProfileUpdate;
import com.belvevex.gstcalculator.gst.ca.DB.HistoryDetail;
import com.belvevex.gstcalculator.gst.ca.Model.Responsedata;
import com.belvevex.gstcalculator.gst.ca.Utils.CommonObject;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.belvevex.gstcalculator.gst.ca.LookupJobTest.details;
import static com.belvevex.gstcalculator.gst.ca.LookupJobTest.find;
import static com.belvevex.gstcalculator.gst.ca.LookupJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Settings tab of MainActivity and the screens it opens. */
public class SettingsJobTest extends AppTestBase {

    /** Shows the Settings tab of the given MainActivity, as a tap on it would. */
    static MainActivity settings(MainActivity main) {
        // navigation is static, so the tab is chosen through the class. The wait for changeprofile
        // shows that the Settings view has been attached to the given activity.
        MainActivity.navigation.setSelectedItemId(R.id.nav_settings);
        waitUntil(() -> main.findViewById(R.id.changeprofile) != null);
        return main;
    }

    static MainActivity settings(String from) {
        return settings(open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("from", from)));
    }

    /**
     * Sets the text directly, with no key events, on whatever TextView the id names.
     */
    static void type(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    /**
     * Reads the text through the window's decor view, using LookupJobTest.text.
     */
    static String shown(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void guestProfileIsKeptOnThePhone() throws Exception {
        MainActivity main = settings("guest");
        // Change password is hidden for a guest.
        assertEquals(View.GONE, main.findViewById(R.id.changepassword).getVisibility());
        main.findViewById(R.id.changeprofile).performClick();
        Activity profile = follow(main);
        assertTrue(profile instanceof ProfileUpdate);
        type(profile, R.id.input_name, "Asha");
        type(profile, R.id.input_email, "asha@example.com");
        type(profile, R.id.input_firmname, "Asha Accounts");
        type(profile, R.id.input_address, "1 Hill Road, Nashik");
        // GSTIN and PAN are typed in lower case; the checks below show they are stored and shown
        // in upper case.
        type(profile, R.id.input_gst, "27aaaca1234b1z5");
        type(profile, R.id.input_pan, "aaaca1234b");
        profile.findViewById(R.id.save).performClick();
        assertTrue(profile.isFinishing());

        // Looks the saved row up by name and email; its id must match the one stored as "guestid".
        List<Responsedata> saved = new HistoryDetail(main).getUserdetail("Asha", "asha@example.com");
        assertEquals("Asha Accounts", saved.get(0).firmname);
        assertEquals("27AAACA1234B1Z5", saved.get(0).gst);
        assertEquals(saved.get(0).id, DataProccessor.getStr("guestid"));

        // Opening the profile again must show the saved values, which are read back from the
        // phone.
        main.findViewById(R.id.changeprofile).performClick();
        Activity again = follow(main);
        assertEquals("Asha Accounts", shown(again, R.id.input_firmname));
        assertEquals("AAACA1234B", shown(again, R.id.input_pan));
    }

    @Test
    public void loggedInProfileAndPasswordGoToTheServerThenLogOut() throws Exception {
        // A CopyOnWriteArrayList lets the URL check iterate over the list while requests can still
        // be recorded.
        List<String> urls = new CopyOnWriteArrayList<>();
        JobSteps.network(JobSteps.recorded(urls));
        LoginActivity first = LoginJobTest.loginScreen();
        LoginJobTest.submit(first, "demo", "demo123");
        // Takes the screen the login started off the queue, so later follow calls see only what
        // Settings starts.
        shadowOf(first).getNextStartedActivity();
        MainActivity main = settings("pro");
        main.findViewById(R.id.changeprofile).performClick();
        Activity profile = follow(main);
        assertEquals("Demo Tax Consultants", shown(profile, R.id.input_firmname));
        type(profile, R.id.input_firmname, "Demo & Sons");
        profile.findViewById(R.id.save).performClick();
        waitUntil(profile::isFinishing);
        // The saved firm name is also written into the in-memory login data.
        assertEquals("Demo & Sons", CommonObject.login_data.status.get(0).firmname);

        main.findViewById(R.id.changepassword).performClick();
        Activity password = follow(main);
        assertTrue(password instanceof ChangePassword);
        type(password, R.id.input_oldpass, "demo123");
        // The new password contains a space, so the URL check looks for both the raw and the %20
        // form.
        type(password, R.id.input_newpass, "demo 456");
        password.findViewById(R.id.save).performClick();
        waitUntil(() -> shadowOf(password).peekNextStartedActivity() != null);
        Activity login = follow(password);
        assertTrue(login instanceof LoginActivity);
        assertTrue(password.isFinishing());

        // the server keeps both: the new password logs in and brings the new firm name
        CommonObject.login_data = null;
        LoginJobTest.submit(login, "demo", "demo 456");
        assertTrue(follow(login) instanceof GstNumber);
        assertEquals("Demo & Sons", CommonObject.login_data.status.get(0).firmname);
        // no password ever stands in a URL: the two logins, the change and GstNumber's check send them in the body
        waitUntil(() -> urls.stream().filter(url -> url.contains("/user/login.php")).count() == 3);
        for (String url : urls) {
            assertFalse(url, url.contains("demo123") || url.contains("demo%20456") || url.contains("demo 456"));
        }

        MainActivity again = settings("pro");
        TextView signout = again.findViewById(R.id.tv_sign_out);
        // Logging out clears "islogin", starts LoginActivity and finishes the Settings screen.
        assertEquals("Log Out", signout.getText().toString());
        signout.performClick();
        assertFalse(DataProccessor.getBool("islogin"));
        assertTrue(follow(again) instanceof LoginActivity);
        assertTrue(again.isFinishing());
    }

    @Test
    public void passwordChangeWithoutAConnectionShowsTheFormAgain() {
        JobSteps.loginDemo();
        // Every request fails as if there were no network.
        JobSteps.network(request -> {
            throw new NoConnectionError();
        });
        Activity password = open(ChangePassword.class, new Intent(RuntimeEnvironment.getApplication(), ChangePassword.class));
        type(password, R.id.input_oldpass, "demo123");
        type(password, R.id.input_newpass, "demo456");
        password.findViewById(R.id.save).performClick();
        // On failure the form (rl_main) comes back, the loader is hidden and a connection toast is
        // shown.
        waitUntil(() -> password.findViewById(R.id.rl_main).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, password.findViewById(R.id.loader).getVisibility());
        assertEquals("Cannot connect to Internet...\nPlease check your connection!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyThemePrivacyAndMoreApps() throws Exception {
        GstNumber home = LookupJobTest.gstNumber().get();
        // Two lookups, ACME first, leave two history rows, listed newest first: the 29… GSTIN,
        // then ACME.
        details(find(home, "27AAACA1234B1Z5"));
        MainActivity main = settings(details(find(home, "29AABCB5678C1Z2")));

        main.findViewById(R.id.history).performClick();
        Activity history = follow(main);
        RecyclerView rows = history.findViewById(R.id.rv_history);
        waitUntil(() -> rows.getChildCount() == 2);
        assertEquals("29AABCB5678C1Z2", text(rows.getChildAt(0), R.id.txthistorygstnu));
        assertEquals("ACME TRADERS PRIVATE LIMITED", text(rows.getChildAt(1), R.id.txthistoryname));
        // Tapping the ACME row opens MainActivity on the belveVex tab with that taxpayer's name.
        rows.getChildAt(1).performClick();
        MainActivity acme = details((MainActivity) follow(history));
        assertEquals(R.id.belveVex, MainActivity.navigation.getSelectedItemId());
        assertEquals("Acme Traders", shown(acme, R.id.username));

        // The mode switch stores "isdark" and finishes the activity. The MainActivity that
        // replaces it opens on the Settings tab again.
        settings(acme).findViewById(R.id.image_mode).performClick();
        assertTrue(DataProccessor.getBool("isdark"));
        assertTrue(acme.isFinishing());
        MainActivity dark = (MainActivity) follow(acme);
        waitUntil(() -> dark.findViewById(R.id.changeprofile) != null);
        assertEquals(R.id.nav_settings, MainActivity.navigation.getSelectedItemId());

        dark.findViewById(R.id.privacy).performClick();
        Activity privacy = follow(dark);
        assertTrue(privacy instanceof PrivacyActivity);
        assertTrue(shown(privacy, R.id.textpolicy).startsWith("Privacy Policy"));

        dark.findViewById(R.id.apps).performClick();
        Activity apps = follow(dark);
        assertTrue(apps instanceof MoreappsActivity);
        ListView list = apps.findViewById(R.id.list_apps);
        waitUntil(() -> list.getAdapter() != null);
        // The more-apps list must load two entries, with "EMI Calculator" first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("EMI Calculator", list.getAdapter().getItem(0));
    }
}
