/*
 * Lets the user choose a client type and a GST return type, lists matching clients from
 * CommonObject.clientdetail in a dialog, collects their phone numbers and sends one text to all of
 * them in a GET request. After a successful send it asks the server to deduct the sent count from
 * the message credit. Credit is stored in DataProccessor under "credit" and caps how many clients
 * can be added. The static total counts additions and numberdata holds the numbers; both are reset
 * when the GST type changes or a send finishes. A rewarded video button earns extra credit through
 * a second request until the persisted watch count reaches "adcount", and lifecycle callbacks keep
 * the network receiver and EventBus registered while incoming notification events open a dialog.
 */
package com.belvevex.gstcalculator.gst.ca.Activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.snackbar.Snackbar;
import com.belvevex.gstcalculator.gst.ca.Model.Clientdetail;
import com.belvevex.gstcalculator.gst.ca.Model.NotificationEvent;
import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.Adsviewer;
import com.belvevex.gstcalculator.gst.ca.Utils.CommonObject;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;
import com.belvevex.gstcalculator.gst.ca.Utils.MyApplication;
import com.belvevex.gstcalculator.gst.ca.Utils.internet.services.NetworkChangeReceiver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Screen holding all send state in instance fields plus two statics, total and mRewardedVideoAd,
 * which the inner ClientAdapter reads and writes directly.
 */
public class Message extends AppCompatActivity {
    private Spinner gstspinner,clienttype;
    private EditText description;
    /**
     * Raw body of the latest send reply, written by parseNetworkResponse in sendMsg and parsed
     * afterwards by that request's success listener.
     */
    private  String response;
    private TextView send,totalcrd,watchad;
    private LinearLayout banner;
    private NetworkChangeReceiver reciever;
    private String text,totalmsg;
    public static RewardedVideoAd mRewardedVideoAd;
    private RelativeLayout messagemain;
    /**
     * Number of clients added for the current send; static and shared with ClientAdapter, compared
     * against the stored credit before every addition, and reset to zero when the GST type changes
     * or a send reply arrives.
     */
    public static int total;
    TextView tvTitle;
    /**
     * Set by onRewarded or onRewardedVideoCompleted and checked when the ad closes, so credit is
     * requested only when a reward callback fired; cleared after each check.
     */
    public boolean isVideoComplete=false;
    /**
     * Phone numbers queued for sending, in the order they were added; sendMsg joins them into one
     * comma-separated list.
     */
    ArrayList<String> numberdata =new ArrayList<>();
    /**
     * Local copy of the persisted watch counter, reloaded from DataProccessor before each
     * increment.
     */
    int watchclick=0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_message);

        initView();
        // Credit is stored as a string and shown as is; updatemessage and messagedelete refresh
        // this label from their replies.
        totalmsg="Total Message Available : "+ DataProccessor.getStr("credit");
        totalcrd.setText(totalmsg);


    }

    private void initView() {
        // One rewarded video instance is held statically; loadReward fills it and the watch button
        // shows it.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(Message.this);
        gstspinner=findViewById(R.id.gstspinner);
        clienttype=findViewById(R.id.clienttype);
        description=findViewById(R.id.edtentdes);

        send=findViewById(R.id.txtsend);
        totalcrd=findViewById(R.id.totalcrd);

        banner=findViewById(R.id.ll_banner);
        watchad=findViewById(R.id.watchad);
        messagemain=findViewById(R.id.messagemain);

        Adsviewer.showBannerAds(Message.this,banner,"50");

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: client type, GST type,
                // description, then at least one queued number; sendMsg is called only when all
                // pass.
                if (clienttype.getSelectedItem().toString().equalsIgnoreCase("Select Type")){
                    Toast.makeText(Message.this,"Please Select Client Type",Toast.LENGTH_SHORT).show();
                }
                else if (gstspinner.getSelectedItem().toString().equalsIgnoreCase("Select Gst Type")){
                    Toast.makeText(Message.this,"Please Select Gst Type",Toast.LENGTH_SHORT).show();

                }
                else if (description.getText().toString().isEmpty() ||
                        description.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(Message.this,"Please Enter Description",Toast.LENGTH_SHORT).show();


                }
                else if (numberdata.size() == 0){
                    Toast.makeText(Message.this,"No client added",Toast.LENGTH_SHORT).show();


                }
                else {
                    sendMsg(); }
            }
        });
        // Swaps the GST spinner's entries for one of two string arrays depending on the client
        // type chosen.
        clienttype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               // The placeholder entry leaves the GST spinner untouched; any type other than
               // Regular gets the second array.
               if (!clienttype.getSelectedItem().toString().equals("Select Type")) {
                   if (clienttype.getSelectedItem().toString().equals("Regular")) {
                       String[] gstTypes = getResources().getStringArray(R.array.gsttpe);
                       ArrayAdapter<String> adapter = new ArrayAdapter<String>(Message.this, android.R.layout.simple_spinner_dropdown_item, gstTypes);
                       gstspinner.setAdapter(adapter);
                   }
                   else {
                       String[] gstTypes = getResources().getStringArray(R.array.gsttypecomp);
                       ArrayAdapter<String> adapter = new ArrayAdapter<String>(Message.this, android.R.layout.simple_spinner_dropdown_item, gstTypes);
                       gstspinner.setAdapter(adapter);
                       // Preselects index 1 of the second list rather than its first entry.
                       gstspinner.setSelection(1);
                   }
               }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        gstspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A new GST type starts a fresh selection: earlier numbers and the count are
                // dropped before the list is rebuilt.
                numberdata.clear();
                total=0;
                ArrayList<Clientdetail.Responsedataclient>list=new ArrayList<>();

                // A client qualifies when its tax_type contains the chosen type text; for GSTR1
                // and GSTR3B it also needs a non-null period that CheckDate accepts, meaning one
                // not equal to last month, while other types take every match.
                for (int i = 0; i < CommonObject.clientdetail.status.size(); i++) {
                    String taxType=CommonObject.clientdetail.status.get(i).tax_type;
                    if ((taxType.contains(gstspinner.getSelectedItem().toString()))){
                        if(gstspinner.getSelectedItem().toString().equalsIgnoreCase("GSTR1")){
                            if (CommonObject.clientdetail.status.get(i).Return_Lprd!=null) {
                                if (CheckDate(CommonObject.clientdetail.status.get(i).Return_Lprd)) {
                                    // Only the gst number, phone and name are copied into the
                                    // dialog's list.
                                    list.add(new Clientdetail.Responsedataclient(CommonObject.clientdetail.status.get(i).gst_num,CommonObject.clientdetail.status.get(i).phone,CommonObject.clientdetail.status.get(i).name));
                                }
                            }
                        }
                        else if(gstspinner.getSelectedItem().toString().equalsIgnoreCase("GSTR3B")){
                            if (CommonObject.clientdetail.status.get(i).Return_Rprd!=null) {
                                if (CheckDate(CommonObject.clientdetail.status.get(i).Return_Rprd)) {
                                    list.add(new Clientdetail.Responsedataclient(CommonObject.clientdetail.status.get(i).gst_num,CommonObject.clientdetail.status.get(i).phone,CommonObject.clientdetail.status.get(i).name));
                                }
                            }
                    }
                        else {
                            list.add(new Clientdetail.Responsedataclient(CommonObject.clientdetail.status.get(i).gst_num,CommonObject.clientdetail.status.get(i).phone,CommonObject.clientdetail.status.get(i).name));
                        }

                    }
                }

                    // The placeholder entry still runs the filter above but opens no dialog.
                    if (!gstspinner.getSelectedItem().toString().equalsIgnoreCase("Select Gst Type")) {
                        showClientDialog(list);
                    }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        watchad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the ad has not loaded yet, the click only installs the listener below;
                // loadReward in onResume requests the ad.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }

                // The listener is replaced on every click, so only the latest one receives
                // callbacks.
                mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {

                    }

                    @Override
                    public void onRewardedVideoAdOpened() {
                        // Each opening raises the persisted counter, whether or not a reward
                        // follows.
                        watchclick=DataProccessor.getInt("watchclick");
                        watchclick++;
                        DataProccessor.setInt("watchclick",watchclick);

                    }

                    @Override
                    public void onRewardedVideoStarted() {

                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                        // Credit is requested only if a reward callback fired during this showing.
                        if (isVideoComplete) {
                            updatemessage();
                            // Once the persisted watch count reaches the stored adcount, which
                            // must parse as an integer, the button is hidden and a reminder is
                            // saved.
                            if (DataProccessor.getInt("watchclick") >= Integer.parseInt(DataProccessor.getStr("adcount"))) {
                                watchad.setVisibility(View.GONE);


                                Date currentTime = Calendar.getInstance().getTime();
                                String time=String.valueOf(currentTime);
                                // Calendar months are zero-based, so one is added; the reminder
                                // hour is the current hour plus the stored returnAds value.
                                CommonObject.saveReminder(Message.this,"WatchClick","Jan/31/2020",time,"0","WatchClick",
                                        Calendar.getInstance().get(Calendar.YEAR),Calendar.getInstance().get(Calendar.MONTH)+1,Calendar.getInstance().get(Calendar.DATE),
                                        Calendar.getInstance().get(Calendar.HOUR_OF_DAY)+Integer.parseInt(DataProccessor.getStr("returnAds")),Calendar.getInstance().get(Calendar.MINUTE));
                            }
                            // Reset so the next showing must earn its own reward.
                            isVideoComplete=false;
                        }
                    }

                    @Override
                    public void onRewarded(RewardItem rewardItem) {

                        isVideoComplete = true;

                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {

                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int i) {

                    }

                    @Override
                    public void onRewardedVideoCompleted() {

                        isVideoComplete = true;

                    }
                });

            }
        });
    }

    private void updatemessage() {
        RequestQueue q = MyApplication.requestQueue;
        // The query carries the stored reward amount, the user id and the watch count with
        // isforsub=false; messagedelete uses the same endpoint with true and the sent count.
        StringRequest request = new StringRequest(
                Request.Method.GET,
                MyApplication.updata() + "&amount="+DataProccessor.getStr("rewardmsg")+"&id="+DataProccessor.getStr("userid")+"&wclick="+ DataProccessor.getInt("watchclick")+"&isforsub=false",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response1) {
                        try {

                            JSONObject jsonObject = new JSONObject(response1);
                            String str = jsonObject.get("status").toString();

                            // The status string replaces the stored credit whenever it is
                            // non-empty; a reply without a status field throws and is only logged.
                            if ((!str.isEmpty()) || (!str.equals(""))) {
                                DataProccessor.setStr("credit",str);
                                totalmsg="Total Message Available : "+ DataProccessor.getStr("credit");
                                totalcrd.setText(totalmsg);
                            }
                        }
                        catch (Exception e) {
                           e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Error types not matched below leave the message empty, so the snackbar
                        // shows no text.
                        String message = "";
                        if (error instanceof NetworkError) {
                            message = "Cannot connect to Internet...\nPlease check your connection!";
                        }
                        else if (error instanceof ServerError) {
                            message = "The server could not be found. \nPlease try again after some time!!";
                        }
                        else if (error instanceof AuthFailureError) {
                            message = "Cannot connect to Internet...\nPlease check your connection!";
                        }
                        else if (error instanceof ParseError) {
                            message = "Parsing error! \nPlease try again after some time!!";
                        } else if (error instanceof NoConnectionError) {
                            message = "Cannot connect to Internet...\nPlease check your connection!";
                        } else if (error instanceof TimeoutError) {
                            message = "Connection TimeOut! \nPlease check your internet connection.";
                        }
                        Snackbar.make(messagemain,message,Snackbar.LENGTH_LONG).show();
                    }
                });
        // Ten-second timeout per attempt with Volley's default retry count and backoff; the send
        // and deduct requests use the same policy.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        q.add(request);
    }

    // Returns false when the given period ("MMyyyy") is last month's.
    private boolean CheckDate(String type) {
        // Steps back one month from now; Calendar rolls the year back when the current month is
        // January.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // Builds a two-digit month followed by the full year, so month 9 becomes "09" plus the
        // four-digit year, six characters in all; a stored period must match this form exactly to
        // be rejected.
        String date = String.format(Locale.US, "%02d%d", lastMonth.get(Calendar.MONTH) + 1, lastMonth.get(Calendar.YEAR));
        if (date.equals(type)){
            return false;
        }

        return true;
    }

    private void showClientDialog(final ArrayList<Clientdetail.Responsedataclient> details) {

        // Built fresh on every GST selection, so each dialog gets its own adapter over the list
        // passed in.
        final Dialog dialog=new Dialog(Message.this);

        dialog.setContentView(R.layout.custom_dialog_number);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        RecyclerView rv_ctm=dialog.findViewById(R.id.rv_ctm);
        // Kept in a field so ClientAdapter can update the count shown while the dialog is open.
        tvTitle=dialog.findViewById(R.id.txttotalclient);
        TextView finish=dialog.findViewById(R.id.finish);
        TextView addall=dialog.findViewById(R.id.addall);
        ImageView close = dialog.findViewById(R.id.dailogclose);


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The GST listener reset total just before opening this dialog, so this normally reads
        // zero.
        tvTitle.setText("Total Client : "+total);

        // With no matching clients, the empty message replaces the list and the add-all button.
        if(details.size()==0) {
            dialog.findViewById(R.id.txtnodata).setVisibility(View.VISIBLE);
            rv_ctm.setVisibility(View.GONE);
            addall.setVisibility(View.GONE);
        }
        else
        {
            dialog.findViewById(R.id.txtnodata).setVisibility(View.GONE);
            rv_ctm.setVisibility(View.VISIBLE);
            addall.setVisibility(View.VISIBLE);
        }

        // The adapter holds the same list object, so removals made through it also shrink details,
        // which the add-all loop depends on.
        final ClientAdapter clientAdapter=new ClientAdapter(details);
        LinearLayoutManager layoutManager=new LinearLayoutManager(Message.this,LinearLayoutManager.VERTICAL,false);
        rv_ctm.setAdapter(clientAdapter);
        rv_ctm.setLayoutManager(layoutManager);

        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches close the dialog; zero selections only add a hint toast.
                if (total==0){
                    Toast.makeText(Message.this,"Please add a client",Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
                else {
                    dialog.dismiss();
                }

            }
        });
        addall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: three clients, the middle one without a phone, and credit 5. The first
                // is added and removed, the phoneless one is skipped by moving row to 1, and the
                // last is then found at row 1, giving a total of 2.
                if(details.size()!=0){
                    int row=0;
                    // removeAt shrinks the same list, so the count is taken up front; a client without
                    // a phone number stays in the list, and row is the one to look at next
                    int count = details.size();
                    for (int i = 0; i < count; i++) {
                        String phone = details.get(row).phone;
                        if (phone == null || phone.equals("0")) {
                            row++;
                            continue;
                        }
                        // Stops the whole loop once the count equals the stored credit; clients
                        // already added stay added.
                        if (total >= Integer.parseInt(DataProccessor.getStr("credit"))) {
                            Toast.makeText(Message.this,"Insufficent message balance",Toast.LENGTH_SHORT).show();
                            break;
                        }
                        total++;
                        tvTitle.setText("Total Client : "+(total));
                        addPhone(phone);
                        // Removing at row rather than i keeps the index on the next unchecked
                        // client; the full refresh after it rebinds every row.
                        clientAdapter.removeAt(row);
                        clientAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        dialog.show();

    }
    private void addPhone(String text) {
        // Duplicates are not checked, so a number added twice appears twice in the joined list.
        numberdata.add(text);

    }
    private void sendMsg(){

        // ArrayList.toString gives "[a, b]"; stripping brackets and spaces leaves "a,b" for the
        // msisdn parameter, and spaces inside a number are removed as well.
        final String numbers =  numberdata.toString().replace("[","").replace("]","").replace(" ", "");
        String messageText;
        try {
            // URL-encoding keeps spaces and symbols intact in the query string; Java always
            // supports UTF-8, so the raw-text fallback is not expected to run.
            messageText = URLEncoder.encode(description.getText().toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            messageText = description.getText().toString();
        }
        RequestQueue q = MyApplication.requestQueue;
        StringRequest request = new StringRequest(
                Request.Method.GET,
                MyApplication.sendmsg() + "&msisdn="+numbers+"&message="+messageText,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response2) {
                        try {
                            // Parses the body kept by parseNetworkResponse below, which Volley
                            // runs before delivering this callback; the reply must carry status
                            // and totalnumbers_sbmited.
                            JSONObject jsonObject = new JSONObject(response);
                            String str = jsonObject.get("status").toString();
                            String senttotal=jsonObject.get("totalnumbers_sbmited").toString();

                            if (str.equalsIgnoreCase("success")){
                             Toast.makeText(Message.this,"Message sended to "+senttotal+" Clients",Toast.LENGTH_SHORT).show();
                             // On success the submitted count is sent back to be deducted from the
                             // credit.
                             messagedelete(senttotal);
                            }
                            else {
                                Toast.makeText(Message.this,"Message send Fail",Toast.LENGTH_SHORT).show();
                            }
                            // Selection state is cleared whatever the status, and finally closes
                            // the screen even when parsing fails.
                            numberdata.clear();
                            total=0;
                            gstspinner.setSelection(0);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(Message.this,"Message send Fail",Toast.LENGTH_SHORT).show();

                        }
                        finally {
                            finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same error-to-message mapping as in updatemessage.
                        String message = "";
                        if (error instanceof NetworkError) {
                            message = "Cannot connect to Internet...\nPlease check your connection!";
                        }
                        else if (error instanceof ServerError) {
                            message = "The server could not be found. \nPlease try again after some time!!";
                        }
                        else if (error instanceof AuthFailureError) {
                            message = "Cannot connect to Internet...\nPlease check your connection!";
                        }
                        else if (error instanceof ParseError) {
                            message = "Parsing error! \nPlease try again after some time!!";
                        } else if (error instanceof NoConnectionError) {
                            message = "Cannot connect to Internet...\nPlease check your connection!";
                        } else if (error instanceof TimeoutError) {
                            message = "Connection TimeOut! \nPlease check your internet connection.";
                        }
                        Snackbar.make(messagemain,message,Snackbar.LENGTH_LONG).show();
                    }
                }){
            // Keeps the raw response body for the listener above
            @Override
            protected Response<String>parseNetworkResponse(NetworkResponse  response1) {
                // Decodes the bytes with the platform default charset; the superclass call still
                // builds the String handed to the listener from the same response.
                String responseString  = new  String(response1.data);
                response=responseString;
                return super.parseNetworkResponse( response1);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        q.add(request);
    }

    /**
     * Reports how many messages the server accepted, with isforsub=true, and stores the credit
     * returned in the reply's status field.
     */
    private void  messagedelete(String amount){
        RequestQueue q = MyApplication.requestQueue;

        StringRequest request = new StringRequest(
                Request.Method.GET,
                MyApplication.updata() + "&amount="+amount+"&id="+DataProccessor.getStr("userid")+"&isforsub="+true,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response1) {
                        try {

                            JSONObject jsonObject = new JSONObject(response1);
                            String str = jsonObject.get("status").toString();

                            if ((!str.isEmpty()) || (!str.equals(""))) {
                               DataProccessor.setStr("credit",str);
                                totalmsg="Total Message Available : "+ DataProccessor.getStr("credit");
                                totalcrd.setText(totalmsg);
                            }
                        }
                        catch (Exception e ) {
                            e.printStackTrace();
                            // Unlike updatemessage, a bad reply here is also reported to the user.
                            Toast.makeText(Message.this,"Message credits could not be updated",Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String message = "";
                        if (error instanceof NetworkError) {
                            message = "Cannot connect to Internet...\nPlease check your connection!";
                        }
                        else if (error instanceof ServerError) {
                            message = "The server could not be found. \nPlease try again after some time!!";
                        }
                        else if (error instanceof AuthFailureError) {
                            message = "Cannot connect to Internet...\nPlease check your connection!";
                        }
                        else if (error instanceof ParseError) {
                            message = "Parsing error! \nPlease try again after some time!!";
                        } else if (error instanceof NoConnectionError) {
                            message = "Cannot connect to Internet...\nPlease check your connection!";
                        } else if (error instanceof TimeoutError) {
                            message = "Connection TimeOut! \nPlease check your internet connection.";
                        }
                        Snackbar.make(messagemain,message,Snackbar.LENGTH_LONG).show();
                    }
                });
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        q.add(request);
    }

    public  void loadReward() {
        // Skips the request when an ad is already waiting, so repeated resumes do not reload it;
        // the ad unit id comes from stored settings and the request carries the test device id.
        if (!mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.loadAd(DataProccessor.getStr("adreward"), new AdRequest.Builder().addTestDevice(Adsviewer.admobTestDeviceId).build());
        }
    }


    @Override
    protected void onResume() {
        // Runs each time the screen returns, so an ad that was shown and closed gets replaced.
        loadReward();
        if (Adsviewer.progressDialog != null) {
            Adsviewer.progressDialog.dismiss();
        }
        // A new receiver is registered on each resume and unregistered in onPause, pairing
        // registration with each visible session.
        reciever = new NetworkChangeReceiver();
        registerReceiver(reciever, MyApplication.intentFilter);
        super.onResume();
        // Visibility is recomputed from the persisted counter, so once the limit is reached the
        // button stays hidden even after a restart.
        if(DataProccessor.getInt("watchclick")>=Integer.parseInt(DataProccessor.getStr("adcount")))
        {
            watchad.setVisibility(View.GONE);
        }
        else
        {
            watchad.setVisibility(View.VISIBLE);
        }
        // Guarded because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        Adsviewer.hideKeyboard(Message.this);
    }

    @Override
    protected void onStop() {
        // The subscription ends when the screen is no longer visible; onResume registers again.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * EventBus delivers on the posting thread by default, so each branch moves to the UI thread
     * before building the dialog.
     */
    @Subscribe
    public void onEvent(final NotificationEvent event) {
        try {
            // Fields are checked in priority order: a non-empty live value, then a non-empty key,
            // otherwise url and image; a null live value throws and the outer catch ends handling.
            if (!event.getLive().isEmpty()){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only the live branch passes true; an IllegalArgumentException from
                            // building the dialog is ignored.
                            Adsviewer.setDialog(event.getLive(),"",event.getDescription(),event.getTitle(),Message.this,true,R.drawable.app_icon,SplashScreen.class);
                        } catch (IllegalArgumentException e) {

                        }
                    }
                });

            }
            else if ((event.getKey() != null) && (!event.getKey().isEmpty()) && (event.getKey() != "")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                             Adsviewer.setDialog(event.getKey(), "", "", event.getTitle(), Message.this, false, R.drawable.app_icon, SplashScreen.class);
                        } catch (IllegalArgumentException e) {

                        }
                    }
                });
            }
            else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Adsviewer.setDialog(event.getUrl(),event.getImageurl(),event.getDescription(),event.getTitle(),Message.this,false,R.drawable.app_icon,SplashScreen.class);
                        } catch (IllegalArgumentException e) {

                        }
                    }
                });

            }
        }catch (Exception e){

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(reciever);
    }

    /**
     * Lists candidate clients in the dialog; adding one queues its phone, raises the shared total
     * and removes its row.
     */
    public class ClientAdapter extends RecyclerView.Adapter<ClientAdapter.Vieeholder>{
        ArrayList<Clientdetail.Responsedataclient> data;

        public  ClientAdapter(ArrayList<Clientdetail.Responsedataclient> data){
            this.data =data;
        }

        public  ClientAdapter(){

        }
        @NonNull
        @Override
        public Vieeholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_client, parent, false);
            return new Vieeholder(v);
        }
        @Override
        public void onBindViewHolder(@NonNull final Vieeholder holder, final int position) {
           // A null or "0" phone counts as missing: the row shows a red prompt instead, and the
           // add button later tests for that prompt text.
           String s = data.get(position).phone;

            if (s!=null && !s.equals("0")) {
                holder.phone.setTextColor(getResources().getColor(R.color.colorPrimary));
            }else{
                s = "Please enter phone number.";
                holder.phone.setTextColor(getResources().getColor(R.color.red));
            }
            holder.phone.setText(s);
            holder.gst.setText(data.get(position).gst_num);
            holder.name.setText(data.get(position).name);
            holder.name.setSelected(true);
            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Recognises a phoneless row by its displayed text rather than by the data.
                   if (!holder.phone.getText().toString().equals("Please enter phone number.")) {
                       Toast.makeText(Message.this, "done", Toast.LENGTH_SHORT).show();
                        // Adds only while total is below the stored credit, so with credit 3 the
                        // fourth add is refused.
                        if(total < Integer.parseInt(DataProccessor.getStr("credit"))){
                            total++;
                            tvTitle.setText("Total Client : "+(total));
                            addPhone(data.get(position).phone);
                            // Uses the position captured at bind time; removeAt's range
                            // notification rebinds the following rows so their captured positions
                            // move up by one.
                            removeAt(position);
                        }
                        else{
                            Toast.makeText(Message.this,"Insufficent message balance",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                       Toast.makeText(Message.this,"Please enter Client number.",Toast.LENGTH_SHORT).show();
                   }
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
        /**
         * Holds the four text views of one row; add acts as the row's button.
         */
        public class Vieeholder extends RecyclerView.ViewHolder {
            private TextView phone,name,gst,add;

            public Vieeholder(@NonNull View itemView) {
                super(itemView);
                phone=itemView.findViewById(R.id.txtphone);
                name=itemView.findViewById(R.id.txtname);
                gst=itemView.findViewById(R.id.txtgstnum);
                add=itemView.findViewById(R.id.txtadd);
            }
        }
        public void refresh(){
            notifyDataSetChanged();
        }
        /**
         * Removes from the shared list and notifies both the removal and a range change, so later
         * rows rebind with their new positions.
         */
        public void removeAt(int position) {
            data.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, data.size());
        }
    }
}
