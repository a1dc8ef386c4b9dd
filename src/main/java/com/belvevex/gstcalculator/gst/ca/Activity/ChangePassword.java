/*
 * Lets a signed-in user change the account password: two masked fields are checked locally, then a
 * Volley POST sends the old and new passwords plus the stored user id and stored password, and the
 * reply text decides the outcome. A save click runs checkData and, only when it passes,
 * updatePassword, which swaps the form for a loader until Volley calls back. An exact success
 * reply leads to LoginActivity and clears the task; any other reply or a network error restores
 * the form and shows a toast. The activity is also the TextWatcher for both fields, clearing their
 * errors, and while visible it listens for network changes and for NotificationEvent posts that
 * open a dialog.
 */
package com.belvevex.gstcalculator.gst.ca.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belvevex.gstcalculator.gst.ca.DB.HistoryDetail;
import com.belvevex.gstcalculator.gst.ca.Model.NotificationEvent;
import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.Adsviewer;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;
import com.belvevex.gstcalculator.gst.ca.Utils.MyApplication;
import com.belvevex.gstcalculator.gst.ca.Utils.internet.services.NetworkChangeReceiver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class ChangePassword extends AppCompatActivity implements TextWatcher {

    private TextInputEditText inputoldpass, inputnewpass;
    private TextInputLayout layoutoldpass, layoutnewpass;
    /**
     * loader is shown while the request runs; save is the card whose click starts the
     * check-and-send flow.
     */
    private CardView loader, save;
    private RelativeLayout rlmain;
    /**
     * Shared queue taken from MyApplication in initview; updatePassword adds its request here, so
     * initview must have run before any save click.
     */
    RequestQueue requestQueue;
    private HistoryDetail database;
    private LinearLayout banner;
    /**
     * A new receiver is made in each onResume and the same instance is unregistered in onPause, so
     * every register is paired with an unregister.
     */
    private NetworkChangeReceiver reciever;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView inflate views, or the
        // stored dark or light choice would not apply.
        if (DataProccessor.getBool("isdark"))
            setTheme(R.style.AppThemedark);
        else
            setTheme(R.style.AppThemewhite);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        getSupportActionBar().hide();
        database = new HistoryDetail(ChangePassword.this);
        initview();
    }

    private void initview() {
        requestQueue = MyApplication.requestQueue;
        layoutoldpass = findViewById(R.id.input_layout_oldpass);
        layoutnewpass = findViewById(R.id.input_layout_newpass);
        inputoldpass = findViewById(R.id.input_oldpass);
        inputnewpass = findViewById(R.id.input_newpass);
        loader = findViewById(R.id.loader);
        save = findViewById(R.id.save);
        rlmain = findViewById(R.id.rl_main);
        banner = findViewById(R.id.ll_banner);
        Adsviewer.showBannerAds(this, banner, "100");
        // Both fields are forced to masked text input in code, whatever input type the layout
        // declares.
        inputoldpass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputoldpass.setTransformationMethod(PasswordTransformationMethod.getInstance());
        inputnewpass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputnewpass.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // One watcher serves both fields; onTextChanged tells them apart by focus, not by the text
        // it receives.
        inputnewpass.addTextChangedListener(this);
        inputoldpass.addTextChangedListener(this);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // updatePassword runs only when every local check passes, so no request goes out
                // with an empty or unchanged password.
                if (checkData())
                    updatePassword();
            }
        });
    }

    private void updatePassword() {
        // The form stays hidden and the loader visible until one of the two listeners below either
        // restores the form or leaves the screen.
        rlmain.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);
        // The passwords go in the POST body, never in the URL.
        final String newpassword = inputnewpass.getText().toString(), oldpassword = inputoldpass.getText().toString();
        // Volley delivers both listeners on the main thread, so they can touch views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MyApplication.updateuserpassword(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Success is matched on the exact reply text, case and full stop included;
                        // any other body goes to the else branch and is shown as the toast text.
                        if (response.equals("Password Update successfully.")) {
                            Toast.makeText(ChangePassword.this, response, Toast.LENGTH_SHORT).show();
                            // The form stays hidden on success, so nothing can be resubmitted
                            // during the one-second wait before leaving.
                            loader.setVisibility(View.GONE);
                            // The no-argument Handler binds to the main looper because this
                            // callback runs on the main thread; after 1000 ms LoginActivity starts
                            // and finishAffinity closes this and every activity below it in the
                            // task, so back cannot return to a screen from before the change.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(ChangePassword.this, LoginActivity.class);
                                    startActivity(intent);
                                    finishAffinity();
                                }
                            }, 1000);
                        } else {
                            // Restoring the form lets the user correct the input and send again.
                            rlmain.setVisibility(View.VISIBLE);
                            loader.setVisibility(View.GONE);
                            Toast.makeText(ChangePassword.this, response, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("TAG", "onResponse: " + error.toString());
                        // The instanceof checks run in order and the first match wins; for any
                        // error type not listed the message stays empty, so the toast shows no
                        // text.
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
                        rlmain.setVisibility(View.VISIBLE);
                        loader.setVisibility(View.GONE);
                        Toast.makeText(ChangePassword.this, message, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("newpassword", newpassword);
                params.put("oldpassword", oldpassword);
                // id and curpassword come from values stored through DataProccessor under the keys
                // userid and password, not from the form.
                params.put("id", DataProccessor.getStr("userid"));
                params.put("curpassword", DataProccessor.getStr("password"));
                return params;
            }
        };

        // Each attempt waits 10000 ms; with Volley's default of one retry and backoff multiplier
        // 1, the retry waits 20000 ms, so the loader can stay up about 30 s before the error
        // listener runs.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    /**
     * Checks run in order and stop at the first failure, which gets red error text and focus. For
     * example, old abc and new abc pass both empty checks and fail the equality check on the
     * new-password field. The comparison is exact and case-sensitive, with no trimming.
     */
    private boolean checkData() {
        if (inputoldpass.getText().toString().isEmpty()) {
            layoutoldpass.setErrorEnabled(true);
            layoutoldpass.setErrorTextColor(ContextCompat.getColorStateList(ChangePassword.this, R.color.red));
            layoutoldpass.setError(getResources().getString(R.string.enter_oldpass));
            layoutoldpass.requestFocus();
            return false;
        } else if (inputnewpass.getText().toString().isEmpty()) {
            layoutnewpass.setErrorEnabled(true);
            layoutnewpass.setErrorTextColor(ContextCompat.getColorStateList(ChangePassword.this, R.color.red));
            layoutnewpass.setError(getResources().getString(R.string.enter_newpass));
            layoutnewpass.requestFocus();
            return false;
        } else if (inputoldpass.getText().toString().equals(inputnewpass.getText().toString())) {
            layoutnewpass.setErrorEnabled(true);
            layoutnewpass.setErrorTextColor(ContextCompat.getColorStateList(ChangePassword.this, R.color.red));
            layoutnewpass.setError(getResources().getString(R.string.oldpassnot));
            layoutnewpass.requestFocus();
            return false;
        } else
            return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields share this watcher, so the focused field is taken as the one being edited
        // and only its error is cleared.
        if (inputoldpass.hasFocus()) {
            layoutoldpass.setErrorEnabled(false);
            layoutoldpass.setError(null);
        }
        if (inputnewpass.hasFocus()) {
            layoutnewpass.setErrorEnabled(false);
            layoutnewpass.setError(null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onResume() {
        // Closes the shared Adsviewer progress dialog if one is still showing.
        if (Adsviewer.progressDialog != null)
            Adsviewer.progressDialog.dismiss();
        reciever = new NetworkChangeReceiver();
        registerReceiver(reciever, MyApplication.intentFilter);
        super.onResume();
        // EventBus is unregistered only in onStop, so after a pause and resume without a stop the
        // activity is still registered; the check avoids a second register, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        Adsviewer.hideKeyboard(ChangePassword.this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onEvent(final NotificationEvent event) {
        try {

            if (!event.getLive().isEmpty()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An IllegalArgumentException from setDialog is dropped, so a dialog
                            // that fails to show does not crash the screen.
                            Adsviewer.setDialog(event.getLive(), "", event.getDescription(), event.getTitle(), ChangePassword.this, true, R.drawable.app_icon, SplashScreen.class);
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                });
            } else if (event.getKey() != null && !event.getKey().isEmpty() && event.getKey() != "") {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Adsviewer.setDialog(event.getKey(), "", "", event.getTitle(), ChangePassword.this, false, R.drawable.app_icon, SplashScreen.class);
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Adsviewer.setDialog(event.getUrl(), event.getImageurl(), event.getDescription(), event.getTitle(), ChangePassword.this, false, R.drawable.app_icon, SplashScreen.class);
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
        // Pairs with the registerReceiver call in onResume on the same receiver instance.
        unregisterReceiver(reciever);
    }
}
