/*
 * A static holder around one private SharedPreferences file, with typed get and put helpers. init
 * must run before getInstance, which returns null until then. Writes use apply, so they update the
 * in-memory values at once and reach disk in the background.
 */
package com.talrilin.totalvolumecontrol.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file for the whole app, opened once by TVCApplication through init.
 */
public class PreferenceUtil {

    private static PreferenceUtil mInstance;
    private SharedPreferences mPreferences;

    private PreferenceUtil(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new instance and replaces any earlier one, possibly with a different file
     * name.
     */
    public static void init(Context context, String name) {
        mInstance = new PreferenceUtil(context, name);
    }

    public static PreferenceUtil getInstance() {
        return mInstance;
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBooleanValue(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public int getIntValue(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void putIntValue(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public String getStringValue(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putStringValue(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    /**
     * After removal, reads of this key return the caller's default value.
     */
    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }
}
