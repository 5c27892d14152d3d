package com.talrilin.totalvolumecontrol.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.talrilin.totalvolumecontrol.billing.AllPurchasesList;
import com.talrilin.totalvolumecontrol.db.DBManager;
import com.talrilin.totalvolumecontrol.db.Serializer;
import com.talrilin.totalvolumecontrol.themer.ThemeModel;

import java.util.ArrayList;

/**
 * Key to object store: each object is serialized with Serializer into one row of one table.
 * DBManager is looked up on each call, never while this instance is built, since DBManager's own
 * constructor asks this class for its CREATE statement.
 */
public class TVCDao {
    private static final String TAG = TVCDao.class.getSimpleName();
    private static final String TABLE = "tvc_store";
    private static final String COL_KEY = "data_key";
    private static final String COL_DATA = "data";

    private static TVCDao mInstance;

    public static TVCDao getInstance() {
        if (mInstance == null) {
            mInstance = new TVCDao();
        }
        return mInstance;
    }

    public String getCreateTableQuery() {
        return "CREATE TABLE " + TABLE + " (" + COL_KEY + " TEXT PRIMARY KEY, " + COL_DATA + " BLOB)";
    }

    /**
     * Stores the object under its key, replacing what was there.
     */
    public void persistSerializeData(Object data, String key) {
        try {
            ContentValues values = new ContentValues();
            values.put(COL_KEY, key);
            values.put(COL_DATA, Serializer.serialize(data));
            DBManager.getInstance().delete(TABLE, COL_KEY + " = ?", new String[]{key});
            DBManager.getInstance().insert(TABLE, null, values);
        } catch (Exception e) {
            Log.e(TAG, "persistSerializeData: " + key, e);
        }
    }

    public boolean isSaved(String key) {
        return readData(key) != null;
    }

    public AllPurchasesList getSavedPurchases() {
        return (AllPurchasesList) readData("premium_version");
    }

    @SuppressWarnings("unchecked")
    public ArrayList<ThemeModel> getAllMaterialThemes() {
        return (ArrayList<ThemeModel>) readData("prem_themes_list");
    }

    public ThemeModel getSavedPremiumTheme() {
        return (ThemeModel) readData("saved_pr_theme");
    }

    public ThemeModel getDefaultPremiumTheme() {
        return (ThemeModel) readData("default_theme");
    }

    /**
     * The object stored under the key, or null when the key is absent or unreadable.
     */
    private Object readData(String key) {
        Cursor cursor = DBManager.getInstance().query(TABLE, new String[]{COL_DATA},
                COL_KEY + " = ?", new String[]{key}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return Serializer.deserialize(cursor.getBlob(0));
            }
        } catch (Exception e) {
            Log.e(TAG, "readData: " + key, e);
        } finally {
            cursor.close();
        }
        return null;
    }
}
