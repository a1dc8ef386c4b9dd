/*
 * One form serves both login and registration. The register link toggles isregister, which shows
 * the email field, changes the texts and picks the endpoint. A valid form is POSTed on the
 * application's shared Volley queue. A non-error JSON reply is parsed into
 * CommonObject.login_data, credentials, user id and credit are saved in prefs, and GstNumber opens
 * in "pro" mode. The guest button clears islogin and opens it in "guest" mode.
 */
package com.belvevex.gstcalculator.gst.ca.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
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
import com.google.gson.Gson;
import com.belvevex.gstcalculator.gst.ca.Model.Login_Data;
import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.CommonObject;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;
import com.belvevex.gstcalculator.gst.ca.Utils.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs in or registers a user, or lets them go on as a guest. The extras it was started with
 * (notification data) are handed on to GstNumber.
 */
public class LoginActivity extends BaseActivity {

    private TextInputEditText inputusername, inputpassword, inputemail;
    private TextInputLayout layoutusername, layoutpassword, layoutemail;
    private Button login;
    private TextView register;
    private ProgressBar loader;
    /**
     * false means login mode. The reply handler reads it again when the reply arrives, to choose
     * its error toast.
     */
    private boolean isregister = false;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DataProccessor.getBool("isdark"))
            setTheme(R.style.AppThemedark);
        else
            setTheme(R.style.AppThemewhite);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().hide();
        initview();
    }

    private void initview() {
        // The application's static queue is used as is, so it has to exist before the first
        // submit.
        requestQueue = MyApplication.requestQueue;
        layoutusername = findViewById(R.id.input_layout_username);
        layoutpassword = findViewById(R.id.input_layout_password);
        layoutemail = findViewById(R.id.input_layout_email);
        inputusername = findViewById(R.id.input_username);
        inputpassword = findViewById(R.id.input_password);
        inputemail = findViewById(R.id.input_email);
        login = findViewById(R.id.btnlogin);
        register = findViewById(R.id.txtregister);
        loader = findViewById(R.id.loader);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkData())
                    return;
                // The name and password go in the POST body, never in the URL.
                Map<String, String> params = new HashMap<>();
                params.put("username", text(inputusername));
                // Unlike the name and email, the password is sent untrimmed, so spaces at its ends
                // count.
                params.put("password", inputpassword.getText().toString());
                if (isregister)
                    params.put("email", text(inputemail));
                send(isregister ? MyApplication.registration() : MyApplication.login(), params);
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the mode changes here. Typed text and any field errors already shown are
                // kept.
                isregister = !isregister;
                layoutemail.setVisibility(isregister ? View.VISIBLE : View.GONE);
                login.setText(isregister ? "Register" : "Log In");
                register.setText(isregister ? "Have an account? Log in" : "New here? Create an account");
            }
        });
        findViewById(R.id.btnguest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared so that screens reading islogin later treat the session as a guest one,
                // even after an earlier login on this device.
                DataProccessor.setBool("islogin", false);
                openHome("guest");
            }
        });
    }

    private String text(TextInputEditText edit) {
        return edit.getText().toString().trim();
    }

    private void send(String url, final Map<String, String> params) {
        // The loader shows and the button stays disabled until one of the listeners runs. Each
        // listener undoes both first, so the form is usable again on any outcome.
        loader.setVisibility(View.VISIBLE);
        login.setEnabled(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loader.setVisibility(View.GONE);
                        login.setEnabled(true);
                        try {
                            JSONObject object = new JSONObject(response);
                            // A status of "error" is a refusal, shown as a taken name in register
                            // mode and as bad credentials otherwise. Any other status counts as
                            // success. A body that is not JSON or lacks "status" falls into the
                            // JSONException branch.
                            if (object.getString("status").equals("error")) {
                                Toast.makeText(LoginActivity.this, isregister ? "Username already taken" : "Invalid username or password", Toast.LENGTH_SHORT).show();
                            } else {
                                // Gson maps the same reply onto Login_Data. The first entry of its
                                // status list supplies the user id and total credit, so a success
                                // reply needs at least one entry there.
                                CommonObject.login_data = new Gson().fromJson(response, Login_Data.class);
                                // Stored as the form sent them: the name trimmed, the password
                                // not.
                                DataProccessor.setStr("username", text(inputusername));
                                DataProccessor.setStr("password", inputpassword.getText().toString());
                                DataProccessor.setBool("islogin", true);
                                DataProccessor.setStr("userid", CommonObject.login_data.status.get(0).id);
                                DataProccessor.setStr("credit", CommonObject.login_data.status.get(0).total_credit);
                                openHome("pro");
                            }
                        } catch (JSONException e) {
                            Toast.makeText(LoginActivity.this, "Please try again after some time!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loader.setVisibility(View.GONE);
                login.setEnabled(true);
                String message = "Cannot connect to Internet...\nPlease check your connection!";
                // Any VolleyError other than these three subtypes keeps the default connection
                // message.
                if (error instanceof ServerError) {
                    message = "The server could not be found. \nPlease try again after some time!!";
                } else if (error instanceof ParseError) {
                    message = "Parsing error! \nPlease try again after some time!!";
                } else if (error instanceof TimeoutError) {
                    message = "Connection TimeOut! \nPlease check your internet connection.";
                }
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the POST body and form-encodes this map,
                // which is why the map is captured as a final parameter.
                return params;
            }
        };

        // The initial timeout is 10 000 ms, with Volley's default retry count and backoff
        // multiplier, so a slow reply can lead to the request being sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    private void openHome(String from) {
        Intent intent = new Intent(LoginActivity.this, GstNumber.class);
        // Copies every extra this screen was started with. "from" is set afterwards, so it
        // overrides any copied value.
        intent.putExtras(getIntent());
        intent.putExtra("from", from);
        startActivity(intent);
        // finish removes this screen from the back stack, so Back from GstNumber does not come
        // back to the form.
        finish();
    }

    /**
     * Clears all three errors first, then checks username, password and, only when registering,
     * email in that order. It stops at the first empty one. Whitespace alone counts as empty
     * everywhere except the password.
     */
    private boolean checkData() {
        layoutusername.setError(null);
        layoutpassword.setError(null);
        layoutemail.setError(null);
        if (text(inputusername).isEmpty()) {
            layoutusername.setError("Enter username");
            layoutusername.requestFocus();
            return false;
        } else if (inputpassword.getText().toString().isEmpty()) {
            layoutpassword.setError("Enter password");
            layoutpassword.requestFocus();
            return false;
        } else if (isregister && text(inputemail).isEmpty()) {
            layoutemail.setError("Enter email");
            layoutemail.requestFocus();
            return false;
        }
        return true;
    }
}
