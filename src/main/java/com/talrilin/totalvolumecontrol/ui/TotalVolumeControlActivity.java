/*
 * Shows five sliders that set the ringer, media, notification, in-call and alarm volumes as a
 * 0–100 percent of each stream's maximum, each with a mute button. onCreate reads the stream
 * maximums once; each onResume rereads the unlock and preference flags, applies colors, loads
 * current volumes into the sliders, sets the mute icons, then attaches listeners and registers a
 * headset receiver. onPause detaches the listeners and onStop unregisters the receiver. The shared
 * flag fields isPremium, isSupporter, isUnlocked, isMaterialEnabled and isGesutreEnabled gate
 * theming, muting, auto close and how the main button reacts to taps and swipes.
 */
package com.talrilin.totalvolumecontrol.ui;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.talrilin.totalvolumecontrol.R;
import com.talrilin.totalvolumecontrol.billing.BillingHelper;
import com.talrilin.totalvolumecontrol.themer.ThemeEngine;
import com.talrilin.totalvolumecontrol.themer.ThemeModel;
import com.talrilin.totalvolumecontrol.ui.helper.TVCContextWrapper;
import com.talrilin.totalvolumecontrol.unlocker.UnlockerUtils;
import com.talrilin.totalvolumecontrol.util.AppColors;
import com.talrilin.totalvolumecontrol.util.PreferenceUtil;
import com.talrilin.totalvolumecontrol.util.ToastUtil;
import com.talrilin.totalvolumecontrol.util.Utils;

import java.util.Map;

/**
 * Implementing AppColors brings its color string constants, such as GREY_light and Blue_light,
 * into scope without qualification.
 */
public class TotalVolumeControlActivity extends AppCompatActivity implements AppColors {
    private static final String TAG = TotalVolumeControlActivity.class.getSimpleName();
    public static final String IS_ON_BOOT = "IS_ON_BOOT";
    /**
     * Fling thresholds for GestureListener.onFling: vertical travel in pixels and vertical speed
     * in pixels per second must both be exceeded before a swipe counts.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    /**
     * Ids that alignVolumeToggle switches on to pick a stream; only their distinctness matters.
     */
    private static final int RINGER_TOGGLE = 1, MEDIA_TOGGLE = 2, NOTIF_TOGGLE = 3, CALL_TOGGLE = 4, ALARM_TOGGLE = 5;
    private LinearLayout body;
    private boolean isUnlocked, isGesutreEnabled, isMaterialEnabled, isPremium, isSupporter,isView;
    /**
     * Maximum volume index of each stream, read once in onCreate; refreshes divide by them to get
     * a percent and the slider listeners multiply by them to get back an index.
     */
    private int MAX_VAL_RING, MAX_VAL_MEDIA, MAX_VAL_NOTIF, MAX_VAL_CALL, MAX_VAL_ALARM;
    private FloatingActionButton mFab, mRingerFab, mMediaFab, mCallFab, mNotifFab, mAlarmFab;
    private AudioManager AM;
    private AppCompatSeekBar mRingerSlider, mMediaSlider, mNotifSlider, mIncallSlider, mAlarmSlider;
    private TextView textViewRinger, textViewMedia, textViewNotification, textViewIncall, textViewAlarm;
    private PackageInfo pInfo;
    /**
     * Preference key under which the plain theme's primary color string is kept.
     */
    private String COLOR_SAVED="color_saved";
    private ViewFlipper mMediaFlipper;
    /**
     * colorAccent stays null until setUiColor takes its theme-engine branch, which is why
     * checkForUnlockedItems tests it for null.
     */
    private String colorAccent, colorSec;

    /**
     * colorPrim starts at GREY_light but setUiColor replaces it before any theming; these strings
     * are turned into color ints by Utils.extractFullColor.
     */
    private String colorPrim = GREY_light, colorDisabled = "98dedede", colorWhite = "98FFFFFF";

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is replaced by the one TVCContextWrapper builds from the stored "lang"
        // preference, default "en", before super receives it, so everything this activity loads
        // through its context uses that wrapped context.
        Context context=TVCContextWrapper.wrap(base,  PreferenceUtil.getInstance().getStringValue("lang","en"));
        super.attachBaseContext(context);
    }
    /**
     * Looks up the views, reads stream maximums and the premium flags, and does one-time
     * preference setup; colors and volumes are applied later in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.volume);
        body = (LinearLayout) findViewById(R.id.relativeLayoutVolume);
        // Runs only while is_first_run is unset or true; clearing it first means glass mode and
        // the Blue_light saved color are seeded once, not on every launch.
        if (PreferenceUtil.getInstance().getBooleanValue("is_first_run", true)) {
            PreferenceUtil.getInstance().putBooleanValue("is_first_run", false);
            PreferenceUtil.getInstance().putBooleanValue("glass_mode", true);
            PreferenceUtil.getInstance().putStringValue(COLOR_SAVED, Blue_light);
        }

        // pInfo supplies the versionCode that resetPreference compares against, so this lookup has
        // to happen before that call.
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        isGesutreEnabled = PreferenceUtil.getInstance().getBooleanValue("is_gesture_ok", false);
        isMaterialEnabled = PreferenceUtil.getInstance().getBooleanValue("use_premium", true);
        isPremium = PreferenceUtil.getInstance().getBooleanValue("is_premium", false);
        // isSupporter needs both the premium flag and a SUPPORTER purchase type; it is computed
        // only here, so it keeps this value for the activity's whole life while onResume rereads
        // the other flags.
        isSupporter = isPremium && BillingHelper.getHelper(this).getPremiumType() == BillingHelper.SUPPORTER;

        resetPreference();

        // isUnlocked is still its default false at this point, so only isPremium with material
        // enabled can select the theme-engine colors here.
        setUiColor();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the status bar is made transparent so the body background shows
            // behind it.
            Utils.colorStatusBar(this, android.R.color.transparent);
        }

        textViewRinger = (TextView) findViewById(R.id.textViewRinger);
        textViewMedia = (TextView) findViewById(R.id.textViewMedia);
        textViewNotification = (TextView) findViewById(R.id.textViewNotification);
        textViewIncall = (TextView) findViewById(R.id.textViewIncall);
        textViewAlarm = (TextView) findViewById(R.id.textViewAlarm);
        mRingerSlider = (AppCompatSeekBar) findViewById(R.id.seekBarRinger);
        mMediaSlider = (AppCompatSeekBar) findViewById(R.id.seekBarMedia);
        mNotifSlider = (AppCompatSeekBar) findViewById(R.id.seekBarNotification);
        mIncallSlider = (AppCompatSeekBar) findViewById(R.id.seekBarIncall);

        mAlarmSlider = (AppCompatSeekBar) findViewById(R.id.vol_slider);

        mFab = (FloatingActionButton) findViewById(R.id.fab);
        mRingerFab = (FloatingActionButton) findViewById(R.id.toggle_ringer);
        mMediaFab = (FloatingActionButton) findViewById(R.id.toggle_media);
        mNotifFab = (FloatingActionButton) findViewById(R.id.toggle_notif);
        mCallFab = (FloatingActionButton) findViewById(R.id.toggle_call);
        mAlarmFab = (FloatingActionButton) findViewById(R.id.toggle_alarm);

        // The stream maximums are read once here; every later percent conversion depends on them.
        AM = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        MAX_VAL_RING = AM.getStreamMaxVolume(AudioManager.STREAM_RING);
        MAX_VAL_MEDIA = AM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        MAX_VAL_NOTIF = AM.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        MAX_VAL_CALL = AM.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        MAX_VAL_ALARM = AM.getStreamMaxVolume(AudioManager.STREAM_ALARM);


        // Placed after the toggle buttons are looked up, because it tints them when the color-mute
        // item is unlocked.
        checkForUnlockedItems();
    }

    /**
     * Converts each stream's current index into a truncated percent and shows it on the slider and
     * its label. onResume calls this before setListeners(true), so these setProgress calls do not
     * reach the volume-writing listeners; with listeners attached, truncation could lower the
     * volume, e.g. index 7 of 15 gives 46, and 46 back gives index 6.
     */
    private void refreshVolumesAndUpdateUis() {
        // Ringtone SeekBar
        int curRingVol = AM.getStreamVolume(AudioManager.STREAM_RING);
        Log.i(TAG, "onCreate: currentRingVolume" + curRingVol);
        // Example: ringer index 5 of a maximum 7 gives 500 / 7 = 71.
        int curRingPercent = (curRingVol * 100 / MAX_VAL_RING);
        mRingerSlider.setProgress(curRingPercent);
        textViewRinger.setText("Ringer" + "  (" + curRingPercent + ")");

        // Media SeekBar
        int curMediaVol = AM.getStreamVolume(AudioManager.STREAM_MUSIC);
        Log.i(TAG, "onCreate: currentMediaVolume" + curMediaVol);
        int curMediaPercent = (curMediaVol * 100 / MAX_VAL_MEDIA);
        mMediaSlider.setProgress(curMediaPercent);
        textViewMedia.setText(Utils.getlabelforMedia(AM) + " (" + curMediaPercent + ")");
        // Utils picks the media label and icon from the AudioManager state, so the media row can
        // differ from the fixed labels of the others.
        Utils.setIconOnMediaText(this, AM, textViewMedia);

        // Notification SeekBar
        int curNotVol = AM.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        Log.i(TAG, "onCreate: currentNotVolume" + curNotVol);
        int curNotPercent = (curNotVol * 100 / MAX_VAL_NOTIF);
        mNotifSlider.setProgress(curNotPercent);
        textViewNotification.setText("Notification" + "  (" + curNotPercent + ")");

        // Incall SeekBar
        int curInCallVol = AM.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        Log.i(TAG, "onCreate: currentInCallVolume" + curInCallVol);
        int curIncallPercent = (curInCallVol * 100 / MAX_VAL_CALL);
        mIncallSlider.setProgress(curIncallPercent);
        textViewIncall.setText("In Call" + "  (" + curIncallPercent + ")");
        Log.i(TAG, "slider color " + colorPrim);
        // Alarm Seekbar
        int curAlarmVol = AM.getStreamVolume(AudioManager.STREAM_ALARM);
        Log.i(TAG, "onCreate: currentAlarmVolume" + curAlarmVol);
        int curAlarmPercent = (curAlarmVol * 100 / MAX_VAL_ALARM);
        mAlarmSlider.setProgress(curAlarmPercent);
        textViewAlarm.setText("Alarm" + "  (" + curAlarmPercent + ")");
    }

    /**
     * Order matters: flags are reread before theming uses them, volumes are loaded before
     * listeners are attached, and the receiver is registered last.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the flags below are reread, so it sees the flag and color values from
        // onCreate or the previous resume.
        checkForUnlockedItems();

        // Either theme unlock counts as unlocked.
        isUnlocked = UnlockerUtils.getLockerKey(this).isUnlockedAlready(UnlockerUtils.F_THEME_SIMPLE) || UnlockerUtils.getLockerKey(this).isUnlockedAlready(UnlockerUtils.F_THEME_PRO);
        isGesutreEnabled = PreferenceUtil.getInstance().getBooleanValue("is_gesture_ok", false);
        isMaterialEnabled = PreferenceUtil.getInstance().getBooleanValue("use_premium", true);
        isPremium = PreferenceUtil.getInstance().getBooleanValue("is_premium", false);

        refreshActionsBasedOnFlags();

        setUiColor();

        // && binds tighter than ||, so the plain theme is used when neither premium nor unlocked,
        // or when material is off; e.g. premium with material off still gets setTheme. The negated
        // condition equals the one setUiColor uses to set colorAccent.
        if (!isPremium && !isUnlocked || !isMaterialEnabled)
            setTheme();
        else
            setPremiumTheme();


        refreshVolumesAndUpdateUis();

        // Only sets mute icons to match the sliders just loaded; no volume changes and no premium
        // check.
        alignToggles();

        // Attached after the sliders are loaded so that user moves, mute taps and receiver
        // refreshes from now on write stream volumes.
        setListeners(true);

        // Paired with unregisterReceiver in onStop.
        registerReceivers();
    }

    /**
     * Detaching listeners here keeps the setProgress calls of the next onResume from writing
     * volumes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        setListeners(false);
    }

    /**
     * true attaches a listener to every slider and mute button, false clears them all.
     * onProgressChanged ignores fromUser, so programmatic setProgress calls from the mute buttons
     * and refreshMediaUi also write volumes through it.
     */
    private void setListeners(boolean isSet) {
        if (!isSet) {
            mRingerSlider.setOnSeekBarChangeListener(null);
            mMediaSlider.setOnSeekBarChangeListener(null);
            mNotifSlider.setOnSeekBarChangeListener(null);
            mIncallSlider.setOnSeekBarChangeListener(null);
            mAlarmSlider.setOnSeekBarChangeListener(null);
            mRingerFab.setOnClickListener(null);
            mMediaFab.setOnClickListener(null);
            mNotifFab.setOnClickListener(null);
            mCallFab.setOnClickListener(null);
            mAlarmFab.setOnClickListener(null);
        } else {
            // Ringtone
            mRingerSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Example: progress 46 with a maximum of 15 gives 690 / 100f = 6.9, stored as
                    // index 6.
                    int newVolume = (int) (progress * MAX_VAL_RING / 100f); // gets float val between 0 and 100(Percent) and multiply with MAX_VALUE to get new Volume value
                    // While this activity is in front, the hardware volume keys adjust the stream
                    // last moved here.
                    setVolumeControlStream(AudioManager.STREAM_RING);
                    // Flags 0 means the system volume panel is not shown for this change.
                    AM.setStreamVolume(AudioManager.STREAM_RING, newVolume, 0);
                    textViewRinger.setText("Ringer" + "  (" + progress + ")");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Called only when a drag ends, so mute-button and receiver updates never
                    // trigger auto close.
                    checkIfAutoCloseEnabled(getString(R.string.Ringtone));
                }
            });


            // Media/Music
            mMediaSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Same conversion and write as the ringer slider, against STREAM_MUSIC.
                    int newVolume = (int) (progress * MAX_VAL_MEDIA / 100f); // gets float val between 0 and 100(Percent) and multiply with MAX_VALUE to get new Volume value
                    setVolumeControlStream(AudioManager.STREAM_MUSIC);
                    AM.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
                    textViewMedia.setText(Utils.getlabelforMedia(AM) + "  (" + progress + ")");

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    checkIfAutoCloseEnabled(getString(R.string.Media));

                }
            });


            //Notification
            mNotifSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Same conversion and write as the ringer slider, against STREAM_NOTIFICATION.
                    int newVolume = (int) (progress * MAX_VAL_NOTIF / 100f); // gets float val between 0 and 100(Percent) and multiply with MAX_VALUE to get new Volume value
                    setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);
                    AM.setStreamVolume(AudioManager.STREAM_NOTIFICATION, newVolume, 0);
                    textViewNotification.setText("Notification" + "  (" + progress + ")");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    checkIfAutoCloseEnabled(getString(R.string.Notification));
                }
            });


            // Calls
            mIncallSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Same conversion and write as the ringer slider, against STREAM_VOICE_CALL.
                    int newVolume = (int) (progress * MAX_VAL_CALL / 100f); // gets float val between 0 and 100(Percent) and multiply with MAX_VALUE to get new Volume value
                    setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                    AM.setStreamVolume(AudioManager.STREAM_VOICE_CALL, newVolume, 0);
                    textViewIncall.setText("In Call" + "  (" + progress + ")");

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    checkIfAutoCloseEnabled(getString(R.string.Incall));
                }
            });


            // Alarm
            mAlarmSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Same conversion and write as the ringer slider, against STREAM_ALARM.
                    int newVolume = (int) (progress * MAX_VAL_ALARM / 100f); // gets float val between 0 and 100(Percent) and multiply with MAX_VALUE to get new Volume value
                    setVolumeControlStream(AudioManager.STREAM_ALARM);
                    AM.setStreamVolume(AudioManager.STREAM_ALARM, newVolume, 0);
                    textViewAlarm.setText("Alarm" + "  (" + progress + ")");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    checkIfAutoCloseEnabled(getString(R.string.Alarm));
                }
            });

            // Each mute button calls alignVolumeToggle with isAlign false, which applies the
            // premium check and actually mutes or restores.
            mRingerFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alignVolumeToggle(RINGER_TOGGLE, false);
                }
            });
            mMediaFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alignVolumeToggle(MEDIA_TOGGLE, false);
                }
            });
            mNotifFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alignVolumeToggle(NOTIF_TOGGLE, false);
                }
            });
            mCallFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alignVolumeToggle(CALL_TOGGLE, false);
                }
            });
            mAlarmFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alignVolumeToggle(ALARM_TOGGLE, false);
                }
            });
        }
    }

    /**
     * Chooses what the main button and the parent layout do. The first branch applies unless the
     * user is premium without being a supporter or has the quick-close unlock; e.g. a supporter
     * lacking that unlock only gets the button opening preferences. Otherwise gestures make the
     * button a swipe pad, and without gestures a tap outside finishes the activity.
     */
    private void refreshActionsBasedOnFlags() {
        if (!(isPremium && !isSupporter) && !UnlockerUtils.getLockerKey(this).isUnlockedAlready(UnlockerUtils.F_QUICK_CLOSE)) {
            mFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(TotalVolumeControlActivity.this, PreferencesActivity.class));
                }
            });
        } else {
            if (isGesutreEnabled) {
                //for swipes
                final GestureDetectorCompat mDetector = new GestureDetectorCompat(this, new GestureListener());
                mFab.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent m) {
                        mDetector.onTouchEvent(m);
                        // The detector's own result is ignored and every event is consumed, so the
                        // button's click listener never fires in this mode; taps reach preferences
                        // through onSingleTapConfirmed.
                        return true;
                    }
                });

            } else {
                // Tapping the parent layout finishes the activity, which removes its task from
                // Lollipop on.
                findViewById(R.id.parentLayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the field at click time, so after a later onResume sets the
                        // gesture flag this handler does nothing.
                        if (!isGesutreEnabled) {
                            finish();
                        }
                    }
                });

                mFab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(TotalVolumeControlActivity.this, PreferencesActivity.class));
                    }
                });

            }
        }
    }

    /**
     * isAlign true only sets the button icon to match the slider, up when progress is above 0 and
     * off at 0. isAlign false is a tap: it needs premium or the color-mute unlock, then saves the
     * percent and mutes, or restores the saved percent. The restore goes through setProgress and
     * so through the slider listener, which writes the volume.
     */
    private void alignVolumeToggle(int toggleId, boolean isAlign) {
        boolean isUnlockedPrem = UnlockerUtils.getLockerKey(this).isUnlockedAlready(UnlockerUtils.F_COLOR_MUTE);
        // The premium check applies only to taps, so alignToggles can always set icons.
        if (!isPremium && !isUnlockedPrem && !isAlign) {
            ToastUtil.showShortToast(this, R.string.msg_become_premium);
            return;
        }
        // An unknown id matches no case and changes nothing.
        switch (toggleId) {
            case RINGER_TOGGLE: //mRingerToggle
                if (mRingerSlider.getProgress() > 0) {//currentState Up, Change to off
                    if (!isAlign) {
                        // Example: media at 46 is tapped; 46 is saved, the slider goes to 0 and
                        // its listener sets the stream to 0. A second tap restores 46, which
                        // writes index 6 of 15.
                        PreferenceUtil.getInstance().putIntValue("ringer_def", mRingerSlider.getProgress());//save currently slided value
                        mRingerSlider.setProgress(0); // Mute
                        mRingerFab.setImageResource(R.drawable.ic_volume_off_white_36dp);
                    } else {
                        mRingerFab.setImageResource(R.drawable.ic_volume_up_white_36dp);
                    }

                } else {//currentState OFF, change to up
                    if (!isAlign) {
                        // If no percent was ever saved, 50 is restored.
                        mRingerSlider.setProgress(PreferenceUtil.getInstance().getIntValue("ringer_def", 50)); // set to 50% / previously selected value
                        mRingerFab.setImageResource(R.drawable.ic_volume_up_white_36dp);
                    } else {
                        mRingerFab.setImageResource(R.drawable.ic_volume_off_white_36dp);
                    }

                }
                break;

            case MEDIA_TOGGLE:  //mMediaToggle
                // Same steps as the ringer case, keyed by media_def.
                if (mMediaSlider.getProgress() > 0) {//currentState Up, Change to off
                    if (!isAlign) {
                        PreferenceUtil.getInstance().putIntValue("media_def", mMediaSlider.getProgress());//save currently slided value
                        mMediaSlider.setProgress(0); // Mute
                        mMediaFab.setImageResource(R.drawable.ic_volume_off_white_36dp);
                    } else {
                        mMediaFab.setImageResource(R.drawable.ic_volume_up_white_36dp);
                    }

                } else {//currentState OFF, change to up
                    if (!isAlign) {
                        mMediaSlider.setProgress(PreferenceUtil.getInstance().getIntValue("media_def", 50)); // set to 50% / previously selected value
                        mMediaFab.setImageResource(R.drawable.ic_volume_up_white_36dp);
                    } else {
                        mMediaFab.setImageResource(R.drawable.ic_volume_off_white_36dp);
                    }
                }
                break;

            // Same steps as the ringer case, keyed by notif_def.
            case NOTIF_TOGGLE: //mNotifToggle
                if (mNotifSlider.getProgress() > 0) {//currentState Up, Change to off
                    if (!isAlign) {
                        PreferenceUtil.getInstance().putIntValue("notif_def", mNotifSlider.getProgress());//save currently slided value
                        mNotifSlider.setProgress(0); // Mute
                        mNotifFab.setImageResource(R.drawable.ic_volume_off_white_36dp);
                    } else {
                        mNotifFab.setImageResource(R.drawable.ic_volume_up_white_36dp);
                    }

                } else {//currentState OFF, change to up
                    if (!isAlign) {
                        mNotifSlider.setProgress(PreferenceUtil.getInstance().getIntValue("notif_def", 50)); // set to 50% / previously selected value
                        mNotifFab.setImageResource(R.drawable.ic_volume_up_white_36dp);
                    } else {
                        mNotifFab.setImageResource(R.drawable.ic_volume_off_white_36dp);
                    }

                }
                break;

            // Same steps as the ringer case, keyed by call_def.
            case CALL_TOGGLE: // mCallToggle
                if (mIncallSlider.getProgress() > 0) {//currentState Up, Change to off
                    if (!isAlign) {
                        PreferenceUtil.getInstance().putIntValue("call_def", mIncallSlider.getProgress());//save currently slided value
                        mIncallSlider.setProgress(0); // Mute
                        mCallFab.setImageResource(R.drawable.ic_volume_off_white_36dp);
                    } else {
                        mCallFab.setImageResource(R.drawable.ic_volume_up_white_36dp);
                    }

                } else {//currentState OFF, change to up
                    if (!isAlign) {
                        mIncallSlider.setProgress(PreferenceUtil.getInstance().getIntValue("call_def", 50)); // set to 50% / previously selected value
                        mCallFab.setImageResource(R.drawable.ic_volume_up_white_36dp);
                    } else {
                        mCallFab.setImageResource(R.drawable.ic_volume_off_white_36dp);
                    }

                }
                break;


            // Same steps as the ringer case, keyed by alarm_def.
            case ALARM_TOGGLE: // mAlarmToggle
                if (mAlarmSlider.getProgress() > 0) {//currentState Up, Change to off
                    if (!isAlign) {
                        PreferenceUtil.getInstance().putIntValue("alarm_def", mAlarmSlider.getProgress());//save currently slided value
                        mAlarmSlider.setProgress(0); // Mute
                        mAlarmFab.setImageResource(R.drawable.ic_volume_off_white_36dp);
                    } else {
                        mAlarmFab.setImageResource(R.drawable.ic_volume_up_white_36dp);
                    }

                } else {//currentState OFF, change to up
                    if (!isAlign) {
                        mAlarmSlider.setProgress(PreferenceUtil.getInstance().getIntValue("alarm_def", 50)); // set to 50% / previously selected value
                        mAlarmFab.setImageResource(R.drawable.ic_volume_up_white_36dp);
                    } else {
                        mAlarmFab.setImageResource(R.drawable.ic_volume_off_white_36dp);
                    }

                }
                break;

        }
    }

    /* **************************************************************************
    * ________________________________________________________________________
    * Check For Headset
        BT, WIRED and EXTERNAL Speaker
    * ________________________________________________________________________
    ****************************************************************************/
    private void refreshMediaUi(int type) {
        // The receiver runs while the slider listeners are attached, so when the value changes,
        // setProgress here also passes through the media listener. That listener sets the stream
        // volume and label; the label set below then replaces the listener's text. The percent is
        // rounded up, so the listener's truncating conversion gives back the same volume.
        int curMediaVol = AM.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Example: index 7 of 15 gives (700 + 14) / 15 = 47; the listener maps 47 back to 7.05,
        // stored as index 7.
        int curMediaPercent = ((curMediaVol * 100 + MAX_VAL_MEDIA - 1) / MAX_VAL_MEDIA);
        mMediaSlider.setProgress(curMediaPercent);
        Log.i(TAG, "BroadcastReceiver: currentMediaVolume " + curMediaVol);
        // 1 means Bluetooth, 2 a wired headset, anything else the default branch.
        switch (type) {
            case 1:
                textViewMedia.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bluetooth_audio_white_18dp, 0, 0, 0);
                textViewMedia.setText("Media" + " - Bluetooth" + " (" + curMediaPercent + ")");
                Log.i(TAG, "BroadcastReceiver: BT connected");
                break;
            case 2:
                textViewMedia.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_headset_white_18dp, 0, 0, 0);
                textViewMedia.setText("Media" + " -  Wired headset" + " (" + curMediaPercent + ")");
                Log.d(TAG, "Headset is plugged");
                break;
            default:
                // When Utils still reports a Bluetooth or wired headset, icon and label are left
                // alone; if setProgress changed the value, the label shown is the one the media
                // listener wrote.
                if (Utils.isBluetoothHeadsetConnected() || Utils.isHeadsetOn(AM)) {
                    //let other Boradcast receiver update
                } else {
                    textViewMedia.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_music_note_white_18dp, 0, 0, 0);
                    textViewMedia.setText("Media" + " (" + curMediaPercent + ")");
                    Log.d(TAG, "Media normal");
                }
        }
    }

    /**
     * Maps device events to refreshMediaUi types: ACL connected gives 1, ACL disconnected gives 0,
     * and a headset plug gives 2 when plugged, else 0. Other actions are ignored.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                refreshMediaUi(1);
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                Log.i(TAG, "BroadcastReceiver: BT disconnected");
                refreshMediaUi(0);
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                // A missing state extra yields -1 and falls to the default branch, treated like an
                // unplug.
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        Log.d(TAG, "Headset is unplugged");
                        refreshMediaUi(0);
                        break;
                    case 1:
                        refreshMediaUi(2); //Wired
                        break;
                    default:
                        refreshMediaUi(0);
                        break;
                }
            }
        }
    };

    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // Headset plug broadcasts are sticky, so the last one, if any, is delivered right after
        // registering and refreshes the media row on each resume.
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(mReceiver, intentFilter);
    }

    /* **************************************************************************
    * ________________________________________________________________________
    * CHECK For Autoclose and unlocked items
    * ________________________________________________________________________
    ****************************************************************************/


    void checkIfAutoCloseEnabled(String name) {
        // Closes after a drag only with the is_autoclose_ok preference on and either premium with
        // material enabled or the auto-close unlock; && binds tighter than ||, so premium with
        // material off still needs the unlock.
        if (PreferenceUtil.getInstance().getBooleanValue("is_autoclose_ok", false) && (isPremium && isMaterialEnabled || UnlockerUtils.getLockerKey(this).isUnlockedAlready(UnlockerUtils.F_AUTO_CLOSE))) {
            // The toast names the stream that was changed, passed in by the slider listener.
            ToastUtil.showShortToast(this, getString(R.string.toast_volume_change_success, name));
            finish();
        }
    }

    /**
     * Applies the glass and color-mute unlocks from the unlock map. Keys are tested by presence,
     * not by their Boolean value. In onResume the theme method that follows sets the body
     * background and toggle tints again.
     */
    void checkForUnlockedItems() {
        Map<String, Boolean> unlockedItems = UnlockerUtils.getLockerKey(this).loadMap();
        int backColor;
        // Uses the accent only when material is enabled and setUiColor has set one; otherwise the
        // primary color.
        if (isMaterialEnabled && colorAccent != null) {
            backColor = Utils.extractFullColor(colorAccent);
        } else {
            backColor = Utils.extractFullColor(colorPrim);
        }

        if (unlockedItems.containsKey(String.valueOf(UnlockerUtils.F_GLASS))) {
            // With glass mode on, the body gets Utils.getOriginalColor of the primary color
            // instead of the opaque back color.
            if (PreferenceUtil.getInstance().getBooleanValue("glass_mode", false))//back is alpha
                body.setBackgroundColor(Utils.getOriginalColor(colorPrim));
            else
                body.setBackgroundColor(backColor);
        }

        if (unlockedItems.containsKey(String.valueOf(UnlockerUtils.F_COLOR_MUTE))) {
            mRingerFab.setBackgroundTintList(ColorStateList.valueOf
                    (backColor));
            mMediaFab.setBackgroundTintList(ColorStateList.valueOf
                    (backColor));
            mNotifFab.setBackgroundTintList(ColorStateList.valueOf
                    (backColor));
            mCallFab.setBackgroundTintList(ColorStateList.valueOf
                    (backColor));
            mAlarmFab.setBackgroundTintList(ColorStateList.valueOf
                    (backColor));

        }
    }



    /* **************************************************************************
    * ________________________________________________________________________
    * Theme Initial
    * ________________________________________________________________________
    ****************************************************************************/
    private void setUiColor() {
        // Chooses the colors the theme methods read: the theme engine's primary and accent when
        // premium or unlocked with material enabled, otherwise the saved color with Blue_light as
        // fallback. In the fallback branch colorAccent keeps whatever it held before.
        Log.i(TAG, "theme setUiColor TVC: ");
        if ((isPremium || isUnlocked) && isMaterialEnabled) {
            ThemeModel themeModel = ThemeEngine.getControl().getTheme();
            colorPrim = themeModel.getPrimary_color();
            colorAccent = themeModel.getAccent_color();
        } else {
            colorPrim = PreferenceUtil.getInstance().getStringValue(COLOR_SAVED, Blue_light);
        }

        Log.i(TAG, "colorPrim : " +colorPrim);

    }

    /*******************************************************************************************
    * __________________________________________________________________________
    * Ui - Theme
    * ___________________________________________________________________________
    * _________________________________________________________________________*/

    private void setTheme() {
        // Plain theme: sliders tinted from colorWhite, main button in the primary color, and mute
        // buttons in the primary color only when premium or color-mute unlocked, else in the
        // disabled color.
        Log.i(TAG, "setPremiumTheme: 2");
        int colorPrimary = Utils.extractFullColor(colorPrim);
        int frontColor = Utils.extractFullColor(colorWhite);//100% pixel
        int disabledColor = Utils.extractFullColor(colorDisabled);//100% pixel

        body.setBackgroundColor(Utils.getOriginalColor(colorPrim));

        DrawableCompat.setTint(mRingerSlider.getProgressDrawable(), frontColor);
        DrawableCompat.setTint(mMediaSlider.getProgressDrawable(), frontColor);
        DrawableCompat.setTint(mNotifSlider.getProgressDrawable(), frontColor);
        DrawableCompat.setTint(mIncallSlider.getProgressDrawable(), frontColor);
        DrawableCompat.setTint(mAlarmSlider.getProgressDrawable(), frontColor);

        // for fab bg
        mFab.setBackgroundTintList(ColorStateList.valueOf
                (colorPrimary));

        // Grey mute buttons match the toast alignVolumeToggle shows when the same checks fail.
        if (isPremium || UnlockerUtils.getLockerKey(this).isUnlockedAlready(UnlockerUtils.F_COLOR_MUTE))
            themeTheFabs(colorPrimary);
        else
            themeTheFabs(disabledColor);


        // Glass background needs premium or the glass unlock plus the glass_mode preference;
        // otherwise the opaque primary color is used.
        if ((isPremium || UnlockerUtils.getLockerKey(this).isUnlockedAlready(UnlockerUtils.F_GLASS)) && PreferenceUtil.getInstance().getBooleanValue("glass_mode", false))
            body.setBackgroundColor(Utils.getOriginalColor(colorPrim));
        else
            body.setBackgroundColor(colorPrimary);

        // Below Lollipop the ringer button's params are zeroed and the same object is set on all
        // five toggles, so they share one params instance; the cast requires a RelativeLayout
        // parent.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRingerFab.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            mRingerFab.setLayoutParams(lp);
            mMediaFab.setLayoutParams(lp);
            mNotifFab.setLayoutParams(lp);
            mCallFab.setLayoutParams(lp);
            mAlarmFab.setLayoutParams(lp);
        }
    }


    /**
     * Theme-engine colors: background as in setTheme, sliders and main button in the accent, mute
     * buttons in the accent when allowed. Its only caller reaches it under the condition that
     * makes setUiColor set colorAccent, so colorSecondary comes from a fresh value.
     */
    private void setPremiumTheme() {
        Log.i(TAG, "setPremiumTheme: 1");
        int colorPrimary = Utils.extractFullColor(colorPrim);
        int colorSecondary = Utils.extractFullColor(colorAccent);
        int disabledColor = Utils.extractFullColor(colorDisabled);

        //Ui Theming: Background
        if ((isPremium || UnlockerUtils.getLockerKey(this).isUnlockedAlready(UnlockerUtils.F_GLASS)) && PreferenceUtil.getInstance().getBooleanValue("glass_mode", false))
            body.setBackgroundColor(Utils.getOriginalColor(colorPrim));
        else
            body.setBackgroundColor(colorPrimary);

        // The only caller enters with isMaterialEnabled true, so this picks colorSecondary.
        int sliderColor = isMaterialEnabled ? colorSecondary : colorPrimary;//if material than only change color
        DrawableCompat.setTint(mRingerSlider.getProgressDrawable(), sliderColor);
        DrawableCompat.setTint(mMediaSlider.getProgressDrawable(), sliderColor);
        DrawableCompat.setTint(mNotifSlider.getProgressDrawable(), sliderColor);
        DrawableCompat.setTint(mIncallSlider.getProgressDrawable(), sliderColor);
        DrawableCompat.setTint(mAlarmSlider.getProgressDrawable(), sliderColor);

        // for fab bg
        mFab.setBackgroundTintList(ColorStateList.valueOf(sliderColor));

        // Same premium or color-mute test as setTheme decides between accent and disabled grey.
        if (isPremium || UnlockerUtils.getLockerKey(this).isUnlockedAlready(UnlockerUtils.F_COLOR_MUTE))
            themeTheFabs(colorSecondary);
        else
            themeTheFabs(disabledColor);


        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRingerFab.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            mRingerFab.setLayoutParams(lp);
            mMediaFab.setLayoutParams(lp);
            mNotifFab.setLayoutParams(lp);
            mCallFab.setLayoutParams(lp);
            mAlarmFab.setLayoutParams(lp);
        }
    }

    /**
     * Tints the five mute buttons only; the main button is tinted separately by each theme method.
     */
    private void themeTheFabs(int colorSet) {
        mRingerFab.setBackgroundTintList(ColorStateList.valueOf
                (colorSet));
        mMediaFab.setBackgroundTintList(ColorStateList.valueOf
                (colorSet));
        mNotifFab.setBackgroundTintList(ColorStateList.valueOf
                (colorSet));
        mCallFab.setBackgroundTintList(ColorStateList.valueOf
                (colorSet));
        mAlarmFab.setBackgroundTintList(ColorStateList.valueOf
                (colorSet));
    }

    /* **************************************************************************
    * ________________________________________________________________________
    * Ui - Gesture Detection class
    * ________________________________________________________________________
    ****************************************************************************/
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Rereads is_gesture_ok on every fling. Example: a press at y 800 lifted at y 600 travels
         * 200 px, above 120, so with enough upward speed the activity finishes. The returned
         * booleans are discarded by the touch listener, which consumes every event anyway.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (PreferenceUtil.getInstance().getBooleanValue("is_gesture_ok", false)) {
                if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                    finish();
                    return false; // Bottom to top
                } else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                    return true; // top to bottom
                } else return true;
            } else {
                return true;
            }
        }

        /**
         * Fires only when a tap is not followed by a second one, then opens preferences.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            startActivity(new Intent(TotalVolumeControlActivity.this, PreferencesActivity.class));
            return super.onSingleTapConfirmed(event);
        }
    }

    /* **************************************************************************
    * ________________________________________________________________________
    * Reset Preference on App Update
    * ________________________________________________________________________
    ****************************************************************************/

    private void resetPreference() {
        // Runs when the stored version is below the installed versionCode, including a fresh
        // install where the default 0 is read, then stores the new code so it runs once per
        // upgrade.
        if (PreferenceUtil.getInstance().getIntValue("version", 0) < pInfo.versionCode) {
            PreferenceUtil.getInstance().putBooleanValue("isClosable", false);
            // Stores the resource id of the color, not the color value.
            PreferenceUtil.getInstance().putIntValue("Color", R.color.widgetbackcolor);
            PreferenceUtil.getInstance().putIntValue("version", pInfo.versionCode);
        }
    }

    /**
     * isAlign true makes every call icon-only, skipping the premium check and leaving volumes
     * untouched.
     */
    private void alignToggles() {
        alignVolumeToggle(RINGER_TOGGLE, true);
        alignVolumeToggle(MEDIA_TOGGLE, true);
        alignVolumeToggle(NOTIF_TOGGLE, true);
        alignVolumeToggle(CALL_TOGGLE, true);
        alignVolumeToggle(ALARM_TOGGLE, true);
    }

    /**
     * Unregisters the receiver that onResume registers.
     */
    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mReceiver);
    }

    /**
     * Every finish in this class comes through here; from Lollipop on finishAndRemoveTask also
     * removes the task from the recent apps list.
     */
    @Override
    public void finish() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            super.finishAndRemoveTask();
        } else {
            super.finish();
        }
    }
}
