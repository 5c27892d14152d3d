/*
 * Stand-in for the Mobile Ads SDK's rewarded video ad (see MobileAds). With no ad server behind
 * it, every load fails as no fill, except after a test's own call to serveNextAd: then the next
 * load succeeds, and showing that ad rewards the amount the test gave.
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private static Integer nextAdReward;

    private RewardedVideoAdListener listener;
    private Integer loadedReward;

    /**
     * For tests only: the next ad loads, and rewards this amount once shown.
     */
    public static void serveNextAd(int rewardAmount) {
        nextAdReward = rewardAmount;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        loadedReward = nextAdReward;
        nextAdReward = null;
        if (loadedReward == null) {
            listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        } else {
            listener.onRewardedVideoAdLoaded();
        }
    }

    public void show() {
        if (loadedReward != null) {
            RewardItem reward = new RewardItem(loadedReward);
            loadedReward = null;
            listener.onRewarded(reward);
        }
    }
}
