package com.talrilin.totalvolumecontrol.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts, from a text or a string resource id.
 */
public class ToastUtil {

    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, int strId) {
        Toast.makeText(context, strId, Toast.LENGTH_SHORT).show();
    }
}
