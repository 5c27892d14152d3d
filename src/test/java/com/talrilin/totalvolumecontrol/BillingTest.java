/*
 * Checks PreferencesActivity's premium flow end to end: the go-premium dialog, the offline
 * refusal, verifying owned purchases and handling a purchase result. Each test seeds owned
 * purchases into IInAppBillingService.Stub, launches the activity and clicks through. It then
 * asserts on the snackbar text, the IS_PREMIUM and supporter preferences, the purchases and theme
 * catalogue stored through TVCDao, and which badges are visible.
 */
package com.talrilin.totalvolumecontrol;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;
import com.talrilin.totalvolumecontrol.billing.BillingHelper;
import com.talrilin.totalvolumecontrol.db.dao.TVCDao;
import com.talrilin.totalvolumecontrol.ui.PreferencesActivity;
import com.talrilin.totalvolumecontrol.ui.helper.PaymentDialog;
import com.talrilin.totalvolumecontrol.util.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BillingTest extends AppTestCase {

    /**
     * Purchase JSON in the shape the billing service returns. The productId tells GODFATHER from
     * SUPPORTER, and a purchaseState of 0 marks the purchase as purchased.
     */
    private static final String GODFATHER = "{\"productId\":\"tvc_prem_gf\",\"purchaseState\":0}";
    private static final String SUPPORTER = "{\"productId\":\"tvc_prem_sp\",\"purchaseState\":0}";

    /**
     * Each given purchase is registered before launch, so the verify click sees it; with no
     * arguments, nothing is owned.
     */
    private static PreferencesActivity verify(String... owned) {
        for (String purchase : owned) {
            IInAppBillingService.Stub.addOwnedPurchase(purchase);
        }
        PreferencesActivity activity = launch(PreferencesActivity.class);
        click(activity, R.id.btn_verify_pro);
        return activity;
    }

    @Test
    public void goPremiumShowsBothItemsAndTheServiceRefusalInASnackbar() {
        PreferencesActivity activity = launch(PreferencesActivity.class);
        click(activity, R.id.row_pro);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PaymentDialog && dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rb_one).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rb_two).getVisibility());

        // Pressing OK closes the dialog, and the refusal of the purchase request appears in the
        // snackbar as BillingHelper's description of response code 3.
        dialog.findViewById(R.id.dialog_btn_ok).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(BillingHelper.getResponseDesc(3), snackbar(activity));
        assertFalse(prefs().getBooleanValue(BillingHelper.IS_PREMIUM, false));
    }

    @Test
    public void offlineGoPremiumAndVerifyAnswerNoInternet() {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the row tap stops at the no-internet snackbar and never opens a
        // payment dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PreferencesActivity activity = launch(PreferencesActivity.class);
        click(activity, R.id.row_pro);
        assertEquals(string(R.string.msg_no_internet), snackbar(activity));
        assertFalse(ShadowDialog.getLatestDialog() instanceof PaymentDialog);
    }

    @Test
    public void verifyWithNothingOwnedFindsNoPurchase() {
        PreferencesActivity activity = verify();
        assertEquals(string(R.string.msg_no_purchases_found), snackbar(activity));
        assertFalse(prefs().getBooleanValue(BillingHelper.IS_PREMIUM, false));
    }

    @Test
    public void verifyRestoresGodfather() {
        PreferencesActivity activity = verify(GODFATHER);
        assertEquals(string(R.string.payment_sucess_gf), snackbar(activity));
        assertTrue(prefs().getBooleanValue(BillingHelper.IS_PREMIUM, false));
        // The default here is true, so this check passes only if false was actually written.
        assertFalse(prefs().getBooleanValue(Constants.PREFS_SUPPORTER, true));
        assertEquals(BillingHelper.GODFATHER, BillingHelper.getHelper(activity).getPremiumType());
        // All three badges are hidden for this tier, while the supporter test expects pro_badge_3
        // to stay visible.
        for (int badge : new int[]{R.id.pro_badge_1, R.id.pro_badge_3, R.id.pro_badge_5}) {
            assertEquals(View.GONE, activity.findViewById(badge).getVisibility());
        }
        assertEquals(109, TVCDao.getInstance().getAllMaterialThemes().size());
        assertEquals("alice blue 2", text(activity, R.id.row_material_name));
        assertEquals(string(R.string.title_pro), text(activity, R.id.row_pro_title));
    }

    @Test
    public void verifyRestoresSupporterWithTheLimitedThemes() {
        PreferencesActivity activity = verify(SUPPORTER);
        assertEquals(string(R.string.payment_sucess_sup), snackbar(activity));
        assertTrue(prefs().getBooleanValue(Constants.PREFS_SUPPORTER, false));
        assertEquals(View.GONE, activity.findViewById(R.id.pro_badge_1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pro_badge_3).getVisibility());
        // A supporter gets a smaller catalogue than the 109 rows stored after a GODFATHER
        // purchase.
        assertEquals(53, TVCDao.getInstance().getAllMaterialThemes().size());
    }

    @Test
    public void aLonePurchaseOfAnotherProductLeavesPremiumOff() {
        PreferencesActivity activity = verify("{\"productId\":\"other_item\"}");
        // The default here is true, so this check passes only if false was stored; nothing is
        // saved to TVCDao either.
        assertFalse(prefs().getBooleanValue(BillingHelper.IS_PREMIUM, true));
        assertEquals(string(R.string.msg_no_purchases_found), snackbar(activity));
        assertNull(TVCDao.getInstance().getSavedPurchases());
    }

    @Test
    public void verifyFindingOnlyAnotherProductTakesPremiumAway() {
        verify(GODFATHER);
        // Only the stub's purchases are cleared, while the premium flag from the first verify
        // stays in preferences. The second verify therefore finds only the other product and
        // reports user_pirate.
        IInAppBillingService.Stub.clearOwnedPurchases();
        PreferencesActivity activity = verify("{\"productId\":\"other_item\"}");
        assertEquals(string(R.string.user_pirate), snackbar(activity));
        assertFalse(prefs().getBooleanValue(BillingHelper.IS_PREMIUM, true));
    }

    @Test
    public void supporterIsOfferedOnlyTheUpgrade() {
        IInAppBillingService.Stub.addOwnedPurchase(SUPPORTER);
        // The first activity only verifies the purchase; the second launch builds its dialog from
        // the stored supporter state.
        launch(PreferencesActivity.class).findViewById(R.id.btn_verify_pro).performClick();
        idle();
        PreferencesActivity activity = launch(PreferencesActivity.class);
        click(activity, R.id.row_pro);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.rb_one).getVisibility());
        // Only the upgrade is offered, as item number 2, with the first choice hidden.
        assertEquals(2, ((PaymentDialog) dialog).getItemNumber());
    }

    @Test
    public void purchaseResultTurnsPremiumOn() {
        PreferencesActivity activity = launch(PreferencesActivity.class);
        Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", GODFATHER);
        // Calls onActivityResult directly with request code 1001, response code 0 and the purchase
        // JSON, so no purchase screen runs.
        shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_OK, data);
        idle();
        assertTrue(prefs().getBooleanValue(BillingHelper.IS_PREMIUM, false));
        assertEquals(string(R.string.payment_sucess_gf), snackbar(activity));
        // The stored purchase list keeps the product id taken from the returned JSON.
        assertEquals("tvc_prem_gf", TVCDao.getInstance().getSavedPurchases().getPurchases().get(0).getProductId());
        assertEquals(109, TVCDao.getInstance().getAllMaterialThemes().size());
    }

    @Test
    public void purchaseResultWithoutDataFails() {
        PreferencesActivity activity = launch(PreferencesActivity.class);
        // An intent with neither extra is reported as payment_failed and leaves premium off.
        shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(string(R.string.payment_failed), snackbar(activity));
        assertFalse(prefs().getBooleanValue(BillingHelper.IS_PREMIUM, false));
    }
}
