package com.talrilin.totalvolumecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrilin.totalvolumecontrol.ui.PreferencesActivity;
import com.talrilin.totalvolumecontrol.util.PreferenceUtil;
import com.talrilin.totalvolumecontrol.util.Utils;

/**
 * Posts the persistent notification again after the device boots, when the preferences' start on
 * boot and persistent notification checks are both on.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                && PreferenceUtil.getInstance().getBooleanValue(PreferencesActivity.IS_ON_BOOT, false)
                && PreferenceUtil.getInstance().getBooleanValue(PreferencesActivity.IS_PERSISTENT_NOTIFICATION, false)) {
            Utils.showNotification(context);
        }
    }
}
