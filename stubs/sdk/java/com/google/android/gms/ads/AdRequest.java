// Stand-in for Google Mobile Ads (not served here): AdRequest. There is no ad service, so a request
// only carries what the app sets on it. Test hooks for the ad types: see RewardedVideoAd,
// InterstitialAd and appopen.AppOpenAd.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        /**
         * Ignored; the library records it.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
