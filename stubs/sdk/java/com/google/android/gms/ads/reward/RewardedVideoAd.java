// Stand-in for Google Mobile Ads (not served here): RewardedVideoAd (legacy rewarded video API), got
// from MobileAds.getRewardedVideoAdInstance. No ad service is rebuilt, so the app's own loadAd never
// fills one.
// TEST HOOK: RewardedVideoAd.loadTestAd() makes one rewarded video ready (isLoaded() true); the next
// show() uses it up and, posted to the main thread (so a listener set just after show() gets them),
// calls onRewardedVideoAdOpened, onRewardedVideoStarted, onRewarded, onRewardedVideoCompleted and
// last onRewardedVideoAdClosed.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private static boolean testAdReady;
    private RewardedVideoAdListener listener;

    public static void loadTestAd() {
        testAdReady = true;
    }

    /**
     * Neither this nor loadTestAd calls onRewardedVideoAdLoaded, as the library does after a load.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        // no ad service here: only a test's loadTestAd() makes a rewarded video ready
    }

    public boolean isLoaded() {
        return testAdReady;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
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
                    listener.onRewardedVideoAdOpened();
                    listener.onRewardedVideoStarted();
                    listener.onRewarded(new RewardItem() {
                    });
                    listener.onRewardedVideoCompleted();
                    listener.onRewardedVideoAdClosed();
                }
            }
        });
    }
}
