/*
 * Fetches the registration record for the number in CommonObject.gstnu with one Volley GET request
 * and shows it on screen. onCreateView binds the views, opens the history store and starts
 * getdata. On success the JSON is parsed with Gson into the shared CommonObject.belveVexModel, the
 * lookup is recorded in the history store, and setText copies the model fields into the views.
 * getstatus then turns the numeric status code into a message, a colour and an icon. Errors from
 * the network or from parsing are shown as a Snackbar on MainActivity.rlmain.
 */
package com.belvevex.gstcalculator.gst.ca.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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
import com.belvevex.gstcalculator.gst.ca.Activity.MainActivity;
import com.belvevex.gstcalculator.gst.ca.DB.HistoryDetail;
import com.belvevex.gstcalculator.gst.ca.Model.BelveVexModel;
import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.CommonObject;
import com.belvevex.gstcalculator.gst.ca.Utils.DateTimeStyle;
import com.belvevex.gstcalculator.gst.ca.Utils.DateTimeUtils;
import com.belvevex.gstcalculator.gst.ca.Utils.MyApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class BelveVex extends Fragment {

    /**
     * These text views are filled by setText. txtempty is shown instead of ll_main when the server
     * answers with status code "0".
     */
    private TextView txtstatus, username, useraddress, userstate, usernature, userstatus,
            userregistrationdate, userType, usercenter, userconsti, userlegalname, txtempty;
    private ImageView txtstatusimg;
    /**
     * loader is made visible when the request starts and hidden as the first step of either
     * listener.
     */
    private LinearLayout loader, ll_main, ll_status;
    private RequestQueue requestQueue;
    /**
     * Holds the time of the last successful lookup. It is set only in the success branch of
     * onResponse and passed to InsertData, not to the update call.
     */
    private String date;
    private HistoryDetail database;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_gst_detail, container, false);

        // Must run before getdata, since both listeners and setText use the view fields bound
        // here.
        initView(view);

        // Created before getdata because onResponse writes to it on success.
        database=new HistoryDetail(getActivity());
        getdata();

        return view;
    }

    private void getdata() {
        loader.setVisibility(View.VISIBLE);
        // The request goes on the app's one queue, and its URL is built from the native
        // string plus the current CommonObject.gstnu.
        requestQueue = MyApplication.requestQueue;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, MyApplication.stringFromJNI() + CommonObject.gstnu,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loader.setVisibility(View.GONE);
                        // Any exception from parsing or display lands in the catch below, which
                        // tells the user while the screen is still shown; a failed setText can
                        // leave ll_main visible and partly filled.
                        try {
                            Gson gson = new Gson();
                            // The parsed model goes into the static CommonObject.belveVexModel.
                            // setText reads it from there rather than taking it as a parameter.
                            CommonObject.belveVexModel = gson.fromJson(response, BelveVexModel.class);
                            // Code "0" is treated as no record: only the message is shown, ll_main
                            // stays hidden and nothing is stored.
                            if (CommonObject.belveVexModel.status_code.equalsIgnoreCase("0")){
                                txtempty.setVisibility(View.VISIBLE);
                                txtempty.setText("Enter Proper GSTin Number");
                            }
                            else {
                                ll_main.setVisibility(View.VISIBLE);
                                // Uses a 12-hour clock with an AM/PM marker in the default locale.
                                DateFormat df = new SimpleDateFormat("yyyy MMM dd | hh:mm a");
                                date = df.format(Calendar.getInstance().getTime());

                                String name = CommonObject.belveVexModel.name;

                                // This is an upsert keyed on the number. A new number is inserted
                                // with name, time and MainActivity.from. A known one gets its name
                                // and source updated, while its stored time is left as it was.
                                if (!database.getgstnu(CommonObject.gstnu)) {
                                    database.InsertData(CommonObject.gstnu, name, date, MainActivity.from);
                                }else {
                                    database.updateHistoryDetails(name,MainActivity.from,CommonObject.gstnu);
                                }

                                // Runs after the history write, so an exception thrown while
                                // filling the views still leaves the record stored.
                                setText();
                            }
                        }catch (Exception e){
                            // The Snackbar is anchored to the activity's static layout, so it is
                            // skipped once the fragment is detached.
                            if (getActivity() != null)
                                Snackbar.make(MainActivity.rlmain, "Parsing error! \nPlease try again after some time!!", Snackbar.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loader.setVisibility(View.GONE);
                        String message = "";

                        // Checks run top to bottom and the first match wins. Volley's
                        // NoConnectionError is a kind of NetworkError, so it takes this first
                        // branch and gets the connection message.
                        if (error instanceof NetworkError) {
                            message = "Cannot connect to Internet...\nPlease check your connection!";
                        } else if (error instanceof ServerError) {
                            message = "The server could not be found. \nPlease try again after some time!!";
                        } else if (error instanceof AuthFailureError) {
                            // An empty message still reaches the Snackbar call below.
                            message = "";
                        } else if (error instanceof ParseError) {
                            message = "Parsing error! \nPlease try again after some time!!";
                        } else if (error instanceof NoConnectionError) {
                            message = "";
                        } else if (error instanceof TimeoutError) {
                            message = "Connection TimeOut! \nPlease check your internet connection.";
                        }

                        // Runs for every error, including the cases where message is "".
                        Snackbar.make(MainActivity.rlmain, message, Snackbar.LENGTH_LONG).show();

                    }
                });

        // Gives a 10-second initial timeout, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);


    }

    private void setText() {
        String bno = CommonObject.belveVexModel.pradr.bno;
        String bnm = CommonObject.belveVexModel.pradr.bnm;
        // When the building name is empty, the floor number takes its place in the address line.
        if (bnm.equals(""))
            bnm = CommonObject.belveVexModel.pradr.flno;
        // Keeps only the first ten characters of the registration date. A shorter string throws
        // StringIndexOutOfBoundsException, which the catch in onResponse reports as a parsing
        // error.
        String server_date = CommonObject.belveVexModel.registrationDate.substring(0, 10);
        String st = CommonObject.belveVexModel.pradr.st;
        List<String> nature = CommonObject.belveVexModel.nature;
        String loc = CommonObject.belveVexModel.pradr.loc;
        String pin = CommonObject.belveVexModel.pradr.pncd;
        String stat_cd = CommonObject.belveVexModel.pradr.stcd;
        String tradename = CommonObject.belveVexModel.tradename;
        String legalname = CommonObject.belveVexModel.name;
        String center = CommonObject.belveVexModel.center;
        String central_cd = CommonObject.belveVexModel.center_cd;
        String state = CommonObject.belveVexModel.state;
        String consti = CommonObject.belveVexModel.constitution;
        String status = CommonObject.belveVexModel.status;
        String type = CommonObject.belveVexModel.type;
        String state_cd = CommonObject.belveVexModel.state_cd;
        String user_nature = "";

        // Appends each nature entry followed by " , ". The trim below shortens the result.
        for (String str : nature) {
            user_nature = user_nature + str + " , ";
        }

        // Each entry was followed by " , ", so dropping the last two characters leaves a trailing
        // space; for ["A","B"] the text "A , B , " becomes "A , B ". An empty nature list leaves
        // user_nature as "", which stays empty.
        user_nature = user_nature.substring(0, Math.max(0, user_nature.length() - 2));

        username.setText(tradename);
        // Builds a two-line address: building number, building or floor, and street on the first
        // line; locality, state code and pin code on the second.
        useraddress.setText(bno + "," + bnm + "," + st + ",\n" + loc + "," + stat_cd + "," + pin);
        usercenter.setText(center + " (" + central_cd + ")");
        userconsti.setText(consti);
        userlegalname.setText(legalname);
        usernature.setText(user_nature);
        userregistrationdate.setText(DateTimeUtils.formatWithStyle(server_date, DateTimeStyle.MEDIUM));
        // A null state is shown as "--", and an empty state code is also shown as "--". For
        // example, "Gujarat" with "24" gives "Gujarat ( 24 )".
        userstate.setText(((state == null) ? "--" : state) + " ( " + (!state_cd.equals("") ? state_cd : "--") + " )");
        userstatus.setText(status);
        userType.setText(type);
        // The status code must be a decimal integer. Non-numeric text throws
        // NumberFormatException, which is reported by onResponse's catch.
        txtstatus.setText(getstatus(Integer.parseInt(CommonObject.belveVexModel.status_code)));
    }


    /**
     * Besides returning the message, this sets the background of ll_status and the status icon, so
     * it needs an attached activity. Code 0 gives green, 1 and 2 give orange, and every other
     * value, including negatives, gives red. For example, 5 gives red and "Tax Returns not filed
     * for last 5 months".
     */
    public String getstatus(int i) {
        String message = "";

        if (i == 0) {
            ll_status.setBackground(getActivity().getDrawable(R.drawable.bg_rect_round_corner_green));
            txtstatusimg.setImageResource(R.drawable.ic_green_status);
            message = "Tax Returns filing upto date";
        } else if (i == 1) {
            ll_status.setBackground(getActivity().getDrawable(R.drawable.bg_rect_round_corner_orange));
            txtstatusimg.setImageDrawable(getActivity().getDrawable(R.drawable.ic_orange_status));
            message = "Tax Return not filed for the previous month";
        } else if (i == 2) {
            ll_status.setBackground(getActivity().getDrawable(R.drawable.bg_rect_round_corner_orange));
            txtstatusimg.setImageDrawable(getActivity().getDrawable(R.drawable.ic_orange_status));
            // This branch is reached only when i is 2, so the text always reads "last 2 months".
            message = "Tax Returns not filed for last " + i + " months";
        } else {
            ll_status.setBackground(getActivity().getDrawable(R.drawable.bg_rect_round_corner_red));
            txtstatusimg.setImageResource(R.drawable.ic_red_status);
            message = "Tax Returns not filed for last " + i + " months";
        }

        return message;
    }

    /**
     * This method only looks up views; it does not set any text. usernature and userlegalname are
     * selected because a TextView runs a marquee only while it is selected.
     */
    public void initView(View view) {
        txtempty = view.findViewById(R.id.txtnull);
        ll_main = view.findViewById(R.id.ll_main);
        ll_status = view.findViewById(R.id.ll_status);

        loader = view.findViewById(R.id.loader);

        username = view.findViewById(R.id.username);
        useraddress = view.findViewById(R.id.useraddress);
        userstate = view.findViewById(R.id.userstate);

        usernature = view.findViewById(R.id.usernature);
        usernature.setSelected(true);

        userstatus = view.findViewById(R.id.userstatus);
        userregistrationdate = view.findViewById(R.id.userregistrationdate);
        userType = view.findViewById(R.id.userType);
        usercenter = view.findViewById(R.id.usercenter);
        userconsti = view.findViewById(R.id.userconsti);

        userlegalname = view.findViewById(R.id.userlegalname);
        userlegalname.setSelected(true);

        txtstatus = view.findViewById(R.id.txtstatus);
        txtstatusimg = view.findViewById(R.id.txtstatusimg);
    }
}
