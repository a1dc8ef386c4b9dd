/*
 * Requests an app-open ad whenever the number of started activities rises from zero to one, which
 * is when the app returns to the foreground. The constructor registers the instance for the
 * application's activity callbacks. onActivityStarted and onActivityStopped move one shared
 * counter. The load callback shows the ad on the activity whose start triggered the load, and
 * isShowingAd stays true from show until dismissal, so a start in that time loads nothing.
 */
package com.belvevex.gstcalculator.gst.ca.Utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad, when one can be loaded, each time the app comes to the foreground (its first
 * activity starts).
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Started minus stopped activities; each start is counted before any early return, so every
     * later stop has a matching increment.
     */
    private int startedActivities;
    private boolean isShowingAd;

    public AppOpenManager(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(final Activity activity) {
        // The post-increment compares the count from before this start, so only a change from 0 to
        // 1 goes on to load.
        if (startedActivities++ > 0 || isShowingAd) {
            return;
        }
        AppOpenAd.load(activity, new AdRequest.Builder().addTestDevice(Adsviewer.admobTestDeviceId).build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        isShowingAd = true;
                        ad.show(activity, new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                isShowingAd = false;
                            }
                        });
                    }
                });
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
