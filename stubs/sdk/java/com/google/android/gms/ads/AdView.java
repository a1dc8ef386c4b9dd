// Stand-in for Google Mobile Ads (not served here): AdView, a banner. No ad service is rebuilt: a
// loaded banner is a plain grey box of its AdSize (in dp) with the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    /**
     * Defaults to BANNER; the library's loadAd throws without a size.
     */
    private AdSize adSize = AdSize.BANNER;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void loadAd(AdRequest request) {
        setText("Ad");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        super.onMeasure(MeasureSpec.makeMeasureSpec(Math.round(adSize.getWidth() * density), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.round(adSize.getHeight() * density), MeasureSpec.EXACTLY));
    }
}
