/*
 * Collects a discount rate as text and hands it back to the activity that started this one for a
 * result. A save tap returns the field text under the extra discrate with RESULT_OK, or 0.0 when
 * the field is empty, then finishes. Like the other screens, it applies the stored theme, loads a
 * native ad into the banner area, and while visible listens for network changes and for
 * NotificationEvent posts that open a dialog.
 */
package com.belvevex.gstcalculator.gst.ca.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.belvevex.gstcalculator.gst.ca.Model.NotificationEvent;
import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.Adsviewer;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;
import com.belvevex.gstcalculator.gst.ca.Utils.MyApplication;
import com.belvevex.gstcalculator.gst.ca.Utils.internet.services.NetworkChangeReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DiscountActivity extends AppCompatActivity {

    private TextView savedisc;
    private TextInputEditText inputdisc;
    private LinearLayout banner;
    private NetworkChangeReceiver reciever;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the inflated views use the stored dark or
        // light choice.
        if (DataProccessor.getBool("isdark"))
            setTheme(R.style.AppThemedark);
        else
            setTheme(R.style.AppThemewhite);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount);
        getSupportActionBar().hide();
        initview();
    }

    private void initview() {
        inputdisc = findViewById(R.id.input_disc);
        savedisc = findViewById(R.id.saveservice);
        banner = findViewById(R.id.ll_banner);
        Adsviewer.loadNativeAd(this, banner);
        savedisc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The rate goes back as an unparsed string: typing 12.5 returns "12.5", and a
                // blank field returns "0.0", so the caller always gets a non-empty value on save.
                intent.putExtra("discrate", inputdisc.getText().toString().isEmpty() ? "0.0" : inputdisc.getText().toString());
                // Leaving with back instead of save sets no result, so the caller receives
                // RESULT_CANCELED and no discrate extra.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        if (Adsviewer.progressDialog != null)
            Adsviewer.progressDialog.dismiss();
        // A new receiver on each resume; onPause unregisters this same instance.
        reciever = new NetworkChangeReceiver();
        registerReceiver(reciever, MyApplication.intentFilter);
        super.onResume();
        // EventBus is dropped only in onStop, so this check prevents a second register after a
        // pause and resume without a stop.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        Adsviewer.hideKeyboard(DiscountActivity.this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Same routing as the other activities: a non-empty live value first, then a non-empty key,
     * then url with image url, each built on the UI thread; setDialog argument errors and any
     * other exception are swallowed.
     */
    @Subscribe
    public void onEvent(final NotificationEvent event) {
        try {

            if (!event.getLive().isEmpty()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Adsviewer.setDialog(event.getLive(), "", event.getDescription(), event.getTitle(), DiscountActivity.this, true, R.drawable.app_icon, SplashScreen.class);
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                });
            } else if (event.getKey() != null && !event.getKey().isEmpty() && event.getKey() != "") {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Adsviewer.setDialog(event.getKey(), "", "", event.getTitle(), DiscountActivity.this, false, R.drawable.app_icon, SplashScreen.class);
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Adsviewer.setDialog(event.getUrl(), event.getImageurl(), event.getDescription(), event.getTitle(), DiscountActivity.this, false, R.drawable.app_icon, SplashScreen.class);
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registerReceiver call in onResume.
        unregisterReceiver(reciever);
    }
}
