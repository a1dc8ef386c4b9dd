/*
 * Exercises the tools reached from GstNumber: the GST calculator, OCR capture of a GSTIN from an
 * image file, and the share and rate intents. gstNumber() opens GstNumber with "from" set to
 * "guest" through an ActivityController, which is kept in screen so tests can pause and resume it.
 * The OCR test sets the "camera.image" system property to a generated PNG, and noCamera clears it
 * after each test.
 */
package com.belvevex.gstcalculator.gst.ca;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvevex.gstcalculator.gst.ca.Activity.GstCalculatorActivity;
import com.belvevex.gstcalculator.gst.ca.Activity.GstNumber;
import com.belvevex.gstcalculator.gst.ca.Activity.OcrCaptureActivity;
import com.belvevex.gstcalculator.gst.ca.Utils.Adsviewer;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** GST calculator, OCR capture of a GSTIN, share and rate, all from GstNumber. */
public class ToolsJobTest extends AppTestBase {

    /**
     * Set by gstNumber(); the OCR and rate tests drive GstNumber's pause and resume through it.
     */
    private ActivityController<GstNumber> screen;

    @After
    public void noCamera() {
        System.clearProperty("camera.image");
    }

    private GstNumber gstNumber() {
        screen = Robolectric.buildActivity(GstNumber.class,
                new Intent(RuntimeEnvironment.getApplication(), GstNumber.class).putExtra("from", "guest")).setup();
        // Returns only once Adsviewer's progress dialog has closed, so clicks reach a screen that
        // has finished starting.
        waitUntil(() -> !Adsviewer.progressDialog.isShowing());
        return screen.get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void calculatorAddsAndRemovesGst() throws Exception {
        GstNumber home = gstNumber();
        home.findViewById(R.id.calc).performClick();
        GstCalculatorActivity calc = (GstCalculatorActivity) follow(home);

        calc.findViewById(R.id.btn_add_gst).performClick();
        // Adding GST with no amount sets an error on the amount field.
        assertEquals("Enter a valid amount", ((TextInputLayout) calc.findViewById(R.id.input_layout_amount)).getError());

        ((RadioButton) calc.findViewById(R.id.rb_18)).setChecked(true);
        ((EditText) calc.findViewById(R.id.input_amount)).setText("1000");
        calc.findViewById(R.id.btn_add_gst).performClick();
        // With 18% on 1000: GST is 180.00, split into 90.00 CGST and 90.00 SGST, for a total of
        // 1180.00.
        assertEquals("180.00", text(calc, R.id.txt_gst));
        assertEquals("90.00", text(calc, R.id.txt_cgst));
        assertEquals("90.00", text(calc, R.id.txt_sgst));
        assertEquals("1180.00", text(calc, R.id.txt_total));

        ((EditText) calc.findViewById(R.id.input_amount)).setText("1180");
        calc.findViewById(R.id.btn_remove_gst).performClick();
        // Removing 18% from 1180: 1180 × 18 / 118 = 180.00 of GST, leaving 1000.00.
        assertEquals("180.00", text(calc, R.id.txt_gst));
        assertEquals("1000.00", text(calc, R.id.txt_total));
    }

    @Test
    public void ocrCaptureFillsTheGstin() throws Exception {
        // Black bold 60-point text on a white 1400×300 image, with the GSTIN on its own line.
        BufferedImage image = new BufferedImage(1400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 1400, 300);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 60));
        g.drawString("Acme Traders", 40, 90);
        g.drawString("GSTIN: 27AAACA1234B1Z5", 40, 200);
        g.dispose();
        File png = File.createTempFile("gstin", ".png");
        png.deleteOnExit();
        ImageIO.write(image, "png", png);
        System.setProperty("camera.image", png.getPath());

        GstNumber home = gstNumber();
        home.findViewById(R.id.txtcapture).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // GstNumber is paused while OCR is open, then resumed after the result is delivered, as if
        // the user had gone to the capture screen and back.
        screen.pause();
        OcrCaptureActivity ocr = open(OcrCaptureActivity.class, request.intent);
        ListView blocks = ocr.findViewById(R.id.list_blocks);
        waitUntil(() -> blocks.getAdapter().getCount() > 0);
        // Keeps the index of the last block containing the GSTIN; -1 means none was read.
        int found = -1;
        for (int i = 0; i < blocks.getAdapter().getCount(); i++) {
            if (String.valueOf(blocks.getAdapter().getItem(i)).contains("27AAACA1234B1Z5")) {
                found = i;
            }
        }
        assertTrue("GSTIN block not read", found >= 0);
        // Choosing the block finishes OCR; its result code and Intent are passed back to
        // GstNumber, which fills edtentgstnum.
        blocks.performItemClick(null, found, 0);
        assertTrue(ocr.isFinishing());
        shadowOf(home).receiveResult(request.intent, shadowOf(ocr).getResultCode(), shadowOf(ocr).getResultIntent());
        screen.resume();
        assertEquals("27AAACA1234B1Z5", text(home, R.id.edtentgstnum));

        home.findViewById(R.id.txtcapture).performClick();
        request = shadowOf(home).getNextStartedActivityForResult();
        OcrCaptureActivity back = open(OcrCaptureActivity.class, request.intent);
        // Leaving with back passes whatever result OCR set, and GstNumber shows the ocr_failure
        // toast.
        back.onBackPressed();
        shadowOf(home).receiveResult(request.intent, shadowOf(back).getResultCode(), shadowOf(back).getResultIntent());
        assertEquals(home.getString(R.string.ocr_failure), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAndRateOpenTheStore() {
        GstNumber home = gstNumber();
        home.findViewById(R.id.shareapp).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text must end with the store link to this app's package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.belvevex.gstcalculator.gst.ca"));

        // GstNumber is paused and resumed before rate is tapped, as it would be after returning
        // from the share sheet.
        screen.pause().resume();
        home.findViewById(R.id.rateus).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertNotNull(rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate link is compared exactly, with the http scheme, unlike the https link at the
        // end of the share text.
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=com.belvevex.gstcalculator.gst.ca"), rate.getData());
    }
}
