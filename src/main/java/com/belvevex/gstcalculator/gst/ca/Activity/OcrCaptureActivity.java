/*
 * A TextRecognizer is attached to a camera source started on img_preview. Each detection batch is
 * copied on the UI thread into blocks, which backs the ListView through adapter, and the status
 * line tracks whether any text was found. A tap passes the block's text to onTap, which returns
 * the first word matching the GSTIN pattern. Autofocus and torch come from the AutoFocus and
 * UseFlash extras, both off when absent.
 */
package com.belvevex.gstcalculator.gst.ca.Activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Reads text with the camera and lists the text blocks; a tap on a block holding a GSTIN returns
 * it to GstNumber as extra "String" with CommonStatusCodes.SUCCESS.
 */
public class OcrCaptureActivity extends BaseActivity {

    // The same GSTIN pattern as GstNumber's.
    private final Pattern gstinPattern = Pattern.compile("^[0-9]{2}[a-zA-Z]{5}[0-9]{4}[a-zA-Z]{1}[1-9A-Za-z]{1}[Z]{1}[0-9a-zA-Z]{1}$");
    /**
     * Touched only on the UI thread, since detections arrive off it and are posted through
     * runOnUiThread. It is replaced wholesale on each batch, so it holds only the latest batch's
     * blocks.
     */
    private final List<String> blocks = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DataProccessor.getBool("isdark"))
            setTheme(R.style.AppThemedark);
        else
            setTheme(R.style.AppThemewhite);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_capture);
        getSupportActionBar().hide();
        status = findViewById(R.id.txt_status);
        ListView list = findViewById(R.id.list_blocks);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, blocks);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onTap(blocks.get(position));
            }
        });
        createCameraSource(getIntent().getBooleanExtra("AutoFocus", false), getIntent().getBooleanExtra("UseFlash", false));
    }

    private void createCameraSource(boolean autoFocus, boolean useFlash) {
        TextRecognizer textRecognizer = new TextRecognizer.Builder(this).build();
        textRecognizer.setProcessor(new Detector.Processor<TextBlock>() {
            @Override
            public void receiveDetections(Detector.Detections<TextBlock> detections) {
                final SparseArray<TextBlock> items = detections.getDetectedItems();
                // An ArrayAdapter's backing list must change on the UI thread, so the clear, the
                // refill and notifyDataSetChanged happen together here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        blocks.clear();
                        for (int i = 0; i < items.size(); i++)
                            blocks.add(items.valueAt(i).getValue());
                        adapter.notifyDataSetChanged();
                        status.setText(blocks.isEmpty() ? "No text found" : "Tap the GST number");
                    }
                });
            }
        });
        try {
            new CameraSource.Builder(this, textRecognizer)
                    .setAutoFocusEnabled(autoFocus)
                    .setFlashMode(useFlash ? Camera.Parameters.FLASH_MODE_TORCH : null)
                    .build()
                    .start(findViewById(R.id.img_preview));
            // Reached only when start did not throw. An IOException from start shows "Camera not
            // available" instead, and no frames reach the recognizer.
            status.setText("Reading text...");
        } catch (IOException e) {
            Log.d("TAG", "createCameraSource: " + e.getMessage());
            status.setText("Camera not available");
        }
    }

    // A block may hold a label with the number ("GSTIN: 27AAPFU0939F1ZV"), so each word is checked.
    private void onTap(String text) {
        // Any run of characters other than letters and digits splits the text, so a label and its
        // number become separate words. The first matching word wins. A block with no match only
        // shows a toast, and the screen stays open for another tap.
        for (String word : text.split("[^0-9A-Za-z]+")) {
            if (gstinPattern.matcher(word).matches()) {
                Intent data = new Intent();
                data.putExtra("String", word);
                setResult(CommonStatusCodes.SUCCESS, data);
                finish();
                return;
            }
        }
        Toast.makeText(this, "This is not a GST number", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // No data: GstNumber shows ocr_failure.
        setResult(CommonStatusCodes.SUCCESS);
        // super.onBackPressed finishes the activity, which delivers the result set just before.
        super.onBackPressed();
    }
}
