/*
 * Base for the Robolectric tests. The stub server starts once per class and is reset before each
 * test, along with the static fields the app shares across screens, which would otherwise keep
 * their values from one test to the next in the same process. Helpers open activities through
 * their full lifecycle, follow a started intent to the next screen, and pump the main looper while
 * polling a condition.
 */
package com.belvevex.gstcalculator.gst.ca;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belvevex.gstcalculator.gst.ca.Activity.MainActivity;
import com.belvevex.gstcalculator.gst.ca.Utils.Adsviewer;
import com.belvevex.gstcalculator.gst.ca.Utils.CommonObject;
import com.belvevex.gstcalculator.gst.ca.fragment.SettingFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app in Robolectric against the stub server, with the app's shared statics cleared. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void fresh() {
        StubServer.reset();
        CommonObject.gstnu = null;
        CommonObject.login_data = null;
        CommonObject.gst_response = null;
        CommonObject.clientdetail = null;
        CommonObject.belveVexModel = null;
        CommonObject.clientgstDetail = null;
        CommonObject.invModel = null;
        Adsviewer.progressDialog = null;
        MainActivity.from = null;
        SettingFragment.themechange = false;
    }

    /** Lets the main looper and the app's network threads run until done holds (15 s at most). */
    protected static void waitUntil(BooleanSupplier done) {
        // Once a poll finds the condition still false after this deadline, the assertion fails the
        // test.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advances the paused main looper's clock by 50 ms and runs the callbacks due in that
            // time; the sleep below gives background network threads real time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever the final poll's work posted to the main thread before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the screen that the given one started last, as the system would. */
    protected static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }
}
