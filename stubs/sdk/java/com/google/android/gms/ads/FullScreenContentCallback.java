// Stand-in for Google Mobile Ads (not served here): FullScreenContentCallback, told when an app-open
// ad is closed.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }
}
