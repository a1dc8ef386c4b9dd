/*
 * Lets the user pick a GST type and enter its rate, then returns both to the calling activity as a
 * result. The spinner's selection sets pos, and pos decides which rate card is visible, which
 * field checkdata validates and which field the save button reads. One TextWatcher serves both
 * rate fields and clears the error of whichever one has focus. While visible, the screen registers
 * a network-change receiver and an EventBus subscriber that turns incoming NotificationEvent
 * objects into dialogs.
 */
package com.belvevex.gstcalculator.gst.ca.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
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

public class TaxRateActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, TextWatcher {
    /**
     * Index 0 is a placeholder, and pos indexes this array. Every branch compares entries by their
     * text, so renaming an entry here means changing the equals checks in checkdata,
     * onItemSelected and the save handler as well.
     */
    String []taxtype = {"Select type of GST", "CGST/SGST", "IGST"};
    private TextInputLayout layoutcgstsgst, layoutigst;
    private TextInputEditText inputcgstsgst, inputigst;
    private Spinner spinner;
    private CardView cdcgstsgst, cdigst;
    private TextView savetax;
    /**
     * Index of the current spinner choice. It starts at 0, the placeholder, so saving before any
     * choice falls through to the "select" toast.
     */
    private int pos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the inflated views get
        // the dark or light style.
        if (DataProccessor.getBool("isdark")) {
            setTheme(R.style.AppThemedark);
        } else {
            setTheme(R.style.AppThemewhite);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_rate);
        getSupportActionBar().hide();
        initview();
        setAdapter();

    }

    private void setAdapter() {
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.soinner_layout, taxtype);
        arrayAdapter.setDropDownViewResource(R.layout.popupview);
        spinner.setAdapter(arrayAdapter);

    }

    private void initview() {
        layoutcgstsgst = findViewById(R.id.input_layout_cgstsgst);
        layoutigst = findViewById(R.id.input_layout_igst);
        inputcgstsgst = findViewById(R.id.input_cgstsgst);
        inputigst = findViewById(R.id.input_igst);
        spinner = findViewById(R.id.spinner);
        cdcgstsgst = findViewById(R.id.cd_input_layout_cgstsgst);
        cdigst = findViewById(R.id.cd_input_layout_igst);
        savetax = findViewById(R.id.saveservice);
        banner = findViewById(R.id.ll_banner);
        // The banner container has to be looked up before it is handed to Adsviewer.loadNativeAd.
        Adsviewer.loadNativeAd(TaxRateActivity.this, banner);

        spinner.setOnItemSelectedListener(this);
        inputcgstsgst.addTextChangedListener(this);
        inputigst.addTextChangedListener(this);

        // The screen is closed only after checkdata passes, and the result intent carries the
        // chosen type and the raw rate text.
        savetax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkdata()) {
                    Intent intent = new Intent();
                    // For example, with IGST chosen and 18 typed, the result holds taxtype "IGST"
                    // and taxrate "18". The rate is passed as unparsed text, so the caller gets a
                    // string extra.
                    if (taxtype[pos].equals("CGST/SGST")) {
                        intent.putExtra("taxtype", taxtype[pos]);
                        intent.putExtra("taxrate", inputcgstsgst.getText().toString());
                    } else if (taxtype[pos].equals("IGST")) {
                        intent.putExtra("taxtype", taxtype[pos]);
                        intent.putExtra("taxrate", inputigst.getText().toString());
                    }
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

    }
    private LinearLayout banner;
    /**
     * Checks only the field for the current type. An empty rate puts a red error on that input
     * layout and focuses it, and the placeholder choice shows a toast. Each failure returns false,
     * so the save handler leaves the screen open.
     */
    private boolean checkdata() {
        if (taxtype[pos].equals("CGST/SGST")) {
            if (inputcgstsgst.getText().toString().isEmpty()) {
                layoutcgstsgst.setErrorEnabled(true);
                layoutcgstsgst.setErrorTextColor(ContextCompat.getColorStateList(this, R.color.red));
                layoutcgstsgst.setError(getResources().getString(R.string.enter_cgstsgst));
                layoutcgstsgst.requestFocus();
                return false;
            }
        } else if (taxtype[pos].equals("IGST")) {
            if (inputigst.getText().toString().isEmpty()) {
                layoutigst.setErrorEnabled(true);
                layoutigst.setErrorTextColor(ContextCompat.getColorStateList(this, R.color.red));
                layoutigst.setError(getResources().getString(R.string.enter_igst));
                layoutigst.requestFocus();
                return false;
            }

        } else {
            Toast.makeText(this, "Please select Taxtype.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // pos is stored before the views change, so later validation and saving use this choice.
        pos = i;
        if (taxtype[i].equals("CGST/SGST")) {
            cdcgstsgst.setVisibility(View.VISIBLE);
            // Switching type empties the field being shown, so a rate typed earlier is not carried
            // over. Choosing the placeholder empties and hides both fields.
            inputcgstsgst.setText("");
            cdigst.setVisibility(View.GONE);
        } else if (taxtype[i].equals("IGST")) {
            cdcgstsgst.setVisibility(View.GONE);
            inputigst.setText("");
            cdigst.setVisibility(View.VISIBLE);
        } else {
            inputcgstsgst.setText("");
            inputigst.setText("");
            cdcgstsgst.setVisibility(View.GONE);
            cdigst.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Supplies one row per entry of its own taxtype array, inflating soinner_layout for each
     * position and writing the entry into its text view.
     */
    private class CustomAdapter extends BaseAdapter {
        Activity activity;
        String[] taxtype;

        public CustomAdapter(Activity activity, String[] taxtype) {
            this.activity = activity;
            this.taxtype = taxtype;
        }

        @Override
        public int getCount() {
            return taxtype.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            view = LayoutInflater.from(activity).inflate(R.layout.soinner_layout, null);
            TextView textView = view.findViewById(R.id.text);
            textView.setText(taxtype[i]);
            return view;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Both fields share this watcher, so focus decides which one is being edited. Only that
        // field's error is cleared, and the other field's error stays in place.
        if(inputcgstsgst.hasFocus()){
            layoutcgstsgst.setErrorEnabled(false);
            layoutcgstsgst.setError(null);
        }
        if(inputigst.hasFocus()){
            layoutigst.setErrorEnabled(false);
            layoutigst.setError(null);
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    private NetworkChangeReceiver reciever;

    @Override
    protected void onResume() {
        // Any progress dialog that Adsviewer left open is dismissed when the screen returns.
        if (Adsviewer.progressDialog != null) {
            Adsviewer.progressDialog.dismiss();
        }
        // A new receiver is registered on each resume and unregistered in onPause, so each
        // registration has one matching unregister.
        reciever = new NetworkChangeReceiver();
        registerReceiver(reciever, MyApplication.intentFilter);
        super.onResume();
        // onResume can run again without onStop in between, while the activity is still
        // registered, so this check keeps EventBus from registering it twice. onStop removes the
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Adsviewer.hideKeyboard(this);

    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();

    }

    @Subscribe
    public void onEvent(NotificationEvent event) {
        try {
            // The dialog form depends on the fields the event carries: a non-empty live value
            // comes first, then a non-empty key, and otherwise the url, image url and description
            // are used. Each dialog is built on the UI thread because EventBus delivers on the
            // posting thread by default. An IllegalArgumentException while building the dialog is
            // dropped, and any other exception, such as a null live value, drops the event.
            if (!event.getLive().isEmpty()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Adsviewer.setDialog(event.getLive(), "", event.getDescription(), event.getTitle(), TaxRateActivity.this, true, R.drawable.app_icon, SplashScreen.class);
                        } catch (IllegalArgumentException illegalArgumentException) {
                        }
                    }
                });

            } else if (event.getKey() != null && !event.getKey().isEmpty() && !event.getKey().equals("")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Adsviewer.setDialog(event.getKey(), "", "", event.getTitle(), TaxRateActivity.this, false, R.drawable.app_icon, SplashScreen.class);
                        } catch (IllegalArgumentException illegalArgumentException) {
                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Adsviewer.setDialog(event.getUrl(), event.getImageurl(), event.getDescription(), event.getTitle(), TaxRateActivity.this, false, R.drawable.app_icon, SplashScreen.class);
                        } catch (IllegalArgumentException illegalArgumentException) {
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
        unregisterReceiver(reciever);

    }
}
