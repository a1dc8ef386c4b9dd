/*
 * Lets the user pick one client from a searchable list and hands it back to the calling activity.
 * getData either reuses the client list cached in CommonObject.clientdetail or fetches it with a
 * Volley GET for the stored user id, then parses it with Gson and caches it. manageClient copies
 * the entries into searchDetails and sorts them, and setadapter then binds that list to the
 * RecyclerView. Each change to the search text calls the adapter's filter, which narrows that same
 * list from a snapshot. Tapping a row sets RESULT_OK with a Selectclient extra and finishes the
 * activity. While the screen is in the foreground it also listens for network changes and for
 * posted NotificationEvents that open dialogs.
 */
package com.belvevex.gstcalculator.gst.ca.Activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.belvevex.gstcalculator.gst.ca.Model.Clientdetail;
import com.belvevex.gstcalculator.gst.ca.Model.NotificationEvent;
import com.belvevex.gstcalculator.gst.ca.Model.Selectclient;
import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.Adsviewer;
import com.belvevex.gstcalculator.gst.ca.Utils.CommonObject;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;
import com.belvevex.gstcalculator.gst.ca.Utils.MyApplication;
import com.belvevex.gstcalculator.gst.ca.Utils.internet.services.NetworkChangeReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectClientActivity extends AppCompatActivity implements SearchView.OnQueryTextListener{

    private RecyclerView client;
    public ClientAdapter clientAdapter;
    private TextView noclient;
    /**
     * This is the list the RecyclerView shows. The adapter keeps this same instance as namesList,
     * so filtering rewrites it in place.
     */
    List<Clientdetail.Responsedataclient> searchDetails= new ArrayList<>();
    private CardView loader;
    private SearchView search;
    private CardView searchview;
    private NetworkChangeReceiver reciever;
    private LinearLayout banner;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is chosen before super.onCreate so the inflated views pick up the dark or
        // light style.
        if (DataProccessor.getBool("isdark")){
            setTheme(R.style.AppThemedark);
        } else {
            setTheme(R.style.AppThemewhite);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_client);

        getSupportActionBar().hide();

        initview();

        // This runs after initview because getData and manageClient use the loader, list, search
        // card and empty-text views that initview looks up.
        getData();
    }

    private void initview() {
        client = findViewById(R.id.clientdetail);
        noclient = findViewById(R.id.txtnoclient);
        loader = findViewById(R.id.loader);
        search = findViewById(R.id.searchview);
        searchview = findViewById(R.id.search);
        search.setOnQueryTextListener(this);
        banner = findViewById(R.id.ll_banner);
        Adsviewer.showBannerAds(this, banner, "50");

        // search_button and search_src_text are the SearchView's own internal icon and text field.
        // Their icon, hint and text are tinted with the accent colour.
        ImageView searchIcon = search.findViewById(R.id.search_button);
        searchIcon.setColorFilter(getResources().getColor(R.color.accent), PorterDuff.Mode.SRC_IN);

        SearchView.SearchAutoComplete searchEditText = search.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(getResources().getColor(R.color.accent));
        searchEditText.setTextColor(getResources().getColor(R.color.accent));
    }

    private void getData() {
        loader.setVisibility(View.VISIBLE);
        try {
            // The cached list is reused only when it exists and holds at least one entry. A
            // missing or empty cache leads to a network fetch.
            if (CommonObject.clientdetail != null && CommonObject.clientdetail.status.size() != 0){
                loader.setVisibility(View.GONE);
                // manageClient appends to searchDetails, so it is cleared first; otherwise,
                // reopening the list would show every client twice.
                if (searchDetails != null) {
                    searchDetails.clear();
                }
                manageClient();
            } else {
                requestQueue = MyApplication.requestQueue;
                // The URL is MyApplication.getclient() followed by "id=" and the user id stored
                // under "userid".
                StringRequest stringRequest = new StringRequest(Request.Method.GET, MyApplication.getclient()+"id=" + DataProccessor.getStr("userid"),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (searchDetails != null) {
                                    searchDetails.clear();
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // A missing "status" key makes getString throw a
                                    // JSONException, which the catch below handles by hiding the
                                    // loader and logging. For "No Data Found", nothing is cached
                                    // and no list is built.
                                    if (jsonObject.getString("status").equals("No Data Found")) {
                                        loader.setVisibility(View.GONE);
                                    } else {
                                        loader.setVisibility(View.GONE);
                                        Gson gson = new Gson();
                                        // The parsed result is cached, so the next getData call
                                        // takes the cached branch and skips the network.
                                        CommonObject.clientdetail = gson.fromJson(response, Clientdetail.class);
                                        manageClient();
                                    }
                                } catch (JSONException e) {
                                    loader.setVisibility(View.GONE);
                                    e.printStackTrace();
                                    Log.d("TAG", "onResponse: " + e.getMessage());
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("TAG", "onErrorResponse: " + error.getMessage());
                        loader.setVisibility(View.GONE);
                        String errorMsg = "";
                        // The branches are checked in order. In Volley, NoConnectionError is a
                        // subclass of NetworkError, so it is caught by the first branch, which
                        // shows the same message. An error matching none of the branches leaves
                        // errorMsg empty.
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
                        // The Snackbar is attached to the RecyclerView, so it appears at the
                        // bottom of this screen.
                        final Snackbar snackbar = Snackbar.make(client, errorMsg, Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                });
                // Each attempt waits 10000 ms. Volley's default retry count and backoff multiplier
                // decide how many more attempts follow and how their timeouts grow.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        10000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestQueue.add(stringRequest);
            }
        } catch (Exception e) {
            Log.d("TAG", "getData: "+e.getMessage());
        }
    }

    public void setadapter() {
        // The constructor snapshots the list it is given. For that reason, setadapter is called
        // only after searchDetails has been filled and sorted.
        clientAdapter = new ClientAdapter(searchDetails);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SelectClientActivity.this, LinearLayoutManager.VERTICAL, false);
        client.setLayoutManager(linearLayoutManager);
        client.setAdapter(clientAdapter);
        clientAdapter.notifyDataSetChanged();
    }

    public void manageClient() {
        // Each cached status entry is copied field by field into a new Responsedataclient. The
        // arguments follow the constructor's parameter order, so reordering them would put values
        // into the wrong fields.
        for(int i=0;i<CommonObject.clientdetail.status.size();i++){
            searchDetails.add(new Clientdetail.Responsedataclient(CommonObject.clientdetail.status.get(i).uid,CommonObject.clientdetail.status.get(i).gst_num,CommonObject.clientdetail.status.get(i).phone,CommonObject.clientdetail.status.get(i).tax_type,CommonObject.clientdetail.status.get(i).id,CommonObject.clientdetail.status.get(i).name,CommonObject.clientdetail.status.get(i).Client_Type,CommonObject.clientdetail.status.get(i).Return_Lprd,CommonObject.clientdetail.status.get(i).Return_Ltype,CommonObject.clientdetail.status.get(i).Return_Ldate,CommonObject.clientdetail.status.get(i).Return_Rprd,CommonObject.clientdetail.status.get(i).Return_Rtype,CommonObject.clientdetail.status.get(i).Return_Rdate));
        }
        // With no clients, the "no client" text shows and the search card is hidden. Otherwise the
        // list and the search card are made visible.
        if (searchDetails.size() == 0){
            noclient.setVisibility(View.VISIBLE);
            searchview.setVisibility(View.GONE);
        } else {
            client.setVisibility(View.VISIBLE);
            searchview.setVisibility(View.VISIBLE);
        }
        // The order is reversed alphabetical, Z to A, ignoring case; a client without a name
        // sorts as an empty name, last.
        Collections.sort(searchDetails, new Comparator<Clientdetail.Responsedataclient>() {
            @Override
            public int compare(Clientdetail.Responsedataclient o1, Clientdetail.Responsedataclient o2) {
                return (o2.name == null ? "" : o2.name).compareToIgnoreCase(o1.name == null ? "" : o1.name);
            }
        });
        setadapter();
    }

    public class ClientAdapter extends RecyclerView.Adapter<ClientAdapter.Vieeholder> {

        /**
         * namesList is the list on screen (searchDetails itself) and changes with every search.
         */
        private List<Clientdetail.Responsedataclient> namesList = null;
        /**
         * arraylist is a fixed copy of the full, sorted list taken at construction time. filter
         * rebuilds namesList from it.
         */
        private ArrayList<Clientdetail.Responsedataclient> arraylist;

        public ClientAdapter(List<Clientdetail.Responsedataclient> namesList) {
            this.namesList = namesList;
            this.arraylist = new ArrayList<Clientdetail.Responsedataclient>();
            this.arraylist.addAll(namesList);
        }

        @Override
        public Vieeholder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.select_client, viewGroup, false);
            return new Vieeholder(view);
        }

        @Override
        public void onBindViewHolder(Vieeholder vieeholder, final int position) {

            // Values come from namesList, so a position refers to the filtered list currently on
            // screen.
            String type = namesList.get(position).tax_type;
            String name = namesList.get(position).name;
            String phone = namesList.get(position).phone;
            // Missing fields are swapped for prompts shown in red. Views are recycled, so each row
            // first takes back the plain colour of the GST number line, which is never red.
            vieeholder.clienttype.setTextColor(vieeholder.clientgstnu.getTextColors());
            vieeholder.clientname.setTextColor(vieeholder.clientgstnu.getTextColors());
            vieeholder.clientnumber.setTextColor(vieeholder.clientgstnu.getTextColors());
            if (type == null || type.isEmpty()){
                vieeholder.clienttype.setTextColor(getResources().getColor(R.color.red));
                type = "Please update your GST Type.";
            } else {
                // A present tax type is shown in upper case. A phone value of "0" counts as
                // missing, the same as null.
                type = type.toUpperCase();
            }
            if (name == null || name.isEmpty()){
                vieeholder.clientname.setTextColor(getResources().getColor(R.color.red));
                name = "Please enter Client name.";
            }
            if (phone == null || phone.equals("0")){
                vieeholder.clientnumber.setTextColor(getResources().getColor(R.color.red));
                phone = "Please enter phone number.";
            }

            // A client without a GST number shows an empty line there.
            vieeholder.clientgstnu.setText(namesList.get(position).gst_num == null ? "" : namesList.get(position).gst_num.toUpperCase());
            vieeholder.clienttype.setText(type);
            vieeholder.clientname.setText(name);
            vieeholder.clientnumber.setText(phone);

            // A TextView only runs marquee scrolling while it is selected, so the name is selected
            // on every bind.
            vieeholder.clientname.setSelected(true);

            // The click result uses the raw stored values rather than the red prompts. Only the
            // GST number is upper-cased, and a missing one becomes an empty string.
            vieeholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Selectclient selectclient = new Selectclient();
                    selectclient.setGst_num(namesList.get(position).gst_num == null ? "" : namesList.get(position).gst_num.toUpperCase());
                    selectclient.setName(namesList.get(position).name);
                    selectclient.setPhone(namesList.get(position).phone);
                    selectclient.setId(namesList.get(position).id);
                    selectclient.setTax_type(namesList.get(position).tax_type);
                    selectclient.setUid(namesList.get(position).uid);

                    Intent intent = new Intent();
                    intent.putExtra("selectclient",selectclient);
                    // The result is set before finish so the calling activity receives RESULT_OK
                    // with the "selectclient" extra.
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
        }

        public void filter(String charText) {
            // The query and each name are lower-cased with the default locale, which makes the
            // match a case-insensitive substring test. For example, "ra" keeps "Ravi" and "Kiran"
            // but drops "Meena".
            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing namesList also clears searchDetails, because they are the same list. An
            // empty query restores the full snapshot in its sorted order.
            namesList.clear();
            if (charText.length() == 0) {
                namesList.addAll(arraylist);
            } else {
                for (Clientdetail.Responsedataclient item : arraylist) {
                    // A client without a name matches no search text.
                    if (item.getName() != null && item.getName().toLowerCase(Locale.getDefault()).contains(charText)){
                        namesList.add(item);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return namesList.size();
        }

        /**
         * refresh only redraws the current rows; it does not reload or re-filter anything.
         */
        public void refresh() {
            notifyDataSetChanged();
        }

        public class Vieeholder extends RecyclerView.ViewHolder {

            private LinearLayout mainview;
            private TextView clientname,clientgstnu,clientnumber,clienttype;

            public Vieeholder(View itemView) {
                super(itemView);

                mainview = itemView.findViewById(R.id.cd_main);
                clientname = itemView.findViewById(R.id.txtclientname);
                clientgstnu = itemView.findViewById(R.id.txtclientgstnu);
                clientnumber = itemView.findViewById(R.id.txtnumber);
                clienttype = itemView.findViewById(R.id.txtclienttype);
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the SearchView's default handling. Filtering
        // already happens on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // clientAdapter is only set once clients are loaded; typing before that would throw on null.
        clientAdapter.filter(newText);
        return false;
    }

    @Override
    protected void onResume() {
        // This closes a progress dialog that Adsviewer may have left open when the screen comes
        // back to the foreground.
        if (Adsviewer.progressDialog != null) {
            Adsviewer.progressDialog.dismiss();
        }
        // A new receiver is registered on each resume, using the app's shared intent filter.
        // onPause unregisters it, so registrations never pile up.
        reciever = new NetworkChangeReceiver();
        registerReceiver(reciever,MyApplication.intentFilter);
        super.onResume();
        // EventBus throws if the same subscriber is registered twice, so registration is skipped
        // when it is still active. onStop undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {// register for notification events
            EventBus.getDefault().register(this);
        }
        Adsviewer.hideKeyboard(this);
    }

    @Override
    protected void onStop() {
        // The subscription lasts from onResume to onStop. Coming back to the screen registers it
        // again.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe// called when a notification event is posted
    public void onEvent(final NotificationEvent event) {
        try {
            // The event is handled in three ways. A non-empty live value opens a dialog with that
            // value, the description and the title, and passes true. A non-empty key opens one
            // with the key and title. Any other event opens one with the URL, image URL,
            // description and title. A null live value throws here, and the outer catch ignores
            // it, so no dialog appears.
            if (!event.getLive().isEmpty()) {
                // @Subscribe with no thread mode delivers on the posting thread. The dialog is
                // therefore shown through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An IllegalArgumentException from setDialog is ignored, and the
                            // screen simply carries on without the dialog.
                            Adsviewer.setDialog(event.getLive(),"",event.getDescription(),event.getTitle(),SelectClientActivity.this,true,R.drawable.app_icon, SplashScreen.class);
                        } catch (IllegalArgumentException e){

                        }
                    }
                });
            } else if (event.getKey() != null && !event.getKey().isEmpty() && event.getKey() != "") {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Adsviewer.setDialog(event.getKey(),"","",event.getTitle(),SelectClientActivity.this,false,R.drawable.app_icon,SplashScreen.class);
                        } catch (IllegalArgumentException e){

                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Adsviewer.setDialog(event.getUrl(),event.getImageurl(),event.getDescription(),event.getTitle(),SelectClientActivity.this,false,R.drawable.app_icon, SplashScreen.class);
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
        // This balances the registerReceiver call in onResume, using the receiver created there.
        unregisterReceiver(reciever);
    }
}
