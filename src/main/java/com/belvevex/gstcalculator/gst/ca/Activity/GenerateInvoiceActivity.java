/*
 * Builds a GST invoice on screen. The user picks a client, adds service rows, and sets a discount,
 * a tax and bank details, each through a child activity started for a result. onActivityResult
 * merges each result into shared fields and recomputes the subtotal and total labels. Choosing a
 * client starts a Volley lookup of its GSTIN that fills in the client's address; while it runs,
 * loader2 is visible and most taps are ignored. Rows can be swiped right to delete or left to
 * edit, with an icon drawn behind the moving row, and save and preview both validate the inputs
 * before handing everything to ClientInvoice.createInvoice.
 */
package com.belvevex.gstcalculator.gst.ca.Activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.belvevex.gstcalculator.gst.ca.Adapter.ServiceAdapter;
import com.belvevex.gstcalculator.gst.ca.DB.HistoryDetail;
import com.belvevex.gstcalculator.gst.ca.Model.BelveVexModel;
import com.belvevex.gstcalculator.gst.ca.Model.NotificationEvent;
import com.belvevex.gstcalculator.gst.ca.Model.Responsedata;
import com.belvevex.gstcalculator.gst.ca.Model.Selectclient;
import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.Adsviewer;
import com.belvevex.gstcalculator.gst.ca.Utils.CommonObject;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;
import com.belvevex.gstcalculator.gst.ca.Utils.MyApplication;
import com.belvevex.gstcalculator.gst.ca.Utils.fd.ClientInvoice;
import com.belvevex.gstcalculator.gst.ca.Utils.internet.services.NetworkChangeReceiver;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * One click listener serves every tappable view wired in initview; onClick dispatches on the view
 * id, and notification events from EventBus are shown as dialogs between onResume and onStop.
 */
public class GenerateInvoiceActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Static so the static DatePickerFragment can write the chosen date into it without a
     * reference to the activity; initview assigns it again on every onCreate.
     */
    private static TextView invdate;
    private TextView invoiceno, clientname, clientgst;
    private ImageView invcal;
    private CardView clientinvoiceview, loader, loader2;
    private TextView noclient, previewinvoice;
    private LinearLayout clientsview, addservice, paymentdetails, banner;
    private TextView noservice, swipe;
    private TextView subtotal, discount, taxamt, total;
    private TextView banknamedetails, ifscdetails, accholderdetails, accnodetails;
    private TextInputEditText notes;
    private TextView saveinvoice;
    private RecyclerView servicelist;
    private NetworkChangeReceiver reciever;
    private ServiceAdapter adapter;
    /**
     * Service rows as returned by AddServiceActivity. Index 2 of each row is parsed as the row
     * amount and summed into the subtotal, so every row must hold a numeric string there or
     * parseDouble throws.
     */
    ArrayList<String[]> items = new ArrayList<>();
    /**
     * Null until a client comes back from a selection screen, and set back to null when its
     * address lookup fails; generatepdffile refuses to build an invoice while it is null.
     */
    Selectclient selectclient;
    /**
     * Empty until a tax is chosen. The total code recognises "CGST/SGST" and "IGST"; any other
     * value adds no tax to the total.
     */
    String taxtype = "";
    // Locale.US keeps the amounts in the digits and decimal point that the PDF reads back.
    DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Sum of all row amounts. It is recomputed from items before every total update rather than
     * adjusted by the changed row.
     */
    private Double withoutdiscount = 0.0;
    /**
     * Percentages, so 10.0 means 10%. Both start at 0.0, which the total code treats as no
     * discount and no tax.
     */
    private Double discountrate = 0.0;
    private Double taxrate = 0.0;
    private String invoiceNumber;
    private HistoryDetail database;
    private RequestQueue requestQueue;
    /**
     * Set by a left swipe so the next request-2 result replaces the row at position_of_item
     * instead of appending a new one; cleared once that result arrives, whether saved or not.
     */
    private boolean edititem;
    private int editpos;
    private Paint paint = new Paint();
    /**
     * Four strings from BankDetails, shown in order as bank name, IFSC, account holder and account
     * number.
     */
    private String[] bank;
    /**
     * Adapter position of the most recently swiped row; the edit result writes its new row back at
     * this index.
     */
    int position_of_item;
    String currentDate;

    /**
     * Formats a date as day/month/year with the day and month zero-padded to two digits. month is
     * Calendar's zero-based value, hence the +1, so day 5 with month 0 gives "05/01/" followed by
     * the year.
     */
    private static String setDateString(int day, int month, int year) {
        String monthText = (month + 1) + "";
        String dayText = day + "";
        if (month + 1 < 10) {
            monthText = "0" + (month + 1);
        }
        if (day < 10) {
            dayText = "0" + day;
        }
        return dayText + "/" + monthText + "/" + year;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView, or the layout inflates
        // with the default theme.
        if (DataProccessor.getBool("isdark")) {
            setTheme(R.style.AppThemedark);
        } else {
            setTheme(R.style.AppThemewhite);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_invoice);
        this.getSupportActionBar().hide();
        database = new HistoryDetail(this);
        // Order matters: initview finds the views that setAdapter and setinvoice then use.
        initview();
        setAdapter();
        setinvoice();
    }

    /**
     * The adapter shares the same items list the activity mutates, so each change to items needs a
     * notify call before the list shows it.
     */
    private void setAdapter() {
        adapter = new ServiceAdapter(this, items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(GenerateInvoiceActivity.this, LinearLayoutManager.VERTICAL, false);
        servicelist.setLayoutManager(layoutManager);
        servicelist.setAdapter(adapter);
    }

    /**
     * Fills the header with today's date and a number derived from how many invoices
     * CommonObject.invModel holds. With 7 entries the "000" pattern gives "INV007", and 1234
     * entries give "INV1234" because the pattern sets only a minimum width. With no model loaded
     * it shows "INV000".
     */
    private void setinvoice() {

        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        currentDate = setDateString(day, month, year);
        final DecimalFormat format = new DecimalFormat("000");
        if (CommonObject.invModel == null) {
            invoiceno.setText("INV000");
        } else {
            invoiceNumber = format.format(CommonObject.invModel.status.size());
            invoiceNumber = "INV" + invoiceNumber;
            invoiceno.setText(invoiceNumber);
        }
        invdate.setText(currentDate);
    }

    /**
     * Looks up every view, starts the banner ad, routes clicks to onClick and attaches the swipe
     * handling to the service list.
     */
    private void initview() {
        invoiceno = findViewById(R.id.invoiceid);
        invdate = findViewById(R.id.textdate);
        invcal = findViewById(R.id.calendar);
        clientinvoiceview = findViewById(R.id.client_invoiceview);
        noclient = findViewById(R.id.noclient);
        clientsview = findViewById(R.id.clientsview);
        clientname = findViewById(R.id.clientname);
        clientgst = findViewById(R.id.clientgst);
        addservice = findViewById(R.id.ll_addservice);
        noservice = findViewById(R.id.noservice);
        servicelist = findViewById(R.id.rv_servicelist);
        swipe = findViewById(R.id.swipe);
        subtotal = findViewById(R.id.subtotal);
        discount = findViewById(R.id.discount1);
        taxamt = findViewById(R.id.taxamt);
        total = findViewById(R.id.total);
        paymentdetails = findViewById(R.id.paymentDETAILS);
        banknamedetails = findViewById(R.id.banknamedetails);
        ifscdetails = findViewById(R.id.ifsc_details);
        accholderdetails = findViewById(R.id.accholder_details);
        accnodetails = findViewById(R.id.accno_details);
        notes = findViewById(R.id.input_notes);
        saveinvoice = findViewById(R.id.saveinvoice);
        previewinvoice = findViewById(R.id.previewbutton);
        loader = findViewById(R.id.loader);
        loader2 = findViewById(R.id.loader2);
        banner = findViewById(R.id.ll_banner);
        Adsviewer.showBannerAds(this, banner, "50");

        invcal.setOnClickListener(this);
        clientinvoiceview.setOnClickListener(this);
        saveinvoice.setOnClickListener(this);
        previewinvoice.setOnClickListener(this);
        addservice.setOnClickListener(this);
        discount.setOnClickListener(this);
        taxamt.setOnClickListener(this);
        paymentdetails.setOnClickListener(this);


        // Swipes only, no dragging: a right swipe asks to delete the row and a left swipe opens it
        // in AddServiceActivity for editing.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(
                new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
                    @Override
                    public boolean onMove(RecyclerView recyclerView,
                                          RecyclerView.ViewHolder viewHolder,
                                          RecyclerView.ViewHolder target) {
                        return false;
                    }

                    @Override
                    public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {
                        // pos is captured here because the dialog callbacks run later, after the
                        // user has pressed a button.
                        final int pos = viewHolder.getAdapterPosition();
                        position_of_item = pos;
                        if (direction == ItemTouchHelper.RIGHT) {

                            AlertDialog deleteDialog = new AlertDialog.Builder(GenerateInvoiceActivity.this)
                                    .setTitle("Delete")
                                    .setMessage("Do you really want to delete the Item")
                                    .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // remove item
                                            items.remove(pos);
                                            // With the row gone, the subtotal and total are
                                            // rebuilt from the remaining rows using the same
                                            // formula as onActivityResult; these labels show the
                                            // raw Double text rather than going through
                                            // decimalFormat.
                                            adapter.notifyDataSetChanged();

                                            Double withounDiscount = 0.0;
                                            for (int i = 0; i < items.size(); i++) {
                                                withounDiscount = withounDiscount + Double.parseDouble(items.get(i)[2]);
                                            }
                                            withoutdiscount = withounDiscount;
                                            subtotal.setText("\u20B9 " + withoutdiscount);
                                            discount.setText(discountrate + "%");
                                            Double discountamount = withoutdiscount * (discountrate / 100);
                                            Double totalAfterDiscount = withoutdiscount - discountamount;
                                            Double CGST = 0.0;
                                            Double SGST = 0.0;
                                            Double IGST = 0.0;
                                            if (taxrate == 0.0) {

                                                total.setText("\u20B9 " + totalAfterDiscount);
                                            } else if (taxrate != 0.0) {
                                                if (taxtype.equals("CGST/SGST")) {
                                                    CGST = totalAfterDiscount * (taxrate / 100);
                                                    SGST = CGST;
                                                } else if (taxtype.equals("IGST")) {
                                                    IGST = totalAfterDiscount * (taxrate / 100);
                                                }
                                                Double grandtotal = totalAfterDiscount + SGST + CGST + IGST;

                                                total.setText("\u20B9 " + grandtotal);
                                            }
                                            Toast.makeText(GenerateInvoiceActivity.this, "DELETED", Toast.LENGTH_SHORT).show();
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // ItemTouchHelper leaves a swiped row off screen;
                                            // refreshing the adapter draws it back in place when
                                            // deletion is declined.
                                            adapter.notifyDataSetChanged();
                                            dialog.dismiss();
                                        }
                                    })
                                    .create();
                            // The dialog can't be dismissed by a tap outside or the back key, so
                            // one of the buttons always runs and the swiped row is either removed
                            // or restored.
                            deleteDialog.setCanceledOnTouchOutside(false);
                            deleteDialog.setCancelable(false);
                            deleteDialog.show();


                        } else {
                            // edititem tells the request-2 result to replace the row at
                            // position_of_item, which was set to this same pos above, rather than
                            // append.
                            editpos = pos;
                            edititem = true;
                            Intent intent = new Intent(GenerateInvoiceActivity.this, AddServiceActivity.class);
                            intent.putExtra("from", "edit");
                            intent.putExtra("data", items.get(pos));
                            startActivityForResult(intent, 2);
                            // Brings the swiped row back into the list while the edit screen is
                            // open.
                            adapter.notifyDataSetChanged();

                        }
                    }

                    @Override
                    public void onChildDraw(Canvas c,
                                            RecyclerView recyclerView,
                                            RecyclerView.ViewHolder viewHolder,
                                            float dX,
                                            float dY,
                                            int actionState,
                                            boolean isCurrentlyActive) {
                        // The icon's size and inset are one third of the row height. A 90-pixel
                        // row gets a 30-pixel square icon, 30 pixels from its top and bottom and
                        // 30 pixels in from the edge the swipe uncovers.
                        float width = (float) viewHolder.itemView.getHeight() / 3;
                        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                            View itemView = viewHolder.itemView;
                            if (dX < 0) {

                                // A left swipe (negative dX) uncovers the right edge, so the edit
                                // icon goes there; a right swipe uncovers the left edge, which
                                // gets the delete icon.
                                c.drawBitmap(drawableToBitmap(getResources().getDrawable(R.drawable.ic_edit)),
                                        null,
                                        new RectF(itemView.getRight() - 2 * width, itemView.getTop() + width,
                                                itemView.getRight() - width, itemView.getBottom() - width), paint);
                            } else {

                                c.drawBitmap(drawableToBitmap(getResources().getDrawable(R.drawable.ic_delete)),
                                        null,
                                        new RectF(itemView.getLeft() + width, itemView.getTop() + width,
                                                itemView.getLeft() + 2 * width, itemView.getBottom() - width), paint);

                            }


                        }
                        // The super call translates the row by dX; without it the row would not
                        // follow the finger.
                        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                    }
                });

        itemTouchHelper.attachToRecyclerView(servicelist);
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is rendered into a new
     * ARGB_8888 bitmap at its intrinsic size, so each call on that path, one per swipe frame here,
     * creates a fresh bitmap.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // The drawable must report a positive intrinsic width and height, since createBitmap
        // rejects zero or negative dimensions.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    @Override
    public void onClick(View v) {
        // Request codes tie each child screen to its branch in onActivityResult: 1 client, 2
        // service row, 3 discount, 4 tax, 5 bank details. While loader2 is visible a GSTIN lookup
        // is in flight, and every action except the calendar and bank details is ignored.
        switch (v.getId()) {
            case R.id.calendar:
                showDatePickerDialog();
                break;
            case R.id.client_invoiceview:
                if (loader2.getVisibility() != View.VISIBLE) {
                    // Logged-in users pick from SelectClientActivity and guests from
                    // SelectClientOffline; both answer through request code 1.
                    if (DataProccessor.getBool("islogin")) {
                        startActivityForResult(new Intent(GenerateInvoiceActivity.this, SelectClientActivity.class), 1);
                    } else {
                        startActivityForResult(new Intent(getApplicationContext(), SelectClientOffline.class), 1);

                    }


                }

                break;
            case R.id.ll_addservice:
                if (loader2.getVisibility() != View.VISIBLE) {
                    Intent intent = new Intent(GenerateInvoiceActivity.this, AddServiceActivity.class);
                    // "main" marks a new row, as opposed to "edit" from a left swipe; with
                    // edititem false the returned row is appended.
                    intent.putExtra("from", "main");
                    startActivityForResult(intent, 2);
                }
                break;
            case R.id.discount1:
                if (loader2.getVisibility() != View.VISIBLE) {
                    startActivityForResult(new Intent(GenerateInvoiceActivity.this, DiscountActivity.class), 3);
                }
                break;
            case R.id.taxamt:
                if (loader2.getVisibility() != View.VISIBLE) {
                    startActivityForResult(new Intent(GenerateInvoiceActivity.this, TaxRateActivity.class), 4);
                }
                break;
            case R.id.paymentDETAILS:
                startActivityForResult(new Intent(getApplicationContext(), BankDetails.class), 5);
                break;
            case R.id.saveinvoice:
                if (loader2.getVisibility() != View.VISIBLE) {
                    generatepdffile(true);
                }
                break;
            case R.id.previewbutton:
                if (loader2.getVisibility() != View.VISIBLE) {
                    generatepdffile(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the seller profile, then checks client, rows and tax in that order, showing a toast
     * and stopping at the first that is missing. save is true from the save button and false from
     * preview and is passed on to ClientInvoice unchanged.
     */
    public void generatepdffile(boolean save) {
        Responsedata data;
        if (!DataProccessor.getBool("islogin")) {
            // A guest's profile is looked up in the local database by the stored name and email,
            // with the stored string "defValue" passed as empty. With no matching row no invoice
            // can be made.
            List<Responsedata> profiles = database.getUserdetail(DataProccessor.getStr("guestusername").equals("defValue") ? "" : DataProccessor.getStr("guestusername"), DataProccessor.getStr("guestemail").equals("defValue") ? "" : DataProccessor.getStr("guestemail"));
            if (profiles.size() == 0) {
                Toast.makeText(this, "Update profile to generate invoice.", Toast.LENGTH_SHORT).show();
                return;
            }

            data = profiles.get(0);
        } else {
            // Logged-in users use the first entry of the login response's status list.
            data = CommonObject.login_data.status.get(0);
        }


        if (selectclient == null) {
            Toast.makeText(this, "Select Client first.", Toast.LENGTH_SHORT).show();
        } else if (items.size() == 0) {
            Toast.makeText(this, "Please Add Services.", Toast.LENGTH_SHORT).show();

        } else if (taxtype.isEmpty() || taxrate == 0.0) {
            Toast.makeText(this, "Please Add Tax. ", Toast.LENGTH_SHORT).show();

        } else {
            // The subtotal is passed as its label text, rupee sign included, while the rates go as
            // numbers. The invoice number and date are read back from their views, so a date
            // chosen in the picker is the one used.
            ClientInvoice.createInvoice(this, data, selectclient, items,
                    invoiceno.getText().toString(), invdate.getText().toString(),
                    notes.getText().toString(),
                    taxtype,
                    taxrate, discountrate,
                    subtotal.getText().toString(), loader, save);
        }
    }

    private void showDatePickerDialog() {
        // Uses the framework DialogFragment and getFragmentManager, which match
        // DatePickerFragment's base class.
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getFragmentManager(), "datePicker");

    }

    /**
     * Shows a date picker opening on today, with earlier dates disabled, and writes the chosen
     * date straight into the static invdate view.
     */
    public static class DatePickerFragment extends android.app.DialogFragment implements DatePickerDialog.OnDateSetListener {
        private String date;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.MyDatePickerStyle, this, year, month, day);
            // setMinDate takes the current time, so no day before today can be chosen.
            datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
            return datePickerDialog;

        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The picker reports a zero-based month, which setDateString turns into a 1-based,
            // zero-padded value.
            date = setDateString(day, month, year);
            invdate.setText(date);
        }
    }

    /**
     * Each branch merges one child screen's result into the shared fields. For rows, discount and
     * tax it then recomputes the subtotal from items and the total from the current discount and
     * tax, so the three stay consistent whichever is changed last.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The name and GSTIN labels are only filled in once the address lookup started by
                // updateclient succeeds.
                selectclient = (Selectclient) data.getSerializableExtra("selectclient");
                updateclient();
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                if (edititem) {
                    //edit
                    items.set(position_of_item, data.getStringArrayExtra("value"));
                    edititem = false;
                } else {
                    //add
                    items.add(data.getStringArrayExtra("value"));
                }

                // The refresh must come before the count check below, which reads the adapter's
                // count of items.
                adapter.notifyDataSetChanged();
                if (adapter.getItemCount() > 0) {
                    noservice.setVisibility(View.GONE);
                    swipe.setVisibility(View.VISIBLE);
                } else {
                    noservice.setVisibility(View.VISIBLE);
                    swipe.setVisibility(View.GONE);
                }
                // Worked example: rows of 100 and 50 give 150; a 10% discount takes off 15,
                // leaving 135; CGST/SGST at 9% adds 12.15 twice, and the total shows "159.3"
                // through decimalFormat. IGST at 18% instead adds 24.3 once, reaching the same
                // 159.3.
                Double withounDiscount = 0.0;
                for (int i = 0; i < items.size(); i++) {
                    withounDiscount = withounDiscount + Double.parseDouble(items.get(i)[2]);
                }
                withoutdiscount = withounDiscount;
                subtotal.setText("\u20B9 " + decimalFormat.format(withounDiscount));
                discount.setText(discountrate + "%");
                Double discountamount = withoutdiscount * (discountrate / 100);
                Double totalAfterDiscount = withoutdiscount - discountamount;
                Double CGST = 0.0;
                Double SGST = 0.0;
                Double IGST = 0.0;
                // With no tax chosen, the total is the discounted subtotal, shown without
                // decimalFormat.
                if (taxrate == 0.0) {

                    total.setText("\u20B9 " + totalAfterDiscount);
                } else if (taxrate != 0.0) {
                    if (taxtype.equals("CGST/SGST")) {
                        CGST = totalAfterDiscount * (taxrate / 100);
                        SGST = CGST;
                    } else if (taxtype.equals("IGST")) {
                        IGST = totalAfterDiscount * (taxrate / 100);
                    }
                    Double grandtotal = totalAfterDiscount + SGST + CGST + IGST;
                    total.setText("\u20B9 " + decimalFormat.format(grandtotal));
                }

            } else {
                // An edit left without saving ends here too, so the next added row is appended.
                edititem = false;
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {

                // The subtotal is recomputed here so the new discount applies to the current rows,
                // but its label is left unchanged.
                Double withounDiscount = 0.0;
                for (int i = 0; i < items.size(); i++) {
                    withounDiscount = withounDiscount + Double.parseDouble(items.get(i)[2]);
                }
                withoutdiscount = withounDiscount;

                String disc = data.getStringExtra("discrate");
                // The rate comes back as a string; "0.0" is mapped to "0" before parsing, which
                // yields 0.0 either way.
                discountrate = Double.parseDouble(disc.equals("0.0") ? "0" : disc);
                discount.setText(discountrate + "%");
                Double discountamount = withoutdiscount * (discountrate / 100);
                Double totalAfterDiscount = withoutdiscount - discountamount;
                Double CGST = 0.0;
                Double SGST = 0.0;
                Double IGST = 0.0;
                if (taxrate == 0.0) {
                    total.setText("\u20B9 " + totalAfterDiscount);
                } else if (taxrate != 0.0) {
                    if (taxtype.equals("CGST/SGST")) {
                        CGST = totalAfterDiscount * (taxrate / 100);
                        SGST = CGST;
                    } else if (taxtype.equals("IGST")) {
                        IGST = totalAfterDiscount * (taxrate / 100);
                    }
                    Double grandtotal = totalAfterDiscount + SGST + CGST + IGST;
                    total.setText("\u20B9 " + decimalFormat.format(grandtotal));
                }

            }
        } else if (requestCode == 4) {
            if (resultCode == RESULT_OK) {

                Double withounDiscount = 0.0;
                for (int i = 0; i < items.size(); i++) {
                    withounDiscount = withounDiscount + Double.parseDouble(items.get(i)[2]);
                }
                withoutdiscount = withounDiscount;

                taxtype = data.getStringExtra("taxtype");
                // taxrate is the rate of a single component, and the total applies it to the
                // discounted subtotal once for IGST and twice for CGST/SGST.
                taxrate = Double.parseDouble(data.getStringExtra("taxrate"));

                Double discountamount = withoutdiscount * (discountrate / 100);
                Double totalAfterDiscount = withoutdiscount - discountamount;
                Double CGST = 0.0;
                Double SGST = 0.0;
                Double IGST = 0.0;
                if (taxtype.equals("CGST/SGST")) {
                    // Addition runs left to right, so two 9.0 rates sum to 18.0 before "%" is
                    // appended, giving "18.0%", while the amounts still apply 9% each for CGST and
                    // SGST.
                    taxamt.setText(taxrate + taxrate + "%");
                    CGST = totalAfterDiscount * (taxrate / 100);
                    SGST = CGST;
                } else if (taxtype.equals("IGST")) {
                    taxamt.setText(taxrate + "%");

                    IGST = totalAfterDiscount * (taxrate / 100);
                }
                Double grandtotal = totalAfterDiscount + SGST + CGST + IGST;

                total.setText("\u20B9 " + decimalFormat.format(grandtotal));
            } else {
                // A cancelled tax screen clears the tax, which makes generatepdffile refuse until
                // one is chosen again; the tax and total labels are not recomputed here.
                taxrate = 0.0;
                taxtype = "";
            }

        } else if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                // Indexes 0 to 3 are read, so the returned array needs at least four entries.
                bank = data.getStringArrayExtra("bank");
                banknamedetails.setText("" + bank[0]);
                ifscdetails.setText("" + bank[1]);
                accholderdetails.setText("" + bank[2]);
                accnodetails.setText("" + bank[3]);
            }
        }

    }

    /**
     * Shows the client panel at once and starts the address lookup; the name and GSTIN text are
     * set only by the lookup's success branch.
     */
    private void updateclient() {
        noclient.setVisibility(View.GONE);
        clientsview.setVisibility(View.VISIBLE);
        getdata(selectclient.gst_num);
    }

    /**
     * Shows loader2 for the life of the request, so onClick ignores most taps until the response
     * or error handler hides it again. The body is parsed with Gson, and a status_code other than
     * "0" counts as a match.
     */
    private void getdata(final String gstNumber) {
        loader2.setVisibility(View.VISIBLE);
        requestQueue = MyApplication.requestQueue;
        // The lookup URL is a native base string with the GSTIN appended.
        StringRequest request = new StringRequest(Request.Method.GET, MyApplication.stringFromJNI() + gstNumber,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        loader2.setVisibility(View.GONE);

                        try {
                            Gson gson = new Gson();
                            BelveVexModel item = gson.fromJson(s, BelveVexModel.class);
                            // status_code "0", compared in any case, means the GSTIN wasn't
                            // matched; the client stays selected but gets no address and no name
                            // or GSTIN text.
                            if (!item.status_code.equalsIgnoreCase("0")) {
                                String bldg = item.pradr.bnm;
                                // When the building name is empty the flat number takes its place
                                // in the address.
                                if (bldg.equals("")) {
                                    bldg = item.pradr.flno;
                                }
                                clientname.setText("" + selectclient.name);
                                clientgst.setText("" + selectclient.gst_num);
                                // The address is bno, bldg and st joined by commas, a line break,
                                // then loc, stcd and pncd; it is stored on selectclient so the
                                // invoice can print it.
                                selectclient.setAddress(item.pradr.bno + "," + bldg + "," + item.pradr.st + ",\n" + item.pradr.loc + "," + item.pradr.stcd + "," + item.pradr.pncd);
                            } else {

                                Toast.makeText(GenerateInvoiceActivity.this, "Enter Invalid GSTIN/UIN number", Toast.LENGTH_SHORT).show();
                            }


                        } catch (Exception e) {
                            // Without its address the client can't go on an invoice: it is
                            // unselected, and the user is told to pick it again.
                            Log.d("TAG", "onResponse: " + e.getMessage());
                            selectclient = null;
                            noclient.setVisibility(View.VISIBLE);
                            clientsview.setVisibility(View.GONE);
                            Toast.makeText(GenerateInvoiceActivity.this, "Client address not found. Select the client again.", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // The loader is hidden first so the screen becomes usable again; an error type not
                // listed below leaves message empty and shows an empty toast.
                loader2.setVisibility(View.GONE);

                String message = "";
                if (volleyError instanceof NetworkError) {
                    message = "Cannot connect to Internet...\nPlease check your connection!";
                } else if (volleyError instanceof ServerError) {
                    message = "The server could not be found. \nPlease try again after some time!!";
                } else if (volleyError instanceof AuthFailureError) {
                    message = "Cannot connect to Internet...\nPlease check your connection!";
                } else if (volleyError instanceof ParseError) {
                    message = "Parsing error! \nPlease try again after some time!!";
                } else if (volleyError instanceof NoConnectionError) {
                    message = "Cannot connect to Internet...\nPlease check your connection!";
                } else if (volleyError instanceof TimeoutError) {
                    message = "Connection TimeOut! \nPlease check your internet connection.";
                }

                Toast.makeText(GenerateInvoiceActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });

        // Each attempt times out after 10 seconds, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    @Override
    protected void onResume() {

        // Closes any progress dialog Adsviewer still has open when the screen comes back to the
        // foreground.
        if (Adsviewer.progressDialog != null)
            Adsviewer.progressDialog.dismiss();

        // A new receiver is registered on every resume and unregistered in onPause, so the two
        // calls stay paired.
        reciever = new NetworkChangeReceiver();
        registerReceiver(reciever, MyApplication.intentFilter);
        super.onResume();
        // Guarded because onResume can run again before onStop while the bus registration is still
        // live, and EventBus throws on a second register of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        Adsviewer.hideKeyboard(GenerateInvoiceActivity.this);
    }

    @Override
    protected void onStop() {
        // Paired with the register in onResume; after onStop no events reach this screen.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * EventBus delivers on the posting thread by default, so each branch posts its dialog to the
     * UI thread. A non-empty live value wins, then a non-empty key, otherwise the URL and image
     * URL are shown. Any exception from these checks is swallowed by the outer catch, as is an
     * IllegalArgumentException from showing a dialog.
     */
    @Subscribe
    public void onEvent(final NotificationEvent event) {
        try {
            if (!event.getLive().isEmpty()) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //Stuff that updates the UI
                        try {

                            Adsviewer.setDialog(event.getLive(), "", event.getDescription(), event.getTitle(), GenerateInvoiceActivity.this, true, R.drawable.app_icon, SplashScreen.class);
                        } catch (IllegalArgumentException e) {
                        }

                    }
                });
            } else if (event.getKey() != null && !event.getKey().isEmpty() && event.getKey() != "") {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //Stuff that updates the UI
                        try {

                            Adsviewer.setDialog(event.getKey(), "", "", event.getTitle(), GenerateInvoiceActivity.this, false, R.drawable.app_icon, SplashScreen.class);
                        } catch (IllegalArgumentException e) {
                        }

                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //Stuff that updates the UI
                        try {

                            Adsviewer.setDialog(event.getUrl(), event.getImageurl(), event.getDescription(), event.getTitle(), GenerateInvoiceActivity.this, false, R.drawable.app_icon, SplashScreen.class);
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
        // Matches the registration in onResume; onPause always follows a resume, so the receiver
        // is registered when this runs.
        unregisterReceiver(reciever);
    }
}
