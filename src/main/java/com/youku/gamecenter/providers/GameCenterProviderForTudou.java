/*
 * Exposes one SQLite database of three tables (gift records, games for the exit dialog, and games
 * for home recommendations) through a content provider that maps each table to one URI path.
 * onCreate opens a writable database from a process-wide helper singleton and registers the three
 * paths with mMatcher. After that, delete, insert, query and update match the incoming URI to a
 * table and pass the caller's selection, values and sort order straight to SQLite. Each operation
 * catches its own exceptions, logs them and returns a neutral value instead of throwing. The three
 * writing operations notify observers of the URI once the database call returns without throwing.
 */
package com.youku.gamecenter.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.baseproject.utils.Logger;

public class GameCenterProviderForTudou extends ContentProvider {
    private static final String TAG = "GameCenterProvider";

    /**
     * The authority part equals FULL_CLASS_NAME and the last segment equals
     * TABLE_GIFT_PACKAGE_NAME, which is what lets mMatcher map this URI to GIFT_PACKAGE; changing
     * either side alone makes every call on it fall to the unknown-URI branch.
     */
    public static final String CONTENT_URI_STRING = "content://com.youku.gamecenter.providers.GameCenterProviderForTudou/gift_package";
    public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_STRING);

    /**
     * Matched to EXIST_GAMES only because its last segment equals TABLE_EXIST_GAMES_NAME.
     */
    public static final String CONTENT_URI_EXIST_GAMES_STRING = "content://com.youku.gamecenter.providers.GameCenterProviderForTudou/exist_games";
    public static final Uri CONTENT_EXIST_GAMES_URI = Uri.parse(CONTENT_URI_EXIST_GAMES_STRING);

    /**
     * Matched to HOME_RECOM_GAMES only because its last segment equals
     * TABLE_HOME_RECOM_GAMES_NAME.
     */
    public static final String CONTENT_URI_HOME_RECOM_GAMES_STRING = "content://com.youku.gamecenter.providers.GameCenterProviderForTudou/home_recom_games";
    public static final Uri CONTENT_HOME_RECOM_GAMES_URI = Uri.parse(CONTENT_URI_HOME_RECOM_GAMES_STRING);

    /**
     * Serves as the authority registered with mMatcher and as the suffix of CONTENT_TYPE, so it
     * must stay identical to the authority inside the three URI strings above.
     */
    private static final String FULL_CLASS_NAME = "com.youku.gamecenter.providers.GameCenterProviderForTudou";

    // 列定义
    public static final String COL_NAME_ID = "_id";
    /**
     * Every gift column is declared TEXT, including state, which the helper fills with an enum
     * ordinal written as a string.
     */
    public static final String COL_NAME_GIFT_ID = "gift_id";
    public static final String COL_NAME_GIFT_NAME = "gift_name";
    public static final String COL_NAME_PACKAGE_NAME = "package_name";
    public static final String COL_NAME_GAME_NAME = "game_name";
    public static final String COL_NAME_GIFT_CODE = "gift_code";
    public static final String COL_NAME_ICON_URL = "icon_url";
    public static final String COL_NAME_USING_TIME = "using_time";
    public static final String COL_NAME_STATE = "state";

    /**
     * exist_games and home_recom_games share the column names _id, list_key, game_id, game_package
     * and game_show_times; the separate constants only say which table a query targets.
     */
    public static final String COL_NAME_EXISTGAME_ID = "_id";
    public static final String COL_NAME_EXISTGAME_KEY = "list_key";
    public static final String COL_NAME_EXISTGAME_GAME_ID = "game_id";
    public static final String COL_NAME_EXISTGAME_GAME_PACKAGE = "game_package";
    public static final String COL_NAME_EXISTGAME_GAME_SHOWTIMES = "game_show_times";
    public static final String COL_NAME_EXISTGAME_GAME_STATUS = "game_status";

    public static final String COL_NAME_HOME_RECOM_ID = "_id";
    public static final String COL_NAME_HOME_RECOM_KEY = "list_key";
    public static final String COL_NAME_HOME_RECOM_GAME_ID = "game_id";
    public static final String COL_NAME_HOME_RECOM_GAME_PACKAGE = "game_package";
    public static final String COL_NAME_HOME_RECOM_GAME_SHOWTIMES = "game_show_times";

    /**
     * Stored in exist_games.game_status; the helper filters on these three values to treat that
     * one table as three separate lists.
     */
    public static final String TYPE_RECOM_DOWNLOAD = "recom_download";
    public static final String TYPE_RECOM_LAUNCH = "recom_launch";
    public static final String TYPE_RECOM_INSTALL = "recom_install";

    // 数据库定义
    private static final String DATABASE_NAME = "game_center.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing file, which drops
     * all three tables and rebuilds them empty.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String TABLE_GIFT_PACKAGE_NAME = "gift_package";
    private static final String TABLE_EXIST_GAMES_NAME = "exist_games";
    private static final String TABLE_HOME_RECOM_GAMES_NAME = "home_recom_games";

    /**
     * Process-wide holder of the open helper, so every provider instance in the process shares one
     * connection to game_center.db.
     */
    static class DataBaseHeper extends SQLiteOpenHelper {
        private static DataBaseHeper sInstance;

        private DataBaseHeper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * The lock on the class ensures concurrent first calls create only one helper; every later
         * call returns that instance and ignores the context it is given.
         */
        public static DataBaseHeper getInstace(Context context) {
            synchronized (DataBaseHeper.class) {
                if (sInstance == null) {
                    sInstance = new DataBaseHeper(context);
                }
                return sInstance;
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Logger.d(TAG, "DataBaseHeper -> onCreate ");
            // _id is a TEXT primary key here, unlike the integer autoincrement keys of the other
            // two tables.
            String sqlGiftPackage = "CREATE TABLE " + TABLE_GIFT_PACKAGE_NAME + " ("
                    + COL_NAME_ID + " TEXT PRIMARY KEY,"
                    + COL_NAME_GIFT_ID + " TEXT,"
                    + COL_NAME_PACKAGE_NAME + " TEXT,"
                    + COL_NAME_GAME_NAME + " TEXT,"
                    + COL_NAME_GIFT_NAME + " TEXT,"
                    + COL_NAME_ICON_URL + " TEXT,"
                    + COL_NAME_GIFT_CODE + " TEXT,"
                    + COL_NAME_USING_TIME + " TEXT,"
                    + COL_NAME_STATE + " TEXT);";

            db.execSQL(sqlGiftPackage);

            // _id autoincrements, so rows get increasing ids in insert order; the helper relies on
            // this when it orders launch rows by _id descending.
            String sqlExistGames = "CREATE TABLE " + TABLE_EXIST_GAMES_NAME + " ("
                    + COL_NAME_EXISTGAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COL_NAME_EXISTGAME_KEY + " TEXT,"
                    + COL_NAME_EXISTGAME_GAME_ID + " TEXT,"
                    + COL_NAME_EXISTGAME_GAME_PACKAGE + " TEXT,"
                    + COL_NAME_EXISTGAME_GAME_SHOWTIMES + " TEXT,"
                    + COL_NAME_EXISTGAME_GAME_STATUS + " TEXT);";
            db.execSQL(sqlExistGames);

            // Same shape as exist_games minus game_status, so this table holds a single list with
            // no status split.
            String sqlHomeRecomGames = "CREATE TABLE " + TABLE_HOME_RECOM_GAMES_NAME + " ("
                    + COL_NAME_HOME_RECOM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COL_NAME_HOME_RECOM_KEY + " TEXT,"
                    + COL_NAME_HOME_RECOM_GAME_ID + " TEXT,"
                    + COL_NAME_HOME_RECOM_GAME_PACKAGE + " TEXT,"
                    + COL_NAME_HOME_RECOM_GAME_SHOWTIMES + " TEXT);";
            db.execSQL(sqlHomeRecomGames);
        }

        /**
         * Any version change wipes gift, exit-dialog and home-recommendation rows alike and
         * recreates the schema through onCreate.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.d(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_GIFT_PACKAGE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_EXIST_GAMES_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_HOME_RECOM_GAMES_NAME);
            onCreate(db);
        }
    }

    /**
     * Directory type returned by getType for all three tables, with no per-table distinction.
     */
    private static final String CONTENT_TYPE = "vnd.android.cursor.dir/"
            + FULL_CLASS_NAME;

    /**
     * Codes returned by mMatcher.match; an unregistered URI yields UriMatcher.NO_MATCH (-1) and
     * reaches each switch's default branch.
     */
    private static final int GIFT_PACKAGE = 1;
    private static final int EXIST_GAMES = 2;
    private static final int HOME_RECOM_GAMES = 3;

    /**
     * Shared by all four operations; it stays null if opening fails in onCreate, and later calls
     * then throw inside their try blocks and only log.
     */
    private SQLiteDatabase db;
    private UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        Logger.d(TAG, "onCreate");
        // Opening the database here creates or upgrades the file as soon as the provider starts,
        // before any query arrives.
        try {
            db = DataBaseHeper.getInstace(getContext()).getWritableDatabase();
            mMatcher.addURI(FULL_CLASS_NAME,
                    TABLE_GIFT_PACKAGE_NAME, GIFT_PACKAGE);
            mMatcher.addURI(FULL_CLASS_NAME,
                    TABLE_EXIST_GAMES_NAME, EXIST_GAMES);
            mMatcher.addURI(FULL_CLASS_NAME,
                    TABLE_HOME_RECOM_GAMES_NAME, HOME_RECOM_GAMES);
        } catch (Exception e) {
            Logger.d(TAG, "onCreate - error :" + e.getMessage());
        }
        // Returned even after a caught failure, so the provider still reports a successful start.
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Logger.d(TAG, "delete value ");
        int resId = 0;
        try {
            // An unknown URI throws IllegalArgumentException, which the catch below logs, leaving
            // resId at 0 and skipping the change notification.
            switch (mMatcher.match(uri)) {
                case GIFT_PACKAGE:
                    resId = db.delete(TABLE_GIFT_PACKAGE_NAME, selection,
                            selectionArgs);
                    break;
                case EXIST_GAMES:
                    resId = db.delete(TABLE_EXIST_GAMES_NAME, selection,
                            selectionArgs);
                    break;
                case HOME_RECOM_GAMES:
                    resId = db.delete(TABLE_HOME_RECOM_GAMES_NAME, selection,
                            selectionArgs);
                    break;

                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
            // Sent even when zero rows matched, so observers of the URI are woken on every
            // successful delete call.
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            Logger.d(TAG, "delete - error :" + e.getMessage());
        }
        return resId;
    }

    @Override
    public String getType(Uri uri) {
        Logger.d(TAG, "getType ");
        try {
            // All three known cases fall through to the same return; an unknown URI is logged and
            // still receives CONTENT_TYPE.
            switch (mMatcher.match(uri)) {
                case GIFT_PACKAGE:

                    break;
                case EXIST_GAMES:

                    break;
                case HOME_RECOM_GAMES:

                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
        } catch (Exception e) {
            Logger.d(TAG, "getType - error :" + e.getMessage());
        }
        return CONTENT_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.d(TAG, "insert value ");
        long id = 0;
        try {
            switch (mMatcher.match(uri)) {
                case GIFT_PACKAGE:
                    // SQLiteDatabase.insert returns the new row id, or -1 when SQLite rejects the
                    // row without throwing.
                    id = db.insert(TABLE_GIFT_PACKAGE_NAME, null, values);
                    break;
                case EXIST_GAMES:
                    id = db.insert(TABLE_EXIST_GAMES_NAME, null, values);
                    break;
                case HOME_RECOM_GAMES:
                    id = db.insert(TABLE_HOME_RECOM_GAMES_NAME, null, values);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            Logger.d(TAG, "insert - error :" + e.getMessage());
        }

        // For example, a new exist_games row with id 7 yields .../exist_games/7; for gift_package,
        // whose _id is TEXT, the number is SQLite's row id, not _id. After a caught exception id
        // is still 0.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Logger.d(TAG, "query value ");
        Cursor cursor = null;
        try {
            // The result is null for an unknown URI or a failing query; a non-null cursor must be
            // closed by the caller.
            switch (mMatcher.match(uri)) {
                case GIFT_PACKAGE:
                    cursor = db.query(TABLE_GIFT_PACKAGE_NAME, projection,
                            selection, selectionArgs, null, null, sortOrder);
                    break;
                case EXIST_GAMES:
                    cursor = db.query(TABLE_EXIST_GAMES_NAME, projection,
                            selection, selectionArgs, null, null, sortOrder);
                    break;
                case HOME_RECOM_GAMES:
                    cursor = db.query(TABLE_HOME_RECOM_GAMES_NAME, projection,
                            selection, selectionArgs, null, null, sortOrder);
                    break;

                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
        } catch (Exception e) {
            Logger.d(TAG, "query - error :" + e.getMessage());
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        Logger.d(TAG, "update value ");
        int resId = 0;
        try {
            // Returns the count of changed rows; on an unknown URI or error it stays 0 and no
            // notification is sent.
            switch (mMatcher.match(uri)) {
                case GIFT_PACKAGE:
                    resId = db.update(TABLE_GIFT_PACKAGE_NAME, values,
                            selection, selectionArgs);
                    break;
                case EXIST_GAMES:
                    resId = db.update(TABLE_EXIST_GAMES_NAME, values,
                            selection, selectionArgs);
                    break;
                case HOME_RECOM_GAMES:
                    resId = db.update(TABLE_HOME_RECOM_GAMES_NAME, values,
                            selection, selectionArgs);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            Logger.d(TAG, "update - error :" + e.getMessage());
        }

        return resId;
    }

}
