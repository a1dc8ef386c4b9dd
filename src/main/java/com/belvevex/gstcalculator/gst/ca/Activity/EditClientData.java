/*
 * Lets the user edit one client's GST details and send them to the server. Fields are filled from
 * intent extras, and the submit button checks them in a fixed order. A URL-encoded GET request
 * then goes through the shared Volley queue, and the activity finishes with RESULT_OK or
 * RESULT_CANCELED. initView must run before clickListner, because the listeners use the views it
 * looks up. A network receiver is paired across onResume and onPause, and an EventBus subscription
 * across onResume and onStop; posted notification events become dialogs.
 */
package com.belvevex.gstcalculator.gst.ca.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belvevex.gstcalculator.gst.ca.Model.NotificationEvent;
import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.Adsviewer;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;
import com.belvevex.gstcalculator.gst.ca.Utils.MyApplication;
import com.belvevex.gstcalculator.gst.ca.Utils.internet.services.NetworkChangeReceiver;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A single TextWatcher instance serves all three input fields, so onTextChanged works out which
 * field changed from focus, not from its arguments.
 */
public class EditClientData extends AppCompatActivity implements TextWatcher {
    /**
     * These hold the raw intent extras; gsttype is read again whenever the spinner switches back
     * to Regular.
     */
    private String gstnu,gstname,gstclntnu,gstclnttype,gsttype,gstclntid;
    /**
     * Static and taken from MyApplication in initView, so it is set before any submit can reach
     * updatedata.
     */
    static RequestQueue requestQueue;
    private TextView submit,clientgsttypeedt;
    private ImageView gsttypeedt,clearedt;
    private NetworkChangeReceiver reciever;
    private Spinner clientType;
    private TextInputLayout layoutclientgstno,layoutclientname,layoutclientphone;
    private TextInputEditText inputclientgstno,inputclientname,inputclientphone;
    /**
     * matches() needs the whole input to fit 15 characters, for example 22ABCDE1234F1Z5: 2 digits,
     * 5 letters, 4 digits, 1 letter, one of 1-9 or a letter, a literal Z, then one letter or
     * digit.
     */
    Pattern patterngst = Pattern
            .compile("[0-9]{2}[a-zA-Z]{5}[0-9]{4}[a-zA-Z]{1}[1-9A-Za-z]{1}[Z]{1}[0-9a-zA-Z]{1}");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the inflated views
        // pick it up.
        if (DataProccessor.getBool("isdark")) {
            setTheme(R.style.AppThemedark);
        } else {
            setTheme(R.style.AppThemewhite);
        }
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_edit_client_data);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The fields stay null when no extras are passed; a client may come without a GST number,
        // GST type or client type.
        if (getIntent().getExtras()!=null){
            gstnu=getIntent().getStringExtra("gstnu");
            gstname=getIntent().getStringExtra("gstname");
            gstclntnu=getIntent().getStringExtra("gstclntnu");
            gsttype=getIntent().getStringExtra("gsttype");
            gstclntid=getIntent().getStringExtra("gstclntid");
            gstclnttype=getIntent().getStringExtra("gstclnttype");
        }
        initView();
        clickListner();
        // When no gsttype extra came in, initView leaves the placeholder label, so there is
        // nothing to clear and the clear icon is hidden.
        if(clientgsttypeedt.getText().toString().equalsIgnoreCase("Add Gst Type")){
            clearedt.setVisibility(View.GONE);
        }
    }

    private void clickListner() {
        gsttypeedt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(EditClientData.this);
                // Picking an item replaces the placeholder the first time; later picks are
                // appended with " , ", so picking items X and then Y gives "X , Y".
                alertDialog.setItems(getResources().getStringArray(R.array.gsttpe), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The clear icon stays visible as long as at least one type has been
                        // picked.
                        clearedt.setVisibility(View.VISIBLE);
                        if (clientgsttypeedt.getText().toString().equalsIgnoreCase("Add Gst Type")) {
                            clientgsttypeedt.setText(getResources().getStringArray(R.array.gsttpe)[i]);
                        }
                        else{
                            clientgsttypeedt.setText(clientgsttypeedt.getText()+" , "+getResources().getStringArray(R.array.gsttpe)[i]);
                        }
                        dialogInterface.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
        clearedt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the label to the placeholder, which the submit check treats as no GST
                // type.
                clientgsttypeedt.setText("");
                clientgsttypeedt.setText("Add Gst Type");
                clearedt.setVisibility(View.GONE);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: GST number empty, GST number pattern, name, phone
                // empty, phone length, GST type label, client type. The first check that fails
                // shows its error and stops, and only when all pass is updatedata called.
                if (inputclientgstno.getText().toString().isEmpty()){
                    layoutclientgstno.setErrorEnabled(true);
                    layoutclientgstno.setErrorTextColor(ContextCompat.getColorStateList(EditClientData.this,R.color.red));
                    layoutclientgstno.setError(getResources().getString(R.string.enter_gst_no));
                    layoutclientgstno.requestFocus();
                    return;
                }
                else if (!patterngst.matcher(inputclientgstno.getText().toString()).matches()){
                    layoutclientgstno.setErrorEnabled(true);
                    layoutclientgstno.setErrorTextColor(ContextCompat.getColorStateList(EditClientData.this,R.color.red));
                    layoutclientgstno.setError(getResources().getString(R.string.enterprogst));
                    layoutclientgstno.requestFocus();
                    return;
                }
                else if (inputclientname.getText().toString().isEmpty()){
                    layoutclientname.setErrorEnabled(true);
                    layoutclientname.setErrorTextColor(ContextCompat.getColorStateList(EditClientData.this,R.color.red));
                    layoutclientname.setError(getResources().getString(R.string.enter_client_name));
                    layoutclientname.requestFocus();
                    return;
                }
                else if (inputclientphone.getText().toString().isEmpty()){
                    layoutclientphone.setErrorEnabled(true);
                    layoutclientphone.setErrorTextColor(ContextCompat.getColorStateList(EditClientData.this,R.color.red));
                    layoutclientphone.setError(getResources().getString(R.string.enter_client_mobile_number));
                    layoutclientphone.requestFocus();
                }
                else if (inputclientphone.length()!=10){
                    Toast.makeText(EditClientData.this,"Please Enter Proper Number",Toast.LENGTH_SHORT).show();
                    return;
                }
                else {
                    // An empty label or the placeholder label both count as no GST type chosen.
                    if (clientgsttypeedt.getText().toString().equalsIgnoreCase("Add Gst Type") || clientgsttypeedt.getText().toString().isEmpty()) {
                        Toast.makeText(EditClientData.this,"Please Enter GSTin Type",Toast.LENGTH_SHORT).show();
                        return;
                    }
                     else if (clientType.getSelectedItem().toString().equalsIgnoreCase("Select Type")){
                         Toast.makeText(EditClientData.this,"Please Enter client Tax Type",Toast.LENGTH_SHORT).show();
                         return;
                     }
                    else{
                        // gstclntid comes unchanged from the extras and identifies which client
                        // record the server updates.
                        updatedata(inputclientname.getText().toString(),inputclientgstno.getText().toString(),inputclientphone.getText().toString(),clientgsttypeedt.getText().toString(),gstclntid,clientType.getSelectedItem().toString());
                    }
                }
            }
        });

        clientType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The "Select Type" entry changes nothing. Regular restores the label from the
                // gsttype extra, or the placeholder, and shows the GST type row. Any other type
                // hides that row and fixes the label to GSTR4, which also passes the submit check.
                if (!clientType.getSelectedItem().toString().equals("Select Type")){
                    clientgsttypeedt.setText("Add Gst Type");
                    if (clientType.getSelectedItem().toString().equals("Regular")){
                        clientgsttypeedt.setText(gsttype == null ? "Add Gst Type" : gsttype.toUpperCase());
                        findViewById(R.id.ll_clienttype).setVisibility(View.VISIBLE);
                    }

                    else {
                        findViewById(R.id.ll_clienttype).setVisibility(View.GONE);
                        clientgsttypeedt.setText("GSTR4");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void updatedata(String clientname, String clientgstno, String clientphone, String clientgsttype, String clientid, String clientType) {
        // All values go URL-encoded in the query string of a GET request, in the order gst_num,
        // phone, id, tax_type, name, client_type.
        StringRequest volleyrequest = new StringRequest(Request.Method.GET, MyApplication.updateclient() + "gst_num=" + Uri.encode(clientgstno) + "&phone=" + Uri.encode(clientphone) + "&id=" + Uri.encode(clientid) + "&tax_type=" + Uri.encode(clientgsttype) + "&name=" + Uri.encode(clientname)+"&client_type="+Uri.encode(clientType),
                new Response.Listener<String>() {
                    // The server's response body is shown as-is; the caller gets RESULT_OK
                    // whatever that body says.
                    public void onResponse(String response) {
                        Toast.makeText(EditClientData.this, response, Toast.LENGTH_SHORT).show();
                        Intent i = new Intent();
                        setResult(RESULT_OK, i);
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        // The message is picked from the Volley error subclass; an error of any
                        // other type leaves it empty, and an empty toast is still shown.
                        String errorMsg = "";

                        if (error instanceof NetworkError) {

                            errorMsg = "Cannot connect to Internet...\nPlease check your connection!";

                        } else if (error instanceof ServerError) {

                            errorMsg = "The server could not be found. \nPlease try again after some time!!";

                        } else if (error instanceof AuthFailureError) {

                            errorMsg = "Cannot connect to Internet...\nPlease check your connection!";

                        } else if (error instanceof ParseError) {

                            errorMsg = "Parsing error! \nPlease try again after some time!!";
                        } else if (error instanceof NoConnectionError) {

                            errorMsg = "Cannot connect to Internet...\nPlease check your connection!";

                        } else if (error instanceof TimeoutError) {

                            errorMsg = "Connection TimeOut! \nPlease check your internet connection.";
                        }

                        Toast.makeText(EditClientData.this, errorMsg, Toast.LENGTH_SHORT).show();
                        Intent i = new Intent();
                        // Every failure also closes the screen, so the caller must handle
                        // RESULT_CANCELED and the user's edits are not kept.
                        setResult(RESULT_CANCELED, i);
                        finish();
                    }
                });
        // The first attempt gets a 10000 ms timeout, and Volley's default retry count and backoff
        // multiplier apply to later attempts.
        volleyrequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(volleyrequest);
    }

    private void initView() {
        requestQueue = MyApplication.requestQueue;
        submit = findViewById(R.id.txtsubmitedt);
        gsttypeedt = findViewById(R.id.addgsttypeedt);
        clearedt = findViewById(R.id.txtclearedt);
        clientgsttypeedt = findViewById(R.id.txtclientgsttypeedt);
        layoutclientgstno = findViewById(R.id.input_layout_gstno);
        layoutclientname = findViewById(R.id.input_layout_clientname);
        layoutclientphone = findViewById(R.id.input_layout_clientphone);
        inputclientgstno = findViewById(R.id.input_gstno);
        // AllCaps turns typed letters upper case; the GST pattern accepts both cases for most
        // letter positions anyway.
        inputclientgstno.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        inputclientname = findViewById(R.id.input_clientname);
        inputclientphone = findViewById(R.id.input_clientphone);
        clientType = findViewById(R.id.clientType);
        // The watchers are attached before the setText calls below, so prefilling also fires
        // onTextChanged; with no field focused yet, it clears nothing.
        inputclientgstno.addTextChangedListener(this);
        inputclientname.addTextChangedListener(this);
        inputclientphone.addTextChangedListener(this);
        inputclientname.setText(gstname);
        // Extras are upper-cased to match the AllCaps filter; a missing GST number becomes an
        // empty field.
        inputclientgstno.setText(gstnu == null ? "" : gstnu.toUpperCase());
        inputclientphone.setText(gstclntnu);
        clientgsttypeedt.setText(gsttype == null ? "Add Gst Type" : gsttype.toUpperCase());
        clientgsttypeedt.setSelected(true);
        // Regular selects position 1, any other non-empty type selects position 2, and a missing
        // type selects position 0. These indexes must stay in step with the order of the spinner's
        // entries.
        if (gstclnttype!=null && !gstclnttype.isEmpty()) {
            if (gstclnttype.equals("Regular")){
               clientType.setSelection(1);
               findViewById(R.id.ll_clienttype).setVisibility(View.VISIBLE);
            }else {
                findViewById(R.id.ll_clienttype).setVisibility(View.GONE);
                clientType.setSelection(2);
            }
        }else {
            clientType.setSelection(0);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the focused field's error is cleared, because the watcher cannot tell from its
        // arguments which field fired.
        if (inputclientgstno.hasFocus()) {
            layoutclientgstno.setErrorEnabled(false);
            layoutclientgstno.setError(null);
        }
        if (inputclientname.hasFocus()) {
            layoutclientname.setErrorEnabled(false);
            layoutclientname.setError(null);
        }
        if (inputclientphone.hasFocus()) {
            layoutclientphone.setErrorEnabled(false);
            layoutclientphone.setError(null);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }


    @Override
    protected void onResume() {
        // Closes a progress dialog that may still be open on the shared Adsviewer field.
        if (Adsviewer.progressDialog != null) {
            Adsviewer.progressDialog.dismiss();
        }

        // A fresh receiver is registered on every resume and unregistered in onPause, so each
        // registration has a matching removal.
        reciever = new NetworkChangeReceiver();
        registerReceiver(reciever, MyApplication.intentFilter);
        super.onResume();
        // The guard prevents a second registration on repeat resumes, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Adsviewer.hideKeyboard(EditClientData.this);
    }

    @Override
    protected void onStop() {
        // This pairs with the registration in onResume, so events stop once the activity is no
        // longer visible.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onEvent(final NotificationEvent event) {
        try {
            if (!event.getLive().isEmpty()) {
                EditClientData.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            Adsviewer.setDialog(event.getLive(), "", event.getDescription(), event.getTitle(), EditClientData.this, true, R.drawable.app_icon, SplashScreen.class);
                        } catch (IllegalArgumentException e) {
                        }
                    }
                });
            } else if (event.getKey() != null && (!event.getKey().isEmpty()) && event.getKey() != "") {
                EditClientData.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Adsviewer.setDialog(event.getKey(), "", "", event.getTitle(), EditClientData.this, false, R.drawable.app_icon, SplashScreen.class);
                        } catch (IllegalArgumentException e) {
                        }
                    }
                });
            } else {
                EditClientData.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            Adsviewer.setDialog(event.getUrl(), event.getImageurl(), event.getDescription(), event.getTitle(), EditClientData.this, false, R.drawable.app_icon, SplashScreen.class);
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
        // This removes the receiver registered in onResume; onResume creates a new one each time
        // the activity comes back.
        super.onPause();
        unregisterReceiver(reciever);
    }
}
