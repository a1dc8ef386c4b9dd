// Stand-in for Google Mobile Ads (not served here): RewardItem, handed to onRewarded. The app takes
// the reward amount from its own settings, so the item carries nothing.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
