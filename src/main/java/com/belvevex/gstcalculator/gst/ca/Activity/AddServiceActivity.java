/*
 * Collects one service line (description, HSN/SAC code and amount) and hands it back to the
 * calling activity as a three-element String array under the "value" extra. When the launching
 * intent carries "from" equal to "edit", the fields are first filled from the "data" array in the
 * same order, so an edited line goes back in the same positions. Tapping save runs checkdata and
 * then calculateamount, which builds the result and finishes. One TextWatcher clears a field's
 * error as the user types. The resume, pause and stop callbacks pair up a network receiver and an
 * EventBus subscription that shows notification dialogs.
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

public class AddServiceActivity extends AppCompatActivity implements TextWatcher {
    private String from;
    private int pos;
    private TextInputLayout layoutdesc,layouthsnsac,layoutamount;
    private TextInputEditText inputdesc,inputhsnsac,inputamount;
    private TextView saveservice;
    private NetworkChangeReceiver reciever;
    private LinearLayout banner;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the layout inflated by setContentView
        // already uses the dark or light style.
        if (DataProccessor.getBool("isdark")) {
            setTheme(R.style.AppThemedark);
        } else {
            setTheme(R.style.AppThemewhite);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_service);
        getSupportActionBar().hide();
        if(getIntent()!=null)
        {
            from = getIntent().getStringExtra("from");
        }

        initview();

    }

    private void initview() {
        layoutdesc=findViewById(R.id.input_layout_desc);
        layouthsnsac=findViewById(R.id.input_layout_hsnsac);
        layoutamount=findViewById(R.id.input_layout_amount);
        saveservice=findViewById(R.id.saveservice);
        inputdesc=findViewById(R.id.input_desc);
        inputhsnsac=findViewById(R.id.input_hsnsac);
        inputamount=findViewById(R.id.input_amount);
        banner = findViewById(R.id.ll_banner);
        Adsviewer.showBannerAds(AddServiceActivity.this,banner,"250");
        // Edit mode expects a "data" array with description, HSN/SAC and amount at indices 0, 1
        // and 2. The string concatenation turns a null element into the text null.
        if(from.equals("edit"))
        {
          String[]data=getIntent().getStringArrayExtra("data");
          inputdesc.setText(""+data[0]);
          inputhsnsac.setText(""+data[1]);
          inputamount.setText(""+data[2]);


        }
        // The description field gets no watcher because it is never validated, so it never holds
        // an error to clear.
        inputhsnsac.addTextChangedListener(this);
        inputamount.addTextChangedListener(this);
        saveservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // calculateamount runs only when both required fields are non-empty. A failed check
               // leaves the activity open with the error shown.
               if(checkdata()){
                    calculateamount();
                }
            }
        });
    }

    private void calculateamount() {
        Double totalwithouttax = 0.0;
        // checkdata only ensures the text is not empty, so this parse relies on the amount being
        // numeric; text such as "." throws NumberFormatException. A valid entry is normalised, so
        // "100" becomes 100.0 and is returned as "100.0".
        totalwithouttax = Double.parseDouble(inputamount.getText().toString());
        // An empty description falls back to "Professional Service", so the caller always receives
        // a non-empty first element.
        String desc = inputdesc.getText().toString().isEmpty()?"Professional Service":inputdesc.getText().toString();
        String hsn = inputhsnsac.getText().toString();
      String[]data={desc,hsn,totalwithouttax.toString()};
        Intent intent = new Intent();
        intent.putExtra("value",data);
        // The caller finds the array under "value" only with RESULT_OK. Leaving with the back
        // button gives the default cancelled result with no data.
        setResult(Activity.RESULT_OK,intent);
        finish();

    }
    /**
     * Checks HSN/SAC first and amount second and stops at the first empty one, so only that field
     * shows an error and takes focus. Text made only of spaces counts as filled.
     */
    private boolean checkdata() {
        if (inputhsnsac.getText().toString().isEmpty()) {
            layouthsnsac.setErrorEnabled(true);
            layouthsnsac.setErrorTextColor(ContextCompat.getColorStateList(this, R.color.red));
            layouthsnsac.setError(getResources().getString(R.string.enter_hsn));
            layouthsnsac.requestFocus();
            return false;
        }

        if (inputamount.getText().toString().isEmpty()) {
            layoutamount.setErrorEnabled(true);
            layoutamount.setErrorTextColor(ContextCompat.getColorStateList(this, R.color.red));
            layoutamount.setError(getResources().getString(R.string.enter_amount));
            layoutamount.requestFocus();
            return false;
        }

        return true;
    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Both watched fields share this callback, and its arguments do not say which field
        // changed, so focus decides whose error is cleared.
        if (inputhsnsac.hasFocus()) {
            layouthsnsac.setErrorEnabled(false);
            layouthsnsac.setError(null);
        }
        if (inputamount.hasFocus()) {
            layoutamount.setErrorEnabled(false);
            layoutamount.setError(null);
        }
    }
    @Override
    protected void onResume() {
        // Dismisses the progress dialog held in Adsviewer's static field, if one is set, before
        // this screen resumes.
        if(Adsviewer.progressDialog!=null)
        {
            Adsviewer.progressDialog.dismiss();
        }
        // A new receiver is registered on each resume and unregistered in onPause, so only one
        // registration exists while the activity is in the foreground.
        reciever = new NetworkChangeReceiver();
        this.registerReceiver(reciever, MyApplication.intentFilter);
        super.onResume();
        // EventBus is registered here but released only in onStop, so a pause followed by a resume
        // without a stop finds it still registered. This check avoids a second registration, which
        // EventBus rejects.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Adsviewer.hideKeyboard(this);
    }
    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);

        super.onStop();
    }
    @Override
    public void afterTextChanged(Editable editable) {

    }
    @Subscribe
    public void onEvent(final NotificationEvent event) {
        try {
            // The first non-empty source picks the dialog, in this order: live value, then key,
            // then URL with image. Only the live case passes true. A null from getLive falls into
            // the outer catch, and no dialog is shown.
            if (!event.getLive().isEmpty()) {
                // Subscribers run on the thread that posted the event, so the dialog is built on
                // the UI thread. An IllegalArgumentException raised while building it is
                // swallowed.
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            Adsviewer.setDialog(event.getLive(), "", event.getDescription(), event.getTitle(), AddServiceActivity.this, true, R.drawable.app_icon, SplashScreen.class);
                        } catch (IllegalArgumentException e) {
                        }
                    }
                });
            } else if (event.getKey() != null && !event.getKey().isEmpty() && event.getKey() != "") {
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            Adsviewer.setDialog(event.getKey(), "", "", event.getTitle(), AddServiceActivity.this, false, R.drawable.app_icon, SplashScreen.class);
                        } catch (IllegalArgumentException e) {
                        }
                    }

                });
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            Adsviewer.setDialog(event.getUrl(), event.getImageurl(), event.getDescription(), event.getTitle(), AddServiceActivity.this, false, R.drawable.app_icon, SplashScreen.class);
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
        this.unregisterReceiver(reciever);
    }
}
