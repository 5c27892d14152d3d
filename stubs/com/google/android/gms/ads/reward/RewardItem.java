/*
 * Stand-in for the Mobile Ads SDK's reward of a rewarded video (see MobileAds).
 */
package com.google.android.gms.ads.reward;

public class RewardItem {
    private final int amount;

    RewardItem(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
