/*
 * Shows a three-page intro driven by a single page index. showPage draws the text, a counter such
 * as "2 / 3" and the button label from that index. The button either moves to the next page or, on
 * the last page, calls goOn. goOn picks the next screen from the "islogin" flag, passes the
 * incoming extras along, and finishes this activity.
 */
package com.belvevex.gstcalculator.gst.ca.Slider;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvevex.gstcalculator.gst.ca.Activity.BaseActivity;
import com.belvevex.gstcalculator.gst.ca.Activity.GstNumber;
import com.belvevex.gstcalculator.gst.ca.Activity.LoginActivity;
import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;

/**
 * A short intro. Next steps through the pages; the last page goes on to the login screen, or
 * straight to GstNumber when a user is already logged in.
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * The page count is this array's length, so adding an entry adds a page without changing the
     * counter or the button logic.
     */
    private final String[] pages = {
            "Look up any GSTIN: registration details and return filing status at a glance.",
            "Keep your client list, send them SMS reminders and get alerts before return due dates.",
            "Make GST invoices as PDF files and keep them in one place."};
    private int page = 0;
    private TextView text, count;
    private Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView, or the layout inflates
        // with the default theme.
        if (DataProccessor.getBool("isdark"))
            setTheme(R.style.AppThemedark);
        else
            setTheme(R.style.AppThemewhite);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        getSupportActionBar().hide();
        text = findViewById(R.id.txtslide);
        count = findViewById(R.id.txtslidecount);
        next = findViewById(R.id.btnnext);
        showPage();
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With three pages, a press on page 0 or 1 moves forward; a press on page 2 leaves
                // the intro.
                if (page < pages.length - 1) {
                    page++;
                    showPage();
                } else {
                    goOn();
                }
            }
        });
    }

    private void showPage() {
        text.setText(pages[page]);
        // page starts at 0 and the counter shows page + 1, so page 0 reads "1 / 3".
        count.setText((page + 1) + " / " + pages.length);
        next.setText(page < pages.length - 1 ? "Next" : "Get Started");
    }

    private void goOn() {
        Intent intent;
        if (DataProccessor.getBool("islogin")) {
            intent = new Intent(WelcomeActivity.this, GstNumber.class);
            // The incoming extras are copied first, and "from" is set after them, so it replaces
            // any "from" that came in.
            intent.putExtras(getIntent());
            intent.putExtra("from", "pro");
        } else {
            intent = new Intent(WelcomeActivity.this, LoginActivity.class);
            intent.putExtras(getIntent());
        }
        startActivity(intent);
        // Finishing takes the intro off the back stack, so pressing back on the next screen does
        // not return here.
        finish();
    }
}
