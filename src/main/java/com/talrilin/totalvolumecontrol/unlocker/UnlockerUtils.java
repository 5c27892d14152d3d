/*
 * Tracks which paid extras the user has unlocked with stored credits. The unlocked set lives in
 * preferences as a JSON object keyed by feature numbers as strings. A single shared instance keeps
 * a cached copy in featureMap. unLockFeature checks the cache, the credit balance and the theme
 * rule, then saves the map, reloads it and lowers the balance. isUnlockedAlready reads the cache,
 * and getlist builds the catalog rows offered for redemption.
 */
package com.talrilin.totalvolumecontrol.unlocker;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talrilin.totalvolumecontrol.R;
import com.talrilin.totalvolumecontrol.util.Constants;
import com.talrilin.totalvolumecontrol.util.PreferenceUtil;
import com.talrilin.totalvolumecontrol.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UnlockerUtils {
    private final String TAG = UnlockerUtils.class.getSimpleName();
    /**
     * These numbers become the stored map's keys as decimal strings, e.g. F_THEME_SIMPLE is saved
     * as "4", so changing a value hides earlier unlocks.
     */
    public static final int F_AUTO_CLOSE  = 1;
    public static final int F_QUICK_CLOSE = 2;
    public static final int F_GLASS       = 3;
    public static final int F_COLOR_MUTE  = 5;
    public static final int F_THEME_SIMPLE = 4;
    public static final int F_THEME_PRO    = 6;

    /**
     * Built lazily by getLockerKey, keeping the Context of its first caller; later callers'
     * contexts are ignored.
     */
    private static UnlockerUtils mUnlocker = null;
    /**
     * Cache of the stored feature JSON; a key's presence alone counts as unlocked, whatever its
     * Boolean value.
     */
    private Map<String,Boolean> featureMap;
    private Context mContext;

    public UnlockerUtils(Context c){
        mContext = c;
        featureMap = loadMap();
    }

    public static UnlockerUtils getLockerKey(Context c){
        if (mUnlocker == null) {
            mUnlocker = new UnlockerUtils(c);
        }
        return mUnlocker;
    }

    /**
     * Returns true only after saving the key and charging the price; each refusal shows a toast
     * and changes nothing. Example: balance 50, key F_THEME_SIMPLE, price 40, pro theme not owned,
     * so "4" is stored and the balance becomes 10.
     */
    public boolean unLockFeature(int key,int price){

        int balance = PreferenceUtil.getInstance().getIntValue(Constants.PREFS_CREDITS,0);
        if(isUnlockedAlready(key)){
            ToastUtil.showShortToast(mContext,R.string.msg_unlocked_already);
            return false;
        }

        if(balance<price){
            ToastUtil.showShortToast(mContext,R.string.msg_less_credits);
            return false;
        }


       // The simple theme is refused once the pro theme is owned, but buying pro after simple is
       // allowed.
       if(key == F_THEME_SIMPLE && isUnlockedAlready(F_THEME_PRO)){
            ToastUtil.showShortToast(mContext,R.string.msg_unlocked_themes_already);
            return false;
        }

        // loadMap returns null when the stored string is empty, so a fresh map may be needed here.
        if(featureMap == null) {
            featureMap = new HashMap<>();
        }
        Log.i(TAG, "unLockFeature: Suceess ");
        featureMap.put(String.valueOf(key), true);
        saveMap(featureMap);
        Log.i(TAG, "unLockFeature: reading  "+featureMap.size());
        // Reloads so the cache matches exactly what was written to preferences.
        featureMap = loadMap();
        PreferenceUtil.getInstance().putIntValue(Constants.PREFS_CREDITS,balance-price);
        return true;
    }

    public boolean isUnlockedAlready(int key){
        // An empty cache is refilled from preferences, picking up unlocks saved since it was
        // loaded.
        if(featureMap.size() == 0){
            featureMap = loadMap();
        }
        return featureMap.containsKey(String.valueOf(key));
    }


    private void getF(Context c){
    }

    /**
     * Produces e.g. {"1":true,"6":true}; the old entry is removed before the new string is stored.
     */
    private static void saveMap(Map<String,Boolean> inputMap){
        JSONObject jsonObject = new JSONObject(inputMap);
        String jsonString = jsonObject.toString();
        PreferenceUtil.getInstance().remove(Constants.PREFS_FEATURE_LIST);
        PreferenceUtil.getInstance().putStringValue(Constants.PREFS_FEATURE_LIST, jsonString);
    }

    public  Map<String, Boolean> loadMap() {
        Map<String,Boolean> outputMap = new HashMap<>();
        try{
            // A missing preference falls back to "{}", which parses to an empty map.
            String jsonString = PreferenceUtil.getInstance().getStringValue(Constants.PREFS_FEATURE_LIST,(new JSONObject()).toString());
            if(TextUtils.isEmpty(jsonString)){
                return null;
            }
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> keysItr = jsonObject.keys();
            while(keysItr.hasNext()) {
                String key = keysItr.next();
                // A non-Boolean value throws here; the catch then returns only the entries read so
                // far.
                Boolean value = (Boolean) jsonObject.get(key);

                outputMap.put(key, value);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return outputMap;
    }

    /**
     * Builds six catalog rows, each with a feature constant, its title string, a number (25, 40 or
     * 60) and an icon drawable name.
     */
    public static List<RedeemFeature> getlist(Context c){
        List<RedeemFeature> list = new ArrayList<>();
        list.add(new RedeemFeature(F_AUTO_CLOSE,false,c.getString(R.string.row_title_redeem_autoclose),25,"ic_spellcheck_white_24dp"));
        list.add(new RedeemFeature(F_QUICK_CLOSE,false,c.getString(R.string.row_title_redeem_quick_close),25,"ic_gesture_white_24dp"));
        list.add(new RedeemFeature(F_GLASS,false,c.getString(R.string.row_title_redeem_glass),25,"ic_texture_white_24dp"));
        list.add(new RedeemFeature(F_COLOR_MUTE,false,c.getString(R.string.row_title_redeem_toggles),25,"ic_volume_up_white_24dp"));
        list.add(new RedeemFeature(F_THEME_SIMPLE,false,c.getString(R.string.row_title_redeem_theme_light),40,"ic_color_lens_white_24dp"));
        list.add(new RedeemFeature(F_THEME_PRO,false,c.getString(R.string.row_title_redeem_theme_pro),60,"ic_color_lens_white_24dp"));
        return  list;
    }


}
