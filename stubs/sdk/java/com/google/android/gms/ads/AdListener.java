// Stand-in for Google Mobile Ads (not served here): AdListener, the interstitial's callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
