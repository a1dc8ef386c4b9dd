// Stand-in for Google Mobile Ads (not served here): AppOpenAd, loaded with AppOpenAd.load. No ad
// service is rebuilt, so the app's own load never fills one.
// TEST HOOK: AppOpenAd.loadTestAd() makes one app-open ad ready: the next AppOpenAd.load hands it to
// onAppOpenAdLoaded (posted to the main thread); its show() then calls
// onAdDismissedFullScreenContent on the main thread.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AppOpenAd {

    private static boolean testAdReady;

    private AppOpenAd() {
    }

    public static void loadTestAd() {
        testAdReady = true;
    }

    public static void load(Context context, AdRequest request, final AppOpenAdLoadCallback callback) {
        if (!testAdReady) {
            // No callback at all here; the library reports a load failure instead.
            return; // no ad service here: nothing to fill with
        }
        testAdReady = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAppOpenAdLoaded(new AppOpenAd());
            }
        });
    }

    public void show(Activity activity, final FullScreenContentCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }

    public abstract static class AppOpenAdLoadCallback {

        public abstract void onAppOpenAdLoaded(AppOpenAd ad);
    }
}
