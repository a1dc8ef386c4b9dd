package com.belvevex.gstcalculator.gst.ca.Utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.belvevex.gstcalculator.gst.ca.Activity.SplashScreen;
import com.belvevex.gstcalculator.gst.ca.Model.NotificationEvent;
import com.belvevex.gstcalculator.gst.ca.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

/**
 * Ads and small UI helpers shared by every screen: banners, interstitials between screens, the
 * pushed-message dialog, the keyboard and the connection checks.
 */
public class Adsviewer {

    public static ProgressDialog progressDialog;
    /**
     * Every ad request built in this class carries this id.
     */
    public static String admobTestDeviceId;

    private static InterstitialAd interstitialAd;
    /**
     * This counts calls to showInterAds from every screen for the life of the process and restarts
     * at 0 with a new process.
     */
    private static int interCalls;

    /** size "50", "100" or "250": banner, large banner or medium rectangle. */
    public static void showBannerAds(Activity activity, LinearLayout container, String size) {
        AdView adView = new AdView(activity);
        // Any other value gives the standard banner. size must not be null, or equals throws.
        if (size.equals("250")) {
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        } else if (size.equals("100")) {
            adView.setAdSize(AdSize.LARGE_BANNER);
        } else {
            adView.setAdSize(AdSize.BANNER);
        }
        // Old views are cleared so repeated calls leave a single ad in the container.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().addTestDevice(admobTestDeviceId).build());
    }

    /** The ads SDK here has no native format, so a native ad takes a medium rectangle's place. */
    public static void loadNativeAd(Activity activity, LinearLayout container) {
        showBannerAds(activity, container, "250");
    }

    /**
     * Opens the screen of intent; every "adMobFrequency"-th call shows an interstitial first, when
     * one is ready, and opens the screen once the ad is closed.
     */
    public static void showInterAds(final Activity activity, final Intent intent) {
        if (interstitialAd == null) {
            // The application context is used so the shared static ad does not hold on to the
            // first activity.
            interstitialAd = new InterstitialAd(activity.getApplicationContext());
            interstitialAd.loadAd(new AdRequest.Builder().addTestDevice(admobTestDeviceId).build());
        }
        interCalls++;
        // With "adMobFrequency" "3", calls 3, 6, 9 and so on show an ad when one is loaded. The
        // stored value must parse as a nonzero int, or parseInt or % throws. A call on a multiple
        // with no ad ready just opens the screen.
        if (interCalls % Integer.parseInt(DataProccessor.getStr("adMobFrequency")) == 0 && interstitialAd.isLoaded()) {
            // The listener is replaced at each show, so it opens this call's intent from this
            // call's activity.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    activity.startActivity(intent);
                    // The next ad is loaded only after this one closes, so a later call has one
                    // ready.
                    interstitialAd.loadAd(new AdRequest.Builder().addTestDevice(admobTestDeviceId).build());
                }
            });
            interstitialAd.show();
        } else {
            activity.startActivity(intent);
        }
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // When nothing has focus, a fresh view stands in so getWindowToken can still be
            // called.
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean hasConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as no
        // connection.
        return info != null && info.isConnected();
    }

    /** True unless this app's process is the one in the foreground. */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses may return null. The app then counts as in the background.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The process name must equal the package name, so only the main process counts.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && context.getPackageName().equals(process.processName)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Shows a pushed message: title, text (description, else target) and icon. OK opens target in
     * the browser when it is a link, otherwise opens launchClass.
     */
    public static void setDialog(final String target, String imageUrl, String description, String title,
                                 final Activity activity, boolean isLive, int iconRes, final Class<?> launchClass) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(description == null || description.isEmpty() ? target : description)
                .setIcon(iconRes)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only http or https links open in the browser. Anything else, null
                        // included, opens launchClass.
                        if (target != null && (target.startsWith("http://") || target.startsWith("https://"))) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
                        } else {
                            activity.startActivity(new Intent(activity, launchClass));
                        }
                    }
                })
                .show();
    }

    /** Shows a pushed message on the open screen: a live link first, then a key, then url/image. */
    public static void showEvent(final Activity activity, final NotificationEvent event) {
        // Dialogs must be built on the UI thread, so this method may be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // NotificationEvent getters never return null, so isEmpty needs no null check.
                if (!event.getLive().isEmpty()) {
                    setDialog(event.getLive(), "", event.getDescription(), event.getTitle(), activity, true, R.drawable.app_icon, SplashScreen.class);
                } else if (!event.getKey().isEmpty()) {
                    // For a key, the key itself becomes the message, because description is passed
                    // as "".
                    setDialog(event.getKey(), "", "", event.getTitle(), activity, false, R.drawable.app_icon, SplashScreen.class);
                } else {
                    setDialog(event.getUrl(), event.getImageurl(), event.getDescription(), event.getTitle(), activity, false, R.drawable.app_icon, SplashScreen.class);
                }
            }
        });
    }
}
