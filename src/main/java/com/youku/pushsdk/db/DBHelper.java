/*
 * Records pushed messages as topic, id and insertion time in a SQLite file under the external
 * storage's youku/pushservice directory, so repeats can be detected and old rows pruned.
 * getInstance creates the directory and table; each other method opens the database, runs one
 * statement and closes it again. When the external storage state is not "mounted", every method
 * skips the database: inserts and deletions do nothing and queryMessageId returns false.
 */
package com.youku.pushsdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.youku.pushsdk.util.Logger;

import java.io.File;

public class DBHelper {
    private static final String DB_NAME = "pushsdk.db";
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86400000.
     */
    private static final long DEFAULT_EXPIRE_TIME = 86400000;
    private static final String TAG;
    private static final String db_path;
    private static DBHelper instance;
    private static final String path;

    public static class TableDefine {
        /**
         * The time column receives System.currentTimeMillis values from insert despite its
         * timestamp type, and msgid is stored as text.
         */
        public static final String CREATE_TABLE_SQL = "create table if not exists push_record(_id integer primary key autoincrement,topic varchar(20),msgid varchar(20),time timestamp)";
        public static final String ID = "_id";
        public static final String MSG_ID = "msgid";
        public static final String TABLE_NAME = "push_record";
        public static final String TIME = "time";
        public static final String TOPIC = "topic";
    }

    static {
        TAG = DBHelper.class.getSimpleName();
        // Paths are fixed once at class load from the external storage root; a root of /sdcard
        // gives /sdcard/youku/pushservice/pushsdk.db.
        path = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath())).append("/youku/pushservice").toString();
        db_path = new StringBuilder(String.valueOf(path)).append("/").append(DB_NAME).toString();
    }

    private DBHelper() {
    }

    private static void checkDir() {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static DBHelper getInstance() {
        if (instance == null) {
            instance = new DBHelper();
        }
        // Directory and table setup runs on every call, not just the first; "if not exists" makes
        // repeats harmless.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            checkDir();
            Logger.d(TAG, new StringBuilder("db path: ").append(db_path).toString());
            new File(db_path);
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(db_path, null);
            db.execSQL(TableDefine.CREATE_TABLE_SQL);
            db.close();
        }
        return instance;
    }

    public void deleteExpireData() {
        deleteExpireData(DEFAULT_EXPIRE_TIME);
    }

    public void deleteExpireData(long expire) {
        if ("mounted".equals(Environment.getExternalStorageState())) {
            Log.d(TAG, "delete expire data");
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(db_path, null);
            // Removes rows inserted more than expire ms ago; with now at 100000000 and the default
            // expiry the condition becomes time<13600000.
            db.execSQL(new StringBuilder("delete from push_record where time<").append(System.currentTimeMillis() - expire).toString());
            db.close();
        }
    }

    public void insert(String topic, int msgid) {
        if ("mounted".equals(Environment.getExternalStorageState())) {
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(db_path, null);
            ContentValues values = new ContentValues();
            values.put(TableDefine.TOPIC, topic);
            values.put(TableDefine.MSG_ID, String.valueOf(msgid));
            values.put(TableDefine.TIME, Long.valueOf(System.currentTimeMillis()));
            db.insert(TableDefine.TABLE_NAME, null, values);
            db.close();
        }
    }

    public boolean queryMessageId(String topic, int msgid) {
        boolean exist = false;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(db_path, null);
            // Matches the decimal text of msgid, the form insert stores, so an id inserted as 42
            // is found as "42".
            Cursor cursor = db.query(TableDefine.TABLE_NAME, null, "topic=? and msgid=?", new String[]{topic, String.valueOf(msgid)}, null, null, null);
            if (cursor.getCount() > 0) {
                exist = true;
            }
            cursor.close();
            db.close();
        }
        return exist;
    }
}
