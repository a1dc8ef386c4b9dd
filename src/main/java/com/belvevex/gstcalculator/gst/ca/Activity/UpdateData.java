/*
 * Screen for adding a client by GSTIN. The submit button checks the form and sends the client to
 * the server with a GET request. On success, `clintGST` fetches the client's filing history and
 * pairs filings that share a return period into `orignaData` rows. `getFirstData` then sends one
 * update built from the newest usable row and closes the screen when the server answers.
 * `orignaData`, `isUsed` and `isUsedDate` are shared between `clintGST`, `gettype` and `getdate`,
 * and only `getFirstData` clears them. The calls run in this order: `dataUpload`, then `clintGST`,
 * then `getFirstData`.
 */
package com.belvevex.gstcalculator.gst.ca.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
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
import com.belvevex.gstcalculator.gst.ca.Model.EFiledlist;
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

public class UpdateData extends AppCompatActivity implements TextWatcher {
    private TextInputLayout layoutclientgstno, layoutclientname, layoutclientphone;
    private TextInputEditText inputgstno, inputclientname, inputclientphone;
    private TextView clientgsttype, submit;
    private ImageView addclientgsttype, clear;
    private Spinner clientType;
    private LinearLayout banner, loader;
    private ScrollView updatedatascroll;
    private RelativeLayout updatemain;
    RequestQueue requestQueue;
    private NetworkChangeReceiver reciever;
    /**
     * One row per return period: the period's date plus two (type, filing date) pairs. `clintGST`
     * fills it, sorts it and reads it, and `getFirstData` empties it.
     */
    public ArrayList<OrignaData> orignaData = new ArrayList<>();
    /**
     * Accepts exactly 15 characters: 2 digits, 5 letters, 4 digits, 1 letter, 1 character from 1-9
     * or a letter, a literal uppercase Z, then 1 letter or digit. For example, "27ABCDE1234F1Z5"
     * matches. `matches()` needs the whole input to fit, so extra characters fail.
     */
    Pattern patterngst = Pattern.compile("[0-9]{2}[a-zA-Z]{5}[0-9]{4}[a-zA-Z]{1}[1-9A-Za-z]{1}[Z]{1}[0-9a-zA-Z]{1}");
    /**
     * Holds keys of the form return type followed by period, for example "GSTR1" plus the period
     * text. A filing whose key is here has already been placed in a row, so `gettype` and the
     * pairing loop skip it.
     */
    ArrayList<String> isUsed = new ArrayList<>();
    /**
     * A parallel key set kept for `getdate`. Each key added to `isUsed` in `clintGST` is also
     * added here, so `getdate` and `gettype` skip the same filings and stay in step.
     */
    ArrayList<String> isUsedDate = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be chosen before `super.onCreate` and `setContentView`, so that the
        // layout is inflated with the dark or light style.
        if (DataProccessor.getBool("isdark"))
            setTheme(R.style.AppThemedark);
        else
            setTheme(R.style.AppThemewhite);

        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_update_data);
        // `initView` must run first, because `clicklistner` attaches listeners to the views that
        // `initView` looks up.
        initView();
        clicklistner();
        // When the type text still shows the "Add Gst Type" placeholder there is nothing to clear,
        // so the clear icon starts hidden.
        if (clientgsttype.getText().toString().equalsIgnoreCase("Add Gst Type"))
            clear.setVisibility(View.GONE);

    }

    private void clicklistner() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Adsviewer.hideKeyboard(UpdateData.this);

                // Checks run in a fixed order: GSTIN present, GSTIN matches the pattern, name,
                // phone present, phone length, GST type chosen, client type chosen. The first
                // check that fails shows its error and returns, so at most one problem is reported
                // per tap.
                if (inputgstno.getText().toString().isEmpty()) {
                    layoutclientgstno.setErrorEnabled(true);
                    layoutclientgstno.setErrorTextColor(ContextCompat.getColorStateList(UpdateData.this, R.color.red));
                    layoutclientgstno.setError(getResources().getString(R.string.enter_gst_no));
                    layoutclientgstno.requestFocus();
                    return;
                } else if (!patterngst.matcher(inputgstno.getText().toString()).matches()) {

                    layoutclientgstno.setErrorEnabled(true);
                    layoutclientgstno.setErrorTextColor(ContextCompat.getColorStateList(UpdateData.this, R.color.red));
                    layoutclientgstno.setError(getResources().getString(R.string.enterprogst));
                    layoutclientgstno.requestFocus();
                    return;
                }
                if (inputclientname.getText().toString().isEmpty()) {
                    layoutclientname.setErrorEnabled(true);
                    layoutclientname.setErrorTextColor(ContextCompat.getColorStateList(UpdateData.this, R.color.red));
                    layoutclientname.setError(getResources().getString(R.string.enter_client_name));
                    layoutclientname.requestFocus();
                    return;
                }
                if (inputclientphone.getText().toString().isEmpty()) {
                    layoutclientphone.setErrorEnabled(true);
                    layoutclientphone.setErrorTextColor(ContextCompat.getColorStateList(UpdateData.this, R.color.red));
                    layoutclientphone.setError(getResources().getString(R.string.enter_client_mobile_number));
                    layoutclientphone.requestFocus();
                    return;
                } else if (inputclientphone.length() != 10) {
                    // Reached when the phone field has text but its length is not exactly 10. For
                    // example, 9 digits or 11 digits both stop here.
                    Toast.makeText(UpdateData.this, "Please Enter Proper Number", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The GST type text counts as unset while it shows the placeholder, in any letter
                // case, or when it is empty.
                if (clientgsttype.getText().toString().equalsIgnoreCase("Add Gst Type") || clientgsttype.getText().toString().isEmpty()) {
                    Toast.makeText(UpdateData.this, "Please Enter GSTin Type", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (clientType.getSelectedItem().toString().equalsIgnoreCase("Select Type")) {
                    Toast.makeText(UpdateData.this, "Please Enter client Tax Type", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    // The user id is read from stored preferences. The chosen GST types are sent
                    // as the `tax_type` value in the same text shown on screen, for example "GSTR1
                    // , GSTR3B".
                    dataUpload(UpdateData.this, MyApplication.addclient(), inputgstno.getText().toString(), inputclientphone.getText().toString(), DataProccessor.getStr("userid"), clientgsttype.getText().toString(), inputclientname.getText().toString(), clientType.getSelectedItem().toString());
                } catch (Exception e) {
                }
            }
        });
        addclientgsttype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(UpdateData.this);
                // Lists the `gsttpe` string array. The tapped index `i` selects the same entry
                // from the array again when setting the text.
                builder.setItems(getResources().getStringArray(R.array.gsttpe), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        clear.setVisibility(View.VISIBLE);
                        // The first pick replaces the placeholder, and each later pick is appended
                        // after " , ". Picking GSTR1 and then GSTR3B gives "GSTR1 , GSTR3B". The
                        // same entry can be appended more than once.
                        if (clientgsttype.getText().toString().equalsIgnoreCase("Add Gst Type"))
                            clientgsttype.setText(getResources().getStringArray(R.array.gsttpe)[i]);
                        else
                            clientgsttype.setText(clientgsttype.getText() + " , " + getResources().getStringArray(R.array.gsttpe)[i]);

                        dialogInterface.dismiss();

                    }
                });
                builder.show();
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the placeholder text, which the submit check and the spinner logic both
                // treat as "no type chosen".
                clientgsttype.setText("");
                clientgsttype.setText("Add Gst Type");
                clear.setVisibility(View.GONE);
            }
        });
        clientType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any real choice resets the GST type text, so types picked for an earlier client
                // type are not carried over. "Select Type" leaves everything as it is. A Spinner
                // also reports its first selection when laid out, which takes this path when the
                // first item is "Select Type".
                if (!clientType.getSelectedItem().toString().equals("Select Type")) {
                    clientgsttype.setText("Add Gst Type");
                    // Only "Regular" shows the sub-type row so the user can pick types. Any other
                    // choice hides that row and sets the type to "GSTR4", which also passes the
                    // submit check.
                    if (clientType.getSelectedItem().toString().equals("Regular"))
                        findViewById(R.id.ll_subtype).setVisibility(View.VISIBLE);
                    else {
                        findViewById(R.id.ll_subtype).setVisibility(View.GONE);
                        clientgsttype.setText("GSTR4");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initView() {
        // Uses the application-wide Volley queue, so requests from this screen share its threads
        // and cache.
        requestQueue = MyApplication.requestQueue;
        layoutclientgstno = findViewById(R.id.input_layout_gstno);
        layoutclientname = findViewById(R.id.input_layout_clientname);
        layoutclientphone = findViewById(R.id.input_layout_clientphone);

        inputgstno = findViewById(R.id.input_gstno);
        // Uppercases typed letters as they are entered, so the letter parts and the literal Z of
        // `patterngst` match even when the user types in lower case.
        inputgstno.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        inputclientname = findViewById(R.id.input_clientname);
        inputclientphone = findViewById(R.id.input_clientphone);


        clientgsttype = findViewById(R.id.txtclientgsttype);
        addclientgsttype = findViewById(R.id.addgsttype);
        clear = findViewById(R.id.txtclear);

        submit = findViewById(R.id.txtsubmit);
        clientType = findViewById(R.id.clientType);
        banner = findViewById(R.id.ll_banner);
        loader = findViewById(R.id.loader);
        updatedatascroll = findViewById(R.id.updatedatascroll);
        updatemain = findViewById(R.id.updatemain);
        Adsviewer.showBannerAds(this, banner, "50");
        clientgsttype.setSelected(true);

        // All three fields report to this activity's `onTextChanged`, which clears the error of
        // whichever field has focus.
        inputgstno.addTextChangedListener(this);
        inputclientname.addTextChangedListener(this);
        inputclientphone.addTextChangedListener(this);

    }


    /**
     * Registers the client. The loader replaces the form until either the error listener restores
     * the form or a later step in the chain closes the screen. `activity` is not used in the body.
     */
    public void dataUpload(Activity activity, String url, String gstnumber, String phone, String
            userid, String tax_type, String name, String clienttype) {
        loader.setVisibility(View.VISIBLE);
        updatedatascroll.setVisibility(View.GONE);
        // Each value is URL-encoded and appended straight after the base URL, so the base returned
        // by `MyApplication.addclient()` must already end where a query parameter can begin.
        StringRequest request = new StringRequest(
                Request.Method.GET,
                url + "gst_num=" + Uri.encode(gstnumber) + "&phone=" + Uri.encode(phone) + "&id=" + Uri.encode(userid) + "&tax_type=" + Uri.encode(tax_type)+"&name="+Uri.encode(name)+"&client_type="+Uri.encode(clienttype),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response body is ignored, and any successful reply moves on to the
                        // history fetch for the same GSTIN.
                        clintGST(gstnumber);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loader.setVisibility(View.GONE);
                updatedatascroll.setVisibility(View.VISIBLE);
                // Maps Volley error classes to user messages. An error of any other class leaves
                // the message empty, and the Snackbar is shown anyway.
                String message = "";
                if (error instanceof NetworkError) {
                    message = "Cannot connect to Internet...\nPlease check your connection!";
                } else if (error instanceof ServerError) {
                    message = "The server could not be found. \nPlease try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    message = "Cannot connect to Internet...\nPlease check your connection!";
                } else if (error instanceof ParseError) {
                    message = "Parsing error! \nPlease try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    message = "Cannot connect to Internet...\nPlease check your connection!";
                } else if (error instanceof TimeoutError) {
                    message = "Connection TimeOut! \nPlease check your internet connection.";
                }
                Snackbar.make(updatemain, message, Snackbar.LENGTH_LONG).show();
            }
        });
        // Sets a 10000 ms initial timeout, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Fetches the filing history for `gstnumber` and builds period rows from it. It then hands the
     * newest usable row to `getFirstData`, or closes the screen if no row qualifies. Exceptions
     * thrown while building or queuing the request are swallowed.
     */
    public void clintGST(String gstnumber) {
        try {
            // The app's one queue, the same that requestQueue holds.
            RequestQueue queue = MyApplication.requestQueue;
            // GET with no body. The GSTIN is appended directly to the base URL that
            // `MyApplication.stringFromJNIreturn()` returns.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, MyApplication.stringFromJNIreturn() + gstnumber
                    , null, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    ArrayList<TempModel> modelList = new ArrayList<>();
                    ArrayList<String> list = new ArrayList<>();
                    // The parsed response is stored in the shared `CommonObject.gst_response`.
                    // `gettype` and `getdate` scan its filing list while the rows below are built.
                    CommonObject.gst_response = new Gson().fromJson(response.toString(), Gst_Response.class);

                    // Periods are parsed as two-digit month plus four-digit year. A period that
                    // does not fit throws `ParseException` and produces no row.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMyyyy");
                    // If the status is not 1 or the filing list is empty, nothing is added.
                    if (CommonObject.gst_response.status_code == 1) {
                        if (CommonObject.gst_response.data.EFiledlist.size() > 0) {
                            {
                                // Each filing becomes a `TempModel` carrying its return type,
                                // filing date and period, in the same order as the response list.
                                for (EFiledlist filedlist : CommonObject.gst_response.data.EFiledlist) {
                                    if (!list.contains(filedlist.ret_prd))
                                        list.add(filedlist.ret_prd);
                                    modelList.add(new TempModel(filedlist.rtntype, filedlist.dof, filedlist.ret_prd));
                                }
                                for (int i = 0; i < modelList.size(); i++) {
                                    // For a GSTR1 filing, GSTR1 and its own date fill the first
                                    // type and date slots of the row. The second slots get
                                    // whichever other filing of the same period `gettype` and
                                    // `getdate` find first.
                                    if (modelList.get(i).type.equals("GSTR1")) {
                                        if (!isUsed.contains(modelList.get(i).type + modelList.get(i).ret_prd)) {

                                            // The row's own key is marked before `gettype` and
                                            // `getdate` run, so the scan in those methods cannot
                                            // return this same filing as its own partner.
                                            isUsed.add(modelList.get(i).type + modelList.get(i).ret_prd);
                                            isUsedDate.add(modelList.get(i).type + modelList.get(i).ret_prd);
                                            try {
                                                // Java evaluates arguments left to right, so `parse`
                                                // runs before `gettype` and `getdate`. If parse
                                                // fails, no partner is claimed, but this filing's
                                                // key stays in both sets.
                                                orignaData.add(new OrignaData(simpleDateFormat.parse(modelList.get(i).ret_prd), modelList.get(i).type, gettype(modelList.get(i).ret_prd), modelList.get(i).date, getdate(modelList.get(i).ret_prd)));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else if (modelList.get(i).type.equals("GSTR3B")) {
                                        // A GSTR3B filing takes the second slots, and a partner of
                                        // the same period fills the first. If a GSTR1 of that
                                        // period was met earlier in the loop, this key is already
                                        // in `isUsed`, so no second row is made. With no partner,
                                        // both first slots are "-".
                                        if (!isUsed.contains(modelList.get(i).type + modelList.get(i).ret_prd)) {

                                            isUsed.add(modelList.get(i).type + modelList.get(i).ret_prd);
                                            isUsedDate.add(modelList.get(i).type + modelList.get(i).ret_prd);
                                            try {
                                                orignaData.add(new OrignaData(simpleDateFormat.parse(modelList.get(i).ret_prd), gettype(modelList.get(i).ret_prd), modelList.get(i).type, getdate(modelList.get(i).ret_prd), modelList.get(i).date));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else if (modelList.get(i).type.equals("GSTR4")) {
                                        // A GSTR4 filing gets a row of its own, with empty strings
                                        // in the second type and date slots. `gettype` and
                                        // `getdate` are not called here, so no partner is claimed.
                                        if (!isUsed.contains(modelList.get(i).type + modelList.get(i).ret_prd)) {
                                            isUsed.add(modelList.get(i).type + modelList.get(i).ret_prd);
                                            isUsedDate.add(modelList.get(i).type + modelList.get(i).ret_prd);
                                            try {
                                                orignaData.add(new OrignaData(simpleDateFormat.parse(modelList.get(i).ret_prd), modelList.get(i).type, "", modelList.get(i).date, ""));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Rows are sorted by period in descending order, newest first.
                    Collections.sort(orignaData, new Comparator<OrignaData>() {
                        @Override
                        public int compare(OrignaData o1, OrignaData o2) {
                            return o2.getHeaderData().compareTo(o1.getHeaderData());
                        }
                    });

                    // Walks the rows newest first and stops at the first one whose first date is a
                    // real value. Rows with "-" there, such as a GSTR3B period with no partner,
                    // are skipped.
                    for (int i = 0; i < orignaData.size(); i++) {
                        SimpleDateFormat sd = new SimpleDateFormat("MMyyyy", Locale.US);
                        if (orignaData.get(i).Date_Left.equals("-")) {
                            continue;
                        }
                        // For the newest row, both halves come from that row. For a later row, the
                        // first half comes from that row, while the second half's period, type and
                        // date come from the newer row just before it. Example: rows [P3 with
                        // first date "-", P2 with a GSTR1 filing]. Index 1 is used, so P2's first
                        // pair is sent alongside P3's second pair.
                        if (i == 0) {
                            getFirstData(gstnumber, sd.format(orignaData.get(i).HeaderData), orignaData.get(i).RType_Left, orignaData.get(i).Date_Left, sd.format(orignaData.get(i).HeaderData), orignaData.get(i).RType_Right, orignaData.get(i).Date_Right);
                        } else
                            getFirstData(gstnumber, sd.format(orignaData.get(i).HeaderData), orignaData.get(i).RType_Left, orignaData.get(i).Date_Left, sd.format(orignaData.get(i - 1).HeaderData), orignaData.get(i - 1).RType_Right, orignaData.get(i - 1).Date_Right);
                        // Only one update request is sent per history fetch.
                        return;
                    }
                    // No row has a left-side filing, or the lookup found none: the client is
                    // added and there is nothing to update, so the screen closes as after one.
                    loader.setVisibility(View.GONE);
                    onBackPressed();
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loader.setVisibility(View.GONE);
                    updatedatascroll.setVisibility(View.VISIBLE);
                    String message = "";
                    if (error instanceof NetworkError) {
                        message = "Cannot connect to Internet...\nPlease check your connection!";
                    } else if (error instanceof ServerError) {
                        message = "The server could not be found. \nPlease try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        message = "Cannot connect to Internet...\nPlease check your connection!";
                    } else if (error instanceof ParseError) {
                        message = "Parsing error! \nPlease try again after some time!!";
                    } else if (error instanceof NoConnectionError) {
                        message = "Cannot connect to Internet...\nPlease check your connection!";
                    } else if (error instanceof TimeoutError) {
                        message = "Connection TimeOut! \nPlease check your internet connection.";
                    }
                    Snackbar.make(updatemain, message, Snackbar.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Every history request carries an `apiKey` header with the fixed value shown.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("apiKey", "YOUR_API_KEY");
                    return headers;
                }
            };
            // Uses the same timeout and retry settings as the add request.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            queue.add(jsonObjectRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Sends one row's two halves to the update endpoint. The screen closes only after the server
     * answers, and on failure the form comes back with a message.
     */
    private void getFirstData(String gstnumber, String leftPeriod, String leftType, String leftDate, String rightPeriod, String rightType, String rightDate) {
        RequestQueue requestQueue = MyApplication.requestQueue;

        // The values are concatenated without URL encoding. The periods arrive formatted as
        // "MMyyyy", with month then year as digits.
        StringRequest request = new StringRequest(
                Request.Method.GET,
                MyApplication.updatebgclient() + "uid=" + DataProccessor.getStr("userid") + "&gst_num=" + gstnumber + "&Return_Lprd=" + leftPeriod + "&Retern_Ltype=" + leftType + "&Return_Ldate=" + leftDate + "&Return_Rtype=" + rightType + "&Return_Rdate=" + rightDate + "&Return_Rprd=" + rightPeriod,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Success closes the screen through `onBackPressed`, so the user does not
                        // see the form again after a full add and update.
                        loader.setVisibility(View.GONE);
                        onBackPressed();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loader.setVisibility(View.GONE);
                updatedatascroll.setVisibility(View.VISIBLE);
                String message = "";
                if (error instanceof NetworkError) {
                    message = "Cannot connect to Internet...\nPlease check your connection!";
                } else if (error instanceof ServerError) {
                    message = "The server could not be found. \nPlease try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    message = "Cannot connect to Internet...\nPlease check your connection!";
                } else if (error instanceof ParseError) {
                    message = "Parsing error! \nPlease try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    message = "Cannot connect to Internet...\nPlease check your connection!";
                } else if (error instanceof TimeoutError) {
                    message = "Connection TimeOut! \nPlease check your internet connection.";
                }
                Snackbar.make(updatemain, message, Snackbar.LENGTH_LONG).show();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
        // The lists are cleared after queuing, because the request URL is already built. This
        // resets pairing state so a later history fetch starts fresh. If no row qualifies, this
        // method is never called and the screen closes instead.
        orignaData.clear();
        isUsed.clear();
        isUsedDate.clear();
    }

    /**
     * Returns the filing date of the first filing in the response that has period `s` and is not
     * yet in `isUsedDate`, and marks that filing. It returns "-" when none is left. Because
     * `clintGST` adds the row's own key first, the match is the first other filing of that period.
     */
    private String getdate(String s) {
        for (EFiledlist filedlist : CommonObject.gst_response.data.EFiledlist) {
            if (!isUsedDate.contains(filedlist.rtntype + filedlist.ret_prd) && filedlist.ret_prd.equals(s)) {
                isUsedDate.add(filedlist.rtntype + filedlist.ret_prd);
                return filedlist.dof;
            }
        }
        return "-";
    }

    /**
     * Works like `getdate` but claims through `isUsed` and returns the return type. As both sets
     * hold the same keys when these two methods are called, they normally pick the same partner
     * filing, so the type and date stay matched.
     */
    private String gettype(String s) {
        for (EFiledlist filedlist : CommonObject.gst_response.data.EFiledlist) {
            if (!isUsed.contains(filedlist.rtntype + filedlist.ret_prd) && filedlist.ret_prd.equals(s)) {
                isUsed.add(filedlist.rtntype + filedlist.ret_prd);
                return filedlist.rtntype;
            }
        }
        return "-";
    }

    @Override
    protected void onResume() {
        // Dismisses a progress dialog shared through `Adsviewer`, if one is still showing from an
        // earlier screen.
        if (Adsviewer.progressDialog != null)
            Adsviewer.progressDialog.dismiss();
        // A new receiver is registered on each resume and unregistered in `onPause`, so each
        // register call has a matching unregister.
        reciever = new NetworkChangeReceiver();
        registerReceiver(reciever, MyApplication.intentFilter);
        super.onResume();
        // Registration happens in `onResume` but removal happens in `onStop`. A pause followed by
        // a resume, without a stop in between, would register twice without this check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        Adsviewer.hideKeyboard(this);

    }

    @Override
    protected void onStop() {
        // Paired with the guarded register in `onResume`. After this call the activity gets no
        // notification events until it resumes again.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Shows a notification dialog chosen by which event field is set. A non-empty live value comes
     * first, then a non-empty key, and otherwise the URL and image URL are used. Each branch posts
     * to the UI thread, because EventBus delivers on the posting thread by default.
     */
    @Subscribe
    public void onEvent(final NotificationEvent event) {
        try {
            // If `getLive()` returns null, this call throws, and the outer catch drops the event
            // without showing a dialog.
            if (!event.getLive().isEmpty()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Adsviewer.setDialog(event.getLive(), "", event.getDescription(), event.getTitle(),
                                    UpdateData.this, true, R.drawable.app_icon, SplashScreen.class);
                        } catch (IllegalArgumentException e) {
                        }
                    }
                });
            } else if (event.getKey() != null && !event.getKey().isEmpty() && event.getKey() != "")
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Adsviewer.setDialog(event.getKey(), "", "", event.getTitle(),
                                    UpdateData.this, false, R.drawable.app_icon, SplashScreen.class);
                        } catch (IllegalArgumentException e) {
                        }
                    }
                });
            else
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Adsviewer.setDialog(event.getUrl(), event.getImageurl(), event.getDescription(), event.getTitle(),
                                    UpdateData.this, false, R.drawable.app_icon, SplashScreen.class);
                        } catch (IllegalArgumentException e) {
                        }
                    }
                });
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes the registration made in the matching `onResume`.
        unregisterReceiver(reciever);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Only the focused field has its error cleared, so typing in one field leaves errors on
        // the other fields in place.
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
    public void afterTextChanged(Editable editable) {

    }
}
