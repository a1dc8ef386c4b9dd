/*
 * Builds an invoice PDF on an A4 page with a drawn border, fills it through
 * PDFGenerate.generatePDF, and saves it under Downloads/BelveVex/Invoice/<GST number>/, with
 * drafts kept in a .temp subfolder. About a second after generation, a draft opens straight in
 * PdfviewerActivity. A final invoice goes to addInvoice, which reads the file back, Base64-encodes
 * it and posts it to the server; a success reply clears the drafts, opens the viewer and finishes
 * the calling activity. The static outputPath carries the file path from createInvoice into the
 * delayed callback, and addInvoice's success branch reassigns it. The loader card is shown while
 * this runs and hidden on the completion and failure paths.
 */
package com.belvevex.gstcalculator.gst.ca.Utils.fd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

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
import com.belvevex.gstcalculator.gst.ca.Activity.PdfviewerActivity;
import com.belvevex.gstcalculator.gst.ca.Model.Responsedata;
import com.belvevex.gstcalculator.gst.ca.Model.Selectclient;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;
import com.belvevex.gstcalculator.gst.ca.Utils.MyApplication;
import java.awt.Color;
import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ClientInvoice {
    public static final String PDF_EXTENSION = ".pdf";


    /**
     * Shared by all calls: it first holds the target folder, then the full PDF path, until a
     * successful upload sets it to the .temp folder of that GST number.
     */
    private static String outputPath  ;

    /**
     * Expects activity, cd and loader to be non-null; rd, data and the invoice fields go to
     * generatePDF unchanged. Loader changes go through runOnUiThread, so the caller may be on any
     * thread.
     */
    public static void createInvoice(final Activity activity, Responsedata rd, final Selectclient cd, final ArrayList<String[]> data, final String invoiceno, final String invoicedate, final String notes, final String taxType, final Double taxRate, final Double discountRate, final String subtotal, final CardView loader, final boolean isfinal) {

            Document document = null;
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loader.setVisibility(View.VISIBLE);
                    }
                });

                document = new Document(PageSize.A4);

                // Example: with gst_num "G1" and invoiceno "7", a final invoice is written to
                // <Downloads>/BelveVex/Invoice/G1/7.pdf and a draft to
                // <Downloads>/BelveVex/Invoice/G1/.temp/7.pdf. A second draft with the same number
                // replaces the earlier file.
                if (isfinal)
                    outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+ "/BelveVex/Invoice/"+cd.gst_num+"/";
                else
                    outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+ "/BelveVex/Invoice/"+cd.gst_num+"/.temp/";


                File file = new File(outputPath);
                // mkdirs creates the whole chain, .temp included. If the folder still cannot be
                // made, the FileOutputStream below throws and the catch block reports the failure.
                if (!file.exists())
                    file.mkdirs();


                outputPath = file.getAbsolutePath()+"/" + invoiceno + PDF_EXTENSION;

                // Location to save

                PdfWriter.getInstance(document, new FileOutputStream(new File(outputPath)));

                // The PdfWriter is attached before open() so that content goes to the file. The
                // border rectangle spans 36 to 559 by 36 to 806 points, which on A4's 595 by 842
                // points leaves a 36-point margin on every side.
                document.open();
                // Border around the page
                Rectangle rect = new Rectangle(36, 36, 559, 806);

                // Each side is switched on by its own Rectangle flag first, and BOX
                // below sets all four at once.
                rect.enableBorderSide(Rectangle.TOP);
                rect.enableBorderSide(Rectangle.BOTTOM);
                rect.enableBorderSide(Rectangle.LEFT);
                rect.enableBorderSide(Rectangle.RIGHT);
                rect.setBorder(Rectangle.BOX);
                rect.setBorderWidth(2);
                rect.setBorderColor(Color.BLACK);
                rect.setUseVariableBorders(true);
                // The rectangle is added once, as an element of the page that is current at this
                // point.
                document.add(rect);
                // Every exception from folder creation through content generation hides the
                // loader and shows the failure toast; no viewer opens.
                PDFGenerate.generatePDF(document,rd,cd,data,invoiceno,invoicedate,notes,taxType,taxRate,discountRate,subtotal);

                // This is reached only if generatePDF returns without throwing. The finally block
                // closes the document, which completes the file, while the viewer or upload waits
                // in a Handler callback on the main looper for at least 1000 ms.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loader.setVisibility(View.VISIBLE);
                            }
                        });
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(isfinal) {

                                    // outputPath is read when this callback fires, so it holds
                                    // whatever the static field contains a second after
                                    // generation.
                                    addInvoice(activity,loader,invoiceno,outputPath,cd.gst_num);

                                }else {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loader.setVisibility(View.GONE);
                                        }
                                    });

                                    // A draft is only viewed, never uploaded. Its .temp copy stays
                                    // on disk until a final invoice for the same GST number is
                                    // accepted.
                                    Intent i = new Intent(activity, PdfviewerActivity.class);
                                    i.putExtra("isfinal", "NO");
                                    i.putExtra("path", outputPath);
                                    activity.startActivity(i);
                                }
                            }
                        }, 1000);



                    }
                });
            }  catch (Exception e) {
                e.printStackTrace();
                Log.d("TAG", "main: "+e.getMessage());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loader.setVisibility(View.GONE);
                        Toast.makeText(activity, "Failed to generate Invoice.Try Again.", Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                // Closing finishes writing the PDF. It runs on both the success path and the
                // failure path whenever the Document was constructed.
                if (document != null)
                    document.close();
            }

    }




    /**
     * Uploads the PDF as Base64 together with its path, the invoice number and a user id. If the
     * read fails, nothing is sent: the loader hides and the failure toast shows.
     */
    private static void addInvoice(final Activity activity, CardView loader, final String invoiceno, final String path, final String gst_num)
    {
        try {
        final String id;

        // A logged-in user is identified by the stored user id, and anyone else by the device's
        // ANDROID_ID. The server receives one of these two in the id field.
        if (DataProccessor.getBool("islogin"))
            id = DataProccessor.getStr("userid");
        else
            id=Settings.Secure.getString(activity.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

        // The whole PDF is held in memory, and its Base64 text is about four thirds of that size:
        // a 3000-byte file becomes 4000 characters. java.util.Base64 exists on Android from API
        // level 26.
        byte[] bytes= convertDocToByteArray(path);
            final String finalstream = Base64.getEncoder().encodeToString(bytes);
            RequestQueue requestQueue = MyApplication.requestQueue;
            // getParams below sends the four values as form fields of a POST to the URL returned
            // by MyApplication.addinv().
            StringRequest stringRequest = new StringRequest(Request.Method.POST, MyApplication.addinv(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // response
                            activity.runOnUiThread(new Runnable() {
                                // The loader is hidden first, whatever the reply says.
                                @Override
                                public void run() {
                                    loader.setVisibility(View.GONE);
                                }
                            });

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only this exact status text counts as success. Any other status,
                                // even one differing only in case or spacing, takes the toast
                                // branch.
                                if(jsonObject.getString("status").equals("Insert Successful")) {
                                    // This reuses the shared outputPath for this GST number's
                                    // draft folder and deletes that folder with its contents. The
                                    // final PDF, passed in as path, lies outside .temp and stays.
                                    outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+ "/BelveVex/Invoice/"+gst_num+"/.temp/";
                                    deleteRecursive(new File(outputPath));
                                    Intent i = new Intent(activity, PdfviewerActivity.class);
                                    i.putExtra("isfinal", "NO");
                                    i.putExtra("path", path);
                                    activity.startActivity(i);

                                    // The viewer is started before finish(), so the calling
                                    // activity returns RESULT_OK to its starter and closes behind
                                    // the viewer.
                                    activity.setResult(Activity.RESULT_OK);
                                    activity.finish();

                                }else{
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(activity, "Failed to generate Invoice.Try Again.", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                            } catch (Exception e) {
                                // A malformed JSON body, or one without a status field, is logged
                                // and shows the retry toast.
                                Log.d("TAG", "onResponse: "+e.getMessage());
                                Toast.makeText(activity, "Failed to generate Invoice.Try Again.", Toast.LENGTH_SHORT).show();
                            }

                        }

                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loader.setVisibility(View.GONE);
                            Log.d("TAG", "onResponse: err"+error.toString());
                            // An error type not matched below, and AuthFailureError, keeps the
                            // empty message, which is still passed to the toast.
                            String errorMessage = "";
                            if (error instanceof NetworkError)
                                errorMessage = "Cannot connect to Internet...\nPlease check your connection!";
                            else if (error instanceof ServerError)
                                errorMessage = "The server could not be found. \nPlease try again after some time!!";
                            else if (error instanceof AuthFailureError)
                                errorMessage = "";
                            else if (error instanceof ParseError)
                                errorMessage = "Parsing error! \nPlease try again after some time!!";
                            else if (error instanceof NoConnectionError)
                                errorMessage = "Cannot connect to Internet...\nPlease check your connection!";
                            else if (error instanceof TimeoutError)
                                errorMessage = "Connection TimeOut! \nPlease check your internet connection.";

                            Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("invoiceno", invoiceno);
                    params.put("invoicepath", path);
                    params.put("bytes", finalstream);
                    params.put("id", id);


                    return params;

                }
            };
            // The first attempt waits 10000 ms. With Volley's defaults of one retry and a backoff
            // multiplier of 1, the retry waits 10000 + 10000 × 1 = 20000 ms before the error
            // listener runs.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            requestQueue.add(stringRequest);


        } catch (Exception e) {
            Log.d("TAG", "addInvoice:catch "+e.getMessage());
            // The loader and toast are touched directly here, not through runOnUiThread. This
            // relies on addInvoice running on the UI thread, as it does from the Handler callback
            // in createInvoice.
            loader.setVisibility(View.GONE);
            Toast.makeText(activity, "Failed to generate Invoice.Try Again.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Deletes depth-first: children go before their directory, because a directory is only deleted
     * once it is empty. A plain file is deleted directly.
     */
    private static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }
    /**
     * Reads the whole file into a byte array and closes it. A read error partway through is logged
     * and thrown to the caller, not returned as the bytes read so far.
     */
    public static byte[] convertDocToByteArray(String docPath) throws FileNotFoundException, IOException {
        File ori_file =new File(docPath);
        FileInputStream inputStream = new FileInputStream(ori_file);
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        // The file is read in chunks of up to 1024 bytes. A 2500-byte file, for example, arrives
        // as reads of 1024, 1024 and 452 bytes, then -1.
        int buffSize = 1024;
        byte[] buff = new byte[buffSize];

        int len = 0;

        try {
            while ((len = inputStream.read(buff)) != -1) {
                // Only len bytes are copied, so the short last chunk adds no stale data from the
                // previous read.
                byteBuffer.write(buff, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "convertDocToByteArray:asd "+e.getMessage());
            throw e;
        } finally {
            // The stream is closed on both the normal path and the rethrow path.
            inputStream.close();
        }

        return byteBuffer.toByteArray();}

    public static class Invoicestore extends AsyncTask<String, String, String> {

        private Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
        }

        @Override
        protected String doInBackground(String... strings) {
            return "";
        }
    }
}
