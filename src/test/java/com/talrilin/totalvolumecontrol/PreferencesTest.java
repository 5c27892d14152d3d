/*
 * Exercises the preferences activity. It covers picking a colour and carrying it to the panel,
 * rows gated on premium or on feature-list unlocks, the close-mode radios, the persistent and boot
 * notification, the share and mail choosers, dialogs, and state kept across Home, return and
 * rotation. Tests seed preferences before building the activity and read the results from the same
 * store the panel reads. Some tests use an ActivityController to pause, stop or recreate the
 * activity between steps.
 */
package com.talrilin.totalvolumecontrol;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talrilin.totalvolumecontrol.ui.PreferencesActivity;
import com.talrilin.totalvolumecontrol.ui.TotalVolumeControlActivity;
import com.talrilin.totalvolumecontrol.ui.helper.PaymentDialog;
import com.talrilin.totalvolumecontrol.util.Constants;
import com.talrilin.totalvolumecontrol.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PreferencesTest extends AppTestCase {

    private static int toolbarColor(PreferencesActivity activity) {
        // The cast holds only while the toolbar's background is a plain ColorDrawable; any other
        // drawable throws ClassCastException.
        return ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor();
    }

    @Test
    public void touchingAPickerColourPreviewsItAndLeavingSavesItForThePanel() {
        ActivityController<PreferencesActivity> controller = Robolectric.buildActivity(PreferencesActivity.class).setup();
        PreferencesActivity activity = controller.get();
        View picker = activity.findViewById(R.id.color_picker);
        // Targets the middle of the third sixteenth of the picker's width (x 150 on a 960-wide
        // picker), at y 5 near the top edge.
        float x = picker.getWidth() * 2.5f / 16;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 5, 0));
        // The touch only previews the colour: the toolbar changes before anything is saved.
        assertEquals(0xFFF44336, toolbarColor(activity));

        // Pausing and stopping is what saves the colour. It is stored as a string, which
        // extractFullColor turns back into an opaque ARGB int.
        controller.pause().stop();
        assertEquals(0xFFF44336, Utils.extractFullColor(prefs().getStringValue("color_saved", null)));
        // Clearing first run keeps the panel from overwriting the saved colour with its first-run
        // default.
        prefs().putBooleanValue(Constants.PREFS_IS_FIRST_RUN, false);
        TotalVolumeControlActivity panel = launch(TotalVolumeControlActivity.class);
        assertEquals(0xFFF44336, ((ColorDrawable) panel.findViewById(R.id.relativeLayoutVolume).getBackground()).getColor());
    }

    @Test
    public void gatedRowsAnswerWithASnackbarWithoutPremiumOrUnlock() {
        PreferencesActivity activity = launch(PreferencesActivity.class);
        click(activity, R.id.row_theme_type);
        assertEquals(string(R.string.msg_become_premium), snackbar(activity));
        // Reading with a default of true passes whether the key is unset or true, so this only
        // rules out a stored false; the next two checks use the mirrored form.
        assertTrue(prefs().getBooleanValue("use_premium", true));

        activity = launch(PreferencesActivity.class);
        click(activity, R.id.row_trans);
        assertEquals(string(R.string.msg_become_godfather), snackbar(activity));
        assertFalse(prefs().getBooleanValue(Constants.PREFS_GLASS_MODE, false));

        activity = launch(PreferencesActivity.class);
        click(activity, R.id.row_auto_close);
        assertEquals(string(R.string.msg_become_godfather), snackbar(activity));
        assertFalse(prefs().getBooleanValue(Constants.PREFS_AUTOCLOSE, false));
        // Without the close unlock the swipe radio is disabled.
        assertFalse(activity.findViewById(R.id.rb_swipe).isEnabled());
    }

    @Test
    public void materialCombosCheckTurnsThemesOffWithTheThemeUnlock() {
        prefs().putStringValue(Constants.PREFS_FEATURE_LIST, "{\"4\":true}");
        prefs().putStringValue("color_saved", "98009688");
        buildCatalogue();
        ActivityController<PreferencesActivity> controller = Robolectric.buildActivity(PreferencesActivity.class).setup();
        PreferencesActivity activity = controller.get();
        // With entry "4" and a built catalogue, the toolbar starts in the theme colour rather than
        // the saved teal.
        assertEquals(0xFF1976D2, toolbarColor(activity));

        controller.pause().resume();
        click(activity, R.id.row_theme_type);
        // Pressing the row stores use_premium false and redraws the toolbar at once in the saved
        // colour, made opaque.
        assertFalse(prefs().getBooleanValue("use_premium", true));
        assertEquals(0xFF009688, toolbarColor(activity));
    }

    @Test
    public void glassAndAutoCloseChecksWorkWithTheirUnlocks() {
        prefs().putStringValue(Constants.PREFS_FEATURE_LIST, "{\"1\":true,\"3\":true}");
        PreferencesActivity activity = launch(PreferencesActivity.class);
        // With both unlocks present this row's badge is hidden, and both rows store true when
        // pressed.
        assertEquals(View.GONE, activity.findViewById(R.id.pro_badge_3).getVisibility());
        click(activity, R.id.row_trans);
        assertTrue(prefs().getBooleanValue(Constants.PREFS_GLASS_MODE, false));
        click(activity, R.id.row_auto_close);
        assertTrue(prefs().getBooleanValue(Constants.PREFS_AUTOCLOSE, false));
    }

    /** Presses the check's row, then leaves with Home and comes back. */
    private static CompoundButton toggleAndReturn(String unlocked, int row, int check) {
        prefs().putStringValue(Constants.PREFS_FEATURE_LIST, unlocked);
        ActivityController<PreferencesActivity> controller = Robolectric.buildActivity(PreferencesActivity.class).setup();
        click(controller.get(), row);
        // Walks the same instance through Home and back without recreating it. idle() lets posted
        // work finish, so the check must survive restart and resume in the state it was pressed
        // into.
        controller.pause().stop().restart().start().resume();
        idle();
        return controller.get().findViewById(check);
    }

    @Test
    public void glassChoiceStaysAfterHomeAndBack() {
        assertTrue(toggleAndReturn("{\"3\":true}", R.id.row_trans, R.id.row_trans_status).isChecked());
        assertTrue(prefs().getBooleanValue(Constants.PREFS_GLASS_MODE, false));
    }

    @Test
    public void autoCloseChoiceStaysAfterHomeAndBack() {
        assertTrue(toggleAndReturn("{\"1\":true}", R.id.row_auto_close, R.id.row_auto_close_status).isChecked());
        assertTrue(prefs().getBooleanValue(Constants.PREFS_AUTOCLOSE, false));
    }

    @Test
    public void closeModeRadioSwitchesGestureWithTheCloseUnlock() {
        prefs().putStringValue(Constants.PREFS_FEATURE_LIST, "{\"2\":true}");
        PreferencesActivity activity = launch(PreferencesActivity.class);
        // Choosing swipe stores gesture mode, shows the swipe hint in a snackbar and unchecks tap;
        // choosing tap then reverses both.
        click(activity, R.id.rb_swipe);
        assertTrue(prefs().getBooleanValue(Constants.PREFS_GESTURE, false));
        assertEquals(string(R.string.toast_swipeup_to_close), snackbar(activity));
        assertFalse(((CompoundButton) activity.findViewById(R.id.rb_tap)).isChecked());

        click(activity, R.id.rb_tap);
        assertFalse(prefs().getBooleanValue(Constants.PREFS_GESTURE, true));
        assertFalse(((CompoundButton) activity.findViewById(R.id.rb_swipe)).isChecked());
    }

    @Test
    public void persistentNotificationIsPostedAndKilled() {
        NotificationManager manager = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        PreferencesActivity activity = launch(PreferencesActivity.class);
        click(activity, R.id.row_notif);
        assertTrue(prefs().getBooleanValue(PreferencesActivity.IS_PERSISTENT_NOTIFICATION, false));
        // Pressing the row both stores the flag and posts the notification at once; the kill
        // button then cancels it.
        assertNotNull(shadowOf(manager).getNotification(11));

        click(activity, R.id.btn_kill_notif);
        assertNull(shadowOf(manager).getNotification(11));
    }

    @Test
    public void bootPostsTheNotificationOnlyWithBothChecksOn() {
        NotificationManager manager = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        prefs().putBooleanValue(PreferencesActivity.IS_ON_BOOT, true);
        // The boot check alone posts nothing while the persistent-notification check is still off.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNull(shadowOf(manager).getNotification(11));

        PreferencesActivity activity = launch(PreferencesActivity.class);
        click(activity, R.id.row_notif);
        click(activity, R.id.btn_kill_notif);
        click(activity, R.id.row_boot);
        // The row_boot press flips the boot check from the true seeded above to false, so the next
        // boot posts nothing.
        assertFalse(prefs().getBooleanValue(PreferencesActivity.IS_ON_BOOT, true));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNull(shadowOf(manager).getNotification(11));

        click(activity, R.id.row_boot);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // Once the boot check is back on, boot posts the notification, so killing it earlier left
        // the persistent check on.
        assertNotNull(shadowOf(manager).getNotification(11));
    }

    @Test
    public void shareContactAndTranslateOpenChoosers() {
        PreferencesActivity activity = launch(PreferencesActivity.class);
        click(activity, R.id.row_share);
        // Each getNextStartedActivity call consumes one started intent, so clicks and reads must
        // alternate. The real intent sits in the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(string(R.string.msg_share_intent), share.getStringExtra(Intent.EXTRA_TEXT));

        click(activity, R.id.row_contact);
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Contact and translate both open a mail chooser of type message/rfc822 and differ only in
        // subject.
        assertEquals("message/rfc822", mail.getType());
        assertEquals(string(R.string.ca_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(string(R.string.talk_email_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        click(activity, R.id.row_translate);
        mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(string(R.string.tranlate_email_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void creditsRowShowsTheLicencesDialog() {
        PreferencesActivity activity = launch(PreferencesActivity.class);
        click(activity, R.id.row_credits);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof android.support.v7.app.AlertDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void greetingShowsOnTheFirstVisitOnly() {
        ActivityController<PreferencesActivity> controller = Robolectric.buildActivity(PreferencesActivity.class).setup();
        // idle() lets the first visit's posted work and fragment commits run, so recreate()
        // restores the greeting under its tag.
        idle();
        controller.recreate();
        idle();
        DialogFragment greeting = (DialogFragment) controller.get().getFragmentManager().findFragmentByTag("redeem_dialog");
        assertEquals(string(R.string.msg_dialog_ads_feature),
                ((TextView) greeting.getDialog().findViewById(R.id.dialogue_intro_message)).getText().toString());
        PreferencesActivity activity = launch(PreferencesActivity.class);
        // A later launch finds no greeting, so it appears only on the first visit.
        assertNull(activity.getFragmentManager().findFragmentByTag("redeem_dialog"));
    }

    @Test
    public void rotationKeepsThePaymentDialogAndTheColours() {
        prefs().putStringValue("color_saved", "98009688");
        prefs().putBooleanValue(Constants.PREFS_FEATURE_INTRO_1, false);
        ActivityController<PreferencesActivity> controller = Robolectric.buildActivity(PreferencesActivity.class).setup();
        idle();
        click(controller.get(), R.id.row_pro);
        // The pro row opens the payment dialog. After recreate, the new instance must show it
        // again and redraw the saved colour on its toolbar.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PaymentDialog);

        PreferencesActivity before = controller.get();
        controller.recreate();
        idle();
        assertNotSame(before, controller.get());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PaymentDialog);
        assertTrue(dialog.isShowing());
        assertEquals(0xFF009688, toolbarColor(controller.get()));
    }
}
