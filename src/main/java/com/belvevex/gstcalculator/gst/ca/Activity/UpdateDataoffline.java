/*
 * Collects a client's GST number, name, phone, tax type and return types, saves them in the local
 * HistoryDetail store under the stored guest id, then fetches and stores the client's filing
 * history and address. Submit checks the fields in a fixed order and inserts or updates the row,
 * then clintGST requests the filed-returns list and pairs returns by period into orignaData, using
 * the shared isUsed and isUsedDate key lists. It picks the newest pair that has a left-side date
 * and hands it to getFirstData, which requests the address, writes both with updateClientotherdata
 * and finishes with RESULT_OK. Responses pass through CommonObject fields, so gettype and getdate
 * only work after clintGST has set gst_response.
 */
package com.belvevex.gstcalculator.gst.ca.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.belvevex.gstcalculator.gst.ca.DB.HistoryDetail;
import com.belvevex.gstcalculator.gst.ca.Model.EFiledlist;
import com.belvevex.gstcalculator.gst.ca.Model.BelveVexModel;
import com.belvevex.gstcalculator.gst.ca.Model.Gst_Response;
import com.belvevex.gstcalculator.gst.ca.Model.NotificationEvent;
import com.belvevex.gstcalculator.gst.ca.Model.OrignaData;
import com.belvevex.gstcalculator.gst.ca.Model.TempModel;
import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.Adsviewer;
import com.belvevex.gstcalculator.gst.ca.Utils.CommonObject;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;
import com.belvevex.gstcalculator.gst.ca.Utils.MyApplication;
import com.belvevex.gstcalculator.gst.ca.Utils.internet.services.NetworkChangeReceiver;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * The activity is its own TextWatcher for all three text fields, so one set of callbacks serves
 * them all.
 */
public class UpdateDataoffline extends AppCompatActivity implements TextWatcher {

    /**
     * Holds one row per return period, built from the filed-returns response. getFirstData clears
     * it after sending, so each submit starts with an empty list.
     */
    public ArrayList<OrignaData> orignaData = new ArrayList<>();
    private TextInputLayout layoutclientgstno,
            layoutclientname,
            layoutclientphone;
    private TextInputEditText inputgstno,
            inputclientname,
            inputclientphone;
    /**
     * Accepts exactly 15 characters: 2 digits, 5 letters, 4 digits, 1 letter, one character from
     * 1-9 or a letter, an uppercase Z, then one letter or digit. matches() needs the whole text to
     * fit, so no extra characters are allowed before or after.
     */
    Pattern patterngst = Pattern.compile("[0-9]{2}[a-zA-Z]{5}[0-9]{4}[a-zA-Z]{1}[1-9A-Za-z]{1}[Z]{1}[0-9a-zA-Z]{1}");
    private TextView clientgsttype;
    private ImageView addclientgsttype, clear;
    /**
     * Local store for client rows. Every insert, update and lookup is keyed by GST number together
     * with the stored guestid.
     */
    private HistoryDetail database;
    private TextView submit;
    private LinearLayout loader, banner;
    private RelativeLayout updatemain;
    private ScrollView updatedatascroll;
    private Spinner clientType;
    /**
     * Created in onResume and unregistered in onPause, so each registration has exactly one
     * matching unregister.
     */
    private NetworkChangeReceiver reciever;
    /**
     * Keys are return type followed by period, for example "GSTR1" + "042023". A key here means
     * that return has already been placed in a row, either as the main entry or as the partner
     * found by gettype.
     */
    ArrayList<String> isUsed = new ArrayList<>();
    /**
     * Same key form as isUsed, but used only by getdate. It is tracked apart from isUsed so that
     * finding a partner's type and finding its date each mark the entry once.
     */
    ArrayList<String> isUsedDate = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or the inflated views
        // would not pick it up.
        if (DataProccessor.getBool("isdark")) {
            setTheme(R.style.AppThemedark);
        } else {
            setTheme(R.style.AppThemewhite);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_dataoffline);
        getSupportActionBar().hide();
        initview();
        clicklistner();
        // The clear icon is only shown once a real return type has replaced the placeholder text.
        if (clientgsttype.getText().toString().equalsIgnoreCase("Add Gst Type")) {
            clear.setVisibility(View.GONE);
        }
    }

    private void clicklistner() {
        // Checks run in a fixed order and stop at the first failure: empty GST number, pattern
        // mismatch, empty name, empty phone, phone length, return type still the placeholder or
        // empty, spinner still on "Select Type". Only when all pass does saving begin.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Adsviewer.hideKeyboard(UpdateDataoffline.this);

                if (inputgstno.getText().toString().isEmpty()) {

                    layoutclientgstno.setErrorEnabled(true);
                    layoutclientgstno.setErrorTextColor(ContextCompat.getColorStateList(
                            UpdateDataoffline.this, R.color.red));
                    layoutclientgstno.setError(getResources().getString(R.string.enter_gst_no));
                    layoutclientgstno.requestFocus();
                } else {
                    if (!patterngst.matcher(inputgstno.getText().toString()).matches()) {
                        layoutclientgstno.setErrorEnabled(true);
                        layoutclientgstno.setErrorTextColor(ContextCompat.getColorStateList(
                                UpdateDataoffline.this, R.color.red));
                        layoutclientgstno.setError(getResources().getString(R.string.enterprogst));
                        layoutclientgstno.requestFocus();

                    } else {
                        if (inputclientname.getText().toString().isEmpty()) {
                            layoutclientname.setErrorEnabled(true);
                            layoutclientname.setErrorTextColor(ContextCompat.getColorStateList(
                                    UpdateDataoffline.this, R.color.red));
                            layoutclientname.setError(getResources().getString(R.string.enter_client_name));
                            layoutclientname.requestFocus();
                        } else {
                            if (inputclientphone.getText().toString().isEmpty()) {
                                layoutclientphone.setErrorEnabled(true);
                                layoutclientphone.setErrorTextColor(ContextCompat.getColorStateList(
                                        UpdateDataoffline.this, R.color.red));
                                layoutclientphone.setError(getResources().getString(R.string.enter_client_mobile_number));
                                layoutclientphone.requestFocus();
                            } else {
                                // The phone must be exactly 10 characters long. Both 9 and 11 are
                                // rejected with a toast and no field error.
                                if (inputclientphone.length() != 10) {
                                    Toast.makeText(UpdateDataoffline.this, "Please Enter Proper Number", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (clientgsttype.getText().toString().equalsIgnoreCase("Add Gst Type") || clientgsttype.getText().toString().isEmpty()) {
                                        Toast.makeText(UpdateDataoffline.this, "Please Enter GSTin Type", Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (clientType.getSelectedItem().toString().equalsIgnoreCase("Select Type")) {
                                            Toast.makeText(UpdateDataoffline.this, "Please Enter client Tax Type", Toast.LENGTH_SHORT).show();
                                        } else {
                                            try {
                                                loader.setVisibility(View.VISIBLE);

                                                // If the stored guestid equals "defValue", nothing
                                                // is saved, and the loader shown just above is
                                                // hidden again.
                                                if (!DataProccessor.getStr("guestid").equals("defValue")) {

                                                    // getclient decides whether this GST number already
                                                    // exists for this guest id. If it does, the row is
                                                    // updated instead of inserted, so submitting the
                                                    // same number twice does not add a second row.
                                                    if (!database.getclient(inputgstno.getText().toString(), DataProccessor.getStr("guestid")))
                                                    {
                                                        if (database.insertClient(inputgstno.getText().toString(), inputclientphone.getText().toString(),
                                                                DataProccessor.getStr("guestid"), clientgsttype.getText().toString(), inputclientname.getText().toString(),
                                                                clientType.getSelectedItem().toString())) {
                                                            // The network lookup starts only after the local
                                                            // save succeeds. A failed save hides the loader and
                                                            // leaves the screen open.
                                                            clintGST(inputgstno.getText().toString());
                                                        } else {
                                                            loader.setVisibility(View.GONE);
                                                            Toast.makeText(UpdateDataoffline.this, "Failed to Add client.", Toast.LENGTH_SHORT).show();
                                                        }
                                                    } else {
                                                        if (database.updateClient(inputgstno.getText().toString(), inputclientphone.getText().toString(),
                                                                DataProccessor.getStr("guestid"), clientgsttype.getText().toString(), inputclientname.getText().toString(),
                                                                clientType.getSelectedItem().toString())) {
                                                            clintGST(inputgstno.getText().toString());
                                                        } else {
                                                            loader.setVisibility(View.GONE);
                                                            Toast.makeText(UpdateDataoffline.this, "Failed to Add client.", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }

                                                } else {
                                                    loader.setVisibility(View.GONE);
                                                    Toast.makeText(UpdateDataoffline.this, "Update profile to add client.", Toast.LENGTH_SHORT).show();
                                                }

                                            } catch (Exception e) {
                                                Log.d("TAG", "onClick: " + e.toString());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        addclientgsttype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UpdateDataoffline.this);
                // Shows the gsttpe string array as a list. The tapped index "which" selects the
                // entry from the same array.
                builder.setItems(getResources().getStringArray(R.array.gsttpe)
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The 'which' argument contains the index position
                                // of the selected item
                                clear.setVisibility(View.VISIBLE);
                                // The first pick replaces the placeholder, and later picks are
                                // appended. For example, picking A then B gives "A , B".
                                if (clientgsttype.getText().toString().equalsIgnoreCase("Add Gst Type")) {
                                    clientgsttype.setText(getResources().getStringArray(R.array.gsttpe)[which]);
                                } else {
                                    clientgsttype.setText(clientgsttype.getText() + " , " + getResources().getStringArray(R.array.gsttpe)[which]);
                                }
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clientgsttype.setText("");
                // Restores the placeholder text so the submit check and the clear-visibility rule
                // treat the field as empty again.
                clientgsttype.setText("Add Gst Type");
                clear.setVisibility(View.GONE);
            }
        });


        clientType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The prompt entry "Select Type" is ignored. Any real choice resets the return
                // types, so a list built for one tax type is not kept for another.
                if (!clientType.getSelectedItem().toString().equals("Select Type")) {
                    clientgsttype.setText("Add Gst Type");

                    // Only "Regular" shows the subtype row for choosing return types by hand.
                    // Every other real type hides that row and fixes the return type to "GSTR4".
                    if (clientType.getSelectedItem().toString().equals("Regular")) {
                        findViewById(R.id.ll_subtype).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.ll_subtype).setVisibility(View.GONE);
                        clientgsttype.setText("GSTR4");
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void initview() {

        database = new HistoryDetail(UpdateDataoffline.this);
        layoutclientgstno = findViewById(R.id.input_layout_gstno);
        layoutclientname = findViewById(R.id.input_layout_clientname);
        layoutclientphone = findViewById(R.id.input_layout_clientphone);

        inputgstno = findViewById(R.id.input_gstno);
        // Upper-cases typed letters. The pattern's Z slot accepts only an uppercase Z, so a typed
        // "z" would otherwise fail validation.
        InputFilter[] filters = new InputFilter[]{new InputFilter.AllCaps()};
        inputgstno.setFilters(filters);

        inputclientname = findViewById(R.id.input_clientname);
        inputclientphone = findViewById(R.id.input_clientphone);
        clientgsttype = findViewById(R.id.txtclientgsttype);
        addclientgsttype = findViewById(R.id.addgsttype);
        clear = findViewById(R.id.txtclear);
        submit = findViewById(R.id.txtsubmit);
        clientType = findViewById(R.id.clientType);
        banner = findViewById(R.id.ll_banner);

        // The banner container is filled by Adsviewer.
        Adsviewer.showBannerAds(UpdateDataoffline.this, banner, "50");

        loader = findViewById(R.id.loader);
        updatedatascroll = findViewById(R.id.updatedatascroll);
        updatemain = findViewById(R.id.updatemain);
        // One watcher is shared by the three fields, so onTextChanged uses focus to tell which
        // field changed.
        inputgstno.addTextChangedListener(this);
        inputclientname.addTextChangedListener(this);
        inputclientphone.addTextChangedListener(this);
    }

    /**
     * Requests the filed-returns list for the given GST number, using the URL prefix from
     * MyApplication.stringFromJNIreturn(). It builds the period rows, then either calls
     * getFirstData with the chosen pair or ends the screen directly. Exceptions thrown while
     * building the request are caught and ignored.
     */
    public void clintGST(String gst) {
        try {
            RequestQueue queue = MyApplication.requestQueue;
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                    MyApplication.stringFromJNIreturn() + gst, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            ArrayList<TempModel> tempModel = new ArrayList<>();
                            ArrayList<String> dates = new ArrayList<>();
                            // Kept in CommonObject because gettype and getdate read the same list
                            // while rows are being built.
                            CommonObject.gst_response = new Gson().fromJson(response.toString(), Gst_Response.class);

                            // Periods arrive as month then year, for example "042023", which
                            // parses to a Date in April 2023 so rows can be sorted by time.
                            SimpleDateFormat input = new SimpleDateFormat("MMyyyy");

                            // Rows are built only when status_code is 1 and the list has entries.
                            // Otherwise orignaData stays empty, and the code falls through to the
                            // direct finish below.
                            if (CommonObject.gst_response.status_code == 1) {
                                if (CommonObject.gst_response.data.EFiledlist.size() > 0) {
                                    for (EFiledlist filedlist : CommonObject.gst_response.data.EFiledlist) {
                                        if (!dates.contains(filedlist.ret_prd)) {

                                            dates.add(filedlist.ret_prd);
                                        }
                                        tempModel.add(new TempModel(filedlist.rtntype, filedlist.dof, filedlist.ret_prd));

                                    }


                                    // Pairs returns of the same period into one row. For example,
                                    // with the list [GSTR3B 042023 d1, GSTR1 042023 d2]: at i=0,
                                    // GSTR3B042023 is marked, then gettype skips that key and
                                    // returns GSTR1, and getdate returns d2, marking GSTR1042023.
                                    // At i=1, that key is already marked, so the row is not added
                                    // a second time.
                                    for (int i = 0; i < tempModel.size(); i++) {

                                        if (tempModel.get(i).type.equals("GSTR1")) {
                                            if (!isUsed.contains((tempModel.get(i).type + tempModel.get(i).ret_prd))) {
                                                isUsed.add(tempModel.get(i).type + tempModel.get(i).ret_prd);
                                                isUsedDate.add(tempModel.get(i).type + tempModel.get(i).ret_prd);

                                                try {
                                                    // The GSTR1 entry fills the left type and left date.
                                                    // gettype and getdate find a partner return of the
                                                    // same period for the right side, or give "-" if
                                                    // there is none.
                                                    orignaData.add
                                                            (new OrignaData(
                                                                    input.parse(tempModel.get(i).ret_prd),
                                                                    tempModel.get(i).type,
                                                                    gettype(tempModel.get(i).ret_prd),
                                                                    tempModel.get(i).date,
                                                                    getdate(tempModel.get(i).ret_prd)
                                                            ));
                                                } catch (ParseException e) {
                                                    // A period that fails to parse adds no row, but its
                                                    // key stays in isUsed and isUsedDate.
                                                    Log.d("TAG", "onResponse: " + e.getMessage());
                                                    e.printStackTrace();
                                                }
                                            }

                                        } else if (tempModel.get(i).type.equals("GSTR3B")) {
                                            if (!isUsed.contains((tempModel.get(i).type + tempModel.get(i).ret_prd))) {
                                                isUsed.add(tempModel.get(i).type + tempModel.get(i).ret_prd);
                                                isUsedDate.add(tempModel.get(i).type + tempModel.get(i).ret_prd);

                                                try {
                                                    // Arguments two to five swap positions compared with
                                                    // the GSTR1 branch. The partner found by gettype and
                                                    // getdate takes the left slots, and this GSTR3B
                                                    // entry takes the right, so left and right keep the
                                                    // same roles whichever return comes first.
                                                    orignaData.add
                                                            (new OrignaData(
                                                                    input.parse(tempModel.get(i).ret_prd),
                                                                    gettype(tempModel.get(i).ret_prd),
                                                                    tempModel.get(i).type,
                                                                    getdate(tempModel.get(i).ret_prd),
                                                                    tempModel.get(i).date
                                                            ));
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        } else if (tempModel.get(i).type.equals("GSTR4")) {
                                            if (!isUsed.contains((tempModel.get(i).type + tempModel.get(i).ret_prd))) {
                                                isUsed.add(tempModel.get(i).type + tempModel.get(i).ret_prd);
                                                isUsedDate.add(tempModel.get(i).type + tempModel.get(i).ret_prd);

                                                try {
                                                    // GSTR4 rows have no partner. The right type and
                                                    // right date are passed as empty strings, not "-".
                                                    orignaData.add
                                                            (new OrignaData(
                                                                    input.parse(tempModel.get(i).ret_prd),
                                                                    tempModel.get(i).type,
                                                                    "",
                                                                    tempModel.get(i).date,
                                                                    ""
                                                            ));
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }

                                    }

                                }
                            }
                            // Compares o2 to o1, which sorts newest period first. The loop below
                            // depends on row 0 being the latest period.
                            Collections.sort(orignaData, new Comparator<OrignaData>() {
                                @Override
                                public int compare(OrignaData o1, OrignaData o2) {
                                    return o2.getHeaderData().compareTo(o1.getHeaderData());
                                }
                            });
                            // Send only the newest period that has a left-side filing date
                            for (int j = 0; j != orignaData.size(); j++) {
                                DateFormat inputFormat = new SimpleDateFormat("MMyyyy", Locale.US);

                                if (!orignaData.get(j).Date_Left.equals("-")) {
                                    // When the newest row has a left date, both sides come from
                                    // that same row.
                                    if (j == 0) {

                                        getFirstData(gst, inputFormat.format(orignaData.get(j).HeaderData), orignaData.get(j).RType_Left,
                                                orignaData.get(j).Date_Left,
                                                inputFormat.format(orignaData.get(j).HeaderData), orignaData.get(j).RType_Right,
                                                orignaData.get(j).Date_Right);
                                        // Returns at once, because getFirstData clears orignaData
                                        // right after queuing its request, so the loop must not
                                        // read it again.
                                        return;
                                    } else {
                                        // Otherwise the left side comes from row j and the right
                                        // side from the newer row j-1. For example, with sorted
                                        // rows [052023 left "-", 042023 left d4], j is 1: the left
                                        // side is 042023 with d4, and the right side is 052023
                                        // with its right type and date.
                                        getFirstData(gst, inputFormat.format(orignaData.get(j).HeaderData), orignaData.get(j).RType_Left,
                                                orignaData.get(j).Date_Left,
                                                inputFormat.format(orignaData.get(j - 1).HeaderData), orignaData.get(j - 1).RType_Right,
                                                orignaData.get(j - 1).Date_Right);
                                        return;
                                    }

                                }

                            }
                            // No row has a left-side filing, or the lookup found none: the client
                            // is saved already, so the screen ends as after a full save.
                            loader.setVisibility(View.GONE);
                            Toast.makeText(UpdateDataoffline.this, "Client Added", Toast.LENGTH_SHORT).show();
                            setResult(MainActivity.RESULT_OK, new Intent());
                            finish();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The client row was already saved before this request, so on failure
                            // the record stays without filing data and the user remains on this
                            // screen.
                            loader.setVisibility(View.GONE);
                            String errorString = "";
                            // Each known Volley error type gets its own message. Any other
                            // VolleyError leaves the message empty.
                            if (error instanceof NetworkError) {
                                errorString = "Cannot connect to Internet...\nPlease check your connection!";
                            } else if (error instanceof ServerError) {
                                errorString = "The server could not be found. \nPlease try again after some time!!";
                            } else if (error instanceof AuthFailureError) {
                                errorString = "Cannot connect to Internet...\nPlease check your connection!";
                            } else if (error instanceof ParseError) {
                                errorString = "Parsing error! \nPlease try again after some time!!";
                            } else if (error instanceof NoConnectionError) {
                                errorString = "Cannot connect to Internet...\nPlease check your connection!";
                            } else if (error instanceof TimeoutError) {
                                errorString = "Connection TimeOut! \nPlease check your internet connection.";
                            }
                            // Anchored to the root layout so the message shows whatever part of
                            // the form is scrolled into view.
                            final Snackbar snackbar = Snackbar.make(updatemain, errorString, Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();

                    // Every request from this method carries an apiKey header with the value given
                    // here.
                    headers.put("apiKey", "YOUR_API_KEY");

                    return headers;
                }


            };
            // Sets a 10000 ms timeout per attempt, with Volley's default retry count and backoff
            // multiplier.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(jsonObjectRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Fetches the client's details from the URL prefix MyApplication.stringFromJNI() plus the GST
     * number. It then stores the chosen left and right period data together with an address built
     * from the response, and finishes the activity on success.
     */
    private void getFirstData(String gst, String leftPeriod, String leftType, String leftDate, String rightPeriod, String rightType, String rightDate) {
        RequestQueue queue = MyApplication.requestQueue;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, MyApplication.stringFromJNI() + gst, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loader is hidden before parsing, so it also disappears when parsing throws
                // or the update fails.
                loader.setVisibility(View.GONE);
                try {
                    CommonObject.clientgstDetail = new Gson().fromJson(response, BelveVexModel.class);
                    String bnm = CommonObject.clientgstDetail.pradr.bnm;
                    // If the building name is empty or missing, the flat number takes its place
                    // so the address has no empty part there.
                    if (bnm == null || bnm.equals("")) {
                        bnm = CommonObject.clientgstDetail.pradr.flno;
                    }
                    // Joins the address parts with commas and breaks the line after the street.
                    // For example, bno "12", bnm "Tower", st "Main Rd", loc "Pune", stcd "MH",
                    // pncd "411001" gives "12,Tower,Main Rd,\nPune,MH,411001".
                    String address = CommonObject.clientgstDetail.pradr.bno + "," + bnm + "," + CommonObject.clientgstDetail.pradr.st + ",\n" + CommonObject.clientgstDetail.pradr.loc + "," +
                            CommonObject.clientgstDetail.pradr.stcd + "," + CommonObject.clientgstDetail.pradr.pncd;

                    // Writes the period pair and address onto the row saved at submit. Only
                    // success returns RESULT_OK and closes the screen.
                    if (database.updateClientotherdata(gst, DataProccessor.getStr("guestid"),
                            leftPeriod, leftType, leftDate, rightPeriod, rightType, rightDate, address)) {
                        Toast.makeText(UpdateDataoffline.this, "Client Added", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        setResult(MainActivity.RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(UpdateDataoffline.this, "Failed to Add client.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception while reading the response, such as a missing address block,
                    // is only logged, and the screen stays open.
                    Log.d("TAG", "onResponse: " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loader.setVisibility(View.GONE);
                String errorString = "";
                if (error instanceof NetworkError) {
                    errorString = "Cannot connect to Internet...\nPlease check your connection!";
                } else if (error instanceof ServerError) {
                    errorString = "The server could not be found. \nPlease try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    errorString = "Cannot connect to Internet...\nPlease check your connection!";
                } else if (error instanceof ParseError) {
                    errorString = "Parsing error! \nPlease try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    errorString = "Cannot connect to Internet...\nPlease check your connection!";
                } else if (error instanceof TimeoutError) {
                    errorString = "Connection TimeOut! \nPlease check your internet connection.";
                }
                final Snackbar snackbar = Snackbar.make(updatemain, errorString, Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
        // Clearing here, right after queuing, resets the pairing state for the next submit. The
        // response handler does not read these lists, so clearing before it runs is allowed.
        orignaData.clear();
        isUsed.clear();
        isUsedDate.clear();
    }

    /**
     * Returns the filing date of the first entry with the given period whose key is not yet in
     * isUsedDate, and marks that key. It returns "-" when none is left. It depends on
     * CommonObject.gst_response being set by clintGST first.
     */
    private String getdate(String ret_prd) {
        String d = "-";
        for (EFiledlist filedlist : CommonObject.gst_response.data.EFiledlist) {
            if (!isUsedDate.contains((filedlist.rtntype + filedlist.ret_prd))) {

                if (filedlist.ret_prd.equals(ret_prd)) {
                    isUsedDate.add(filedlist.rtntype + filedlist.ret_prd);
                    return filedlist.dof;
                }
            }
        }
        return d;
    }

    /**
     * Returns the return type of the first unmarked entry with the given period, marks its key in
     * isUsed, and returns "-" when none is left. Because the caller marks its own key first, the
     * result is always a different return of the same period.
     */
    private String gettype(String ret_prd) {
        String type = "-";
        for (EFiledlist filedlist : CommonObject.gst_response.data.EFiledlist) {
            if (!isUsed.contains((filedlist.rtntype + filedlist.ret_prd))) {

                if (filedlist.ret_prd.equals(ret_prd)) {
                    isUsed.add(filedlist.rtntype + filedlist.ret_prd);
                    return filedlist.rtntype;
                }
            }
        }
        return type;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the focused field, which is the one being typed in, has its error cleared. The
        // other fields keep theirs.
        if (inputgstno.hasFocus()) {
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
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onResume() {

        // Dismisses any progress dialog that Adsviewer left open before this screen came to the
        // front.
        if (Adsviewer.progressDialog != null) {
            Adsviewer.progressDialog.dismiss();
        }

        // A new receiver is made on each resume and unregistered in onPause, so the two always
        // match.
        reciever = new NetworkChangeReceiver();
        registerReceiver(reciever, MyApplication.intentFilter);
        super.onResume();
        // onResume can run again after onPause without onStop, so the check keeps the activity
        // from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Adsviewer.hideKeyboard(this);
    }

    @Override
    protected void onStop() {
        // Paired with the registration in onResume. The guard there allows registering again after
        // the next start.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Picks the dialog by what the event carries: a non-empty live value first, then a non-empty
     * key, else the URL and image URL. The dialog is shown through runOnUiThread because the event
     * may be posted from another thread. If getLive() returns null, the call throws, and the outer
     * catch drops the event without showing anything.
     */
    @Subscribe
    public void onEvent(final NotificationEvent event) {
        try {
            if (!event.getLive().isEmpty()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // In the live case, the description is shown and the flag passed to
                            // setDialog is true. Both other branches pass false.
                            Adsviewer.setDialog(event.getLive(), "", event.getDescription(), event.getTitle(), UpdateDataoffline.this, true, R.drawable.app_icon, SplashScreen.class);

                        } catch (IllegalArgumentException e) {

                        }
                    }
                });

            } else if (event.getKey() != null && !event.getKey().isEmpty() && event.getKey() != "") {
                // Key dialogs are shown without an image URL or description.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Adsviewer.setDialog(event.getKey(), "", "", event.getTitle(), UpdateDataoffline.this, false, R.drawable.app_icon, SplashScreen.class);
                        } catch (IllegalArgumentException e) {

                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // In the fallback case, the URL and image URL go to the dialog. An
                            // IllegalArgumentException from setDialog is swallowed, as in the
                            // other branches.
                            Adsviewer.setDialog(event.getUrl(), event.getImageurl(), event.getDescription(), event.getTitle(), UpdateDataoffline.this, false, R.drawable.app_icon, SplashScreen.class);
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
        // Undoes the registerReceiver from onResume, so the receiver only runs while the screen is
        // in the foreground.
        unregisterReceiver(reciever);
    }
}
