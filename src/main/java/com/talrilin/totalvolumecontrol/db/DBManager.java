/*
 * Holds one writable SQLite database for the whole process. initDataBase creates the single
 * instance, which opens the database file through the nested SQLiteOpenHelper and creates it on
 * first run. getInstance throws until that has happened. The query and update methods pass
 * straight through to the same SQLiteDatabase, so all callers share one connection.
 */
package com.talrilin.totalvolumecontrol.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talrilin.totalvolumecontrol.db.dao.TVCDao;

public class DBManager {
    private static volatile DBManager mInstance;
    protected SQLiteDatabase mDatabase;

    private static final String TVC_THEMES_DB = "971196090_tvc.db";
    private static final int DATABASE_VERSION = 1;



    public static void clearInstance() {
        synchronized (DBManager.class) {
            DBManager.mInstance = null;
        }
    }

    private DBManager(Context context) {
        if (mDatabase == null) {
            DatabaseWrapper dbw = new DatabaseWrapper(context);
            // On first open, getWritableDatabase creates the file and calls onCreate, so the table
            // is created while this constructor runs.
            mDatabase = dbw.getWritableDatabase();
        }

    }

    public static void initDataBase(Context context) {
        // Only the first call builds the instance; later calls keep it, whatever context they
        // pass.
        if (mInstance == null)
            mInstance = new DBManager(context);
    }

    public static DBManager getInstance() {
        if (mInstance == null) {
            throw new RuntimeException("Must run initDataBase(Application application) before an instance can be obtained");
        }
        return mInstance;
    }

    public SQLiteDatabase getDatabase() {
        return mDatabase;
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        // The nullColumnHack parameter is not forwarded, and null is always passed in its place.
        return mDatabase.insert(table, null, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return mDatabase.update(table, values, whereClause, whereArgs);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return mDatabase.rawQuery(sql, selectionArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return mDatabase.delete(table, whereClause, whereArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return mDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return mDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }


    /**
     * Uses version 1 with an empty onUpgrade, so raising DATABASE_VERSION alone would not change
     * the schema.
     */
    private static class DatabaseWrapper extends SQLiteOpenHelper {
        public DatabaseWrapper(Context context) {
            super(context, TVC_THEMES_DB, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The table definition comes from TVCDao, so the schema lives there.
            db.execSQL(TVCDao.getInstance().getCreateTableQuery());
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        }
    }
}
