/*
 * Collects bank name, IFSC code, account holder name and account number, and returns them in that
 * order to the calling activity as a four-element String array under the "bank" extra. Tapping
 * save runs checkdata, which needs every field to be non-empty, and only when it passes sets
 * RESULT_OK and finishes. All four inputs share one TextWatcher that clears the error on whichever
 * field has focus. onResume registers a network receiver, released in onPause, and an EventBus
 * subscriber, released in onStop, whose onEvent turns a NotificationEvent into a dialog.
 */
package com.belvevex.gstcalculator.gst.ca.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belvevex.gstcalculator.gst.ca.Model.NotificationEvent;
import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.Adsviewer;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;
import com.belvevex.gstcalculator.gst.ca.Utils.MyApplication;
import com.belvevex.gstcalculator.gst.ca.Utils.internet.services.NetworkChangeReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BankDetails extends AppCompatActivity implements TextWatcher {
    /**
     * Each layout wraps the input with the matching name and shows that input's validation error.
     */
    private TextInputLayout layoutbnkname, layoutifsccode, layoutaccholdname, layoutaccnumber;
    private NetworkChangeReceiver reciever;
    private TextInputEditText inputbnkname, inputifsccode, inputaccholdname, inputaccnumber;
    private TextView savebank;
    private LinearLayout banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate for the inflated views to pick up the
        // dark or light style.
        if (DataProccessor.getBool("isdark")) {
            setTheme(R.style.AppThemedark);
        } else {
            setTheme(R.style.AppThemewhite);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_details);
        getSupportActionBar().hide();
        initview();

    }

    private void initview() {
        layoutbnkname = findViewById(R.id.input_layout_bnkname);
        layoutifsccode = findViewById(R.id.input_layout_ifsccode);
        layoutaccholdname = findViewById(R.id.input_layout_accholdname);
        layoutaccnumber = findViewById(R.id.input_layout_accnumber);
        inputbnkname = findViewById(R.id.input_bnkname);
        inputifsccode = findViewById(R.id.input_ifsccode);
        inputaccholdname = findViewById(R.id.input_accholdname);
        inputaccnumber = findViewById(R.id.input_accnumber);
        savebank = findViewById(R.id.savebank);

        banner = findViewById(R.id.ll_banner);
        Adsviewer.showBannerAds(this, banner, "100");
        // Every field is watched because every field is validated and can hold an error.
        inputbnkname.addTextChangedListener(this);
        inputifsccode.addTextChangedListener(this);
        inputaccholdname.addTextChangedListener(this);
        inputaccnumber.addTextChangedListener(this);

        savebank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkdata()) {
                    Intent intent = new Intent();
                    // The array order is bank name, IFSC, holder name, account number, and the
                    // caller reads the "bank" extra by these indices. Text is returned exactly as
                    // typed, with no trimming.
                    String[] mydata = {inputbnkname.getText().toString(), inputifsccode.getText().toString(), inputaccholdname.getText().toString(), inputaccnumber.getText().toString()};
                    intent.putExtra("bank", mydata);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Checks fields from top to bottom and returns at the first empty one. With both bank name and
     * IFSC empty, only bank name is flagged and focused; IFSC is flagged on the next tap. Text
     * made only of spaces passes.
     */
    private boolean checkdata() {
        if (inputbnkname.getText().toString().isEmpty()) {
            layoutbnkname.setErrorEnabled(true);
            layoutbnkname.setErrorTextColor(ContextCompat.getColorStateList(this, R.color.red));
            layoutbnkname.setError(getResources().getString(R.string.enter_bankname));
            layoutbnkname.requestFocus();
            return false;
        }

        if (inputifsccode.getText().toString().isEmpty()) {
            layoutifsccode.setErrorEnabled(true);
            layoutifsccode.setErrorTextColor(ContextCompat.getColorStateList(this, R.color.red));
            layoutifsccode.setError(getResources().getString(R.string.enter_ifsc));
            layoutifsccode.requestFocus();
            return false;
        }
        if (inputaccholdname.getText().toString().isEmpty()) {
            layoutaccholdname.setErrorEnabled(true);
            layoutaccholdname.setErrorTextColor(ContextCompat.getColorStateList(this, R.color.red));
            layoutaccholdname.setError(getResources().getString(R.string.enter_accholder));
            layoutaccholdname.requestFocus();
            return false;
        }
        if (inputaccnumber.getText().toString().isEmpty()) {
            layoutaccnumber.setErrorEnabled(true);
            layoutaccnumber.setErrorTextColor(ContextCompat.getColorStateList(this, R.color.red));
            layoutaccnumber.setError(getResources().getString(R.string.enter_accno));
            layoutaccnumber.requestFocus();
            return false;
        }

        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The four inputs share this callback, and its arguments do not name the source field, so
        // the focused input decides which layout's error is cleared.
        if (inputbnkname.hasFocus()) {
            layoutbnkname.setErrorEnabled(false);
            layoutbnkname.setError(null);
        }
        if (inputifsccode.hasFocus()) {
            layoutifsccode.setErrorEnabled(false);
            layoutifsccode.setError(null);
        }
        if (inputaccholdname.hasFocus()) {
            layoutaccholdname.setErrorEnabled(false);
            layoutaccholdname.setError(null);
        }
        if (inputaccnumber.hasFocus()) {
            layoutaccnumber.setErrorEnabled(false);
            layoutaccnumber.setError(null);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    protected void onResume() {
        // A progress dialog left in Adsviewer's static field is closed, if one is set, before this
        // screen comes back to the front.
        if (Adsviewer.progressDialog != null) {
            Adsviewer.progressDialog.dismiss();
        }
        // Each resume creates and registers a new receiver, and onPause unregisters it, so
        // registrations do not pile up across pause and resume cycles.
        reciever = new NetworkChangeReceiver();
        this.registerReceiver(reciever, MyApplication.intentFilter);
        super.onResume();
        // The subscription lasts until onStop, so after a pause and resume without a stop it is
        // still active. The check avoids registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Adsviewer.hideKeyboard(this);
    }

    @Override
    protected void onStop() {
        // Once stopped, the activity no longer receives notification events. onResume adds the
        // subscription back when the activity returns.
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    @Subscribe
    public void onEvent(final NotificationEvent event) {
        try {
            // The first non-empty source picks the dialog, in this order: live value, then key,
            // then URL with image. Only the live branch passes true. If getLive returns null, the
            // outer catch swallows the exception and nothing is shown.
            if (!event.getLive().isEmpty()) {
                // EventBus calls this method on the posting thread, so the dialog work is moved to
                // the UI thread. An IllegalArgumentException raised there is ignored.
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            Adsviewer.setDialog(event.getLive(), "", event.getDescription(), event.getTitle(), BankDetails.this, true, R.drawable.app_icon, SplashScreen.class);
                        } catch (IllegalArgumentException e) {
                        }
                    }
                });
            } else if (event.getKey() != null && !event.getKey().isEmpty() && event.getKey() != "") {
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            Adsviewer.setDialog(event.getKey(), "", "", event.getTitle(), BankDetails.this, false, R.drawable.app_icon, SplashScreen.class);
                        } catch (IllegalArgumentException e) {
                        }
                    }

                });
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            Adsviewer.setDialog(event.getUrl(), event.getImageurl(), event.getDescription(), event.getTitle(), BankDetails.this, false, R.drawable.app_icon, SplashScreen.class);
                        } catch (IllegalArgumentException e) {
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the receiver created by the latest onResume, which keeps register and
        // unregister calls balanced.
        this.unregisterReceiver(reciever);

    }
}
