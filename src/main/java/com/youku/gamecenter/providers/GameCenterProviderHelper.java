/*
 * Wraps the provider's three tables in static calls that build ContentValues and selection strings
 * and send them through the ContentResolver of the given Context. Gift rows are addressed by
 * gift_id. exist_games rows are split into download, launch and install lists by game_status,
 * while home_recom_games is one undivided list. Each read method takes only the first row of a
 * filtered, ordered cursor, closes the cursor, and returns null (or "3" for the show count) when
 * the cursor is null or empty. Show counts travel as strings: a caller reads a row through a
 * query...NextShow method and writes a new count back with the matching mark...Showed method using
 * that row's _id.
 */
package com.youku.gamecenter.providers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.youku.gamecenter.present.PresentInfo;
import com.youku.gamecenter.util.CommonUtils;

public class GameCenterProviderHelper {
    /**
     * Parsed again from the provider's URI strings, so they are equal to its CONTENT_URI
     * constants; the methods below use both forms interchangeably.
     */
    public static final Uri giftUri = Uri
            .parse(GameCenterProviderForTudou.CONTENT_URI_STRING);
    public static final Uri existgamesUri = Uri
            .parse(GameCenterProviderForTudou.CONTENT_URI_EXIST_GAMES_STRING);
    public static final Uri homerecomgamesUri = Uri
            .parse(GameCenterProviderForTudou.CONTENT_URI_HOME_RECOM_GAMES_STRING);

    /**
     * Copies each PresentInfo field into a gift column; present.id goes to gift_id, and _id is not
     * set here.
     */
    public static void insert(Context context, PresentInfo present) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(GameCenterProviderForTudou.COL_NAME_GIFT_ID, present.id);
        values.put(GameCenterProviderForTudou.COL_NAME_GIFT_NAME,
                present.name);
        values.put(GameCenterProviderForTudou.COL_NAME_PACKAGE_NAME,
                present.app_package);
        values.put(GameCenterProviderForTudou.COL_NAME_GAME_NAME,
                present.app_name);
        values.put(GameCenterProviderForTudou.COL_NAME_ICON_URL,
                present.app_icon);
        values.put(GameCenterProviderForTudou.COL_NAME_GIFT_CODE,
                present.present_code);
        // Stores display markup rather than raw times: the results of
        // CommonUtils.cutSubString(time, 0, 5) for the start and end times, each wrapped in a font
        // tag with color #ff7500 and joined by 到.
        values.put(
                GameCenterProviderForTudou.COL_NAME_USING_TIME,
                "<font color='#ff7500'>"
                        + CommonUtils.cutSubString(
                        present.use_start_time, 0, 5)
                        + "</font>"
                        + "到"
                        + "<font color='#ff7500'>"
                        + CommonUtils.cutSubString(
                        present.use_end_time, 0, 5) + "</font>");
        // The status enum is stored by ordinal, so reordering that enum's constants changes what
        // already-stored rows mean.
        values.put(GameCenterProviderForTudou.COL_NAME_STATE, String
                .valueOf(present.status.ordinal()));
        // Nothing here checks for an existing row with the same gift_id; isPresentOccupied answers
        // that question separately.
        resolver.insert(giftUri, values);
    }

    /**
     * type lands in game_status; the status filters below only find a row whose type equals one of
     * the three TYPE_RECOM_ values. _id comes from autoincrement.
     */
    public static void insertExistDialogRecomGames(Context context,
                                                   String listkey, String id, String package_name,
                                                   String show_times, String type) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(GameCenterProviderForTudou.COL_NAME_EXISTGAME_KEY,
                listkey);
        values.put(GameCenterProviderForTudou.COL_NAME_EXISTGAME_GAME_ID,
                id);
        values.put(
                GameCenterProviderForTudou.COL_NAME_EXISTGAME_GAME_PACKAGE,
                package_name);
        values.put(
                GameCenterProviderForTudou.COL_NAME_EXISTGAME_GAME_SHOWTIMES,
                show_times);
        values.put(
                GameCenterProviderForTudou.COL_NAME_EXISTGAME_GAME_STATUS,
                type);
        resolver.insert(GameCenterProviderForTudou.CONTENT_EXIST_GAMES_URI,
                values);
    }

    /**
     * No status column is written, so every row inserted here belongs to the single home list.
     */
    public static void insertHomeRecomGames(Context context,
                                            String listkey, String id, String package_name, String show_times) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(GameCenterProviderForTudou.COL_NAME_HOME_RECOM_KEY,
                listkey);
        values.put(GameCenterProviderForTudou.COL_NAME_HOME_RECOM_GAME_ID,
                id);
        values.put(
                GameCenterProviderForTudou.COL_NAME_HOME_RECOM_GAME_PACKAGE,
                package_name);
        values.put(
                GameCenterProviderForTudou.COL_NAME_HOME_RECOM_GAME_SHOWTIMES,
                show_times);
        resolver.insert(
                GameCenterProviderForTudou.CONTENT_HOME_RECOM_GAMES_URI,
                values);
    }

    /**
     * True when at least one gift row has this gift_id. A null cursor, which the provider also
     * returns after an internal error, counts as not occupied.
     */
    public static boolean isPresentOccupied(Context context, String id) {
        Cursor cursor = context.getContentResolver().query(giftUri, null,
                GameCenterProviderForTudou.COL_NAME_GIFT_ID + "=?",
                new String[]{id}, null);
        if (cursor == null) {
            return false;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            return false;
        }

        cursor.close();
        return true;
    }

    /**
     * Rewrites every gift row whose gift_id equals present.id; gift_id itself is not changed.
     */
    public static void update(Context context, PresentInfo present) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(GameCenterProviderForTudou.COL_NAME_GIFT_NAME,
                present.name);
        values.put(GameCenterProviderForTudou.COL_NAME_PACKAGE_NAME,
                present.app_package);
        values.put(GameCenterProviderForTudou.COL_NAME_GAME_NAME,
                present.app_name);
        values.put(GameCenterProviderForTudou.COL_NAME_ICON_URL,
                present.app_icon);
        values.put(GameCenterProviderForTudou.COL_NAME_GIFT_CODE,
                present.present_code);
        // Stores the plain concatenation start + "到" + end, without the markup or cutSubString
        // truncation that insert applies.
        values.put(GameCenterProviderForTudou.COL_NAME_USING_TIME,
                present.use_start_time + "到" + present.use_end_time);
        values.put(GameCenterProviderForTudou.COL_NAME_STATE, String
                .valueOf(present.status.ordinal()));
        resolver.update(giftUri, values,
                GameCenterProviderForTudou.COL_NAME_GIFT_ID + "=?",
                new String[]{present.id});
    }

    /**
     * Removes every gift row with this gift_id, not a single _id.
     */
    public static void delete(Context context, String id) {
        context.getContentResolver().delete(giftUri,
                GameCenterProviderForTudou.COL_NAME_GIFT_ID + "=?",
                new String[]{id});
    }

    /**
     * Clears the whole download list in exist_games; rows with launch or install status are kept.
     */
    public static void deleteExistDialogDownloadlist(Context context) {
        context.getContentResolver()
                .delete(existgamesUri,
                        GameCenterProviderForTudou.COL_NAME_EXISTGAME_GAME_STATUS
                                + "=?",
                        new String[]{GameCenterProviderForTudou.TYPE_RECOM_DOWNLOAD});
    }

    /**
     * Removes only the download-list row for this package; the same package may remain in the
     * launch or install lists.
     */
    public static void deleteExistDialogDownloadlistItem(Context context, String package_name) {
        context.getContentResolver().delete(
                GameCenterProviderForTudou.CONTENT_EXIST_GAMES_URI,
                GameCenterProviderForTudou.COL_NAME_EXISTGAME_GAME_PACKAGE
                        + "=? AND "
                        + GameCenterProviderForTudou.COL_NAME_EXISTGAME_GAME_STATUS
                        + "=?",
                new String[]{package_name,
                        GameCenterProviderForTudou.TYPE_RECOM_DOWNLOAD});
    }

    /**
     * Same package filter as above, but against the launch list.
     */
    public static void deleteExistDialogInstalledlistItem(Context context, String package_name) {
        context.getContentResolver().delete(
                GameCenterProviderForTudou.CONTENT_EXIST_GAMES_URI,
                GameCenterProviderForTudou.COL_NAME_EXISTGAME_GAME_PACKAGE
                        + "=? AND "
                        + GameCenterProviderForTudou.COL_NAME_EXISTGAME_GAME_STATUS
                        + "=?",
                new String[]{package_name,
                        GameCenterProviderForTudou.TYPE_RECOM_LAUNCH});
    }

    /**
     * Clears the install list in exist_games, leaving download and launch rows.
     */
    public static void deleteExistDialogDownloadDonelist(Context context) {
        context.getContentResolver()
                .delete(existgamesUri,
                        GameCenterProviderForTudou.COL_NAME_EXISTGAME_GAME_STATUS
                                + "=?",
                        new String[]{GameCenterProviderForTudou.TYPE_RECOM_INSTALL});
    }

    /**
     * A null selection deletes every row of home_recom_games.
     */
    public static void deleteHomeRecomDownloadlist(Context context) {
        context.getContentResolver().delete(homerecomgamesUri, null, null);
    }

    /**
     * Removes every home-list row with this package name.
     */
    public static void deleteHomeRecomDownloadItem(Context context, String package_name) {
        context.getContentResolver().delete(
                homerecomgamesUri,
                GameCenterProviderForTudou.COL_NAME_HOME_RECOM_GAME_PACKAGE
                        + "=?", new String[]{package_name});
    }

    /**
     * id is an exist_games _id, such as GameExtraPair.id; show_times replaces the stored value, so
     * the caller supplies the already-incremented count.
     */
    public static void markExistDialogGameShowed(Context context, String id, String show_times) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(GameCenterProviderForTudou.COL_NAME_EXISTGAME_GAME_SHOWTIMES,
                show_times);
        cr.update(
                GameCenterProviderForTudou.CONTENT_EXIST_GAMES_URI,
                values,
                GameCenterProviderForTudou.COL_NAME_EXISTGAME_ID + "=?",
                new String[]{id});
    }

    /**
     * Builds the same update by exist_games _id; game_status is not filtered, so the id alone
     * picks the row.
     */
    public static void markExistDialogGameInstalledShowed(Context context,
                                                          String id, String show_times) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(GameCenterProviderForTudou.COL_NAME_EXISTGAME_GAME_SHOWTIMES,
                show_times);
        cr.update(
                GameCenterProviderForTudou.CONTENT_EXIST_GAMES_URI,
                values,
                GameCenterProviderForTudou.COL_NAME_EXISTGAME_ID + "=?",
                new String[]{id});
    }

    /**
     * id is a home_recom_games _id, as returned by queryHomeRecomNextShow.
     */
    public static void markHomeRecomGameShowed(Context context, String id, String show_times) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(
                GameCenterProviderForTudou.COL_NAME_HOME_RECOM_GAME_SHOWTIMES,
                show_times);
        cr.update(
                GameCenterProviderForTudou.CONTENT_HOME_RECOM_GAMES_URI,
                values,
                GameCenterProviderForTudou.COL_NAME_HOME_RECOM_ID + "=?",
                new String[]{id});
    }

    /**
     * With no sort order, the first matching row decides the key; if download rows carry different
     * list_key values, which one is returned is not defined.
     */
    public static String getExistDialogDownloadListKey(Context context) {
        Cursor cursor = context
                .getContentResolver()
                .query(existgamesUri,
                        new String[]{GameCenterProviderForTudou.COL_NAME_EXISTGAME_KEY},
                        GameCenterProviderForTudou.COL_NAME_EXISTGAME_GAME_STATUS
                                + "=?",
                        new String[]{GameCenterProviderForTudou.TYPE_RECOM_DOWNLOAD},
                        null);
        if (cursor == null) {
            return null;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        // The single projected column is list_key, so index 0 is that value.
        cursor.moveToFirst();
        String key = cursor.getString(0);
        cursor.close();
        return key;
    }

    /**
     * Takes list_key from the first row of the whole home table, with no filter or order.
     */
    public static String getHomeDialogDownloadListKey(Context context) {
        Cursor cursor = context.getContentResolver().query(homerecomgamesUri,
                new String[]{GameCenterProviderForTudou.COL_NAME_HOME_RECOM_KEY},
                null, null, null);
        if (cursor == null) {
            return null;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        cursor.moveToFirst();
        String key = cursor.getString(0);
        cursor.close();
        return key;
    }

    /**
     * Same as the download-list key lookup, but filtered on the install status.
     */
    public static String getExistDialogDownloadDoneListKey(Context context) {
        Cursor cursor = context
                .getContentResolver()
                .query(existgamesUri,
                        new String[]{GameCenterProviderForTudou.COL_NAME_EXISTGAME_KEY},
                        GameCenterProviderForTudou.COL_NAME_EXISTGAME_GAME_STATUS
                                + "=?",
                        new String[]{GameCenterProviderForTudou.TYPE_RECOM_INSTALL},
                        null);
        if (cursor == null) {
            return null;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        cursor.moveToFirst();
        String key = cursor.getString(0);
        cursor.close();
        return key;
    }

    /**
     * Returns the stored game_show_times for this package's download row, or the string "3" when
     * no such row exists or the cursor is null.
     */
    public static String getExistDialogDownloadListItemShowedCount(Context context,
                                                                   String package_name) {
        Cursor cursor = context
                .getContentResolver()
                .query(existgamesUri,
                        new String[]{GameCenterProviderForTudou.COL_NAME_EXISTGAME_GAME_SHOWTIMES},
                        GameCenterProviderForTudou.COL_NAME_EXISTGAME_GAME_PACKAGE
                                + "=? AND "
                                + GameCenterProviderForTudou.COL_NAME_EXISTGAME_GAME_STATUS
                                + "=?",
                        new String[]{package_name,
                                GameCenterProviderForTudou.TYPE_RECOM_DOWNLOAD},
                        null);
        if (cursor == null) {
            return "3";
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            return "3";
        }

        cursor.moveToFirst();
        String key = cursor.getString(0);
        cursor.close();
        return key;
    }

    /**
     * Carries _id, show count and package of one row, all read as strings, so callers parse show
     * counts themselves.
     */
    public static class GameExtraPair {

        public String id;
        public String game_showtimes;
        public String game_packagename;
    }

    /**
     * Orders the download rows by game_show_times ascending and returns the first. The column is
     * TEXT, so the comparison is by string: with stored "2" and "10", the "10" row comes first.
     */
    public static GameExtraPair queryExistDialogNextShow(Context context) {
        Cursor cursor = context
                .getContentResolver()
                .query(existgamesUri,
                        null,
                        GameCenterProviderForTudou.COL_NAME_EXISTGAME_GAME_STATUS
                                + "=?",
                        new String[]{GameCenterProviderForTudou.TYPE_RECOM_DOWNLOAD},
                        GameCenterProviderForTudou.COL_NAME_EXISTGAME_GAME_SHOWTIMES);
        if (cursor == null) {
            return null;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        cursor.moveToFirst();
        // A null projection returns all columns, which is why getColumnIndex finds _id,
        // game_package and game_show_times here.
        String id = cursor.getString(cursor
                .getColumnIndex(GameCenterProviderForTudou.COL_NAME_EXISTGAME_ID));
        String game_packagename = cursor
                .getString(cursor
                        .getColumnIndex(GameCenterProviderForTudou.COL_NAME_EXISTGAME_GAME_PACKAGE));
        String game_showtimes = cursor
                .getString(cursor
                        .getColumnIndex(GameCenterProviderForTudou.COL_NAME_EXISTGAME_GAME_SHOWTIMES));
        GameExtraPair pair = new GameExtraPair();
        pair.id = id;
        pair.game_showtimes = game_showtimes;
        pair.game_packagename = game_packagename;
        cursor.close();
        return pair;
    }

    /**
     * Same least-shown lookup as the download version, over rows with install status.
     */
    public static GameExtraPair queryExistDialogNextShowInstallDone(Context context) {
        Cursor cursor = context
                .getContentResolver()
                .query(existgamesUri,
                        null,
                        GameCenterProviderForTudou.COL_NAME_EXISTGAME_GAME_STATUS
                                + "=?",
                        new String[]{GameCenterProviderForTudou.TYPE_RECOM_INSTALL},
                        GameCenterProviderForTudou.COL_NAME_EXISTGAME_GAME_SHOWTIMES);
        if (cursor == null) {
            return null;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        cursor.moveToFirst();
        String id = cursor.getString(cursor
                .getColumnIndex(GameCenterProviderForTudou.COL_NAME_EXISTGAME_ID));
        String game_packagename = cursor
                .getString(cursor
                        .getColumnIndex(GameCenterProviderForTudou.COL_NAME_EXISTGAME_GAME_PACKAGE));
        String game_showtimes = cursor
                .getString(cursor
                        .getColumnIndex(GameCenterProviderForTudou.COL_NAME_EXISTGAME_GAME_SHOWTIMES));
        GameExtraPair pair = new GameExtraPair();
        pair.id = id;
        pair.game_showtimes = game_showtimes;
        pair.game_packagename = game_packagename;
        cursor.close();
        return pair;
    }

    /**
     * Looks through the entire home table, ordered by game_show_times as text, and returns the
     * first row.
     */
    public static GameExtraPair queryHomeRecomNextShow(Context context) {

        Cursor cursor = context.getContentResolver().query(
                homerecomgamesUri, null, null, null,
                GameCenterProviderForTudou.COL_NAME_HOME_RECOM_GAME_SHOWTIMES);
        if (cursor == null) {
            return null;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        cursor.moveToFirst();
        String id = cursor.getString(cursor
                .getColumnIndex(GameCenterProviderForTudou.COL_NAME_HOME_RECOM_ID));
        String game_packagename = cursor
                .getString(cursor
                        .getColumnIndex(GameCenterProviderForTudou.COL_NAME_HOME_RECOM_GAME_PACKAGE));
        String game_showtimes = cursor
                .getString(cursor
                        .getColumnIndex(GameCenterProviderForTudou.COL_NAME_HOME_RECOM_GAME_SHOWTIMES));
        GameExtraPair pair = new GameExtraPair();
        pair.id = id;
        pair.game_showtimes = game_showtimes;
        pair.game_packagename = game_packagename;
        cursor.close();
        return pair;
    }

    /**
     * Orders launch rows by _id descending, so the most recently inserted row is returned instead
     * of the least shown one.
     */
    public static GameExtraPair queryExistDialogNextRecomLaunch(Context context) {
        Cursor cursor = context
                .getContentResolver()
                .query(existgamesUri,
                        null,
                        GameCenterProviderForTudou.COL_NAME_EXISTGAME_GAME_STATUS
                                + "=?",
                        new String[]{GameCenterProviderForTudou.TYPE_RECOM_LAUNCH},
                        GameCenterProviderForTudou.COL_NAME_EXISTGAME_ID
                                + " DESC");
        if (cursor == null) {
            return null;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        cursor.moveToFirst();
        String id = cursor.getString(cursor
                .getColumnIndex(GameCenterProviderForTudou.COL_NAME_EXISTGAME_ID));
        String game_packagename = cursor
                .getString(cursor
                        .getColumnIndex(GameCenterProviderForTudou.COL_NAME_EXISTGAME_GAME_PACKAGE));
        String game_showtimes = cursor
                .getString(cursor
                        .getColumnIndex(GameCenterProviderForTudou.COL_NAME_EXISTGAME_GAME_SHOWTIMES));
        GameExtraPair pair = new GameExtraPair();
        pair.id = id;
        pair.game_showtimes = game_showtimes;
        pair.game_packagename = game_packagename;
        cursor.close();
        return pair;

    }
}
