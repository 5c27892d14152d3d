/*
 * Checks the theme engine and billing state behind the themed screens. It covers how the catalogue
 * is stored once per unlock level, which theme getTheme returns, how the premium type follows
 * stored purchases and the premium flag, and that a theme picked in the chooser colours both
 * screens. start() records every reply code the engine sends to its handler, so tests can assert
 * the order of codes across repeated starts.
 */
package com.talrilin.totalvolumecontrol;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talrilin.totalvolumecontrol.billing.AllPurchasesList;
import com.talrilin.totalvolumecontrol.billing.BillingHelper;
import com.talrilin.totalvolumecontrol.billing.PurchaseResponseModel;
import com.talrilin.totalvolumecontrol.db.dao.TVCDao;
import com.talrilin.totalvolumecontrol.themer.ThemeEngine;
import com.talrilin.totalvolumecontrol.themer.ThemeModel;
import com.talrilin.totalvolumecontrol.themer.ThemerItemType;
import com.talrilin.totalvolumecontrol.ui.PreferencesActivity;
import com.talrilin.totalvolumecontrol.ui.TotalVolumeControlActivity;
import com.talrilin.totalvolumecontrol.unlocker.UnlockerUtils;
import com.talrilin.totalvolumecontrol.util.Constants;
import com.talrilin.totalvolumecontrol.util.GsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ThemeTest extends AppTestCase {

    private final List<Integer> replies = new ArrayList<>();

    private void start() {
        // The handler runs on the main looper, so replies arrive only when idle() drains it.
        ThemeEngine.getControl().start(new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                replies.add(msg.what);
                return true;
            }
        }), RuntimeEnvironment.getApplication());
        idle();
    }

    @Test
    public void fullCatalogueIsStoredOnceWithTheDefaultTheme() {
        start();
        start();
        // Two starts give 0 and then -1: the first start stores the catalogue and the second finds
        // it already stored.
        assertEquals(Arrays.asList(0, -1), replies);
        ArrayList<ThemeModel> themes = TVCDao.getInstance().getAllMaterialThemes();
        // There are 109 rows, the first of them a category header, so categories and themes share
        // one list.
        assertEquals(109, themes.size());
        assertEquals(ThemerItemType.IS_CATEGORY, themes.get(0).getItem_type());
        assertEquals("alice blue 2", TVCDao.getInstance().getDefaultPremiumTheme().getTheme_name());
    }

    @Test
    public void simpleThemeUnlockStoresTheLimitedSetAndTheProUnlockReplacesIt() {
        prefs().putStringValue(Constants.PREFS_FEATURE_LIST, "{\"4\":true}");
        start();
        // With only entry "4" the stored set is 53 rows. The second start answers -1, and after
        // the pro unlock the third start answers 0 and restores all 109.
        assertEquals(53, TVCDao.getInstance().getAllMaterialThemes().size());
        start();
        // Credits are set to the 60 that the unlock call is given.
        prefs().putIntValue(Constants.PREFS_CREDITS, 60);
        UnlockerUtils.getLockerKey(RuntimeEnvironment.getApplication()).unLockFeature(UnlockerUtils.F_THEME_PRO, 60);
        start();
        assertEquals(Arrays.asList(0, -1, 0), replies);
        assertEquals(109, TVCDao.getInstance().getAllMaterialThemes().size());
    }

    @Test
    public void getThemePrefersTheChosenThemeOverTheDefault() {
        start();
        // With nothing chosen, getTheme returns the stored default; after saveSelectedTheme, it
        // returns the saved pick.
        assertEquals("alice blue 2", ThemeEngine.getControl().getTheme().getTheme_name());
        ThemeModel chosen = TVCDao.getInstance().getAllMaterialThemes().get(5);
        ThemeEngine.getControl().saveSelectedTheme(chosen);
        assertEquals(chosen.getTheme_name(), ThemeEngine.getControl().getTheme().getTheme_name());
    }

    private static void storePurchases(String... productIds) {
        ArrayList<PurchaseResponseModel> purchases = new ArrayList<>();
        for (String id : productIds) {
            // Each purchase is parsed from a minimal JSON object that holds only productId.
            purchases.add(GsonUtil.getGson().fromJson("{\"productId\":\"" + id + "\"}", PurchaseResponseModel.class));
        }
        AllPurchasesList list = new AllPurchasesList();
        list.setPurchases(purchases);
        TVCDao.getInstance().persistSerializeData(list, "premium_version");
    }

    @Test
    public void premiumTypeComesFromTheStoredPurchases() {
        BillingHelper helper = new BillingHelper(null);
        storePurchases(BillingHelper.SKU_SUPPORTER);
        // A stored supporter purchase alone gives -1. With IS_PREMIUM set it gives SUPPORTER, and
        // adding the godfather purchase raises it to GODFATHER.
        assertEquals(-1, helper.getPremiumType());
        prefs().putBooleanValue(BillingHelper.IS_PREMIUM, true);
        assertEquals(BillingHelper.SUPPORTER, helper.getPremiumType());
        storePurchases(BillingHelper.SKU_SUPPORTER, BillingHelper.SKU_GODFATHER);
        assertEquals(BillingHelper.GODFATHER, helper.getPremiumType());
    }

    @Test
    public void chosenThemeColoursBothScreens() {
        prefs().putStringValue(Constants.PREFS_FEATURE_LIST, "{\"6\":true}");
        buildCatalogue();
        PreferencesActivity activity = launch(PreferencesActivity.class);
        click(activity, R.id.row_material);
        DialogFragment chooser = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        RecyclerView list = (RecyclerView) chooser.getDialog().findViewById(R.id.themes_recycler);
        int position = 0;
        // Finds the row by name in the stored list and treats that index as the chooser's adapter
        // position; it throws IndexOutOfBoundsException if the name is absent.
        while (!"jade teal 2".equals(TVCDao.getInstance().getAllMaterialThemes().get(position).getTheme_name())) {
            position++;
        }
        list.scrollToPosition(position);
        // A RecyclerView binds no rows until it is measured and laid out, and
        // findViewHolderForAdapterPosition returns null for unbound positions, so the layout must
        // follow the scroll.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();

        // Picking a theme closes the chooser, shows the theme's name on its row and recolours the
        // toolbar. A fresh panel then uses those colours for its background and fab.
        assertFalse(chooser.isAdded());
        assertEquals("jade teal 2", text(activity, R.id.row_material_name));
        assertEquals(0xFF00796B, ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor());

        TotalVolumeControlActivity panel = launch(TotalVolumeControlActivity.class);
        assertEquals(0xFF00796B, ((ColorDrawable) panel.findViewById(R.id.relativeLayoutVolume).getBackground()).getColor());
        assertEquals(0xFF69F0AE, ((FloatingActionButton) panel.findViewById(R.id.fab)).getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void chooserRestoredByRotationCloses() {
        prefs().putStringValue(Constants.PREFS_FEATURE_LIST, "{\"6\":true}");
        buildCatalogue();
        ActivityController<PreferencesActivity> controller = Robolectric.buildActivity(PreferencesActivity.class).setup();
        click(controller.get(), R.id.row_material);
        controller.recreate();
        idle();
        DialogFragment chooser = (DialogFragment) controller.get().getFragmentManager().findFragmentByTag("dialog");
        // Dismissing the chooser that recreation restored must remove it from the fragment
        // manager.
        chooser.dismiss();
        idle();
        assertFalse(chooser.isAdded());
    }
}
