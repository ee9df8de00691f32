package com.jalvatia.v4.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Which ad an app to be installed came from.
 */
public class InstallRecordDao {

    public void record(String packageName, String adInfo) {
        ContentValues cv = new ContentValues();
        cv.put("pkg_name", packageName);
        cv.put("adInfo", adInfo);
        cv.put("time", System.currentTimeMillis());
        DownloadDb.get().insertWithOnConflict("install_record", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The ad info recorded for the package, or null.
     */
    public String findByPackage(String packageName) {
        Cursor cursor = DownloadDb.get().query("install_record", new String[] { "adInfo" }, "pkg_name=?",
                new String[] { String.valueOf(packageName) }, null, null, null);
        try {
            return cursor.moveToFirst() ? String.valueOf(cursor.getString(0)) : null;
        } finally {
            cursor.close();
        }
    }

    public void delete(String packageName) {
        DownloadDb.get().delete("install_record", "pkg_name=?", new String[] { String.valueOf(packageName) });
    }
}
