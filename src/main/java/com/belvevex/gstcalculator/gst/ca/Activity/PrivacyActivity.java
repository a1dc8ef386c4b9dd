/*
 * Shows the privacy policy screen. Before the activity is created, it picks a dark or light theme
 * from a stored flag. It then hides the action bar, loads a banner ad into the banner layout, and
 * renders an HTML string resource into a text view.
 */
package com.belvevex.gstcalculator.gst.ca.Activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belvevex.gstcalculator.gst.ca.R;
import com.belvevex.gstcalculator.gst.ca.Utils.Adsviewer;
import com.belvevex.gstcalculator.gst.ca.Utils.DataProccessor;

public class PrivacyActivity extends AppCompatActivity {

    private LinearLayout banner;
    private TextView policy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme has to be set before super.onCreate and setContentView, so the layout inflates
        // with the chosen style.
        if (DataProccessor.getBool("isdark")){
            setTheme(R.style.AppThemedark);
        } else {
            setTheme(R.style.AppThemewhite);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        getSupportActionBar().hide();

        initview();

    }

    private void initview() {
        banner = findViewById(R.id.ll_banner);
        Adsviewer.showBannerAds(PrivacyActivity.this, banner,"50");

        policy = findViewById(R.id.textpolicy);
        policy.setText(fromHtml(getResources().getString(R.string.privacy_policydata)));
    }

    @SuppressWarnings("deprecation")
    public Spanned fromHtml(String html){
        Spanned result;
        // On API level N and below the one-argument call is used. Newer levels pass
        // FROM_HTML_MODE_LEGACY. Either way the markup becomes styled text for the TextView.
        if (Build.VERSION.SDK_INT<= Build.VERSION_CODES.N){
            result = Html.fromHtml(html);
        } else {
            result = Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY);
        }
        return result;
    }
}
