package com.talrilin.totalvolumecontrol.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.text.InputType;
import android.util.Log;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talrilin.totalvolumecontrol.R;
import com.talrilin.totalvolumecontrol.TVCApplication;
import com.talrilin.totalvolumecontrol.ui.PreferencesActivity;
import com.talrilin.totalvolumecontrol.ui.TotalVolumeControlActivity;

import de.psdev.licensesdialog.LicensesDialog;
import de.psdev.licensesdialog.licenses.ApacheSoftwareLicense20;
import de.psdev.licensesdialog.licenses.MITLicense;
import de.psdev.licensesdialog.model.Notice;
import de.psdev.licensesdialog.model.Notices;

import java.util.Random;

/**
 * Is a class which holds a loads of common functions application may use
 */
public class Utils {
    /**
     * Posts the ongoing notification with id 11. From Oreo onward it must go through a channel, so
     * that path returns early.
     */
    public static void showNotification(Context mContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showOreoNotification(mContext);
            return;
        }

        NotificationManager nm =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification n = getBuilder(mContext).build();
        // The ongoing and no-clear flags keep the notification from being swiped away or removed
        // by clear all.
        n.flags |= Notification.FLAG_ONGOING_EVENT;
        n.flags |= Notification.FLAG_NO_CLEAR;
        // Id 11 is shared with showOreoNotification, so a repeat call from either path replaces
        // the notification instead of adding a second one.
        nm.notify(PreferencesActivity.NOTIFICATION_EX, n);
    }

    private static Notification.Builder getBuilder(Context mContext) {
        String notifTitle = mContext.getString(R.string.tvc_title);
        String notificationText = mContext.getString(R.string.notif_text);
        String ticker = mContext.getString(R.string.notif_ticker);
        String subText = mContext.getString(R.string.notif_subtext);

        Intent notificationIntent = new Intent(mContext, TotalVolumeControlActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Request code 1 with no flags. A later call with an equal intent gets back the existing
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 1, notificationIntent, 0);

        Notification.Builder notifBuilder = new Notification.Builder(mContext);
        // From Lollipop onward the small icon is a white status-bar glyph and the app icon is
        // shown as the large icon. Older versions show the app icon itself as the small icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notifBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.tvc_icon))
                    .setSmallIcon(R.drawable.ic_notifications_active_white_24dp);
        } else {
            notifBuilder.setSmallIcon(R.mipmap.tvc_icon);
        }
        notifBuilder.setAutoCancel(false);
        notifBuilder.setTicker(ticker);

        notifBuilder.setContentTitle(notifTitle);
        notifBuilder.setContentText(notificationText);
        notifBuilder.setContentIntent(contentIntent);
        notifBuilder.setOngoing(true);
        notifBuilder.setSubText(subText);
        return notifBuilder;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void showOreoNotification(Context context) {

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel that already exists with this id is allowed, so this can run on every
        // call. The id must match the setChannelId call below, or the notification has no channel.
        NotificationChannel mChannel = new NotificationChannel("com.talrilin.totalvolumecontrol.ANDROID", "Main Channel", NotificationManager.IMPORTANCE_DEFAULT);
        mChannel.enableLights(false);
        mChannel.enableVibration(false);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        // A null manager means nothing is posted.
        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(mChannel);

            mNotificationManager.notify(PreferencesActivity.NOTIFICATION_EX, getBuilder(context).setChannelId("com.talrilin.totalvolumecontrol.ANDROID").build());
        }
    }


    /**
     * Parses a color from its hex code, keeping the alpha given in it
     *
     * @param hashcode hex code of the color, with or without a leading '#'
     * @return the parsed color
     */
    public static int getOriginalColor(String hashcode) {
        // The leading '#' is optional. Color.parseColor throws IllegalArgumentException for
        // anything that is not RRGGBB or AARRGGBB.
        if (hashcode.contains("#")) {
            return Color.parseColor(hashcode);
        } else {
            return Color.parseColor("#" + hashcode);
        }
    }

    /**
     * Converts given color to its full opacity color from its hashcode
     *
     * @param hashCode hex code of the color, with "98" standing for the alpha
     * @return the color with full opacity
     */
    public static int extractFullColor(String hashCode) {
        // Replaces a leading "98" alpha with "FF". For example, "98F44336" becomes "FFF44336",
        // which is fully opaque.
        if (hashCode.contains("#")) {
            hashCode = hashCode.replaceFirst("^#98", "#FF");
            return Color.parseColor(hashCode);
        } else {
            hashCode = hashCode.replaceFirst("^98", "FF");
            return Color.parseColor("#" + hashCode);
        }
    }

    /**
     * Converts given color to a low opacity color from its hashcode
     *
     * @param hashCode hex code of the color, with "98" standing for the alpha
     * @return the color with low opacity
     */
    public static int extractTransColor(String hashCode) {
        // Same swap using "33". For example, "98F44336" becomes "33F44336", an alpha of 0x33,
        // which is 51 of 255.
        if (hashCode.contains("#")) {
            hashCode = hashCode.replaceFirst("^#98", "#33");
            return Color.parseColor(hashCode);
        } else {
            hashCode = hashCode.replaceFirst("^98", "33");
            return Color.parseColor("#" + hashCode);
        }
    }


    /**
     * Hides the soft keyboard for the given field
     */
    public static void hideSoftKeyboard(Context mContext, EditText editText) {
        // With TYPE_NULL the field no longer brings up the soft keyboard, and it keeps that input
        // type after this call.
        editText.setInputType(InputType.TYPE_NULL);
        InputMethodManager imm =
                (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_IMPLICIT_ONLY leaves a keyboard showing if the user opened it explicitly.
        imm.hideSoftInputFromWindow(editText.getWindowToken(),
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Uses the application context, so resources follow the app-wide configuration, not an
     * activity's.
     */
    public static Resources getResource() {
        return TVCApplication.getContext().getResources();
    }

    public static String getStringResource(int resourceID) {
        return getResource().getString(resourceID);
    }

    /**
     * Builds the acknowledgements and third-party license dialog. Entries appear in the order they
     * are added, followed by the library's own license.
     */
    public static void showCredits(Context mContext) {
        Notices notices = new Notices();
        notices.addNotice(new Notice("Friends and Family", "", "A special thanks to:\n" +
                "&#9679;  Jordan Ellis\n" +
                "&#9679;  Morgan Price\n" +
                "&#9679;  Casey Lane\n" +
                "&#9679;  Riley Brooks\n" +
                "for on demand testing our app.\n" +
                "\n" +
                "&#9679; Our Moms (For letting us wake up @night)\n" +
                "\n" +
                "And GOD for allowing us to redesign this app for you after a long time.\n" +
                "\n" +
                "And Thank YOU for being with us!\n" +
                "We love you :)", null));
        notices.addNotice(new Notice("ShiftColorPicker", "https://github.com/DASAR/ShiftColorPicker", "Copyright (c) 2015 Dana Whitfield", new MITLicense()));

        notices.addNotice(new Notice("gson", "", "Copyright 2008 Google Inc.", new ApacheSoftwareLicense20()));
        notices.addNotice(new Notice("Android IAB v3 Library", "https://github.com/anjlab/android-inapp-billing-v3", "Copyright 2014 AnjLab", new ApacheSoftwareLicense20()));
        notices.addNotice(new Notice("Material Icons", "https://design.google.com/icons/", "Free awesome icons from Google", null));
        notices.addNotice(new Notice("android-support-v4", "", "Copyright (C) 2013 The Android Open Source Project", new ApacheSoftwareLicense20()));
        notices.addNotice(new Notice("support:appcompat-v7", "", "Copyright (C) 2013 The Android Open Source Project", new ApacheSoftwareLicense20()));
        notices.addNotice(new Notice("support:design", "", "Copyright (C) 2013 The Android Open Source Project", new ApacheSoftwareLicense20()));
        notices.addNotice(new Notice("support:recyclerview-v7", "", "Copyright (C) 2013 The Android Open Source Project", new ApacheSoftwareLicense20()));
        notices.addNotice(new Notice("support:cardview-v7", "", "Copyright (C) 2013 The Android Open Source Project", new ApacheSoftwareLicense20()));
        notices.addNotice(new Notice("Google INC and AOSP", "", "Thanks to http://design.google.com A masterpiece of design guidance for android.", null));

        new LicensesDialog.Builder(mContext)
                .setNotices(notices)
                .setIncludeOwnLicense(true)
                .build()
                .showAppCompat();

    }

    /**
     * Needs API 21. TargetApi only silences lint, so callers must check the version. The status
     * bar color is drawn only once system bar backgrounds are enabled and translucent status is
     * cleared.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void colorStatusBar(Activity c, int color) {

        Window window = c.getWindow();
        int flag = android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        window.addFlags(flag);
        flag = android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        window.clearFlags(flag);
        window.setStatusBarColor(color);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void tranStatusBar(Activity c, int color) {
        int flag = android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        c.getWindow().addFlags(flag);
    }

    /**
     * Returns a value in [min, max); for example, (1, 4) gives 1, 2 or 3. max must be greater than
     * min, or nextInt throws IllegalArgumentException.
     */
    public static int getRandomNumber(int min, int max) {
        Random rand = new Random();
        return rand.nextInt(max - min) + min;
    }

    /**
     * @return true if there is Bluetooth Headset connected else false
     */
    public static boolean isBluetoothHeadsetConnected() {
        // A connected headset or A2DP profile counts. A device without Bluetooth, or with
        // Bluetooth switched off, gives false.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter
                .getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled()
                && (bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_CONNECTED ||
                bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED);
    }

    /**
     * @param am pass the audioManager Object to make this function work
     *           function used to check if there is a wired headset connected
     * @return true is wired headset is connected else false
     */
    public static boolean isHeadsetOn(AudioManager am) {
        return am.isWiredHeadsetOn();
    }

    /**
     * @param mam pass audioManager Object to make this function work
     * @return Media - Bluetooth or Media - Wired headset or Media according to connected device
     */
    public static String getlabelforMedia(AudioManager mam) {
        // Bluetooth takes priority over a wired headset when both are connected.
        // setIconOnMediaText follows the same order.
        if (isBluetoothHeadsetConnected()) {
            Log.d("getlabelforMedia", "Media - Bluetooth ");
            return "Media - Bluetooth ";
        } else if (isHeadsetOn(mam)) {
            Log.d("getlabelforMedia", "Media - Wired headset ");
            return "Media - Wired headset ";
        }
        Log.d("getlabelforMedia", "Media");
        return "Media";
    }

    /**
     * @param conntext pass application context
     * @param mam      pass audioManager Object to make this function work
     * @param title    pass TextView for which you want to set this logo This will set Logo on
     *                 TextView according the state of devise
     */
    public static void setIconOnMediaText(Context conntext, AudioManager mam, TextView title) {
        // The padding is in pixels, not dp.
        title.setCompoundDrawablePadding(4);
        if (isBluetoothHeadsetConnected()) {
            Log.d("setIconOnMediaText", "Media - Bluetooth ");
            title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bluetooth_audio_white_18dp, 0, 0, 0);
        } else if (isHeadsetOn(mam)) {
            Log.d("setIconOnMediaText", "Media - Wired headset ");
            title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_headset_white_18dp, 0, 0, 0);
        } else {
            Log.d("setIconOnMediaText", "Media");
            title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_music_note_white_18dp, 0, 0, 0);
        }
    }
}
