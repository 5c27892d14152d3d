/*
 * Stand-in for the Mobile Ads SDK's rewarded video callbacks (see MobileAds): those the app uses.
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
