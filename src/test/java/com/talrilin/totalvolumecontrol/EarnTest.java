/*
 * Checks the credit system: spending credits on rows in EarnPremiumFeaturesActivity, the theme
 * unlock rule in UnlockerUtils, and rewarded videos adding to the balance. The first test also
 * goes back to PreferencesActivity to confirm that an unlocked feature enables its row there.
 */
package com.talrilin.totalvolumecontrol;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.talrilin.totalvolumecontrol.ui.EarnPremiumFeaturesActivity;
import com.talrilin.totalvolumecontrol.ui.PreferencesActivity;
import com.talrilin.totalvolumecontrol.unlocker.UnlockerUtils;
import com.talrilin.totalvolumecontrol.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EarnTest extends AppTestCase {

    /**
     * Child indices in the feature list, which follow the order that UnlockerUtils.getlist
     * returns.
     */
    private static final int GLASS_ROW = 2, PRO_THEME_ROW = 5;

    private static void tapFeature(EarnPremiumFeaturesActivity earn, int row) {
        ((ViewGroup) earn.findViewById(R.id.earn_features)).getChildAt(row).performClick();
        idle();
    }

    private static String dialogText(EarnPremiumFeaturesActivity earn, String tag, int id) {
        DialogFragment dialog = (DialogFragment) earn.getFragmentManager().findFragmentByTag(tag);
        // Reads a text view inside a dialog fragment found by its tag; this fails if no fragment
        // with that tag is attached.
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void spendingCreditsUnlocksGlassForThePreferences() {
        prefs().putIntValue(Constants.PREFS_CREDITS, 50);
        ActivityController<PreferencesActivity> preferences = Robolectric.buildActivity(PreferencesActivity.class).setup();
        idle();
        click(preferences.get(), R.id.row_ads);
        // The ads row starts the earn screen. The captured intent launches it while the
        // preferences screen is paused and stopped, the way the back stack would leave it.
        Intent intent = shadowOf(preferences.get()).getNextStartedActivity();
        preferences.pause().stop();
        ActivityController<EarnPremiumFeaturesActivity> earnController =
                Robolectric.buildActivity(EarnPremiumFeaturesActivity.class, intent).setup();
        EarnPremiumFeaturesActivity earn = earnController.get();
        assertEquals("Your Credits Balance : 50", text(earn, R.id.earn_balance));

        // Glass costs 25 here: the balance of 50 drops to 25 and the unlock dialog shows
        // msg_unlock_glass.
        tapFeature(earn, GLASS_ROW);
        assertEquals(string(R.string.msg_unlock_glass), dialogText(earn, "unlock_dialog", R.id.dialogue_intro_message));
        assertEquals("Your Credits Balance : 25", text(earn, R.id.earn_balance));

        // Pro themes cost more than the 25 credits left, so the unlock is refused with a toast; a
        // second glass tap is refused as already unlocked, and the balance stays at 25.
        tapFeature(earn, PRO_THEME_ROW);
        assertEquals(string(R.string.msg_less_credits), ShadowToast.getTextOfLatestToast());
        tapFeature(earn, GLASS_ROW);
        assertEquals(string(R.string.msg_unlocked_already), ShadowToast.getTextOfLatestToast());
        assertEquals(25, prefs().getIntValue(Constants.PREFS_CREDITS, 0));

        // After stopping, saving state and letting 10 seconds pass, no unlock dialog fragment may
        // remain.
        earnController.pause().stop().saveInstanceState(new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(earn.getFragmentManager().findFragmentByTag("unlock_dialog"));
        earn.finish();
        // When resumed, the preferences screen shows the glass row as enabled, and clicking it
        // turns PREFS_GLASS_MODE on.
        preferences.start().resume();
        idle();
        assertTrue(preferences.get().findViewById(R.id.row_trans_status).isEnabled());
        click(preferences.get(), R.id.row_trans);
        assertTrue(prefs().getBooleanValue(Constants.PREFS_GLASS_MODE, false));
    }

    @Test
    public void simpleThemeIsRefusedOnceProThemesAreUnlocked() {
        prefs().putIntValue(Constants.PREFS_CREDITS, 100);
        UnlockerUtils unlocker = UnlockerUtils.getLockerKey(RuntimeEnvironment.getApplication());
        // 100 credits minus 60 for pro themes leaves 40. The simple-theme unlock is then refused
        // with msg_unlocked_themes_already and charges nothing, even though 40 covers its price.
        assertTrue(unlocker.unLockFeature(UnlockerUtils.F_THEME_PRO, 60));
        assertFalse(unlocker.unLockFeature(UnlockerUtils.F_THEME_SIMPLE, 40));
        assertEquals(string(R.string.msg_unlocked_themes_already), ShadowToast.getTextOfLatestToast());
        assertEquals(40, prefs().getIntValue(Constants.PREFS_CREDITS, 0));
        assertTrue(unlocker.isUnlockedAlready(UnlockerUtils.F_THEME_PRO));
        assertFalse(unlocker.isUnlockedAlready(UnlockerUtils.F_THEME_SIMPLE));
    }

    @Test
    public void rewardedVideoAddsItsRewardAndShowsTheEarnDialog() {
        prefs().putIntValue(Constants.PREFS_CREDITS, 5);
        EarnPremiumFeaturesActivity earn = launch(EarnPremiumFeaturesActivity.class);
        // With no ad queued, the load fails, a toast containing "failed" appears, and the balance
        // stays at 5.
        click(earn, R.id.btn_watch_ad);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("failed"));
        assertEquals(5, prefs().getIntValue(Constants.PREFS_CREDITS, 0));

        // Queues an ad worth 10, so the next tap loads, plays and rewards it: 5 + 10 = 15, shown
        // both in the earn dialog and on the balance line.
        RewardedVideoAd.serveNextAd(10);
        click(earn, R.id.btn_watch_ad);
        assertEquals(15, prefs().getIntValue(Constants.PREFS_CREDITS, 0));
        assertEquals("10", dialogText(earn, "earn_dialog", R.id.dialogue_intro_credits));
        assertEquals(string(R.string.msg_earn_credits, "10"), dialogText(earn, "earn_dialog", R.id.dialogue_intro_message));
        assertEquals("Your Credits Balance : 15", text(earn, R.id.earn_balance));
    }
}
