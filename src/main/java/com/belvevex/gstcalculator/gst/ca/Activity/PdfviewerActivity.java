package com.belvevex.gstcalculator.gst.ca.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belvevex.gstcalculator.gst.ca.Model.NotificationEvent;
import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.Adsviewer;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;
import com.belvevex.gstcalculator.gst.ca.Utils.MyApplication;
import com.belvevex.gstcalculator.gst.ca.Utils.internet.services.NetworkChangeReceiver;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.ImageType;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.IOException;

/**
 * Shows the invoice PDF at extra "path", one image per page, rendered on a worker thread.
 * Every caller passes "isfinal" = "NO" and the viewer has nothing that differs for final copies.
 */
public class PdfviewerActivity extends AppCompatActivity {

    private LinearLayout pages;
    private NetworkChangeReceiver reciever;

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
        if (path == null || !new File(path).canRead()) {
            failed("Invoice file not found");
            return;
        }
        final File file = new File(path);
        ((TextView) findViewById(R.id.txt_title)).setText(file.getName());
        PDFBoxResourceLoader.init(getApplicationContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (PDDocument document = PDDocument.load(file)) {
                    PDFRenderer renderer = new PDFRenderer(document);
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
                params.bottomMargin = 16;
                pages.addView(page, params);
            }
        });
    }

    private void failed(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onResume() {
        if (Adsviewer.progressDialog != null)
            Adsviewer.progressDialog.dismiss();
        reciever = new NetworkChangeReceiver();
        registerReceiver(reciever, MyApplication.intentFilter);
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onEvent(NotificationEvent event) {
        Adsviewer.showEvent(this, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(reciever);
    }
}
