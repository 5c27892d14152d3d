/*
 * Drives the volume panel activity under Robolectric and checks what it shows and what it changes.
 * The checks cover stream labels and sliders against AudioManager levels, preferences written on
 * first run or on a version change, mute toggles, headset and Bluetooth broadcasts, the ways the
 * panel closes or opens preferences, and its colours. Each test seeds preferences before
 * launching, because the panel reads them while starting. Many tests depend on entries in the
 * stored feature list that act as unlocks.
 */
package com.talrilin.totalvolumecontrol;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.talrilin.totalvolumecontrol.ui.PreferencesActivity;
import com.talrilin.totalvolumecontrol.ui.TotalVolumeControlActivity;
import com.talrilin.totalvolumecontrol.util.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PanelTest extends AppTestCase {

    /**
     * The application's AudioManager, which the launched panel also uses. Levels set here before
     * launch are what the panel reads, and levels the panel sets are visible here.
     */
    private final AudioManager audio =
            (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);

    /**
     * Converts a stream's level to the panel's whole-number percent; the integer division
     * truncates, so a level of 5 out of a max of 15 gives 500 / 15 = 33.
     */
    private int percent(int stream) {
        return audio.getStreamVolume(stream) * 100 / audio.getStreamMaxVolume(stream);
    }

    @Test
    public void openShowsEachStreamAsPercentAndWritesFirstRunDefaults() {
        // Levels are set before launch so the labels built during startup reflect them. The
        // notification and in-call streams keep their starting levels, and percent() reads those
        // as well.
        audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 2, 0);
        TotalVolumeControlActivity panel = launch(TotalVolumeControlActivity.class);

        // The ringer, notification, in-call and alarm labels have two spaces before the
        // parenthesis while media has one, so each expected string must keep that spacing.
        assertEquals("Ringer  (" + percent(AudioManager.STREAM_RING) + ")", text(panel, R.id.textViewRinger));
        assertEquals("Media (" + percent(AudioManager.STREAM_MUSIC) + ")", text(panel, R.id.textViewMedia));
        assertEquals("Notification  (" + percent(AudioManager.STREAM_NOTIFICATION) + ")", text(panel, R.id.textViewNotification));
        assertEquals("In Call  (" + percent(AudioManager.STREAM_VOICE_CALL) + ")", text(panel, R.id.textViewIncall));
        assertEquals("Alarm  (" + percent(AudioManager.STREAM_ALARM) + ")", text(panel, R.id.textViewAlarm));
        assertEquals(percent(AudioManager.STREAM_MUSIC), ((SeekBar) panel.findViewById(R.id.seekBarMedia)).getProgress());

        // Each value is read with the opposite of its expected value as the default, so a check
        // also fails if the key was never written.
        assertFalse(prefs().getBooleanValue(Constants.PREFS_IS_FIRST_RUN, true));
        assertTrue(prefs().getBooleanValue(Constants.PREFS_GLASS_MODE, false));
        assertEquals("982196F3", prefs().getStringValue("color_saved", null));
        assertEquals(1, prefs().getIntValue("version", 0));
        assertEquals(R.color.widgetbackcolor, prefs().getIntValue("Color", 0));
    }

    @Test
    public void newVersionCodeResetsPreferencesOnlyOnce() {
        // The stored version 0 differs from the 1 that launch writes, so this launch resets
        // preferences and isClosable comes back stored as false.
        prefs().putIntValue("version", 0);
        prefs().putBooleanValue("isClosable", true);
        launch(TotalVolumeControlActivity.class);
        assertFalse(prefs().getBooleanValue("isClosable", true));

        // The first launch wrote version 1, so the second launch sees no change and leaves the
        // re-seeded flag alone.
        prefs().putBooleanValue("isClosable", true);
        launch(TotalVolumeControlActivity.class);
        assertTrue(prefs().getBooleanValue("isClosable", false));
    }

    @Test
    public void langPreferenceWrapsTheContext() {
        prefs().putStringValue("lang", "de");
        TotalVolumeControlActivity panel = launch(TotalVolumeControlActivity.class);
        assertEquals("de", panel.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Restores the JVM default locale so a language switch made while the panel wraps its
        // context cannot carry into later tests.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void draggingEachSliderSetsItsStreamAndLabel() {
        TotalVolumeControlActivity panel = launch(TotalVolumeControlActivity.class);
        // Each row holds a slider id, the stream that slider drives, and its label id.
        int[][] sliders = {
                {R.id.seekBarRinger, AudioManager.STREAM_RING, R.id.textViewRinger},
                {R.id.seekBarMedia, AudioManager.STREAM_MUSIC, R.id.textViewMedia},
                {R.id.seekBarNotification, AudioManager.STREAM_NOTIFICATION, R.id.textViewNotification},
                {R.id.seekBarIncall, AudioManager.STREAM_VOICE_CALL, R.id.textViewIncall},
                {R.id.vol_slider, AudioManager.STREAM_ALARM, R.id.textViewAlarm}};
        for (int[] slider : sliders) {
            ((SeekBar) panel.findViewById(slider[0])).setProgress(60);
            // The stream level is 60 percent of its max, truncated: with a max of 7, 60 * 7 / 100f
            // = 4.2 gives level 4. The label still shows the slider's 60, not the level converted
            // back.
            assertEquals((int) (60 * audio.getStreamMaxVolume(slider[1]) / 100f), audio.getStreamVolume(slider[1]));
            assertTrue(text(panel, slider[2]).endsWith("(60)"));
        }
    }

    @Test
    public void toggleWithoutPremiumOrUnlockOnlyToasts() {
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        TotalVolumeControlActivity panel = launch(TotalVolumeControlActivity.class);
        click(panel, R.id.toggle_ringer);
        // With no unlock entry the ringer toggle only shows the premium toast, and the level of 5
        // set before launch is untouched.
        assertEquals(string(R.string.msg_become_premium), ShadowToast.getTextOfLatestToast());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void toggleMutesKeepingTheLevelAndUnmutesToIt() {
        // This test needs entry "5" in the feature list so the mute toggle acts instead of showing
        // a toast.
        prefs().putStringValue(Constants.PREFS_FEATURE_LIST, "{\"5\":true}");
        TotalVolumeControlActivity panel = launch(TotalVolumeControlActivity.class);
        SeekBar media = (SeekBar) panel.findViewById(R.id.seekBarMedia);
        media.setProgress(40);
        int level = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

        click(panel, R.id.toggle_media);
        // Muting saves the slider's percent rather than the stream level, drops the stream to 0,
        // and swaps the icon; the icon is checked through the resource it was created from.
        assertEquals(40, prefs().getIntValue(Constants.PREFS_MEDIA_DEF, 0));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.ic_volume_off_white_36dp,
                shadowOf(((FloatingActionButton) panel.findViewById(R.id.toggle_media)).getDrawable()).getCreatedFromResId());

        click(panel, R.id.toggle_media);
        // Unmuting restores both the slider's 40 and the stream level recorded before the mute.
        assertEquals(40, media.getProgress());
        assertEquals(level, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void headsetAndBluetoothChangeTheMediaLabel() {
        TotalVolumeControlActivity panel = launch(TotalVolumeControlActivity.class);
        // The media percent is read once, because the output broadcasts change only the device
        // text in the label.
        int media = percent(AudioManager.STREAM_MUSIC);

        panel.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // Broadcasts are delivered through the main looper, so idle() must run before the label is
        // read.
        idle();
        assertEquals("Media -  Wired headset (" + media + ")", text(panel, R.id.textViewMedia));

        panel.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle();
        assertEquals("Media (" + media + ")", text(panel, R.id.textViewMedia));

        panel.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
        idle();
        assertEquals("Media - Bluetooth (" + media + ")", text(panel, R.id.textViewMedia));

        // After the level is set to 4, plugging in a headset leaves the stream at 4: the receiver
        // changes the label but not the volume.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        panel.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle();
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void fabOpensPreferencesWithoutTheCloseUnlock() {
        TotalVolumeControlActivity panel = launch(TotalVolumeControlActivity.class);
        // Without the close unlock, a tap on the outer layout leaves the panel open, while the fab
        // still starts the preferences screen.
        click(panel, R.id.parentLayout);
        assertFalse(panel.isFinishing());
        click(panel, R.id.fab);
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapOutsideClosesWithTheCloseUnlock() {
        // With entry "2" present, a tap on the panel body keeps it open and only a tap on the
        // outer layout finishes it.
        prefs().putStringValue(Constants.PREFS_FEATURE_LIST, "{\"2\":true}");
        TotalVolumeControlActivity panel = launch(TotalVolumeControlActivity.class);
        click(panel, R.id.relativeLayoutVolume);
        assertFalse(panel.isFinishing());
        click(panel, R.id.parentLayout);
        assertTrue(panel.isFinishing());
    }

    private static void touch(View view, int action, long downTime, long time, float y) {
        // Builds one synthetic event at x 50 and the given y, then recycles it, since obtain()
        // hands out pooled MotionEvent instances.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, 50, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void swipeModeClosesOnSwipeUpAndOpensPreferencesOnSingleTap() {
        prefs().putStringValue(Constants.PREFS_FEATURE_LIST, "{\"2\":true}");
        prefs().putBooleanValue(Constants.PREFS_GESTURE, true);
        TotalVolumeControlActivity panel = launch(TotalVolumeControlActivity.class);
        View fab = panel.findViewById(R.id.fab);
        long t = SystemClock.uptimeMillis();

        // A down and an up 50 ms apart at the same y make a tap with no travel.
        touch(fab, MotionEvent.ACTION_DOWN, t, t, 60);
        touch(fab, MotionEvent.ACTION_UP, t, t + 50, 60);
        // Advances the main looper by a second so any tap handling posted with a delay runs before
        // the started activity is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
        assertFalse(panel.isFinishing());

        t = SystemClock.uptimeMillis();
        // A down at y 800, a move to 650 and an up at 500 within 40 ms form a fast 300 px upward
        // swipe, which finishes the panel.
        touch(fab, MotionEvent.ACTION_DOWN, t, t, 800);
        touch(fab, MotionEvent.ACTION_MOVE, t, t + 20, 650);
        touch(fab, MotionEvent.ACTION_UP, t, t + 40, 500);
        assertTrue(panel.isFinishing());
    }

    @Test
    public void releasingASliderAutoClosesOnlyWithAutoCloseOnAndUnlocked() {
        prefs().putBooleanValue(Constants.PREFS_AUTOCLOSE, true);
        TotalVolumeControlActivity panel = launch(TotalVolumeControlActivity.class);
        SeekBar alarm = (SeekBar) panel.findViewById(R.id.vol_slider);
        // The listener is called directly because setProgress never fires onStopTrackingTouch;
        // this stands for the user lifting a finger off the alarm slider.
        shadowOf(alarm).getOnSeekBarChangeListener().onStopTrackingTouch(alarm);
        assertFalse(panel.isFinishing());
        assertNull(ShadowToast.getLatestToast());

        // With entry "1" added and a fresh launch, the same release finishes the panel and shows a
        // success toast naming the alarm stream.
        prefs().putStringValue(Constants.PREFS_FEATURE_LIST, "{\"1\":true}");
        panel = launch(TotalVolumeControlActivity.class);
        alarm = (SeekBar) panel.findViewById(R.id.vol_slider);
        shadowOf(alarm).getOnSeekBarChangeListener().onStopTrackingTouch(alarm);
        assertTrue(panel.isFinishing());
        assertEquals(string(R.string.toast_volume_change_success, string(R.string.Alarm)), ShadowToast.getTextOfLatestToast());
    }

    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static int tint(TotalVolumeControlActivity panel, int id) {
        return ((FloatingActionButton) panel.findViewById(id)).getBackgroundTintList().getDefaultColor();
    }

    @Test
    public void basicColourFillsThePanelAndTogglesStayGrey() {
        // Clearing the first-run flag stops launch from replacing the seeded colour with the
        // first-run default.
        prefs().putBooleanValue(Constants.PREFS_IS_FIRST_RUN, false);
        prefs().putStringValue("color_saved", "98E91E63");
        TotalVolumeControlActivity panel = launch(TotalVolumeControlActivity.class);
        // The saved string's leading 98 alpha is not applied here: the panel and fab get the
        // colour fully opaque, while the toggles keep a fixed grey.
        assertEquals(0xFFE91E63, background(panel.findViewById(R.id.relativeLayoutVolume)));
        assertEquals(0xFFE91E63, tint(panel, R.id.fab));
        assertEquals(0xFFDEDEDE, tint(panel, R.id.toggle_ringer));

        prefs().putStringValue("color_saved", "98FF9800");
        panel = launch(TotalVolumeControlActivity.class);
        assertEquals(0xFFFF9800, background(panel.findViewById(R.id.relativeLayoutVolume)));
    }

    @Test
    public void themeUnlockWithCombosOffDrawsTheSavedColour() {
        prefs().putBooleanValue(Constants.PREFS_IS_FIRST_RUN, false);
        prefs().putStringValue(Constants.PREFS_FEATURE_LIST, "{\"4\":true}");
        // With use_premium false, the saved colour wins even though the catalogue is built and the
        // theme unlock is present.
        prefs().putBooleanValue("use_premium", false);
        prefs().putStringValue("color_saved", "98E91E63");
        buildCatalogue();
        TotalVolumeControlActivity panel = launch(TotalVolumeControlActivity.class);
        assertEquals(0xFFE91E63, background(panel.findViewById(R.id.relativeLayoutVolume)));
    }

    @Test
    public void glassModeNeedsItsUnlock() {
        prefs().putStringValue(Constants.PREFS_FEATURE_LIST, "{\"3\":true}");
        TotalVolumeControlActivity panel = launch(TotalVolumeControlActivity.class);
        // First run writes glass mode on and the default colour, and with entry "3" the background
        // keeps that colour's 98 alpha.
        assertEquals(0x982196F3, background(panel.findViewById(R.id.relativeLayoutVolume)));
    }

    @Test
    public void premiumThemeColoursThePanel() {
        prefs().putBooleanValue("is_premium", true);
        buildCatalogue();
        TotalVolumeControlActivity panel = launch(TotalVolumeControlActivity.class);
        // OR-ing in full alpha compares only the RGB part, so the check holds however translucent
        // the first-run glass setting makes the background.
        assertEquals(0xFF1976D2, background(panel.findViewById(R.id.relativeLayoutVolume)) | 0xFF000000);
        assertEquals(0xFFFF4081, tint(panel, R.id.fab));
        assertEquals(0xFFFF4081, tint(panel, R.id.toggle_alarm));
    }
}
