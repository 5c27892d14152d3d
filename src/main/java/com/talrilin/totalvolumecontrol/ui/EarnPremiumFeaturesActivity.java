/*
 * A screen for spending and earning credits. onCreate binds the balance text and the feature list,
 * registers this activity as the rewarded video's listener and builds the list through
 * showFeatures. Credits live in PreferenceUtil under Constants.PREFS_CREDITS. showFeatures reads
 * the balance and redraws every feature row, and it runs again after each successful unlock and
 * each reward so the balance and "Unlocked" labels stay current. The ad button only starts a load;
 * the video is shown in onRewardedVideoAdLoaded and the credits are added in onRewarded.
 */
package com.talrilin.totalvolumecontrol.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.talrilin.totalvolumecontrol.R;
import com.talrilin.totalvolumecontrol.ui.helper.IntroDialog;
import com.talrilin.totalvolumecontrol.unlocker.RedeemFeature;
import com.talrilin.totalvolumecontrol.unlocker.UnlockerUtils;
import com.talrilin.totalvolumecontrol.util.Constants;
import com.talrilin.totalvolumecontrol.util.PreferenceUtil;
import com.talrilin.totalvolumecontrol.util.ToastUtil;

/**
 * Shows the credit balance and the features that credits unlock. A tap on a feature spends its
 * price; a rewarded video adds its reward to the balance.
 */
public class EarnPremiumFeaturesActivity extends AppCompatActivity implements RewardedVideoAdListener {

    private TextView mBalance;
    private LinearLayout mFeatures;
    private RewardedVideoAd mRewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn);
        mBalance = (TextView) findViewById(R.id.earn_balance);
        mFeatures = (LinearLayout) findViewById(R.id.earn_features);

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is set before any load can start, so the loaded, rewarded and failure
        // events all reach this activity.
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        findViewById(R.id.btn_watch_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap requests a new ad; if the load fails, onRewardedVideoAdFailedToLoad
                // shows a toast instead.
                mRewardedVideoAd.loadAd(getString(R.string.mob_ads_id), new AdRequest.Builder().build());
            }
        });

        showFeatures();
    }

    private void showFeatures() {
        mBalance.setText("Your Credits Balance : " + PreferenceUtil.getInstance().getIntValue(Constants.PREFS_CREDITS, 0));
        // The rows are rebuilt from scratch on every call, so clearing them first keeps repeated
        // calls from stacking duplicates.
        mFeatures.removeAllViews();
        for (final RedeemFeature feature : UnlockerUtils.getlist(this)) {
            // The icon is looked up by drawable name at runtime. The price text reads "Unlocked"
            // when the locker already holds the feature id, and otherwise reads, for example, "25
            // credits".
            View row = LayoutInflater.from(this).inflate(R.layout.row_feature, mFeatures, false);
            ((ImageView) row.findViewById(R.id.feature_icon)).setImageResource(
                    getResources().getIdentifier(feature.getIcon(), "drawable", getPackageName()));
            ((TextView) row.findViewById(R.id.feature_title)).setText(feature.getTitle());
            ((TextView) row.findViewById(R.id.feature_price)).setText(
                    UnlockerUtils.getLockerKey(this).isUnlockedAlready(feature.getId())
                            ? "Unlocked" : feature.getPrice() + " credits");
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // unLockFeature decides whether the unlock goes through. The dialog and the
                    // redraw happen only on a true result, and a false result gets no feedback
                    // from this listener.
                    if (UnlockerUtils.getLockerKey(EarnPremiumFeaturesActivity.this)
                            .unLockFeature(feature.getId(), feature.getPrice())) {
                        new IntroDialog(EarnPremiumFeaturesActivity.this, true, feature.getTitle(), feature.getId())
                                .show(getFragmentManager(), "unlock_dialog");
                        showFeatures();
                    }
                }
            });
            mFeatures.addView(row);
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The video plays as soon as it loads, so one tap on the button leads straight to
        // playback.
        mRewardedVideoAd.show();
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // The balance is read fresh from preferences, not from the text on screen. For example, a
        // balance of 5 and a reward of 10 store 15.
        int balance = PreferenceUtil.getInstance().getIntValue(Constants.PREFS_CREDITS, 0);
        PreferenceUtil.getInstance().putIntValue(Constants.PREFS_CREDITS, balance + reward.getAmount());
        new IntroDialog(this, true, String.valueOf(reward.getAmount())).show(getFragmentManager(), "earn_dialog");
        // Redrawing makes the balance line and the unlock labels reflect the new credits.
        showFeatures();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        ToastUtil.showShortToast(this, "The video failed to load (" + errorCode + "), try again later");
    }
}
