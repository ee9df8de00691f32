package com.jalvatia.v4.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalvatia.util.AppUtil;

/**
 * The SDK's database: downloads, install records and pre-downloads.
 */
class DownloadDb extends SQLiteOpenHelper {

    private static DownloadDb instance;

    private DownloadDb() {
        super(AppUtil.getContext(), "jalvatia_download.db", null, 1);
    }

    static synchronized SQLiteDatabase get() {
        if (instance == null) {
            instance = new DownloadDb();
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE download (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, file_name TEXT,"
                + " total_size INTEGER, download_status INTEGER, adInfo TEXT, pkg_name TEXT, version TEXT)");
        db.execSQL("CREATE TABLE install_record (pkg_name TEXT PRIMARY KEY, adInfo TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE predownload (url TEXT PRIMARY KEY, adInfo TEXT, expire_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
