/*
 * Shows the splash layout, does one-time setup on first launch, then moves on to WelcomeActivity
 * with the extras it was started with. On a first launch it saves three return-filing reminders.
 * With a connection it first posts to a settings endpoint and stores each returned key and value
 * through DataProccessor before moving on. Without a connection it waits two seconds. A successful
 * fetch, an unreadable answer and a second failed fetch all end in openWelcome.
 */
package com.belvevex.gstcalculator.gst.ca.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Slider.WelcomeActivity;
import com.belvevex.gstcalculator.gst.ca.Utils.Adsviewer;
import com.belvevex.gstcalculator.gst.ca.Utils.CommonObject;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;
import com.belvevex.gstcalculator.gst.ca.Utils.MyApplication;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {

    /**
     * Failed fetches so far. It starts at 0 and is raised in the error listener.
     */
    private int tries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DataProccessor.getBool("isdark")) {
            setTheme(R.style.AppThemedark);
        } else
            setTheme(R.style.AppThemewhite);
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_splash_screen);

        // The flag is set before the reminders are saved, so they are created on the first launch
        // only.
        if (!DataProccessor.getBool("isfirsttym")) {
            DataProccessor.setBool("isfirsttym", true);
            // All three reminders share one tag made from the current time.
            String remidertag = String.valueOf(Calendar.getInstance().getTime());
            CommonObject.saveReminder(SplashScreen.this, "GSTR1 Quartly", "Jan/31/2020", remidertag, "0", "GSTR1Q", CommonObject.getNextYearQ(), CommonObject.getNextMonthQ(), 20, 8, 30);
            CommonObject.saveReminder(SplashScreen.this, "GSTR1 Monthly", "Dec/11/2020", remidertag, "0", "GSTR1M", CommonObject.getNextYear(), CommonObject.getNextMonth(), 1, 8, 30);
            CommonObject.saveReminder(SplashScreen.this, "GSTR3B", "Dec/20/2020", remidertag, "0", "GSTR3B", CommonObject.getNextYear(), CommonObject.getNextMonth(), 10, 8, 30);
        }
        if (Adsviewer.hasConnection(this)) {
            getKeyValueData();
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    openWelcome();
                }
            }, 2000);
        }
    }


    /** Opens the welcome screen with the extras this screen was started with, and closes this one. */
    private void openWelcome() {
        startActivity(new Intent(SplashScreen.this, WelcomeActivity.class).putExtras(getIntent()));
        finish();
    }

    private void getKeyValueData() {
        // Uses the application-wide Volley queue.
        RequestQueue requestQueue = MyApplication.requestQueue;
        // POST request
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://appdata.example/res/read_app_data.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A shared progress dialog may still be up, so it is closed on either
                        // outcome.
                        if (Adsviewer.progressDialog!=null)
                        {
                            Adsviewer.progressDialog.dismiss();
                        }
                        try {
                            // The answer holds a "status" array whose entries are JSON strings.
                            // Each is parsed again and stored as a setting named by app_key with
                            // value app_value.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray array = jsonObject.getJSONArray("status");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = new JSONObject(array.getString(i));
                                DataProccessor.setStr(object.getString("app_key"), object.getString("app_value"));
                            }
                            openWelcome();

                        } catch (Exception e) {
                            Log.d("TAG", "onResponse: " + e.toString());
                            // An answer without the settings still leads on, as the offline start does.
                            openWelcome();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (Adsviewer.progressDialog!=null)
                {
                    Adsviewer.progressDialog.dismiss();
                }
                // A failed fetch is sent once more; if that fails too, the welcome screen opens, as
                // it does offline.
                if (++tries < 2) {
                    getKeyValueData();
                } else {
                    openWelcome();
                }
                Log.d("TAG", "onErrorResponse: " + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");
                return params;
            }
        };
        // Each attempt waits up to 30000 ms and uses Volley's default retries and backoff, before
        // the error listener's own resend.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
