/*
 * Lists the current guest's saved offline clients, lets the user narrow them by name, and returns
 * the tapped client to the caller as an activity result. onCreate applies the stored theme, then
 * initview binds the views and calls getData. getData loads the guest's clients from the local
 * database, sorts them and hands that same list object to a new ClientAdapter. The adapter keeps
 * its own full copy for search, and filter rewrites the shared list in place. Adding a client goes
 * through UpdateDataoffline with request code 1, and its OK result reloads the list. While in
 * front, the screen also listens for network changes and for notification events that open a
 * dialog.
 */
package com.belvevex.gstcalculator.gst.ca.Activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belvevex.gstcalculator.gst.ca.DB.HistoryDetail;
import com.belvevex.gstcalculator.gst.ca.Model.NotificationEvent;
import com.belvevex.gstcalculator.gst.ca.Model.Responsedataclientoff;
import com.belvevex.gstcalculator.gst.ca.Model.Selectclient;
import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.Adsviewer;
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

public class SelectClientOffline extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * Clients of the current guest. After setadapter this same list object is the adapter's
     * namesList, so filtering rewrites it too.
     */
    List<Responsedataclientoff> searchDetails = new ArrayList<>();
    private FloatingActionButton addclient;
    /**
     * Local store the client rows are read from, keyed by the stored guest id.
     */
    private HistoryDetail database;
    private RecyclerView client;
    private TextView noclient;
    private CardView loader;
    private LinearLayout banner;
    private SearchView search;
    private CardView searchview;
    /**
     * Created anew on each onResume and unregistered in onPause, so each registration has a
     * matching unregister.
     */
    private NetworkChangeReceiver reciever;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate and setContentView so the views are built
        // with it.
        if (DataProccessor.getBool("isdark")) {
            setTheme(R.style.AppThemedark);
        } else
            setTheme(R.style.AppThemewhite);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_client_offline);
        getSupportActionBar().hide();
        initview();

    }

    private void initview() {
        database = new HistoryDetail(SelectClientOffline.this);
        client = findViewById(R.id.clientdetail);
        noclient = findViewById(R.id.txtnoclient);
        loader = findViewById(R.id.loader);
        search = findViewById(R.id.searchview);
        searchview = findViewById(R.id.search);
        addclient = findViewById(R.id.fb_addclient);
        search.setOnQueryTextListener(this);
        banner = findViewById(R.id.ll_banner);
        Adsviewer.showBannerAds(this, banner, "50");


        // The SearchView's own icon and text field are found by their platform ids and tinted with
        // the accent colour, for both the typed text and the hint.
        ImageView searchIcon = search.findViewById(R.id.search_button);
        searchIcon.setColorFilter(getResources().getColor(R.color.accent), PorterDuff.Mode.SRC_IN);
        SearchView.SearchAutoComplete searchTextView = search.findViewById(R.id.search_src_text);
        searchTextView.setHintTextColor(getResources().getColor(R.color.accent));
        searchTextView.setTextColor(getResources().getColor(R.color.accent));


        addclient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectClientOffline.this, UpdateDataoffline.class);
                // onActivityResult checks request code 1 to reload the list after a client is
                // added.
                startActivityForResult(intent, 1);

            }
        });
        getData();

    }

    private void getData() {
        loader.setVisibility(View.VISIBLE);
        // Clearing the old list also empties the list held by the adapter built from it, before
        // the new rows replace it.
        if (searchDetails != null) {
            searchDetails.clear();
        }
        // When no rows come back, the search card is hidden because there is nothing to search.
        searchDetails = database.getClientdetail(DataProccessor.getStr("guestid"));
        if (searchDetails.size() == 0) {
            loader.setVisibility(View.GONE);
            noclient.setVisibility(View.VISIBLE);
            searchview.setVisibility(View.GONE);
        } else {
            loader.setVisibility(View.GONE);
            noclient.setVisibility(View.GONE);
            client.setVisibility(View.VISIBLE);
            searchview.setVisibility(View.VISIBLE);
        }
        // Sorts by name in reverse, ignoring case, because the arguments are swapped (rhs before
        // lhs). For example, "Zed" comes before "amit". A client without a name sorts last.
        Collections.sort(searchDetails, new Comparator<Responsedataclientoff>() {
            @Override
            public int compare(Responsedataclientoff lhs, Responsedataclientoff rhs) {

                return (rhs.name == null ? "" : rhs.name).compareToIgnoreCase(lhs.name == null ? "" : lhs.name);
            }
        });
        // A fresh adapter is built on every load, so its full-copy snapshot matches the newly read
        // rows.
        setadapter();
    }

    public void setadapter() {
        clientAdapter = new ClientAdapter(searchDetails);
        LinearLayoutManager layoutManager = new LinearLayoutManager(SelectClientOffline.this, LinearLayoutManager.VERTICAL, false);
        client.setLayoutManager(layoutManager);
        client.setAdapter(clientAdapter);
        clientAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView. Filtering happens as the text
        // changes instead.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // clientAdapter is set by getData during onCreate, before any query can be typed.
        clientAdapter.filter(newText);
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add-client screen reloads. A cancel keeps the current
        // list and filter.
        if (requestCode == 1 && resultCode == RESULT_OK)
            getData();
    }

    @Override
    protected void onResume() {
        // A shared progress dialog may still be showing when this screen comes back, so it is
        // closed here.
        if (Adsviewer.progressDialog!=null)
        {
            Adsviewer.progressDialog.dismiss();
        }
        reciever = new NetworkChangeReceiver();
        registerReceiver(reciever, MyApplication.intentFilter);
        super.onResume();
        // EventBus is dropped only in onStop, so a resume after a pause alone would register twice
        // without this check.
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
    public void onEvent(final NotificationEvent event) {
        try {
            if (!event.getLive().isEmpty()) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            Adsviewer.setDialog(event.getLive(), "", event.getDescription(), event.getTitle(), SelectClientOffline.this, true, R.drawable.app_icon, SplashScreen.class);
                        } catch (IllegalArgumentException e) {
                        }
                    }
                });
            } else if (event.getKey() != null && !event.getKey().isEmpty() && event.getKey() != "") {
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            Adsviewer.setDialog(event.getKey(), "", "", event.getTitle(), SelectClientOffline.this, false, R.drawable.app_icon, SplashScreen.class);
                        } catch (IllegalArgumentException e) {
                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            Adsviewer.setDialog(event.getUrl(), event.getImageurl(), event.getDescription(), event.getTitle(), SelectClientOffline.this, false, R.drawable.app_icon, SplashScreen.class);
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
        unregisterReceiver(reciever);
    }

    /**
     * Shows the rows of the list it is given and keeps its own full copy, arraylist, so a search
     * can be undone.
     */
    public class ClientAdapter extends RecyclerView.Adapter<ClientAdapter.Vieeholder> {
        private List<Responsedataclientoff> namesList = null;
        private ArrayList<Responsedataclientoff> arraylist;

        public ClientAdapter(List<Responsedataclientoff> namesList) {
            this.namesList = namesList;
            this.arraylist = new ArrayList<Responsedataclientoff>();
            // The copy is taken once, here. Later loads build a new adapter rather than updating
            // this one.
            this.arraylist.addAll(this.namesList);
        }

        @Override
        public ClientAdapter.Vieeholder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.select_client, parent, false);
            return new ClientAdapter.Vieeholder(v);
        }

        @Override
        public void onBindViewHolder(Vieeholder holder, final int position) {
            String type = namesList.get(position).tax_type;
            String name = namesList.get(position).name;
            String phone = namesList.get(position).phone;
            // Views are recycled, so each row first takes back the plain colour of the GST number
            // line, which is never red.
            holder.clienttype.setTextColor(holder.clientgstnu.getTextColors());
            holder.clientname.setTextColor(holder.clientgstnu.getTextColors());
            holder.clientnumber.setTextColor(holder.clientgstnu.getTextColors());
            // A missing type or name, or a phone stored as null or "0", shows a red prompt in
            // place of the value. A present type is shown in upper case.
            if (type == null || type.isEmpty()) {
                holder.clienttype.setTextColor(getResources().getColor(R.color.red));
                type = "Please update your GST Type.";
            } else {
                type = type.toUpperCase();
            }
            if (name == null || name.isEmpty()) {
                holder.clientname.setTextColor(getResources().getColor(R.color.red));
                name = "Please enter Client name.";
            }
            if (phone == null || phone.equals("0")) {
                holder.clientnumber.setTextColor(getResources().getColor(R.color.red));
                phone = "Please enter phone number.";
            }

            // The GST number is shown in upper case, as it is in the returned Selectclient.
            holder.clientgstnu.setText(namesList.get(position).gst_num.toUpperCase());
            holder.clienttype.setText(type);
            holder.clientname.setText(name);
            holder.clientnumber.setText(phone);
            holder.clientname.setSelected(true);
            // Tapping a row copies its stored fields, not the red prompts, into a Selectclient.
            // The row returns it under "selectclient" with RESULT_OK and closes the screen.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Selectclient selectclient = new Selectclient();
                    selectclient.setGst_num(namesList.get(position).gst_num.toUpperCase());
                    selectclient.setName(namesList.get(position).name);
                    selectclient.setPhone(namesList.get(position).phone);
                    selectclient.setId(namesList.get(position).id);
                    selectclient.setTax_type(namesList.get(position).tax_type);
                    selectclient.setUid(namesList.get(position).uid);
                    selectclient.setAddress(namesList.get(position).address);

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("selectclient", selectclient);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            });
        }

        // Filter Class
        public void filter(String charText) {
            // Matching is a case-insensitive substring test on the name in the default locale. For
            // the query "Am", "Amit" and "Kamal" stay and rows without a name drop out. An empty
            // query brings back every row from the copy.
            charText = charText.toLowerCase(Locale.getDefault());
            namesList.clear();
            if (charText.length() == 0) {
                namesList.addAll(arraylist);
            } else {
                for (Responsedataclientoff item : arraylist) {
                    if (item.name != null && item.name.toLowerCase(Locale.getDefault()).contains(charText)) {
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

        public void refresh() {
            notifyDataSetChanged();
        }

        /**
         * Holds the four text views of one row so binding does not search the layout again.
         */
        public class Vieeholder extends RecyclerView.ViewHolder {
            private LinearLayout mainview;
            private TextView clientname;
            private TextView clientgstnu;
            private TextView clientnumber;
            private TextView clienttype;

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

    /**
     * Set by setadapter and read by the search listener.
     */
    public ClientAdapter clientAdapter;

}
