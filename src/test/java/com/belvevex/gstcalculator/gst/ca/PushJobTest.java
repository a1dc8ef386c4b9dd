/*
 * Robolectric tests for FirebaseMSGService, which turns push messages into a notification while no
 * screen is open and into an alert dialog on the open screen. service builds a created instance
 * for each test, and notifications reads what the shadow NotificationManager holds. The background
 * test empties the process list so the app counts as not in front. It then checks the title, text
 * and tap target for a plain message, a "url" message and two "msg" messages, and that the token
 * is stored. A message with only unknown data shows neither a notification nor a dialog.
 */
package com.belvevex.gstcalculator.gst.ca;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.belvevex.gstcalculator.gst.ca.Activity.GstNumber;
import com.belvevex.gstcalculator.gst.ca.Activity.SplashScreen;
import com.belvevex.gstcalculator.gst.ca.Networking.FirebaseMSGService;
import com.belvevex.gstcalculator.gst.ca.Utils.Adsviewer;

import androidx.appcompat.app.AlertDialog;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message becomes a notification in the background and a dialog on the open screen. */
public class PushJobTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    private FirebaseMSGService service() {
        return Robolectric.buildService(FirebaseMSGService.class).create().get();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void backgroundMessageNotifiesAndStoresToken() throws Exception {
        // With no running processes listed, the service treats the app as being in the background.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        FirebaseMSGService service = service();

        service.onMessageReceived(new RemoteMessage(null, "GSTR3B due", "File by the 20th"));
        // A plain background message also starts SplashScreen, and its notification opens
        // SplashScreen when tapped.
        assertEquals(SplashScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Notification shown = notifications().get(0);
        assertEquals("GSTR3B due", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("File by the 20th", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SplashScreen.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        Map<String, String> link = new HashMap<>();
        link.put("url", "https://example.com/rates");
        service.onMessageReceived(new RemoteMessage(link, null, "New rates"));
        shown = notifications().get(0);
        // When the message has no title, the app's name is used as the notification title.
        assertEquals(app.getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // A "url" entry makes tapping the notification open that address with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(Uri.parse("https://example.com/rates"), tap.getData());

        // two "msg" messages, the first not tapped: the one notification opens the newer
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("msg", "GSTR1 is due"), "Reminder", "GSTR1"));
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("msg", "GSTR3B is due"), "Reminder", "GSTR3B"));
        // Both "msg" messages use the same notification, so after the second one its intent
        // carries the newer text.
        assertEquals("GSTR3B is due", shadowOf(notifications().get(0).contentIntent).getSavedIntent().getStringExtra("msg"));

        service.onNewToken("token-1");
        // The new token is kept under "regId" in the "ah_firebase" preferences.
        assertEquals("token-1", app.getSharedPreferences("ah_firebase", 0).getString("regId", null));
    }

    @Test
    public void foregroundMessageShowsDialogOnOpenScreen() {
        // An open GstNumber makes the app count as in front, so the message becomes a dialog
        // instead of a notification.
        open(GstNumber.class, new Intent(app, GstNumber.class).putExtra("from", "guest"));
        waitUntil(() -> !Adsviewer.progressDialog.isShowing());
        Map<String, String> data = new HashMap<>();
        data.put("title", "Rates changed");
        data.put("description", "GST on services is now 18%");
        service().onMessageReceived(new RemoteMessage(data, "Rates changed", "Open the app"));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Rates changed", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The dialog takes its title and body from the data's "title" and "description", not from
        // the notification's body.
        assertEquals("GST on services is now 18%", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void dataOnlyMessageShowsNothing() {
        // A message with neither a title nor a body, and only an unrecognised data key, must show
        // nothing.
        service().onMessageReceived(new RemoteMessage(Collections.singletonMap("key", "sync"), null, null));
        assertTrue(notifications().isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
