/*
 * Lets a user enter, scan or pick a GSTIN and opens the main screen for it, and bulk-uploads
 * client GSTINs read from a spreadsheet. On create it applies the saved theme, fetches remote
 * key/value settings into DataProccessor, checks the stored login unless the caller is a guest,
 * shows any notification passed in the intent and registers a push token once. Each spreadsheet
 * row becomes a FetchData sent by dataUpload, whose success triggers clintGST to fetch that
 * client's filing list. clintGST pairs return types per period into orignaData using the shared
 * isUsed and isUsedDate keys, and getFirstData then sends the newest filed pair and clears those
 * lists. A rewarded-ad button counts views, credits the account through updatemessage and hides
 * itself at a remote limit, while the main buttons are disabled during an action and re-enabled in
 * onResume.
 */
package com.belvevex.gstcalculator.gst.ca.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.belvevex.gstcalculator.gst.ca.DB.HistoryDetail;
import com.belvevex.gstcalculator.gst.ca.Model.EFiledlist;
import com.belvevex.gstcalculator.gst.ca.Model.FetchData;
import com.belvevex.gstcalculator.gst.ca.Model.Gst_Response;
import com.belvevex.gstcalculator.gst.ca.Model.Login_Data;
import com.belvevex.gstcalculator.gst.ca.Model.NotificationEvent;
import com.belvevex.gstcalculator.gst.ca.Model.OrignaData;
import com.belvevex.gstcalculator.gst.ca.Model.TempModel;
import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.Adsviewer;
import com.belvevex.gstcalculator.gst.ca.Utils.CommonObject;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;
import com.belvevex.gstcalculator.gst.ca.Utils.FileUtils;
import com.belvevex.gstcalculator.gst.ca.Utils.MyApplication;
import com.belvevex.gstcalculator.gst.ca.Utils.internet.services.NetworkChangeReceiver;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.vincent.filepicker.filter.entity.NormalFile;

import java.io.File;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GstNumber extends AppCompatActivity {


    private CardView dashboard, calc;
    private TextView rate, share, manually, excel, uploadgst, googleDrive;
    private ImageView find, capture;
    private LinearLayout banner;
    private RelativeLayout gstmain;

    private EditText entergstnum;
    /**
     * Caller tag from the "from" extra: "guest" skips login and hides the upload and watch-ad
     * controls, and "pro" lets initView prefill the stored GSTIN. initView and getKeyValueData
     * call equalsIgnoreCase on it, so the extra must be set.
     */
    private String from;
    /**
     * Passed on unchanged as the isnotify extra whenever MainActivity is opened from here.
     */
    private String noti;
    /**
     * Rows built by clintGST for one client, one per return period with a left and a right return;
     * getFirstData clears it after sending.
     */
    public ArrayList<OrignaData> orignaData = new ArrayList();
    private NetworkChangeReceiver reciever;
    /**
     * Set by onRewarded or onRewardedVideoCompleted and consumed when the ad closes, so only a
     * finished ad triggers the credit call.
     */
    public boolean isVideoComplete = false;
    /**
     * Static, so the rewarded ad handle belongs to the class rather than to one activity instance;
     * initView replaces it on every onCreate.
     */
    public static RewardedVideoAd mRewardedVideoAd;
    /**
     * Fifteen characters: 2 digits, 5 letters, 4 digits, 1 letter, one of 1-9 or a letter, a
     * literal uppercase Z, then one digit or letter; e.g. "22AAAAA0000A1Z5" matches, while
     * "22AAAAA0000A1z5" fails on the lowercase z.
     */
    Pattern gstinPattern = Pattern.compile("^[0-9]{2}[a-zA-Z]{5}[0-9]{4}[a-zA-Z]{1}[1-9A-Za-z]{1}[Z]{1}[0-9a-zA-Z]{1}$");
    private Spinner spinner;


    /**
     * Request code for OcrCaptureActivity, checked in onActivityResult next to the literal codes
     * 1024 (file picker) and 4321 (document chooser).
     */
    int RC_OCR_CAPTURE = 9003;
    /**
     * Taken from MyApplication in initView; getFirstData falls back to the same shared queue if
     * this is still null.
     */
    RequestQueue requestQueue;
    private HistoryDetail database;

    /**
     * Clients parsed from the spreadsheet; cleared in onPreExecute and filled in doInBackground.
     */
    List<FetchData> fetchData = new ArrayList<>();
    int Datacode = 123;
    /**
     * Keys of return type plus period already placed in an orignaData row; gettype also marks here
     * the entry it borrows for the right side.
     */
    ArrayList<String> isUsed = new ArrayList<>();
    /**
     * Same keys as isUsed, kept for getdate, which marks its own entry here; both lists grow in
     * step so both lookups settle on the same filing.
     */
    ArrayList<String> isUsedDate = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be chosen before super.onCreate and setContentView so the inflated views
        // use it.
        if (DataProccessor.getBool("isdark")) {
            setTheme(R.style.AppThemedark);
        } else {
            setTheme(R.style.AppThemewhite);
        }
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_gst_number);

        // Read before initView, which branches on it.
        from = getIntent().getStringExtra("from");
        noti = getIntent().getStringExtra("isnotify");
        initView();
        Adsviewer.showBannerAds(this, banner, "100");
        // adcount and returnAds, used by the watch-ad button, are written by this request's
        // response.
        getKeyValueData();
        manageNotification();
        // Does network work only while no token has been saved yet.
        SaveToken();
    }

    /**
     * Re-validates the stored credentials. An "error" status clears islogin and opens
     * LoginActivity, and anything else is parsed as Login_Data whose first status entry supplies
     * the userid and credit used later by uploads and updatemessage.
     */
    private void checkLogin() {

        // The stored name and password go in the POST body, never in the URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MyApplication.login(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // getString throws JSONException when status is absent, and the empty
                            // catch then leaves the stored values as they were.
                            if (object.getString("status").equals("error")) {
                                DataProccessor.setBool("islogin", false);
                                Intent intent = new Intent(GstNumber.this, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                CommonObject.login_data = new Gson().fromJson(response, Login_Data.class);
                                // Only the first entry of the status list is read.
                                DataProccessor.setStr("userid", CommonObject.login_data.status.get(0).id);
                                DataProccessor.setStr("credit", CommonObject.login_data.status.get(0).total_credit);
                            }
                        } catch (JSONException e) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = "";
                // Checks run in order and the first match wins; in Volley NoConnectionError
                // extends NetworkError, so it takes this first branch. A type that matches none
                // keeps the empty message.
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
                Snackbar.make(gstmain, message, Snackbar.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // getParams runs when Volley builds the body, so the values stored at that moment
                // are sent, not those at request creation.
                Map<String, String> params = new HashMap<>();
                params.put("username", DataProccessor.getStr("username"));
                params.put("password", DataProccessor.getStr("password"));
                return params;
            }
        };

        // 10 s first timeout; with Volley's default single retry and backoff multiplier 1, the
        // retry waits 10000 + 10000 × 1 = 20000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }


    /**
     * Binds views and shared services, then sets up caller-specific state: a "pro" caller sees the
     * stored GSTIN, a "guest" loses the upload and watch-ad controls and skips the login check,
     * and anyone else is checked by checkLogin. The spinner and click handlers are set last, once
     * every view is bound.
     */
    private void initView() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        requestQueue = MyApplication.requestQueue;
        database = new HistoryDetail(this);
        entergstnum = findViewById(R.id.edtentgstnum);
        find = findViewById(R.id.txtfind);
        banner = findViewById(R.id.ll_banner);
        rate = findViewById(R.id.rateus);
        share = findViewById(R.id.shareapp);
        capture = findViewById(R.id.txtcapture);
        spinner = findViewById(R.id.gstspinner);
        uploadgst = findViewById(R.id.usergstnumberupload);
        dashboard = findViewById(R.id.dashboard);
        calc = findViewById(R.id.calc);

        gstmain = findViewById(R.id.gstmain);
        // The zoom runs on the watch-ad button (R.id.txt), which getKeyValueData later shows or
        // hides.
        Animation animZoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom);
        findViewById(R.id.txt).startAnimation(animZoomIn);


        // The code treats "defValue" as nothing stored, so this branch needs a saved GSTIN.
        if (!DataProccessor.getStr("gstnu").equalsIgnoreCase("defValue")) {
            String gst = DataProccessor.getStr("gstnu").toUpperCase();
            if (from.equalsIgnoreCase("pro")) {
                entergstnum.setText(gst);
            }
        }

        if (from.equalsIgnoreCase("guest")) {
            uploadgst.setVisibility(View.GONE);
            findViewById(R.id.txt).setVisibility(View.GONE);
            // onResume runs after onCreate and refills the field from any stored GSTIN, so this
            // clearing lasts only when none is stored.
            entergstnum.getText().clear();
        } else {
            checkLogin();
        }
        setSpinner();
        clickListner();
    }

    /**
     * Builds the saved-client dropdown with a placeholder at position 0 followed by
     * database.getClientGst(). The whole spinner view is hidden when there are no clients, and any
     * exception leaves it without an adapter.
     */
    private void setSpinner() {
        List<String> list = new ArrayList<>();
        list.add("Select the GSTin Number");
        try {
            if (database.getClientGst().size() > 0) {
                findViewById(R.id.spinnerview).setVisibility(View.VISIBLE);
                list.addAll(database.getClientGst());
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
            } else {
                findViewById(R.id.spinnerview).setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Enables or disables the four main buttons together. Handlers pass false first so repeated
     * taps are ignored while an action starts, and onResume passes true when the screen returns.
     */
    public void clickCancel(boolean val) {
        rate.setClickable(val);
        share.setClickable(val);
        find.setClickable(val);
        capture.setClickable(val);

    }

    private void clickListner() {


        // Shows the rewarded ad only if loadReward has finished loading it. The listener is
        // installed on each tap, replacing the previous one, so its callbacks write this
        // activity's isVideoComplete.
        findViewById(R.id.txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }
                mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {

                    }

                    @Override
                    public void onRewardedVideoAdOpened() {
                        // Counts every opened ad, finished or not; the count is compared with
                        // adcount on close and sent as wclick by updatemessage.
                        DataProccessor.setInt("watchclick", DataProccessor.getInt("watchclick") + 1);
                    }

                    @Override
                    public void onRewardedVideoStarted() {

                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                        if (isVideoComplete) {
                            // The watch count sent by updatemessage already includes the increment
                            // made when this ad opened. Integer.parseInt below throws if adcount
                            // or returnAds holds no number.
                            updatemessage();
                            // Once the watch limit is reached, hide the button and schedule its return
                            if (DataProccessor.getInt("watchclick") >= Integer.parseInt(DataProccessor.getStr("adcount"))) {
                                findViewById(R.id.txt).setVisibility(View.GONE);
                                // The hour argument is the plain sum of the current hour and
                                // returnAds: at hour 22 with returnAds "3" it is 25.
                                CommonObject.saveReminder(GstNumber.this, "WatchClick", "Jan/31/2020", String.valueOf(Calendar.getInstance().getTime()), "0", "WatchClick",
                                        Calendar.getInstance().get(Calendar.YEAR),
                                        Calendar.getInstance().get(Calendar.MONTH) + 1,
                                        Calendar.getInstance().get(Calendar.DATE),
                                        Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + Integer.parseInt(DataProccessor.getStr("returnAds")),
                                        Calendar.getInstance().get(Calendar.MINUTE));
                            }
                            // Reset so a later close without a reward does not credit again.
                            isVideoComplete = false;
                        }
                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {

                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int i) {

                    }

                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        // Either reward callback marks the ad finished; both set the same flag, so
                        // receiving both has no further effect.
                        isVideoComplete = true;
                    }

                    @Override
                    public void onRewardedVideoCompleted() {
                        isVideoComplete = true;
                    }
                });

            }
        });


        // Validates the typed GSTIN and, when online, opens MainActivity through the interstitial
        // helper. The upper-cased number is saved to CommonObject.gstnu and DataProccessor for the
        // next screen and for onResume, and invalid input or no connection shows a toast and
        // re-enables the buttons.
        find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCancel(false);
                Adsviewer.hideKeyboard(GstNumber.this);
                if (CommonObject.isOnline(GstNumber.this)) {
                    CommonObject.dialogdismiss();
                    try {
                        // Matching ignores case except for the fixed Z in position 14, so
                        // lowercase input passes only if that character was typed as an uppercase
                        // Z.
                        if (validateGstin(entergstnum.getText().toString())) {
                            Intent intent = new Intent(GstNumber.this, MainActivity.class);
                            intent.putExtra("from", from);
                            intent.putExtra("isnotify", noti);
                            Adsviewer.showInterAds(GstNumber.this, intent);
                            CommonObject.gstnu = entergstnum.getText().toString().toUpperCase();
                            DataProccessor.setStr("gstnu", entergstnum.getText().toString().toUpperCase());
                            // Cleared after saving; onResume puts the saved value back when the
                            // user returns.
                            entergstnum.getText().clear();
                        } else {
                            Toast.makeText(GstNumber.this, "Enter Proper GST Number", Toast.LENGTH_SHORT).show();
                            clickCancel(true);
                        }
                    } catch (Exception e) {

                    }
                } else {
                    Toast.makeText(GstNumber.this, "No Internet Please Check", Toast.LENGTH_SHORT).show();
                    clickCancel(true);
                }

            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons are not re-enabled here; onResume does it after the share sheet
                // closes.
                clickCancel(false);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                String shareMessage = getResources().getString(R.string.app_name) + " Application help you give your Detail Regard GSTin Number and Date Of Filling Return.. " + " \n\n";
                shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + "com.belvevex.gstcalculator.gst.ca";
                intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(intent);
            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCancel(false);
                // Opens the store listing for this app's own package name.
                Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(goToMarket);
            }

        });
        // Starts OCR capture with autofocus on and flash off; onActivityResult stores the
        // recognised text under RC_OCR_CAPTURE.
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCancel(false);
                Intent intent = new Intent(GstNumber.this, OcrCaptureActivity.class);
                intent.putExtra("AutoFocus", true);
                intent.putExtra("UseFlash", false);
                startActivityForResult(intent, RC_OCR_CAPTURE);
            }
        });

        uploadgst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCancel(false);
                // The dialog offers three routes: manual entry in UpdateData, the in-app file
                // picker, and the system document chooser. Each route re-enables the buttons
                // before leaving.
                final Dialog dialog = new Dialog(GstNumber.this);
                dialog.setContentView(R.layout.customdialog);
                manually = dialog.findViewById(R.id.addmanu);
                excel = dialog.findViewById(R.id.addexcel);
                googleDrive = dialog.findViewById(R.id.addexceldrive);
                ImageView info = dialog.findViewById(R.id.exlinfo);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // The info icon stays visible until the first spreadsheet tap has shown
                // InfoActivity.
                if (!DataProccessor.getBool("frsttymexcel")) {
                    info.setVisibility(View.VISIBLE);
                } else {
                    info.setVisibility(View.GONE);
                }

                dialog.show();

                manually.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickCancel(true);
                        dialog.dismiss();
                        Intent intent = new Intent(GstNumber.this, UpdateData.class);
                        startActivity(intent);
                    }
                });

                excel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickCancel(true);
                        dialog.dismiss();
                        // The first tap shows InfoActivity instead of the picker and sets
                        // frsttymexcel, so only later taps reach pickUpExcel.
                        if (!DataProccessor.getBool("frsttymexcel")) {
                            Intent intent = new Intent(GstNumber.this, InfoActivity.class);
                            startActivity(intent);
                            DataProccessor.setBool("frsttymexcel", true);

                        } else {
                            pickUpExcel(GstNumber.this);
                        }

                    }
                });


                googleDrive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickCancel(true);
                        dialog.dismiss();

                        String[] mimetypes = {"application/vnd.ms-excel",
                                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"};
                        String MIME_TYPES = "";

                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);

                        // Before KITKAT there is no EXTRA_MIME_TYPES, so the types are joined into
                        // one string with "|" between them.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            intent.setType(mimetypes.length == 1 ? mimetypes[0] : "*/*");
                            if (mimetypes.length > 0) {
                                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                            }

                        } else {
                            StringBuilder mimeTypesStr = new StringBuilder();
                            for (String mimeType : mimetypes) {
                                mimeTypesStr.append(mimeType).append("|");
                            }
                            // Drops the final "|", which the loop appends after every type, e.g.
                            // "a|b|" becomes "a|b".
                            MIME_TYPES = mimeTypesStr.substring(0, mimeTypesStr.length() - 1);
                            intent.setType(MIME_TYPES);
                        }

                        // The result comes back under request code 4321 in onActivityResult.
                        startActivityForResult(Intent.createChooser(intent, "ChooseFile"), 4321);

                    }
                });


                info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickCancel(true);
                        dialog.dismiss();
                        Intent intent = new Intent(GstNumber.this, InfoActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });


        // Every selection, the placeholder at position 0 included, is copied into the entry field;
        // the placeholder text does not match gstinPattern, so find rejects it.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                String data = spinner.getSelectedItem().toString();
                entergstnum.setText(data);

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }


    /**
     * Re-creates and registers the network receiver, preloads the rewarded ad, refills the GSTIN
     * field from storage, re-enables the buttons and subscribes to EventBus.
     */
    @Override
    protected void onResume() {
        // Dismisses a progress dialog still open in Adsviewer.progressDialog, such as the one
        // getKeyValueData shows.
        if (Adsviewer.progressDialog != null) {
            Adsviewer.progressDialog.dismiss();
        }

        // A fresh receiver each time, paired with unregisterReceiver in onPause.
        reciever = new NetworkChangeReceiver();
        registerReceiver(reciever, MyApplication.intentFilter);

        loadReward();
        super.onResume();
        // onActivityResult runs before onResume, so a GSTIN just stored from the OCR result
        // appears here.
        if (!DataProccessor.getStr("gstnu").equalsIgnoreCase("defValue")) {
            String gst = DataProccessor.getStr("gstnu").toUpperCase();
            entergstnum.setText(gst);
        }

        clickCancel(true);
        try {
            if (CommonObject.isOnline(GstNumber.this)) {
                CommonObject.dialogdismiss();
            }
        } catch (Exception e) {

        }
        // onPause can be followed by onResume without onStop, so the guard avoids a second
        // register, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        // Pairs with the registration in onResume; events posted while stopped are not delivered
        // here.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Turns a pushed NotificationEvent into a dialog by priority: a non-empty live value, then a
     * non-empty key, then the url with its image and description. The default EventBus thread mode
     * delivers on the posting thread, so each dialog is shown through runOnUiThread.
     */
    @Subscribe
    public void onEvent(final NotificationEvent event) {
        try {
            // A null live value throws here and the outer catch drops the event.
            if (!event.getLive().isEmpty()) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The runnable runs later on the UI thread, outside the outer try, so it
                        // needs its own catch; only this live case passes true to setDialog.
                        try {
                            Adsviewer.setDialog(event.getLive(), "", event.getDescription(), event.getTitle(), GstNumber.this,
                                    true, R.drawable.app_icon, SplashScreen.class);
                        } catch (IllegalArgumentException e) {

                        }
                    }
                });

            } else if (event.getKey() != null && !event.getKey().isEmpty() && event.getKey() != "") {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Adsviewer.setDialog(event.getKey(), "", "", event.getTitle(), GstNumber.this,
                                    false, R.drawable.app_icon, SplashScreen.class);
                        } catch (IllegalArgumentException e) {

                        }
                    }
                });

            } else {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Adsviewer.setDialog(event.getUrl(), event.getImageurl(), event.getDescription(), event.getTitle(), GstNumber.this,
                                    false, R.drawable.app_icon, SplashScreen.class);
                        } catch (IllegalArgumentException e) {

                        }
                    }
                });

            }
        } catch (Exception e) {

        }
    }

    /**
     * Dismisses the shared progress dialog and keyboard, then unregisters the receiver registered
     * in onResume.
     */
    @Override
    protected void onPause() {
        if (Adsviewer.progressDialog != null) {
            Adsviewer.progressDialog.dismiss();
        }

        Adsviewer.hideKeyboard(this);
        super.onPause();
        unregisterReceiver(reciever);
    }

    /**
     * Static so other activities can open the same picker: at most one file, limited to the xlsx
     * and xls suffixes, returning under request code 1024.
     */
    public static void pickUpExcel(Activity activity) {
        Intent intent1 = new Intent(activity, NormalFilePickActivity.class);
        intent1.putExtra("MaxNumber", 1);
        intent1.putExtra("Suffix", new String[]{"xlsx", "xls"});
        activity.startActivityForResult(intent1, 1024);
    }


    /**
     * Dispatches on request code: 1024 is the in-app picker, 4321 the document chooser,
     * RC_OCR_CAPTURE the OCR screen, and anything else goes to super. Both file routes wait 500 ms
     * before handing a path to getdata, and a cancelled pick does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 1024) {
            if (requestCode != 4321) {
                if (requestCode != RC_OCR_CAPTURE) {
                    super.onActivityResult(requestCode, resultCode, data);
                } else if (resultCode == CommonStatusCodes.SUCCESS) {
                    if (data != null) {
                        // The OCR screen returns its text under the "String" extra; it is saved
                        // upper-cased without a validateGstin check.
                        String text = data.getStringExtra("String");
                        Toast.makeText(GstNumber.this, "We got this GST No. " + text.toUpperCase(), Toast.LENGTH_LONG).show();
                        CommonObject.gstnu = text.toUpperCase();
                        DataProccessor.setStr("gstnu", text.toUpperCase());
                    } else {
                        Toast.makeText(GstNumber.this, R.string.ocr_failure, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(GstNumber.this, String.format(getString(R.string.ocr_error),
                            CommonStatusCodes.getStatusCodeString(resultCode)), Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == RESULT_OK) {
                final Uri selectedImage = data.getData();
                Handler handlr = new Handler();
                handlr.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // String.valueOf gives the File's path, or "null" if no File came
                            // back; any failure here is only logged.
                            getdata(String.valueOf(FileUtils.getFileFromUri(GstNumber.this, selectedImage)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);
            }
        } else if (resultCode == RESULT_OK) {
            ArrayList<NormalFile> list = data.getParcelableArrayListExtra("ResultPickFILE");
            // MaxNumber is 1 in pickUpExcel, so only the first entry is read.
            final String filepath = list.get(0).getPath();
            Handler handlr = new Handler();
            handlr.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getdata(filepath);
                }
            }, 500);
        }
    }


    /**
     * Each call starts a new AsyncTaskRunner, since one AsyncTask instance can run only once.
     */
    private void getdata(String s) {
        new AsyncTaskRunner().execute(s);
    }

    /**
     * Layout click handler that saves whatever is typed, without validateGstin, and opens
     * MainActivity; the interstitial helper is skipped when MyApplication.loadadonetime is set.
     */
    public void dashboard(View view) {
        Adsviewer.hideKeyboard(this);
        CommonObject.gstnu = entergstnum.getText().toString().toUpperCase();
        DataProccessor.setStr("gstnu", entergstnum.getText().toString().toUpperCase());
        Intent intent = new Intent(GstNumber.this, MainActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("isnotify", noti);
        if (MyApplication.loadadonetime) {
            startActivity(intent);
        } else {
            Adsviewer.showInterAds(this, intent);
        }
    }

    /**
     * matches() needs the whole string to fit gstinPattern, so leading or trailing spaces fail.
     */
    public boolean validateGstin(String gstinNumber) {
        return gstinPattern.matcher(gstinNumber).matches();
    }


    /**
     * Registers one client with a GET whose parameters are appended straight after url, so url
     * must already end where the first parameter can begin. The response body is ignored: any
     * success calls clintGST for the same GSTIN, and errors show a Snackbar.
     */
    public void dataUpload(final Activity activity, String url, final String gst_nu, final String number,
                           final String userid, final String taxtype, final String name, final String clnttype) {
        // Each value is Uri.encode'd, e.g. a name "A & B" becomes "A%20%26%20B" and cannot split
        // into a new parameter.
        String Url = url + "gst_num=" + Uri.encode(gst_nu) + "&phone=" + Uri.encode(number) + "&id=" + Uri.encode(userid) + "&tax_type=" +
                Uri.encode(taxtype) + "&name=" + Uri.encode(name) + "&client_type=" + Uri.encode(clnttype);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        clintGST(gst_nu);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
                Snackbar.make(gstmain, message, Snackbar.LENGTH_LONG).show();
            }
        });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }


    /**
     * Fetches remote settings and stores each app_key/app_value pair with DataProccessor.setStr;
     * keys such as adcount and returnAds are read by the watch-ad code. A non-cancelable progress
     * dialog stays up until either listener dismisses it.
     */
    private void getKeyValueData() {
        RequestQueue requestQueue = MyApplication.requestQueue;
        // Kept in Adsviewer.progressDialog so onResume and onPause can dismiss it too.
        Adsviewer.progressDialog = ProgressDialog.show(this, null, null, true, false);
        Adsviewer.progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.vendor.example/app_res/read_app_data.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (Adsviewer.progressDialog != null) {
                            Adsviewer.progressDialog.dismiss();
                        }
                        try {
                            JSONObject mainObject = new JSONObject(response);
                            JSONArray jsonArray = mainObject.getJSONArray("status");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element is read with getString and parsed again, so entries
                                // work whether they arrive as objects or as JSON text.
                                JSONObject object = new JSONObject(jsonArray.getString(i));
                                DataProccessor.setStr(object.getString("app_key"), object.getString("app_value"));
                            }

                            // Runs after the settings are saved, so adcount is the fresh value;
                            // guests keep the button hidden by initView.
                            if (!from.equalsIgnoreCase("guest")) {

                                // With adcount "5" the button hides once watchclick reaches 5; a
                                // non-number adcount throws and the catch leaves the button as it
                                // was.
                                if (DataProccessor.getInt("watchclick") >= Integer.parseInt(DataProccessor.getStr("adcount"))) {
                                    findViewById(R.id.txt).setVisibility(View.GONE);
                                } else {
                                    findViewById(R.id.txt).setVisibility(View.VISIBLE);
                                }

                            }


                        } catch (Exception e) {

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (Adsviewer.progressDialog != null) {
                    Adsviewer.progressDialog.dismiss();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", "29");
                return params;
            }
        };
        // 30 s first timeout, growing to 60 s on the single default retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Handles launch-intent extras: a non-empty "msg" is shown directly with its title, otherwise
     * initNotification looks for key or url extras. Both lookups default to "", so missing extras
     * fall through to initNotification.
     */
    private void manageNotification() {

        Bundle b = getIntent().getExtras();
        if (b != null) {
            String msg = b.getString("msg", "");
            String title = b.getString("title", "");
            if (!msg.isEmpty()) {
                try {
                    Adsviewer.setDialog(msg, "", "", title, GstNumber.this,
                            false, R.drawable.app_icon, SplashScreen.class);
                } catch (IllegalArgumentException e) {

                }
            } else {
                initNotification();
            }
        }
    }


    /**
     * A key extra wins over url; when both are missing nothing is shown.
     */
    private void initNotification() {
        if (getIntent().getExtras() != null) {
            String key = getIntent().getExtras().getString("key");
            String url = getIntent().getExtras().getString("url");
            String imageurl = getIntent().getExtras().getString("imageurl");
            String description = getIntent().getExtras().getString("description");
            String title = getIntent().getExtras().getString("title");
            try {
                if (key != null) {
                    Adsviewer.setDialog(key, "", "", title, GstNumber.this,
                            false, R.drawable.app_icon, SplashScreen.class);
                } else if (url != null) {
                    Adsviewer.setDialog(url, imageurl, description, title, GstNumber.this,
                            false, R.drawable.app_icon, SplashScreen.class);
                }
            } catch (IllegalArgumentException e) {

            }
        }
    }


    /**
     * Filled in the Firebase success callback before the request is queued, then read by getParams
     * when Volley sends it.
     */
    private String tok = "", uuid = "";

    /**
     * Registers this device's Firebase instance token and ANDROID_ID once. Success sets
     * isTokenSaved so later launches skip the whole method, while a failed request or token lookup
     * leaves it false and the next onCreate tries again.
     */
    private void SaveToken() {

        final RequestQueue requestQueue = MyApplication.requestQueue;
        if (!DataProccessor.getBool("isTokenSaved")) {

            // Non-cancelable until the token request answers or either step fails.
            final ProgressDialog tokenprocess = ProgressDialog.show(GstNumber.this, null, null, true, false);
            tokenprocess.setContentView(R.layout.progress_layout);
            tokenprocess.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            tok = instanceIdResult.getToken();
                            uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.vendor.example/app_res/Autoken.php",
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {

                                            if (tokenprocess != null) {
                                                tokenprocess.dismiss();
                                            }
                                            DataProccessor.setBool("isTokenSaved", true);
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    DataProccessor.setBool("isTokenSaved", false);
                                    if (tokenprocess != null) {
                                        tokenprocess.dismiss();
                                    }
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("more_app_id", "29");
                                    params.put("apikey", tok);
                                    params.put("uuid", uuid);
                                    return params;
                                }
                            };
                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                            requestQueue.add(stringRequest);

                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    tokenprocess.dismiss();
                    Log.d("TAG", "onFailure: " + e.getMessage());
                }
            });
        }
    }

    /**
     * Reads client rows from the first sheet of a picked spreadsheet on a background thread and
     * queues one dataUpload per row. The result is empty on success or holds the failure text for
     * the toast.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears rows from an earlier upload on the UI thread before doInBackground starts
            // adding.
            if (fetchData != null)
                fetchData.clear();
            Toast.makeText(GstNumber.this, "Data Uploading", Toast.LENGTH_LONG).show();
        }


        @Override
        protected String doInBackground(final String... params) {

            // The sheet is read here, off the main thread; an empty answer means it was read.
            try (Workbook workbook = WorkbookFactory.create(new File(params[0]))) {
                // The cast to XSSFSheet succeeds only for .xlsx workbooks; any other workbook type
                // throws and ends in the failure message.
                XSSFSheet sheet = (XSSFSheet) workbook.getSheetAt(0);
                Iterator<Row> rowIterator = sheet.rowIterator();
                int count = 0, cell;
                while (rowIterator.hasNext()) {
                    XSSFRow row = (XSSFRow) rowIterator.next();
                    // The first row holds the column headers
                    if (count != 0) {
                        Iterator<Cell> cellIterator = row.cellIterator();
                        // Cells are counted in the order cellIterator returns them, and it skips
                        // cells absent from the row, so the five columns (GSTIN, name, tax type,
                        // phone, client type) must each be filled for the positions to line up.
                        cell = 0;
                        String gst_num = "", phone = "", tax_type = "", name = "", clntType = "";
                        while (cellIterator.hasNext()) {
                            XSSFCell xssfCell = (XSSFCell) cellIterator.next();
                            if (cell == 0) {
                                gst_num = xssfCell.toString();
                            } else if (cell == 1) {
                                name = xssfCell.toString();
                            } else if (cell == 2) {
                                tax_type = xssfCell.toString();
                            } else if (cell == 3) {
                                BigDecimal bigDecimal;
                                if (xssfCell.toString() != null && !xssfCell.toString().isEmpty()) {
                                    // A numeric cell prints like "9.87654321E9"; BigDecimal reads
                                    // that notation and toBigInteger gives "9876543210". Text that
                                    // is not a number throws and fails the whole upload.
                                    bigDecimal = new BigDecimal(xssfCell.toString());
                                    phone = String.valueOf(bigDecimal.toBigInteger());
                                } else {
                                    phone = null;
                                }

                            } else if (cell == 4) {
                                clntType = xssfCell.toString();
                            }
                            cell++;
                        }
                        // An empty phone cell, or one the row never reached, is sent as "0".
                        if (phone == null) {
                            phone = "0";
                        }
                        // Rows without a GSTIN are skipped; GSTIN and tax type are upper-cased,
                        // and the user id comes from what checkLogin stored.
                        if (!gst_num.isEmpty()) {
                            fetchData.add(new FetchData(gst_num.toUpperCase(), phone, DataProccessor.getStr("userid"), tax_type.toUpperCase(), name, clntType));
                        }
                    }
                    count++;
                }
                for (FetchData client : fetchData) {

                    // Each call only queues a request, so a success result means every row was
                    // queued, not answered.
                    dataUpload(GstNumber.this, MyApplication.addclient(), client.gst_nu, client.number,
                            client.userid, client.taxtype, client.name, client.clnttype);
                }
            } catch (Exception e) {
                // Uploads start only after every row is read, so a parsing failure stops before
                // any row is sent.
                return "Data Upload Failed. Check the Excel file and try again.";
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty result is the success case.
            Toast.makeText(GstNumber.this, result.isEmpty() ? "Data Upload Success." +
                    "Client detail shown in Some time." : result, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fetches the filing list for one GSTIN, stores it in CommonObject.gst_response and turns it
     * into orignaData rows. Each GSTR1 or GSTR3B filing is paired with one other return of the
     * same period, each GSTR4 stands alone, and after sorting newest first one pair goes to
     * getFirstData.
     */
    public void clintGST(String gst_num) {

        try {
            // The GSTIN is appended directly to the base URL from
            // MyApplication.stringFromJNIreturn().
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                    MyApplication.stringFromJNIreturn() + gst_num, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Rows and keys left by an earlier GSTIN that sent nothing must not reach this one.
                    orignaData.clear();
                    isUsed.clear();
                    isUsedDate.clear();
                    List<TempModel> modelList = new ArrayList();
                    List<String> stringList = new ArrayList();

                    // Stored in the shared CommonObject.gst_response because gettype and getdate
                    // read the list from there.
                    CommonObject.gst_response = new Gson().fromJson(response.toString(), Gst_Response.class);


                    // Periods are MMyyyy strings parsed with the default locale; an unparsable one
                    // is logged and yields no row, though its key stays marked as used.
                    SimpleDateFormat format = new SimpleDateFormat("MMyyyy");
                    // Only status_code 1 with at least one filing builds rows; otherwise
                    // orignaData stays empty and nothing is sent.
                    if (CommonObject.gst_response.status_code == 1) {
                        if (CommonObject.gst_response.data.EFiledlist.size() > 0) {
                            for (EFiledlist pojo : CommonObject.gst_response.data.EFiledlist) {
                                if (!stringList.contains(pojo.ret_prd)) {
                                    stringList.add(pojo.ret_prd);
                                }
                                // TempModel takes return type, filing date and period, in that
                                // order.
                                modelList.add(new TempModel(pojo.rtntype, pojo.dof, pojo.ret_prd));
                            }

                            for (int i = 0; i < modelList.size(); i++) {
                                // GSTR1 fills the left type and date positions; gettype and
                                // getdate fill the right side from another return of the same
                                // period.
                                if (modelList.get(i).type.equals("GSTR1")) {
                                    if (!isUsed.contains(modelList.get(i).type + modelList.get(i).ret_prd)) {
                                        isUsed.add(modelList.get(i).type + modelList.get(i).ret_prd);
                                        isUsedDate.add(modelList.get(i).type + modelList.get(i).ret_prd);
                                        try {
                                            // Arguments are evaluated left to right, so gettype
                                            // marks its entry in isUsed before getdate scans
                                            // isUsedDate, and since both lists held the same keys
                                            // they stop at the same entry. With GSTR1 and GSTR3B
                                            // filed for period P, this row gets GSTR1 on the left
                                            // and GSTR3B on the right, and the later GSTR3B pass
                                            // finds its key used and adds nothing.
                                            orignaData.add(new OrignaData(format.parse(modelList.get(i).ret_prd), modelList.get(i).type,
                                                    gettype(modelList.get(i).ret_prd), modelList.get(i).date, getdate(modelList.get(i).ret_prd)));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (modelList.get(i).type.equals("GSTR3B")) {
                                    if (!isUsed.contains(modelList.get(i).type + modelList.get(i).ret_prd)) {
                                        isUsed.add(modelList.get(i).type + modelList.get(i).ret_prd);
                                        isUsedDate.add(modelList.get(i).type + modelList.get(i).ret_prd);
                                        try {
                                            // gettype runs before getdate here too, so the left
                                            // type and left date come from the same entry.
                                            orignaData.add(new OrignaData(format.parse(modelList.get(i).ret_prd), gettype(modelList.get(i).ret_prd),
                                                    modelList.get(i).type, getdate(modelList.get(i).ret_prd), modelList.get(i).date));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (modelList.get(i).type.equals("GSTR4")) {
                                    if (!isUsed.contains(modelList.get(i).type + modelList.get(i).ret_prd)) {
                                        isUsed.add(modelList.get(i).type + modelList.get(i).ret_prd);
                                        isUsedDate.add(modelList.get(i).type + modelList.get(i).ret_prd);
                                        try {
                                            orignaData.add(new OrignaData(format.parse(modelList.get(i).ret_prd), modelList.get(i).type,
                                                    "", modelList.get(i).date, ""));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            }

                        }
                    }

                    // Newest period first; getHeaderData is the parsed period Date.
                    Collections.sort(orignaData, new Comparator<OrignaData>() {
                        @Override
                        public int compare(OrignaData o1, OrignaData o2) {
                            return o2.getHeaderData().compareTo(o1.getHeaderData());
                        }
                    });

                    // Send only the newest period that has a left-side filing date
                    for (int i = 0; i < orignaData.size(); i++) {
                        DateFormat df = new SimpleDateFormat("MMyyyy", Locale.US);
                        // For sorted rows [P2 with left date "-", P1 filed], i = 0 is skipped and
                        // i = 1 sends P1's left side with P2's right side.
                        if (orignaData.get(i).Date_Left.equals("-")) {
                            continue;
                        }
                        // When the newest row qualifies, both sides and both periods come from it.
                        if (i == 0) {
                            String lefttmpdate, righttmpdate;
                            lefttmpdate = df.format(orignaData.get(i).HeaderData);
                            righttmpdate = df.format(orignaData.get(i).HeaderData);
                            getFirstData(gst_num, lefttmpdate, orignaData.get(i).RType_Left, orignaData.get(i).Date_Left, righttmpdate, orignaData.get(i).RType_Right, orignaData.get(i).Date_Right);
                            break;
                        }
                        // Otherwise the right side comes from the row just before, the next newer
                        // period.
                        String lefttmpdate = df.format(orignaData.get(i).HeaderData);
                        String righttmpdate = df.format(orignaData.get(i - 1).HeaderData);
                        getFirstData(gst_num, lefttmpdate, orignaData.get(i).RType_Left, orignaData.get(i).Date_Left, righttmpdate, orignaData.get(i - 1).RType_Right, orignaData.get(i - 1).Date_Right);
                        break;
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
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
                    Snackbar.make(gstmain, message, Snackbar.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();

                    headers.put("apiKey", "YOUR_API_KEY");
                    return headers;
                }
            };

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Sends one left/right pair for a client as GET parameters on MyApplication.updatebgclient()
     * together with the stored user id. The response body is ignored and errors show a Snackbar.
     */
    private void getFirstData(String clnt_gstnu, String lft_prd, String lft_type, String lft_Date, String rgt_prd,
                              String rgt_type, String rgt_date) {
        String URL;
        // requestQueue is set in initView; this keeps the call working if it has not been set yet.
        if (requestQueue == null) {
            requestQueue = MyApplication.requestQueue;
        }


            URL = MyApplication.updatebgclient() + "uid=" + DataProccessor.getStr("userid") + "&gst_num=" + clnt_gstnu + "&Return_Lprd=" + lft_prd +
                    "&Retern_Ltype=" + lft_type + "&Return_Ldate=" + lft_Date + "&Return_Rtype=" + rgt_type +
                    "&Return_Rdate=" + rgt_date + "&Return_Rprd=" + rgt_prd;



        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
                Snackbar.make(gstmain, message, Snackbar.LENGTH_LONG).show();
            }
        });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

        // The URL is already built, so clearing here only resets the shared lists for the next
        // client's clintGST response, which clears them again on arrival.
        orignaData.clear();
        isUsed.clear();
        isUsedDate.clear();


    }

    /**
     * Returns the filing date of the first EFiledlist entry with this period whose type+period key
     * is not yet in isUsedDate, marking that key, or "-" when none is left. It reads
     * CommonObject.gst_response, so clintGST must store the response first.
     */
    private String getdate(String ret_prd) {
        String value = "-";
        for (EFiledlist pojo : CommonObject.gst_response.data.EFiledlist) {
            if (!isUsedDate.contains(pojo.rtntype + pojo.ret_prd)) {
                if (pojo.ret_prd.equals(ret_prd)) {
                    isUsedDate.add(pojo.rtntype + pojo.ret_prd);
                    value = pojo.dof;
                    break;
                }
            }
        }
        return value;
    }

    /**
     * Same scan as getdate but against isUsed, returning the entry's return type or "-".
     */
    private String gettype(String ret_prd) {
        String value = "-";
        for (EFiledlist pojo : CommonObject.gst_response.data.EFiledlist) {
            if (!isUsed.contains(pojo.rtntype + pojo.ret_prd)) {
                if (pojo.ret_prd.equals(ret_prd)) {
                    isUsed.add(pojo.rtntype + pojo.ret_prd);
                    value = pojo.rtntype;
                    break;
                }
            }
        }
        return value;
    }



    /**
     * Requests a rewarded ad only when none is loaded, using the ad unit id stored under adreward
     * and the test device from Adsviewer; onResume calls it each time.
     */
    public void loadReward() {

        if (!mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.loadAd(DataProccessor.getStr("adreward"), new AdRequest.Builder().addTestDevice(Adsviewer.admobTestDeviceId).build());
        }
    }

    /**
     * Reports a finished reward with the rewardmsg amount, user id and current watch count. The
     * first parameter starts with "&", so MyApplication.updata() must already carry a query
     * string, and a non-empty status in the reply becomes the stored credit.
     */
    private void updatemessage() {

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                MyApplication.updata() + "&amount=" + DataProccessor.getStr("rewardmsg") + "&id="
                        + DataProccessor.getStr("userid") + "&wclick=" + DataProccessor.getInt("watchclick")+"&isforsub=false",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String value = jsonObject.get("status").toString();
                            if (!value.isEmpty() || !value.equals("")) {
                                DataProccessor.setStr("credit", value);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
                Snackbar.make(gstmain, message, Snackbar.LENGTH_LONG).show();
            }
        });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);


    }

    /**
     * Layout click handler that opens GstCalculatorActivity through the interstitial helper.
     */
    public void calc(View view) {
        Adsviewer.showInterAds(this, new Intent(this, GstCalculatorActivity.class));
    }
}
