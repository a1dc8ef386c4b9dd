/*
 * Shows a fixed help screen in the stored light or dark theme. Its back button only finishes the
 * activity, so control returns to whichever screen opened it, with no result set.
 */
package com.belvevex.gstcalculator.gst.ca.Activity;

import android.os.Bundle;
import android.view.View;

import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;

/**
 * Explains the Excel sheet that GstNumber's "add by Excel" reads; the text is in the layout.
 */
public class InfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DataProccessor.getBool("isdark"))
            setTheme(R.style.AppThemedark);
        else
            setTheme(R.style.AppThemewhite);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        getSupportActionBar().hide();
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
