/*
 * Robolectric test that the app opens DialogActivity when the connection drops and closes it when
 * the connection returns. The connection helper sets the shadow's active network and calls
 * onReceive itself on the receivers registered by the given screen. It passes that screen as the
 * context, because the screen's code depends on receiving an Activity. The test goes offline on
 * LoginActivity, repeats it on the dialog, taps its Wi-Fi button, then comes back online.
 */
package com.belvevex.gstcalculator.gst.ca;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;

import com.belvevex.gstcalculator.gst.ca.Activity.DialogActivity;
import com.belvevex.gstcalculator.gst.ca.Activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Losing the connection opens DialogActivity over the screen; getting it back closes it. */
public class OfflineJobTest extends AppTestBase {

    /**
     * Sets the active network and hands CONNECTIVITY_CHANGE to the receivers the screen registered, with the
     * screen as their context as Android does (Robolectric's sendBroadcast hands them its ContextImpl instead).
     */
    private static void connection(Activity screen, boolean up) {
        Context app = RuntimeEnvironment.getApplication();
        NetworkInfo.State state = up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state));
        Intent change = new Intent("android.net.conn.CONNECTIVITY_CHANGE");
        for (ShadowApplication.Wrapper registered : shadowOf((Application) app).getRegisteredReceivers()) {
            // Only receivers this screen registered, for this action, are called, so other
            // screens' receivers do not react.
            if (registered.context == screen.getBaseContext() && registered.intentFilter.hasAction(change.getAction())) {
                registered.broadcastReceiver.onReceive(screen, change);
            }
        }
    }

    @Test
    public void noConnectionOpensDialogActivityUntilItIsBack() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup();
        // Going offline on the login screen starts DialogActivity.
        connection(login.get(), false);
        Intent next = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), next.getComponent().getClassName());

        // The login screen is paused before the dialog is shown, as it would be when another
        // activity covers it.
        login.pause();
        Activity dialog = open(DialogActivity.class, next);
        connection(dialog, false);
        // Losing the connection again while the dialog is in front must not start another dialog.
        assertNull("no second dialog stacks", shadowOf(dialog).getNextStartedActivity());

        ArrayList<View> wifi = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(wifi, "Turn On Wi-Fi", View.FIND_VIEWS_WITH_TEXT);
        // Several views can carry the button's text, so only the clickable one is tapped.
        for (View button : wifi) {
            if (button.isClickable()) {
                button.performClick();
            }
        }
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(dialog).getNextStartedActivity().getAction());
        // Opening the Wi-Fi settings does not close the dialog; only a restored connection does.
        assertFalse(dialog.isFinishing());

        connection(dialog, true);
        // When the connection returns, the dialog finishes itself.
        assertTrue(dialog.isFinishing());
    }
}
