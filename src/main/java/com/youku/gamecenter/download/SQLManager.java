/*
 * Stores game download records in one SQLite table and checks them against the files on storage.
 * Callers get the single shared instance through getSQLManager. That call must first receive a
 * non-null Context, because the helper is built from the static context when the holder class
 * first loads. Updates, deletes and most lookups find a row by its download url, which the schema
 * keeps unique. Reads turn cursor columns into DownloadInfo objects by their position in
 * mAllColumn. getAll and getSilentDownload also look at the download file on disk and may delete
 * rows whose files are gone, so reading can change the table.
 */
package com.youku.gamecenter.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.util.CommonUtils;
import com.youku.gamecenter.util.FileUtils;
import com.youku.gamecenter.util.SystemUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 下载数据SQL管理器
 * 
 */
public class SQLManager {

    private static final String TAG = SQLManager.class.getName();

    /**
     * Pattern used only by getLastModified to parse the stored last_modified text back into a
     * Date.
     */
    private static final String FORMAT_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * Static so that the private constructor, run when SingletonHolder loads, can read it. The
     * first non-null context passed to getSQLManager is kept for the life of the process.
     */
    private static Context mContext;

    /**
     * 数据库类
     */
    class MySQLiteOpenHelper extends SQLiteOpenHelper {
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade with the old number, so each
         * schema change needs a matching step there.
         */
        private static final int DB_VERSION = 10;

        /**
         * The url is UNIQUE with ON CONFLICT ABORT, so a second row with the same url is rejected.
         * That is what lets every update and delete in this class target a single row by url. The
         * column order here does not matter for reads, which name their columns through
         * mAllColumn.
         */
        private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
                + "package_name TEXT, url TEXT, title TEXT, progress INTEGER, "
                + "icon TEXT, version INTEGER, duration INTEGER, source TEXT, path TEXT, "
                + "gameid TEXT, statistics TEXT, last_modified TEXT, size INTEGER, type INTEGER, " +
                "md5 TEXT, version_name TEXT, download_way INTEGER, click_state INTEGER, notification_id INTEGER, start_track TEXT, end_track TEXT, current_length INTEGER,UNIQUE (url) ON CONFLICT ABORT);";

        /**
         * Opens or creates the database named by DATABASE_NAME at DB_VERSION; the work is deferred
         * until the first getReadableDatabase or getWritableDatabase call.
         */
        MySQLiteOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Logger.d(TAG, CREATE_TABLE);
            // Runs only when the database file does not exist yet, and creates the full current
            // schema in one statement.
            db.execSQL(CREATE_TABLE);
        }

        /*
         * (non-Javadoc)
         * @see
         * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database
         * .sqlite.SQLiteDatabase, int, int)
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            Logger.d(TAG, "onUpgrade oldVersion=" + oldVersion + "  newVersion:" + newVersion);
            // Versions below 3 are rebuilt from scratch, which discards every stored download
            // record. Newer versions keep their rows and get only the columns they lack.
            if (oldVersion < 3) {
                db.execSQL("DROP TABLE " + TABLE_NAME + ";");
                db.execSQL(CREATE_TABLE);
            } else {
                // The checks below are deliberately not else-if: each one falls through to the
                // next, so an old database gets every later column in order. For example,
                // oldVersion 6 adds download_way, click_state, notification_id, start_track,
                // end_track and current_length, while oldVersion 9 adds only current_length.
                if (oldVersion == 3) {
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_SIZE
                            + " INTEGER DEFAULT 0");
                }

                if (oldVersion <= 4) {
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_TYPE
                            + " INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_MD5
                            + " TEXT");
                }

                if (oldVersion <= 5) {
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_VERSION_NAME
                            + " TEXT");
                }
                if (oldVersion <= 6) {
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_DOWNLOAD_WAY
                            + " INTEGER DEFAULT 0");
                }
                if (oldVersion <= 7) {
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_CLICK_STATE
                            + " INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NOTIFICATION_ID
                            + " INTEGER DEFAULT 0");
                }
                if (oldVersion <= 8) {
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_START_TRACK
                            + " TEXT");
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_END_TRACK
                            + " TEXT");
                }
                // current_length gets no DEFAULT, so rows that existed before the upgrade hold
                // NULL there, and the cursor's getLong reads that NULL as 0.
                if (oldVersion <= 9) {
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_CURRENT_LENGTH
                            + " INTEGER");
                }
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any downgrade throws away the table and all its records, then recreates it with the
            // schema of this version.
            db.execSQL("DROP TABLE " + TABLE_NAME + ";");
            db.execSQL(CREATE_TABLE);
        }

    }

    /**
     * Single helper shared by all methods; every call fetches its database from here instead of
     * caching a SQLiteDatabase.
     */
    private MySQLiteOpenHelper mSQLiteHelper;

    private static final String DATABASE_NAME = "game_center";
    private static final String TABLE_NAME = "gamecenter_download_list";
    private static final String COLUMN_PACKAGE_NAME = "package_name";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_PROGRESS = "progress";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_VERSION = "version";
    private static final String COLUMN_ICON = "icon";
    private static final String COLUMN_LAST_MODIFIED = "last_modified";
    private static final String COLUMN_DURATION = "duration";
    private static final String COLUMN_SOURCE = "source";
    private static final String COLUMN_PATH = "path";
    private static final String COLUMN_ID = "gameid";
    private static final String COLUMN_STATISTIC = "statistics";
    private static final String COLUMN_SIZE = "size";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_MD5 = "md5";
    private static final String COLUMN_VERSION_NAME = "version_name";
    private static final String COLUMN_DOWNLOAD_WAY = "download_way";
    private static final String COLUMN_CLICK_STATE = "click_state";
    private static final String COLUMN_NOTIFICATION_ID = "notification_id";
    private static final String COLUMN_START_TRACK = "start_track";
    private static final String COLUMN_END_TRACK = "end_track";
    private static final String COLUMN_CURRENT_LENGTH = "current_length";

    /**
     * Holder idiom: INSTANCE is created on the first access to SingletonHolder, which
     * getSQLManager makes only after mContext has been set.
     */
    private static class SingletonHolder {
        public static final SQLManager INSTANCE = new SQLManager();
    }

    /**
     * The cursor index readers use follows this order: 0 package_name, 1 title, 2 url, 3 progress,
     * 4 version, 5 icon, 6 duration, 7 source, 8 path, 9 gameid, 10 statistics, 11 size, 12 type,
     * 13 md5, 14 version_name, 15 last_modified, 16 download_way, 17 click_state, 18
     * notification_id, 19 start_track, 20 end_track, 21 current_length. Reordering entries breaks
     * every DownloadInfo constructor call below.
     */
    private String[] mAllColumn = { COLUMN_PACKAGE_NAME, COLUMN_TITLE,
            COLUMN_URL, COLUMN_PROGRESS, COLUMN_VERSION, COLUMN_ICON,
            COLUMN_DURATION, COLUMN_SOURCE, COLUMN_PATH, COLUMN_ID,
            COLUMN_STATISTIC, COLUMN_SIZE, COLUMN_TYPE, COLUMN_MD5,
            COLUMN_VERSION_NAME, COLUMN_LAST_MODIFIED, COLUMN_DOWNLOAD_WAY,
            COLUMN_CLICK_STATE, COLUMN_NOTIFICATION_ID, COLUMN_START_TRACK,
            COLUMN_END_TRACK, COLUMN_CURRENT_LENGTH };

    private SQLManager() {
        // Relies on mContext already being non-null, which getSQLManager ensures before touching
        // SingletonHolder.
        mSQLiteHelper = new MySQLiteOpenHelper(mContext);
    }

    /**
     * 删除相关icon文件
     * 
     * @param packageName 参数
     */
    private void deleteIcon(String packageName) {
        // Builds the icon path through FileUtils from the given name and deletes the file if
        // present; getAll passes the record's icon value here.
        File iconFile = new File(FileUtils.getIconFilePath(mContext, packageName));
        if (iconFile.exists()) {
            iconFile.delete();
        }
    }

    public static SQLManager getSQLManager(Context context) {
        // Throws only when no context has ever been stored and none is given. Once one is stored,
        // a null argument is accepted.
        if (mContext == null && context == null) {
            throw new NullPointerException();
        }

        // Later contexts are ignored; the instance keeps using the first one.
        if (mContext == null) {
            mContext = context;
        }

        return SingletonHolder.INSTANCE;
    }

    /**
     * 根据url删除记录
     * 
     * @param packageName 参数
     * @param url 参数
     */
    public void delete(String packageName, String url) {
        SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
        String where = COLUMN_URL + "=?";
        String[] whereValue = { url };
        // Matches on url only; packageName is used just for the log line. Deleting a url with no
        // row has no effect.
        db.delete(TABLE_NAME, where, whereValue);

        Logger.d(TAG, "delete(" + packageName + ", " + url + ")");
    }

    @Override
    public void finalize() {
        // Closes the shared helper if the singleton is ever garbage collected.
        mSQLiteHelper.close();
    }

    public List<DownloadInfo> getAdvDownload() {

        SQLiteDatabase db = mSQLiteHelper.getReadableDatabase();

        // Records with a NULL package_name are the ones returned here, and getAll skips exactly
        // these rows.
        String selection = COLUMN_PACKAGE_NAME + " is null";

        Cursor c = db.query(TABLE_NAME, mAllColumn, selection, null, null,
                null, null);
        c.moveToFirst();
        // Left null until a row is found, so callers receive null rather than an empty list when
        // there are no such records.
        List<DownloadInfo> infos = null;

        while (!c.isAfterLast()) {
            if (infos == null) {
                infos = new ArrayList<DownloadInfo>();
            }
            DownloadInfo di = new DownloadInfo(c.getString(0), c.getString(1),
                    c.getString(2), c.getInt(3), c.getInt(4), c.getString(5),
                    c.getInt(6), c.getString(7), c.getString(8),
                    c.getString(9), c.getString(10), c.getLong(11),
                    c.getInt(12), c.getString(13), c.getString(14), c.getString(15),
                    c.getInt(16), c.getInt(17), c.getInt(18), 0, c.getString(19),c.getString(20),c.getLong(21));

            // The type read from the database is overwritten, so every returned record is marked
            // DOWNLOAD_TYPE_ADV whatever its stored type.
            di.mType = DownloadInfo.DOWNLOAD_TYPE_ADV;
            infos.add(di);

            Logger.d(TAG, "getAdvDownload:" + di);
            c.moveToNext();
        }
        c.close();

        return infos;
    }

    /**
     * 获取数据库中所有的包
     * 
     * @return {@link ArrayList}{@link DownloadInfo}
     */
    public List<DownloadInfo> getAll() {
        SQLiteDatabase db = null;
        Cursor c = null;
        final List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
        final List<DownloadInfo> infosDelete = new ArrayList<DownloadInfo>();

        // A failure opening the database or running the query returns an empty list instead of
        // throwing.
        try {
            db = mSQLiteHelper.getReadableDatabase();
            c = db.query(TABLE_NAME, mAllColumn, null, null, null,
                    null, null);
            c.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
            return infos;
        }
        while (!c.isAfterLast()) {
            DownloadInfo di = new DownloadInfo(c.getString(0),
                    c.getString(1), c.getString(2), c.getInt(3),
                    c.getInt(4), c.getString(5), c.getInt(6),
                    c.getString(7), c.getString(8), c.getString(9),
                    c.getString(10), c.getLong(11), c.getInt(12),
                    c.getString(13), c.getString(14), c
                            .getString(15), c.getInt(16), c.getInt(17),c.getInt(18),0, c.getString(19),c.getString(20),c.getLong(21));

            // Rows without a package name are skipped; getAdvDownload returns them instead.
            if (di.mPackageName == null) {
                c.moveToNext();
                continue;
            }

            // Derives state from stored values: progress 100 means downloaded, otherwise
            // click_state 2 means pending, and anything else means stopped. For example, progress
            // 40 with click_state 2 gives STATE_PENDING.
            if ((di.mProgress == 100)) {
                di.mState = DownloadInfo.STATE_DOWNLOADED;
            } else if (di.mClickState == 2) {
                di.mState = DownloadInfo.STATE_PENDING;
            } else {
                di.mState = DownloadInfo.STATE_STOP;
            }
            Logger.d("GameCenter", "SQLManager->getAll   call SystemUtils.isMounted()");
            // The file checks run only while external storage is mounted, so no records are
            // deleted or changed when the card is missing.
            if (SystemUtils.isMounted()) {//sd卡已装载才走以下流程

                String filePath = di.mPath;
                // A finished download is looked up at mPath and an unfinished one at mPath plus
                // ".tmp". For example, progress 40 with path /x/a.apk checks /x/a.apk.tmp.
                if(di.mProgress != 100){
                    filePath = di.mPath + ".tmp";
                }
                if (!new File(filePath).exists()) {
                    Logger.e(TAG, "not exist when get:" + di);
                    // Silent downloads whose file is gone are deleted right away and left out of
                    // the result.
                    if (DownloadingService.isSilentDownload(di.mType)) {
                        //在文件已删除的情况下删除记录
                        delete(di.mPackageName, di.mDownloadUrl);
                        c.moveToNext();
                        continue;
                    } else {
                        // A pending record is kept and returned unchanged even though its file is
                        // missing.
                        if (di.mState == DownloadInfo.STATE_PENDING) {
                            infos.add(di);// 用户暂停的下载保留记录
                            c.moveToNext();
                            continue;
                        }
                        // If the package is installed, either at the recorded version after a
                        // finished download or in any version, the record is kept but shown as
                        // deleted with progress reset to 0. If the package is not installed, the
                        // record is queued for removal.
                        if (SystemUtils.isLatestInstalled(di.mPackageName,
                                di.mVersion, mContext)
                                && di.mProgress == 100) {
                            di.mProgress = 0;
                            di.mState = DownloadInfo.STATE_DELETED;
                        } else {
                            if (SystemUtils.isAppInstalled(di.mPackageName,
                                    mContext)) {
                                di.mProgress = 0;
                                di.mState = DownloadInfo.STATE_DELETED;
                            } else {
                                infosDelete.add(di);
                                c.moveToNext();
                                continue;
                            }
                        }
                    }
                } else if (di.mProgress == 100 && di.mSize == 0) {
                    di.mSize = new File(filePath).length();
                }
            }

            Logger.d(TAG, "downloadInfo:" + di.mDownloadTitle + " "+ di.mDownloadUrl +"  "+di.mPath+"  "+di.mClickState);
            infos.add(di);
            c.moveToNext();
        }
        c.close();

        // Rows queued during the scan are removed here, after the cursor is closed, along with
        // their icon files.
        for (DownloadInfo di : infosDelete) {
            deleteIcon(di.mIcon);
            delete(di.mPackageName, di.mDownloadUrl);
        }
        return infos;
    }

    /**
     * Returns null when no row has this url or when the stored text does not parse with
     * FORMAT_TIME. A parse failure is logged rather than thrown.
     */
    public Date getLastModified(String packageName, String url) {

        SQLiteDatabase db = mSQLiteHelper.getReadableDatabase();

        String[] columns = { COLUMN_LAST_MODIFIED };
        String where = COLUMN_URL + "=?";
        String[] whereValue = { url };
        Cursor cursor = db.query(TABLE_NAME, columns, where, whereValue, null,
                null, null, null);

        Date time = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String value = cursor.getString(0);
            Logger.d(TAG, "getLastModified(" + packageName + ", " + url + "): "
                    + value);
            try {
                SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_TIME);
                time = formatter.parse(value);
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage());
            }
        }

        cursor.close();
        return time;
    }

    /**
     * 根据url获取进度
     * 
     * @param packageName 参数
     * @param url 参数
     * @return 进度
     */
    public int getProgress(String packageName, String url) {
        int progress = 0;
        // An empty or null package name returns 0 without a query. Otherwise -1 means no row
        // exists for the url, which lets callers tell "not recorded" apart from "recorded at 0".
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }

        progress = -1;
        SQLiteDatabase db = mSQLiteHelper.getReadableDatabase();
        String[] columns = { COLUMN_PROGRESS };
        String where = COLUMN_URL + "=?";
        String[] whereValue = { url };

        Cursor c = db.query(TABLE_NAME, columns, where, whereValue, null,
                null, null, "1");

        if (c.getCount() > 0) {
            c.moveToFirst();
            progress = c.getInt(0);
        }

        c.close();

        return progress;
    }

    public List<DownloadInfo> getSilentDownload(int type, boolean contains) {

        // The type is an int joined straight into the SQL, so it needs no selection argument.
        String selection = COLUMN_TYPE + "=" + type;

        Cursor c = null;
        List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
        try {
            SQLiteDatabase db = mSQLiteHelper.getReadableDatabase();
            c = db.query(TABLE_NAME, mAllColumn, selection, null, null,
                    null, null);
            c.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
            return infos;
        }
        while (!c.isAfterLast()) {
            DownloadInfo di = new DownloadInfo(c.getString(0), c.getString(1),
                    c.getString(2), c.getInt(3), c.getInt(4), c.getString(5),
                    c.getInt(6), c.getString(7), c.getString(8),
                    c.getString(9), c.getString(10), c.getLong(11),
                    c.getInt(12), c.getString(13), c.getString(14), c.getString(15),
                    c.getInt(16), c.getInt(17), c.getInt(18), 0, c.getString(19),c.getString(20),c.getLong(21));

            // Records whose download file FileUtils cannot find are deleted from the table and
            // left out of the result.
            if (!FileUtils.isDownloadFileExsist(di)) {
                delete(di.mPackageName, di.mDownloadUrl);// 文件不存在记录删除
            } else {
                if (di.mProgress == 100) {
                    di.mState = DownloadInfo.STATE_DOWNLOADED;
                }

                // Unfinished downloads are always returned. Finished ones, marked
                // STATE_DOWNLOADED, are returned only when contains is true.
                if (di.mProgress != 100) {
                    infos.add(di);
                } else {
                    if (contains) {
                        infos.add(di);
                    }
                }
            }

            Logger.d(TAG, "getSilentDownload:" + type + ",info=" + di);
            c.moveToNext();
        }
        c.close();

        return infos;
    }

    /**
     * 插入一条数据
     * 
     * @param downloadInfo 参数
     * @return boolean 插入是否成功
     */
    public boolean insertToDB(DownloadInfo downloadInfo) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PACKAGE_NAME, downloadInfo.mPackageName);
        values.put(COLUMN_URL, downloadInfo.mDownloadUrl);
        values.put(COLUMN_ICON, downloadInfo.mIcon);
        values.put(COLUMN_TITLE, downloadInfo.mDownloadTitle);
        // New rows always start at progress 0 and get the current time, whatever the DownloadInfo
        // holds. Size and duration are not written here and are set later by their own update
        // methods.
        values.put(COLUMN_PROGRESS, 0);
        values.put(COLUMN_LAST_MODIFIED, CommonUtils.getCurrentTime());
        values.put(COLUMN_VERSION, downloadInfo.mVersion);

        values.put(COLUMN_SOURCE, downloadInfo.mSource);
        values.put(COLUMN_PATH, downloadInfo.mPath);
        values.put(COLUMN_ID, downloadInfo.mId);
        values.put(COLUMN_STATISTIC, downloadInfo.mStatistic);
        values.put(COLUMN_TYPE, downloadInfo.mType);
        values.put(COLUMN_MD5, downloadInfo.mMd5);
        values.put(COLUMN_VERSION_NAME, downloadInfo.mVersionName);
        values.put(COLUMN_DOWNLOAD_WAY, downloadInfo.mDownloadWay);
        values.put(COLUMN_CLICK_STATE, downloadInfo.mClickState);
        values.put(COLUMN_NOTIFICATION_ID, downloadInfo.mNotificationID);
        values.put(COLUMN_START_TRACK, downloadInfo.mStartTrack);
        values.put(COLUMN_END_TRACK, downloadInfo.mEndTrack);
        values.put(COLUMN_CURRENT_LENGTH, downloadInfo.mCurrentLength);

        boolean successed = false;

        try {
            String url = downloadInfo.mDownloadUrl;

            SQLiteDatabase db = mSQLiteHelper.getReadableDatabase();
            String[] columns = { COLUMN_PROGRESS };
            String where = COLUMN_URL + "=?";
            String[] whereValue = { url };
            Cursor cursor = db.query(TABLE_NAME, columns, where, whereValue,
                    null, null, null, "1");
            // An existing row with the same url makes the call return false without writing. The
            // UNIQUE constraint would also reject it, and insert reports that as -1.
            if (cursor.getCount() > 0) {
                Logger.d(TAG, "insert(" + downloadInfo.mPackageName + ", "
                        + downloadInfo.mDownloadUrl + "): "
                        + " already exists in the db. Insert is cancelled.");
                successed = false;
            } else {
                db = mSQLiteHelper.getWritableDatabase();
                long rowId = db.insert(TABLE_NAME, null, values);
                // SQLiteDatabase.insert returns -1 on failure, so true means a new row was
                // actually added.
                successed = rowId != -1;
                Logger.d(TAG, "insert(" + downloadInfo.mPackageName + ", "
                        + downloadInfo.mDownloadUrl + "): " + "rowid=" + rowId);
            }
            cursor.close();
        } catch (Exception e) {
            Logger.e(TAG, "insert(" + downloadInfo.mPackageName + ", "
                    + downloadInfo.mDownloadUrl + "): " + e.getMessage(), e);
        }

        return successed;
    }

    public boolean isSilentDownloadExist(String url) {

        SQLiteDatabase db = mSQLiteHelper.getReadableDatabase();

        // Only rows with type 2 and this url count. The result is true when the cursor has at
        // least one such row, because isAfterLast right after moveToFirst means the cursor is
        // empty.
        String selection = COLUMN_TYPE + "=" + 2 + " and "
                + COLUMN_URL + "=?";
        String[] selectionArgs = { url };
        String[] columns = { COLUMN_URL };

        Cursor c = db.query(TABLE_NAME, columns, selection, selectionArgs, null, null,
                null);
        c.moveToFirst();

        boolean exist = c.isAfterLast();
        c.close();

        Logger.d(TAG, "isSilentDownloadExist " + url + " " + exist);

        return !exist;
    }

    /**
     * 更新current_length
     * 
     * @param url 参数
     * @param currentLength COLUMN_CURRENT_LENGTH
     */
    public void updateCurrentLength(String url, long currentLength) {
        // Like all the update methods below, this writes only the row matching the url and
        // silently changes nothing if no row matches. Unlike updateProgress, it leaves
        // last_modified unchanged.
        ContentValues values = new ContentValues();

        values.put(COLUMN_CURRENT_LENGTH, currentLength);
        SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
        String where = COLUMN_URL + "=?";
        String[] whereValue = { url };
        db.update(TABLE_NAME, values, where, whereValue);

        Logger.d(TAG, "updateCurrentLength(" + url + ", " + currentLength + ")");
    }

    /**
     * 更新mDownloadWay
     * 
     * @param url 参数
     * @param downloadWay
     */
    public void updateDownloadWay(String url, int downloadWay) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_DOWNLOAD_WAY, downloadWay);
        values.put(COLUMN_LAST_MODIFIED, CommonUtils.getCurrentTime());
        SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
        String where = COLUMN_URL + "=?";
        String[] whereValue = { url };
        db.update(TABLE_NAME, values, where, whereValue);

        Logger.d(TAG, "updateDownloadWay(" + url + ", " + downloadWay + ")");
    }

    /**
     * 更新duration
     * 
     * @param url 参数
     * @param duration 参数
     */
    public void updateDuration(String url, int duration) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_DURATION, duration);

        SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
        String where = COLUMN_URL + "=?";
        String[] whereValue = { url };
        db.update(TABLE_NAME, values, where, whereValue);

        Logger.d(TAG, "updateDuration(" + url + ", " + duration + ")");
    }

    /**
     * 下载完毕更新progress
     * 
     * @param url 参数
     * @param size COLUMN_SIZE
     */
    public void updateEnd(String url, long size) {
        ContentValues values = new ContentValues();

        values.put(COLUMN_SIZE, size);
        values.put(COLUMN_PROGRESS, 100);
        values.put(COLUMN_LAST_MODIFIED, CommonUtils.getCurrentTime());
        SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
        String where = COLUMN_URL + "=?";
        String[] whereValue = { url };
        db.update(TABLE_NAME, values, where, whereValue);

        Logger.d(TAG, "updateSize(" + url + ", " + size + ")");
    }

    /**
     * 更新click_state
     * 
     * @param url
     * @param state
     */
    public void updatePauseState(String url, int state) {
        // The stored value drives getAll: click_state 2 on an unfinished download is read back as
        // STATE_PENDING, and any other value as STATE_STOP.
        ContentValues values = new ContentValues();
        values.put(COLUMN_CLICK_STATE, state);
        values.put(COLUMN_LAST_MODIFIED, CommonUtils.getCurrentTime());
        SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
        String where = COLUMN_URL + "=?";
        String[] whereValue = { url };
        db.update(TABLE_NAME, values, where, whereValue);

        Logger.d(TAG, "updatePause(" + url + ", " + state + ")");
    }

    /**
     * 更新progress
     * 
     * @param packageName 参数
     * @param url 参数
     * @param progress COLUMN_PROGRESS
     */
    public void updateProgress(String packageName, String url, int progress) {
        // Progress 100 written here has the same effect in readers as updateEnd, except that size
        // is left unchanged.
        ContentValues values = new ContentValues();

        values.put(COLUMN_PROGRESS, progress);
        values.put(COLUMN_LAST_MODIFIED, CommonUtils.getCurrentTime());
        SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
        String where = COLUMN_URL + "=?";
        String[] whereValue = { url };
        db.update(TABLE_NAME, values, where, whereValue);

        Logger.d(TAG, "updateProgress(" + packageName + ", " + url + ", " + progress + ")");
    }

    /**
     * 更新size
     * 
     * @param url 参数
     * @param size 参数
     */
    public void updateSize(String url, long size) {
        // Unlike updateEnd, this leaves progress and last_modified unchanged.
        ContentValues values = new ContentValues();
        values.put(COLUMN_SIZE, size);

        SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
        String where = COLUMN_URL + "=?";
        String[] whereValue = { url };
        db.update(TABLE_NAME, values, where, whereValue);

        Logger.d(TAG, "updateSize(" + url + ", " + size + ")");
    }

    /**
     * 更新TYPE为普通或者广告或静默
     * 
     * @param url 参数
     * @param type TYPE
     */
    public void updateType(String url, int type) {
        // Changing the type moves a record between readers: getSilentDownload selects by it,
        // isSilentDownloadExist requires type 2, and getAll applies silent-download deletion based
        // on it.
        ContentValues values = new ContentValues();

        values.put(COLUMN_TYPE, type);
        values.put(COLUMN_LAST_MODIFIED, CommonUtils.getCurrentTime());
        SQLiteDatabase db = mSQLiteHelper.getWritableDatabase();
        String where = COLUMN_URL + "=?";
        String[] whereValue = { url };
        db.update(TABLE_NAME, values, where, whereValue);

        Logger.d(TAG, "updateType(" + url + ", " + type + ")");
    }

}
