package com.jalvatia.v4.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.jalvatia.engine.DownloadData;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloads the manager has taken on, kept across processes.
 */
public class DownloadDao {

    public long insert(DownloadData data) {
        ContentValues cv = new ContentValues();
        cv.put("url", data.url);
        cv.put("file_name", data.file_name);
        cv.put("total_size", data.total_size);
        cv.put("download_status", data.download_status);
        cv.put("adInfo", data.adInfo);
        cv.put("pkg_name", data.pkg_name);
        cv.put("version", data.version);
        return DownloadDb.get().insert("download", null, cv);
    }

    public int update(ContentValues values, String whereClause, String[] whereArgs) {
        return DownloadDb.get().update("download", values, whereClause, whereArgs);
    }

    public int delete(long id) {
        return DownloadDb.get().delete("download", "id=?", new String[] { String.valueOf(id) });
    }

    /**
     * Every stored download, oldest first; null when the database can't be read.
     */
    public List<DownloadData> queryAll() {
        Cursor cursor = null;
        try {
            cursor = DownloadDb.get().query("download", null, null, null, null, null, "id");
            List<DownloadData> list = new ArrayList<DownloadData>();
            while (cursor.moveToNext()) {
                DownloadData data = new DownloadData();
                data.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                data.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                data.file_name = cursor.getString(cursor.getColumnIndexOrThrow("file_name"));
                data.total_size = cursor.getLong(cursor.getColumnIndexOrThrow("total_size"));
                data.download_status = cursor.getInt(cursor.getColumnIndexOrThrow("download_status"));
                data.adInfo = cursor.getString(cursor.getColumnIndexOrThrow("adInfo"));
                data.pkg_name = cursor.getString(cursor.getColumnIndexOrThrow("pkg_name"));
                data.version = cursor.getString(cursor.getColumnIndexOrThrow("version"));
                list.add(data);
            }
            return list;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
