// Stand-in for Google Mobile Ads (not served here): InterstitialAd (legacy API). No ad service is
// rebuilt, so the app's own loadAd never fills one.
// TEST HOOK: InterstitialAd.loadTestAd() makes one interstitial ready (isLoaded() true); the next
// show() uses it up and calls the listener's onAdClosed on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    /**
     * Shared by every instance, unlike the library's per-ad state.
     */
    private static boolean testAdReady;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public static void loadTestAd() {
        testAdReady = true;
    }

    public void loadAd(AdRequest request) {
        // no ad service here: only a test's loadTestAd() makes an interstitial ready
    }

    public boolean isLoaded() {
        return testAdReady;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (!testAdReady) {
            return;
        }
        testAdReady = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }
}
