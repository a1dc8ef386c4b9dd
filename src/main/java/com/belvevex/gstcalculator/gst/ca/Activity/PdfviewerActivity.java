/*
 * Checks that the file in extra "path" is readable, shows its name as the title, then loads it
 * with PdfBox on a new thread. Each page is rendered at scale 1.5 to an RGB bitmap and posted to
 * the UI thread as an ImageView appended to ll_pages in page order. A missing or unreadable file,
 * or an IOException while loading or rendering, shows a toast and finishes.
 */
package com.belvevex.gstcalculator.gst.ca.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.ImageType;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;

/**
 * Shows the invoice PDF at extra "path", one image per page, rendered on a worker thread.
 * Every caller passes "isfinal" = "NO" and the viewer has nothing that differs for final copies.
 */
public class PdfviewerActivity extends BaseActivity {

    private LinearLayout pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DataProccessor.getBool("isdark"))
            setTheme(R.style.AppThemedark);
        else
            setTheme(R.style.AppThemewhite);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfviewer);
        getSupportActionBar().hide();
        pages = findViewById(R.id.ll_pages);
        String path = getIntent().getStringExtra("path");
        // canRead is false for a missing file too, so this one check covers an absent extra, a
        // missing file and a file that cannot be read.
        if (path == null || !new File(path).canRead()) {
            failed("Invoice file not found");
            return;
        }
        final File file = new File(path);
        ((TextView) findViewById(R.id.txt_title)).setText(file.getName());
        // Initialised on the UI thread before the worker starts, so it is ready before
        // PDDocument.load runs.
        PDFBoxResourceLoader.init(getApplicationContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the document after the last page, and also when a page
                // fails.
                try (PDDocument document = PDDocument.load(file)) {
                    PDFRenderer renderer = new PDFRenderer(document);
                    // Scale 1.5 is 1.5 × 72 dpi, so an A4 page of 595 × 842 points comes out at
                    // about 892 × 1263 pixels. Pages already posted stay on screen if a later page
                    // fails, until the failure toast finishes the screen.
                    for (int i = 0; i < document.getNumberOfPages(); i++)
                        showPage(renderer.renderImage(i, 1.5f, ImageType.RGB));
                } catch (IOException e) {
                    Log.d("TAG", "run: " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            failed("This invoice cannot be opened");
                        }
                    });
                }
            }
        }).start();
    }

    private void showPage(final Bitmap bitmap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView page = new ImageView(PdfviewerActivity.this);
                page.setAdjustViewBounds(true);
                page.setImageBitmap(bitmap);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // 16 is a pixel value, not dp, so the gap between pages looks smaller on denser
                // screens.
                params.bottomMargin = 16;
                pages.addView(page, params);
            }
        });
    }

    private void failed(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        finish();
    }
}
