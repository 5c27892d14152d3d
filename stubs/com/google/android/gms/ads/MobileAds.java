/*
 * Stand-in for the Mobile Ads SDK (com.google.android.gms.ads), which no registry serves. It
 * reaches no ad server and serves no ad by itself: see RewardedVideoAd.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private static RewardedVideoAd rewardedVideoAd;

    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }
}
