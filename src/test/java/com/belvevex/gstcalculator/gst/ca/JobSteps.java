package com.belvevex.gstcalculator.gst.ca;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;
import com.belvevex.gstcalculator.gst.ca.Utils.MyApplication;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Small steps the client, invoice and message tests share. */
final class JobSteps {

    private JobSteps() {
    }

    /** The prefs LoginActivity leaves after demo/demo123 logs in. */
    static void loginDemo() {
        DataProccessor.setStr("username", "demo");
        DataProccessor.setStr("password", "demo123");
        DataProccessor.setBool("islogin", true);
        DataProccessor.setStr("userid", "1");
        DataProccessor.setStr("credit", "25");
    }

    /** Puts a queue that sends through network in place of the app's one. */
    static void network(Network network) {
        // The old queue is stopped first so its dispatchers cannot keep sending through the
        // previous network.
        MyApplication.requestQueue.stop();
        // NoCache means every request reaches the given network; nothing is served from a cache.
        MyApplication.requestQueue = new RequestQueue(new NoCache(), network);
        MyApplication.requestQueue.start();
    }

    /** The real network, adding each request's URL to urls. */
    static Network recorded(List<String> urls) {
        BasicNetwork real = new BasicNetwork(new HurlStack());
        return request -> {
            urls.add(request.getUrl());
            // The URL is recorded before sending, so failed requests are listed too.
            return real.performRequest(request);
        };
    }

    /** A plain GET to the stub server, as another device would make it. */
    static String fetch(String pathAndQuery) {
        // GST_STUB_BASE overrides the stub server's address.
        String base = System.getenv().getOrDefault("GST_STUB_BASE", "https://gstapi.example");
        try (InputStream in = new URL(base + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The given fields of the demo user's client with this GSTIN on the stub server, space-separated, or null. */
    static String client(String gstin, String... fields) {
        try {
            // A missing "status" array is treated like a list with no match.
            JSONArray list = new JSONObject(fetch("/client/getclient.php?id=1")).optJSONArray("status");
            for (int i = 0; list != null && i < list.length(); i++) {
                if (list.getJSONObject(i).getString("gst_num").equals(gstin)) {
                    StringBuilder values = new StringBuilder();
                    for (String field : fields) {
                        // Fields are joined with single spaces. A field that is absent throws,
                        // which fails the test.
                        values.append(values.length() > 0 ? " " : "").append(list.getJSONObject(i).getString(field));
                    }
                    return values.toString();
                }
            }
            return null;
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets posted work and layout passes run (a spinner tells its listener after layout). */
    static void settle() {
        // Advances the main looper by 200 ms of its clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Lays the list out and returns its row views. */
    static View row(RecyclerView list, int position) {
        // A fixed 1080 by 4000 size lays out every row that fits. Rows beyond that height are not
        // laid out, and null is returned for them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static int count(RecyclerView list) {
        // A list with no adapter yet counts as empty.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Taps item i of the list dialog shown last (an AppCompat AlertDialog with setItems). */
    static void pickItem(int i) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The view is null and the id is the position.
        items.performItemClick(null, i, i);
    }

    interface Work<T> {
        void on(T screen) throws Exception;
    }

    /** Runs start (parent then starts a screen for a result), opens that screen for work, and hands its result back. */
    static <T extends Activity> T forResult(Activity parent, Runnable start, Class<T> type, Work<T> work) throws Exception {
        start.run();
        // This consumes the request. If start launched nothing for a result, this is null and the
        // next line throws.
        ShadowActivity.IntentForResult asked = shadowOf(parent).getNextStartedActivityForResult();
        T screen = AppTestBase.open(type, asked.intent);
        work.on(screen);
        // The result is handed back only after the screen has finished, using whatever code and
        // intent it set.
        AppTestBase.waitUntil(screen::isFinishing);
        shadowOf(parent).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    static <T extends Activity> T forResult(Activity parent, int tap, Class<T> type, Work<T> work) throws Exception {
        return forResult(parent, () -> parent.findViewById(tap).performClick(), type, work);
    }

    /** Waits until from starts a screen of the given type (skipping others it started) and returns its intent. */
    static Intent started(Activity from, Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        AppTestBase.waitUntil(() -> {
            // Intents that do not match are consumed, so a later call cannot find them.
            for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Types into a field as a user would: it takes the focus first. */
    static void type(Activity screen, int id, String text) {
        TextView field = screen.findViewById(id);
        // Takes the focus first, so focus listeners run as they would for a tap.
        field.requestFocus();
        field.setText(text);
    }

    /** The text of a PDF file as pdfbox-android extracts it, each run of white space made one space. */
    static String pdfText(String path) throws IOException {
        // pdfbox-android needs its resources loaded before a document can be read.
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        try (PDDocument document = PDDocument.load(new File(path))) {
            // Collapsing white space lets the checks match text that the PDF splits across lines.
            return new PDFTextStripper().getText(document).replaceAll("\\s+", " ");
        }
    }

    static Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
