package stubserver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone: starts the stub server, launches the manifest's launcher activity in
 * Robolectric, lets the app's own flow run until no new screen opens, then prints the screen that
 * shows with its visible texts and saves a screenshot to target/start-screen.png.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = launch(launch);
        long settled = System.currentTimeMillis();
        while (System.currentTimeMillis() - settled < 4000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            Intent next = shadowOf(screen).getNextStartedActivity();
            // A phone would resolve implicit intents, but this skips them, and the screen left
            // behind is never paused or stopped.
            if (next != null && next.getComponent() != null) {
                screen = launch(next);
                settled = System.currentTimeMillis();
            }
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("SCREEN " + screen.getClass().getName());
        printTexts(root);
        // Always laid out at 1080x1920, unlike a phone, whose display sets the size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("build.dir", "target"), "start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREENSHOT " + png.getAbsolutePath());
    }

    private Activity launch(Intent intent) throws Exception {
        System.out.println("OPEN " + intent.getComponent().getClassName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("TEXT " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
