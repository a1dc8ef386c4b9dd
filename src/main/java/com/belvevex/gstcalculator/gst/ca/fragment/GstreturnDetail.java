/*
 * Fetches the return filings for the number in CommonObject.gstnu and shows them as a list, one
 * row per return period. getData builds the request, and its success listener stores the parsed
 * Gst_Response in CommonObject.gst_response. The listener then turns each filing into a row,
 * calling gettype and getdate to pull in a second filing of the same period. Those two helpers
 * share the isUsed and isUsedDate lists with the loop, so the rows depend on the order of the
 * filings and on both lists gaining the same keys in step. The rows are sorted and handed to a new
 * GstAdapter; a failure shows a message instead.
 */
package com.belvevex.gstcalculator.gst.ca.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.belvevex.gstcalculator.gst.ca.Activity.MainActivity;
import com.belvevex.gstcalculator.gst.ca.Model.EFiledlist;
import com.belvevex.gstcalculator.gst.ca.Model.GstAdapter;
import com.belvevex.gstcalculator.gst.ca.Model.Gst_Response;
import com.belvevex.gstcalculator.gst.ca.Model.OrignaData;
import com.belvevex.gstcalculator.gst.ca.Model.TempModel;
import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.CommonObject;
import com.belvevex.gstcalculator.gst.ca.Utils.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GstreturnDetail extends Fragment {
    RecyclerView recyclerView;
    GstAdapter gstAdapter;
    /**
     * Rows for GstAdapter: each holds the parsed period, then two type values and two date values
     * in the order the loop passes them.
     */
    public ArrayList<OrignaData> orignaData = new ArrayList<>();
    public ArrayList<TempModel> tempdatamodel=new ArrayList<>();
    ArrayList<String>tempdata=new ArrayList<>();
    /**
     * Keys of rtntype plus ret_prd already placed in a row; gettype checks and extends this list,
     * so a filing picked as a partner never gets a row of its own.
     */
    ArrayList<String>isUsed=new ArrayList<>();
    /**
     * Holds the same keys as isUsed but is checked and extended by getdate; both lists get
     * identical keys and both helpers scan the filings in the same order, so getdate returns the
     * date of the very filing gettype just picked.
     */
    ArrayList<String>isUsedDate=new ArrayList<>();
    private String typegstr1;
    private String typegstr3;
    private String date1;
    private String date3;
    private int j=0;
    private TextView gstfilling;
    private LinearLayout loader;
    public GstreturnDetail() {
        // Required empty public constructor
    }
    /**
     * Views are bound before getData because getData shows the loader at once, and the listeners
     * later write to the list and to the empty-state text.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_gstreturn_detail, container, false);
        initView(view);
        getData();
        return view;
    }

    private void initView(View view){
        recyclerView=view.findViewById(R.id.gst_list);
        gstfilling=view.findViewById(R.id.gstfillingnull);
        loader=view.findViewById(R.id.loader);
    }
    private void getData() {
        try {
            loader.setVisibility(View.VISIBLE);
            RequestQueue mRequestQueue = MyApplication.requestQueue;
            // The URL is the string from MyApplication.stringFromJNIreturn with CommonObject.gstnu
            // appended; the result arrives in the listener below, not as a return value.
            JsonObjectRequest jsonrequest = new JsonObjectRequest(Request.Method.GET, MyApplication.stringFromJNIreturn()+CommonObject.gstnu, null, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    loader.setVisibility(View.GONE);
                    Gson gson = new Gson();
                    // Kept in a static field because gettype and getdate scan this parsed filing
                    // list rather than tempdatamodel.
                    CommonObject.gst_response = gson.fromJson(response.toString(), Gst_Response.class);
                    // "MMyyyy" turns a ret_prd made of two month digits and four year digits into
                    // a Date; text in any other shape throws ParseException and that filing gets
                    // no row.
                    SimpleDateFormat format=new SimpleDateFormat("MMyyyy");
                    if(CommonObject.gst_response.status_code==1){
                        // The first pass copies every filing into tempdatamodel in list order, and
                        // that order decides which filing of a period leads its row.
                        for(EFiledlist eFiledlist:CommonObject.gst_response.data.EFiledlist){
                            if(!tempdata.contains(eFiledlist.ret_prd)){
                                tempdata.add(eFiledlist.ret_prd);
                            }
                            tempdatamodel.add(new TempModel(eFiledlist.rtntype,eFiledlist.dof,eFiledlist.ret_prd));
                        }
                        // Trace with filings [GSTR3B for period P filed on A, GSTR1 for P filed on
                        // B]: at i=0 the GSTR3B key is marked, gettype finds the unmarked GSTR1 of
                        // P and marks it, and getdate returns B, so the row reads GSTR1/B then
                        // GSTR3B/A; at i=1 the GSTR1 key is already in isUsed, so it is skipped.
                        for(int i=0;i<tempdatamodel.size();i++){
                            if(tempdatamodel.get(i).type.equals("GSTR1")){
                                // A GSTR1 filing fills the first type and date slots itself and
                                // the second ones from gettype and getdate; with no partner in the
                                // period both of those are "-".
                                if(!isUsed.contains(tempdatamodel.get(i).type+tempdatamodel.get(i).ret_prd)){
                                    isUsed.add(tempdatamodel.get(i).type+tempdatamodel.get(i).ret_prd);
                                    isUsedDate.add(tempdatamodel.get(i).type+tempdatamodel.get(i).ret_prd);
                                    try {
                                        // The key was added to both lists before the parse, so if
                                        // the parse throws, the filing stays marked and no row is
                                        // made for it.
                                        orignaData.add(new OrignaData(format.parse(tempdatamodel.get(i).ret_prd),tempdatamodel.get(i).type,gettype(tempdatamodel.get(i).ret_prd),tempdatamodel.get(i).date,getdate(tempdatamodel.get(i).ret_prd)));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }else if(tempdatamodel.get(i).type.equals("GSTR3B")){
                                // A GSTR3B filing takes the second slots and its partner the
                                // first, so a GSTR1 partner lands on the same side as in a row led
                                // by GSTR1.
                                if(!isUsed.contains(tempdatamodel.get(i).type+tempdatamodel.get(i).ret_prd)){
                                    isUsed.add(tempdatamodel.get(i).type+tempdatamodel.get(i).ret_prd);
                                    isUsedDate.add(tempdatamodel.get(i).type+tempdatamodel.get(i).ret_prd);
                                    try {
                                        orignaData.add(new OrignaData(format.parse(tempdatamodel.get(i).ret_prd),gettype(tempdatamodel.get(i).ret_prd),tempdatamodel.get(i).type,getdate(tempdatamodel.get(i).ret_prd),tempdatamodel.get(i).date));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }else if(tempdatamodel.get(i).type.equals("GSTR4")){
                                // GSTR4 filings get a row alone, with empty second slots and no
                                // partner lookup; filings of any other type make no row here, yet
                                // gettype may still pick them, or a GSTR4, as another row's
                                // partner.
                                if(!isUsed.contains(tempdatamodel.get(i).type+tempdatamodel.get(i).ret_prd)){
                                    isUsed.add(tempdatamodel.get(i).type+tempdatamodel.get(i).ret_prd);
                                    isUsedDate.add(tempdatamodel.get(i).type+tempdatamodel.get(i).ret_prd);
                                    try {
                                        orignaData.add(new OrignaData(format.parse(tempdatamodel.get(i).ret_prd),tempdatamodel.get(i).type,"",tempdatamodel.get(i).date,""));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }else {
                        // Any status_code other than 1 shows the empty-state text; the sort and
                        // adapter below still run on whatever rows the list already holds.
                        gstfilling.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        // The user may have left the screen before the answer came.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(),"Check Your GSTin Number",Toast.LENGTH_SHORT).show();
                    }

                    // Sorts in descending order of getHeaderData, since o2 is compared with o1.
                    Collections.sort(orignaData,new Comparator<OrignaData>(){
                        @Override
                        public int compare(OrignaData o1, OrignaData o2) {
                            return o2.getHeaderData().compareTo(o1.getHeaderData());
                        }
                    });
                    // A new adapter and layout manager are set on every response.
                    gstAdapter = new GstAdapter(orignaData);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(gstAdapter);
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loader.setVisibility(View.GONE);
                    // The checks run in order and the first matching error class sets the text; an
                    // error of any other class leaves it empty, and the Snackbar is anchored on
                    // the static MainActivity.rlmain.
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
                    Snackbar.make(MainActivity.rlmain, message, Snackbar.LENGTH_LONG).show();
                }
            })
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("apiKey", "YOUR_API_KEY");
                    return headers;
                }
            };
            // Ten-second initial timeout, with Volley's default retry count and backoff
            // multiplier.
            jsonrequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            mRequestQueue.add(jsonrequest);

        } catch (Exception e) {
            // Only failures while building or queueing the request land here; network errors come
            // through onErrorResponse.
            Snackbar.make(MainActivity.rlmain, "Error to get Data from Server \nPlease Check Your Internet and try Again", Snackbar.LENGTH_LONG).show();
        }
    }
    /**
     * Scans the stored filings for the first one of period retPrd whose key is not yet in
     * isUsedDate, marks it and returns its dof, or "-" if there is none; the filing whose key the
     * caller just added is passed over this way.
     */
    private String getdate(String retPrd){
        for(EFiledlist eFiledlist:CommonObject.gst_response.data.EFiledlist){
            if(!isUsedDate.contains(eFiledlist.rtntype+eFiledlist.ret_prd)){
                if(eFiledlist.ret_prd.equals(retPrd)){
                    isUsedDate.add(eFiledlist.rtntype+eFiledlist.ret_prd);
                    return eFiledlist.dof;
                }
            }
        }
        return "-";
    }
    /**
     * Does the same scan against isUsed and returns the rtntype, so each call uses up at most one
     * filing.
     */
    private String gettype(String retPrd){
        for(EFiledlist eFiledlist:CommonObject.gst_response.data.EFiledlist){
            if(!isUsed.contains(eFiledlist.rtntype+eFiledlist.ret_prd)){
                if(eFiledlist.ret_prd.equals(retPrd)){
                    isUsed.add(eFiledlist.rtntype+eFiledlist.ret_prd);
                    return eFiledlist.rtntype;
                }
            }
        }
        return "-";
    }
    /**
     * Only the first filing is examined: its rtntype is returned in every case, and "-" comes back
     * only when the list is empty.
     */
    private String getFilterRight(String type, String retPrd) {
        for(EFiledlist eFiledlist:CommonObject.gst_response.data.EFiledlist){
            if(!eFiledlist.rtntype.equals(type)){
                if(eFiledlist.ret_prd.equals(retPrd)){
                    return eFiledlist.rtntype;
                }
            }
            return eFiledlist.rtntype;
        }
        return "-";
    }
    /**
     * Returns the dof of the first filing in period prd whose rtntype differs from type, or "-"
     * when none does.
     */
    private String getFilterData(String type, String prd) {
        for(int i=0;i<CommonObject.gst_response.data.EFiledlist.size();i++) {
            if(!CommonObject.gst_response.data.EFiledlist.get(i).rtntype.equals(type)){
                if(CommonObject.gst_response.data.EFiledlist.get(i).ret_prd.equals(prd)){
                    return CommonObject.gst_response.data.EFiledlist.get(i).dof;
                }
            }
        }
        return "-";
    }
}
