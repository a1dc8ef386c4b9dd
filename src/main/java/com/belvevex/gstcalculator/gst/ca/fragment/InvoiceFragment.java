/*
 * Lists the user's invoices from the server and reloads them after a new invoice is made.
 * onViewCreated binds the views, attaches an empty InvoiceAdapter and then calls getInvoice. Its
 * listener fills the data list and refreshes the adapter, or shows the no-data layout. The add
 * button opens GenerateInvoiceActivity for a result, and a successful result runs getInvoice
 * again. Two static helpers read a file's bytes into memory and write bytes back to a file.
 */
package com.belvevex.gstcalculator.gst.ca.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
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
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.belvevex.gstcalculator.gst.ca.Activity.GenerateInvoiceActivity;
import com.belvevex.gstcalculator.gst.ca.Adapter.InvoiceAdapter;
import com.belvevex.gstcalculator.gst.ca.Model.InvModel;
import com.belvevex.gstcalculator.gst.ca.Model.InvoiceModel;
import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.CommonObject;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;
import com.belvevex.gstcalculator.gst.ca.Utils.MyApplication;

import org.jetbrains.annotations.NotNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InvoiceFragment extends Fragment {
    /**
     * Rows passed to InvoiceAdapter.refresh; the list is cleared before each refill so that a
     * reload after a new invoice does not add the old invoices twice.
     */
    List<InvoiceModel> data=new ArrayList<>();
    private FloatingActionButton addinvoice;
    private RecyclerView rvinvoice;
    private InvoiceAdapter invoiceAdapter;
    private RelativeLayout nodata;
    private CardView loader;
    /**
     * The shared queue is taken from MyApplication in initview, so getInvoice relies on initview
     * having run.
     */
    RequestQueue requestQueue;
    public InvoiceFragment() {
        // Required empty public constructor
    }

    /**
     * Reads the whole file into memory in 1 KB chunks and closes it. A read error is logged and
     * thrown to the caller, not returned as the bytes read up to that point.
     */
    public static byte[] convertDocToByteArray(String path) throws FileNotFoundException, IOException {
        byte[] buffer = null;
        File file = new File(path);
        FileInputStream inputStream = new FileInputStream(file);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int bytesRead = 0;
        buffer = new byte[1024];
        try {
            // read returns how many bytes it filled, or -1 at the end, and only that many are
            // written because the last chunk is usually short: a 2500-byte file reads as 1024,
            // 1024 and 452.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "convertDocToByteArray:asd " + e.getMessage());
            throw e;
        } finally {
            inputStream.close();
        }
        // The buffer is replaced with the collected bytes, so its length equals the file size,
        // which is zero for an empty file.
        buffer = outputStream.toByteArray();
        return buffer;
    }

    /**
     * Creates or truncates the file at path and writes the full buffer. The stream is closed even
     * if write throws.
     */
    public static void convertByteArrayToDoc(String path,
                                             byte[] buffer) throws FileNotFoundException, IOException {
        File file = new File(path);
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            fileOutputStream.write(buffer);
            fileOutputStream.flush();
        } finally {
            fileOutputStream.close();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_invoice, container, false);
    }
    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initview finds the views, setAdapter needs rvinvoice, and getInvoice
        // shows the loader and later calls invoiceAdapter.refresh.
        initview(view);
        setAdapter();
        getInvoice();
    }

    private void initview(View view) {
        requestQueue= MyApplication.requestQueue;
        rvinvoice=view.findViewById(R.id.rv_invoice);
        nodata=view.findViewById(R.id.rl_nodata);
        loader=view.findViewById(R.id.loader);
        addinvoice=view.findViewById(R.id.fb_addinvoice);
        addinvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions thrown while starting the invoice screen are logged here and not
                // passed on.
                try {
                generateInvoice();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("TAG", "onClick: "+e.getMessage());
                }
            }
        });
    }

    private void setAdapter() {
        // The adapter starts with no rows; rows arrive only through refresh in getInvoice's
        // listener.
        invoiceAdapter=new InvoiceAdapter(getActivity());
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false);
        rvinvoice.setLayoutManager(layoutManager);
        rvinvoice.setAdapter(invoiceAdapter);
    }

    private void getInvoice() {
        loader.setVisibility(View.VISIBLE);
        String userid="";
        // The id sent is the stored userid when the islogin flag is set, and otherwise the
        // device's ANDROID_ID, so a user who is not logged in is identified by the device.
        if (DataProccessor.getBool("islogin")){
            userid=DataProccessor.getStr("userid");
        } else {
            userid= Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // The id is appended after the string from MyApplication.getinv(); the response comes back
        // as raw text and is parsed below.
        StringRequest stringRequest=new StringRequest(Request.Method.GET, MyApplication.getinv()+"id="+userid, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
              try {
                  JSONObject jsonObject = new JSONObject(response);
                  String status = jsonObject.getString("status");
                  // A status of "error" means no invoices; otherwise Gson reads the same status
                  // key as InvModel's list of InvoiceModel entries.
                  if (status.equals("error")) {
                      loader.setVisibility(View.GONE);
                      rvinvoice.setVisibility(View.GONE);
                      nodata.setVisibility(View.VISIBLE);
                  } else {
                      loader.setVisibility(View.GONE);
                      Gson gson = new Gson();
                      // The parsed model is also kept in the static CommonObject.invModel.
                      CommonObject.invModel=gson.fromJson(response,InvModel.class);
                      if (data!=null){
                          data.clear();
                      }
                      for (int i=0;i<CommonObject.invModel.status.size();i++){
                          data.add(CommonObject.invModel.status.get(i));
                      }
                      // An empty list gets the same no-data layout as the error status.
                      if (data.size()!=0){
                          rvinvoice.setVisibility(View.VISIBLE);
                          nodata.setVisibility(View.GONE);
                          invoiceAdapter.refresh(data);
                      }else {
                          rvinvoice.setVisibility(View.GONE);
                          nodata.setVisibility(View.VISIBLE);
                      }
                  }
              }catch (Exception e){
                  // Malformed JSON or a missing status key lands here: only the loader is hidden,
                  // and the list keeps what it showed.
                  loader.setVisibility(View.GONE);
                  Log.d("TAG", "onResponse: "+e.toString());
              }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loader.setVisibility(View.GONE);
                // The first matching error class sets the text; an error of any other class leaves
                // the toast empty.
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
                // The user may have left the screen before the request failed.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
        // Ten-second initial timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    private void generateInvoice() {
        Intent intent=new Intent(getActivity(), GenerateInvoiceActivity.class);
        // Request code 123 ties this launch to the check in onActivityResult.
        startActivityForResult(intent,123);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 123 reloads; a cancelled invoice screen leaves the list as it
        // is.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            getInvoice();
        }
    }
}
