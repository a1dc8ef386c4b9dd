/*
 * On open, a logged-in user's form is filled from CommonObject.login_data. A guest with a stored
 * guestusername gets the first local row matching that name and guestemail. Save runs checkData
 * and then takes one of two paths. Logged-in users send the firm fields, email and user id as an
 * encoded GET query, and the reply replaces login_data. Guests write a local row and store its id,
 * name and email in prefs so the next open finds it. GSTIN and PAN are upper-cased on both paths.
 */
package com.belvevex.gstcalculator.gst.ca.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.belvevex.gstcalculator.gst.ca.DB.HistoryDetail;
import com.belvevex.gstcalculator.gst.ca.Model.Login_Data;
import com.belvevex.gstcalculator.gst.ca.Model.Responsedata;
import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.CommonObject;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;
import com.belvevex.gstcalculator.gst.ca.Utils.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Edits the firm details printed on invoices. Logged-in users save them on the server; guests keep
 * them in the local database, found again through the guest prefs.
 */
public class ProfileUpdate extends BaseActivity {

    private TextInputEditText inputname, inputemail, inputfirmname, inputaddress, inputgst, inputpan;
    private TextInputLayout layoutname, layoutemail, layoutfirmname, layoutaddress, layoutgst, layoutpan;
    private Button save;
    private ProgressBar loader;
    /**
     * Read once in initview. It decides what fills the form, whether the name field is shown and
     * checked, and which save path runs.
     */
    private boolean islogin;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DataProccessor.getBool("isdark"))
            setTheme(R.style.AppThemedark);
        else
            setTheme(R.style.AppThemewhite);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_update);
        getSupportActionBar().hide();
        initview();
    }

    private void initview() {
        requestQueue = MyApplication.requestQueue;
        islogin = DataProccessor.getBool("islogin");
        layoutname = findViewById(R.id.input_layout_name);
        layoutemail = findViewById(R.id.input_layout_email);
        layoutfirmname = findViewById(R.id.input_layout_firmname);
        layoutaddress = findViewById(R.id.input_layout_address);
        layoutgst = findViewById(R.id.input_layout_gst);
        layoutpan = findViewById(R.id.input_layout_pan);
        inputname = findViewById(R.id.input_name);
        inputemail = findViewById(R.id.input_email);
        inputfirmname = findViewById(R.id.input_firmname);
        inputaddress = findViewById(R.id.input_address);
        inputgst = findViewById(R.id.input_gst);
        inputpan = findViewById(R.id.input_pan);
        save = findViewById(R.id.save);
        loader = findViewById(R.id.loader);

        if (islogin) {
            // The name field is hidden and never sent for logged-in users, though fill still
            // writes into it.
            layoutname.setVisibility(View.GONE);
            // Both checks are needed: the static login_data may be unset when this screen opens,
            // and its status list may be empty.
            if (CommonObject.login_data != null && !CommonObject.login_data.status.isEmpty())
                fill(CommonObject.login_data.status.get(0));
        } else if (!DataProccessor.getStr("guestusername").equals("defValue")) {
            List<Responsedata> list = new HistoryDetail(this).getUserdetail(DataProccessor.getStr("guestusername"), DataProccessor.getStr("guestemail"));
            // When several rows share the name and email, only the first is used.
            if (!list.isEmpty())
                fill(list.get(0));
        }
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkData())
                    return;
                if (islogin)
                    updateProfile();
                else
                    saveGuest();
            }
        });
    }

    private void fill(Responsedata data) {
        inputname.setText(data.username);
        inputemail.setText(data.email);
        inputfirmname.setText(data.firmname);
        inputaddress.setText(data.address);
        inputgst.setText(data.gst);
        inputpan.setText(data.pan);
    }

    private String text(TextInputEditText edit) {
        return edit.getText().toString().trim();
    }

    private void saveGuest() {
        // The returned row id is stored as text in guestid. The name and email stored after it are
        // the keys the next initview looks up.
        long id = new HistoryDetail(this).saveUserdetail(text(inputname), text(inputemail), text(inputfirmname),
                text(inputaddress), text(inputgst).toUpperCase(), text(inputpan).toUpperCase());
        DataProccessor.setStr("guestid", String.valueOf(id));
        DataProccessor.setStr("guestusername", text(inputname));
        DataProccessor.setStr("guestemail", text(inputemail));
        Toast.makeText(this, "Profile saved", Toast.LENGTH_SHORT).show();
        finish();
    }

    private void updateProfile() {
        loader.setVisibility(View.VISIBLE);
        save.setEnabled(false);
        // Every value goes through Uri.encode, so spaces, & and = in an address are escaped in the
        // query. The user id comes from prefs, not from login_data.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, MyApplication.updateuserdata() + "id=" + Uri.encode(DataProccessor.getStr("userid"))
                + "&firmname=" + Uri.encode(text(inputfirmname)) + "&address=" + Uri.encode(text(inputaddress))
                + "&gst=" + Uri.encode(text(inputgst).toUpperCase()) + "&pan=" + Uri.encode(text(inputpan).toUpperCase())
                + "&email=" + Uri.encode(text(inputemail)),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loader.setVisibility(View.GONE);
                        save.setEnabled(true);
                        try {
                            // A reply that is not JSON or lacks "status" raises JSONException and
                            // shows the retry toast, and the form stays open with its values.
                            if (new JSONObject(response).getString("status").equals("error")) {
                                Toast.makeText(ProfileUpdate.this, "Profile not updated. Please try again.", Toast.LENGTH_SHORT).show();
                            } else {
                                // Screens that read CommonObject.login_data see this reply from
                                // now on, including this one when reopened.
                                CommonObject.login_data = new Gson().fromJson(response, Login_Data.class);
                                Toast.makeText(ProfileUpdate.this, "Profile updated", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(ProfileUpdate.this, "Please try again after some time!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loader.setVisibility(View.GONE);
                        save.setEnabled(true);
                        Toast.makeText(ProfileUpdate.this, "Cannot connect to Internet...\nPlease check your connection!", Toast.LENGTH_LONG).show();
                    }
                });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Every shown field is required; the first empty one gets the error and the focus.
     */
    private boolean checkData() {
        // The three arrays are parallel: index i names the same field in each, so their order must
        // match.
        TextInputLayout[] layouts = {layoutname, layoutemail, layoutfirmname, layoutaddress, layoutgst, layoutpan};
        TextInputEditText[] inputs = {inputname, inputemail, inputfirmname, inputaddress, inputgst, inputpan};
        String[] names = {"name", "email", "firm name", "address", "GSTIN", "PAN"};
        // Every error is cleared first, the hidden name's included.
        for (int i = 0; i < layouts.length; i++) {
            layouts[i].setError(null);
        }
        // Logged-in users start at index 1, which skips the hidden name. Example: a logged-in user
        // with an empty address passes email and firm name, then stops at index 3 with "Enter
        // address".
        for (int i = islogin ? 1 : 0; i < layouts.length; i++) {
            if (text(inputs[i]).isEmpty()) {
                layouts[i].setError("Enter " + names[i]);
                layouts[i].requestFocus();
                return false;
            }
        }
        return true;
    }
}
