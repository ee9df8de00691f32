package com.jalvatia.v4.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvatia.engine.DownloadData;

import java.util.ArrayList;
import java.util.List;

/**
 * Apps to download quietly ahead of their ads, each until it expires.
 */
public class PredownloadDao {

    public void save(String url, String adInfo, long expireTime) {
        ContentValues cv = new ContentValues();
        cv.put("url", url);
        cv.put("adInfo", adInfo);
        cv.put("expire_time", expireTime);
        DownloadDb.get().insertWithOnConflict("predownload", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int deleteExpired() {
        return DownloadDb.get().delete("predownload", "expire_time<?",
                new String[] { String.valueOf(System.currentTimeMillis()) });
    }

    /**
     * The pre-downloads (url and ad info of each).
     */
    public List<DownloadData> queryAll() {
        List<DownloadData> list = new ArrayList<DownloadData>();
        Cursor cursor = DownloadDb.get().query("predownload", new String[] { "url", "adInfo" }, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                DownloadData data = new DownloadData();
                data.url = cursor.getString(0);
                data.adInfo = cursor.getString(1);
                list.add(data);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
