/*
 * Fetches the app list with a GET on the application's shared queue and shows the names in a plain
 * ListView. A tap opens the store page for the tapped app's package value. The loader hides on
 * every outcome. A network failure, an unparsable reply or an empty list each leave a message in
 * the empty text instead of a list.
 */
package com.belvevex.gstcalculator.gst.ca.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belvevex.gstcalculator.gst.ca.Model.More_app;
import com.belvevex.gstcalculator.gst.ca.Model.Moreapp;
import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;
import com.belvevex.gstcalculator.gst.ca.Utils.MyApplication;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

public class MoreappsActivity extends BaseActivity {

    private ListView list;
    private ProgressBar loader;
    private TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DataProccessor.getBool("isdark"))
            setTheme(R.style.AppThemedark);
        else
            setTheme(R.style.AppThemewhite);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreapps);
        getSupportActionBar().hide();
        list = findViewById(R.id.list_apps);
        loader = findViewById(R.id.loader);
        empty = findViewById(R.id.txt_empty);
        getData();
    }

    private void getData() {
        // The application's static queue, which has to exist before this screen opens.
        RequestQueue requestQueue = MyApplication.requestQueue;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, MyApplication.readmore(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loader.setVisibility(View.GONE);
                        try {
                            // Malformed JSON throws JsonParseException. A null parse result or a
                            // missing status list ends as a NullPointerException, including inside
                            // showApps since it runs within this try. Either way the catch calls
                            // showApps again with an empty list, which shows "No apps to show."
                            showApps(new Gson().fromJson(response, Moreapp.class).status);
                        } catch (JsonParseException | NullPointerException e) {
                            Log.d("TAG", "onResponse: " + e.getMessage());
                            showApps(new ArrayList<More_app>());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("TAG", "onErrorResponse: " + error.toString());
                loader.setVisibility(View.GONE);
                // Only the error path uses this text. Parse problems and empty lists get the other
                // message from showApps.
                empty.setText("Could not load the apps. Please check your connection.");
                empty.setVisibility(View.VISIBLE);
            }
        });
        // The initial timeout is 10 000 ms, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * apps is final because the click listener looks it up by position. Positions line up because
     * names is built from it in the same order.
     */
    private void showApps(final List<More_app> apps) {
        if (apps.isEmpty()) {
            empty.setText("No apps to show.");
            empty.setVisibility(View.VISIBLE);
            return;
        }
        List<String> names = new ArrayList<>();
        for (More_app app : apps)
            names.add(app.more_app_name);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ACTION_VIEW leaves it to the system to choose an app that opens the store page
                // for that package value.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + apps.get(position).more_app_value)));
            }
        });
    }
}
