/*
 * Stores a media app's local play history, search history, favourite videos, favourite playlists
 * and subscriptions in one SQLite database, and keeps the first four in static in-memory lists.
 * Every public method is static and shares one helper instance and one static database handle.
 * Most calls wrap their work in openSQLite and closeSQLite, which count nested opens so the
 * database is really opened on the first open and closed on the last close. Writers change a
 * table, then clear and re-read the matching list so callers see the new rows, and most methods
 * lock on the class while doing so. onCreate builds all five tables, and onUpgrade runs it again
 * and then adds the columns that later versions need.
 */
package com.youku.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.eltevel.android.Youku;
import com.eltevel.android.Youku.Type;
import com.eltevel.service.attention.IAttention.Results;
import com.eltevel.ui.fragment.HistoryFragment;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.FavouritePlaylist;
import com.youku.vo.FavouriteVideo;
import com.youku.vo.Podcast;
import com.youku.vo.Podcast.Users.Subs;
import com.youku.vo.SearchOfHistory;
import com.youku.vo.VideoInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Extends SQLiteOpenHelper, so the platform calls onCreate when tudouDB does not exist yet and
 * onUpgrade when the stored version is lower than DATABASE_VERSION.
 */
public class SQLiteManagerTudou extends SQLiteOpenHelper {

	private static final String TAG = "SQLiteManagerTudou";

	public static final String DATABASE_NAME = "tudouDB";
	/**
	 * Raising this number makes existing installs go through onUpgrade, which adds columns with
	 * ALTER TABLE.
	 */
	public static final int DATABASE_VERSION = 19;

	public static final String TABLE_NAME_PLAY_HISTORY = "play_history";
	public static final String TABLE_NAME_SEARCH_HISTORY = "search_history";
	public static final String TABLE_NAME_FAVORITE = "myfavorite";
	public static final String TABLE_NAME_FAVORITE_PLAYLIST = "myfavorite_playlist";
	public static final String TABLE_NAME_ATTENTION = "myattention";

	/**
	 * The single helper, created lazily by getInstance; closeSQLite closes the database through
	 * it.
	 */
	private static SQLiteManagerTudou instance;
	/**
	 * Shared handle, set by the constructor and reset by openSQLite. readPlayHistory,
	 * readSearchHistory and clearAncientHistory never open it themselves, so they use whatever
	 * handle a caller has open.
	 */
	protected static SQLiteDatabase db;
	/**
	 * These four lists stay null until a getter or a read method creates them, and each one is
	 * then reused and refilled in place.
	 */
	protected static ArrayList<VideoInfo> playHistory;
	private static ArrayList<SearchOfHistory> searchHistory;
	private static ArrayList<FavouriteVideo> favoritelist;
	private static ArrayList<FavouritePlaylist> favouritePlaylist;
	 /**
	  * Number of openSQLite calls not yet matched by closeSQLite. The database is opened when the
	  * count goes from 0 to 1 and closed when it comes back to 0.
	  */
	 private static AtomicInteger mOpenCounter = new AtomicInteger();

	/** 用于创建表的sql语句 */
	private static final String sql_create_play_history = "CREATE TABLE IF NOT EXISTS play_history ( "
			+ "ID INTEGER PRIMARY KEY, title VARCHAR, vid VARCHAR UNIQUE, "
			+ "showid VARCHAR, playTime INTEGER, duration INTEGER, lastPlayTime INTEGER, "
			+ "isStage INTEGER, stage INTEGER, videoHome INTEGER, vcode VARCHAR, picUrl VARCHAR, playListCode VARCHAR, isTrailer INTEGER )";
	/**
	 * Column order matters here: readers take the URL-encoded keyword from index 1 and the search
	 * type (redundancy_1) from index 2.
	 */
	private static final String sql_create_table_search_history = " CREATE TABLE IF NOT EXISTS " + TABLE_NAME_SEARCH_HISTORY
			+ " ( " + "ID INTEGER PRIMARY KEY, title VARCHAR, " + " redundancy_1 INTEGER, redundancy_2 INTEGER, "
			+ "redundancy_3 VARCHAR, redundancy_4 VARCHAR)";
	/**
	 * readContentVedioValue reads this table by position (0 itemId, 1 title, 2 picUrl, 4
	 * totalTime), so inserting a column ahead of these changes what is read. itemId is the primary
	 * key, so inserting a duplicate fails.
	 */
	private static final String sql_create_table_favorite = " CREATE TABLE IF NOT EXISTS " + TABLE_NAME_FAVORITE
			+ " ( " + "itemId VARCHAR PRIMARY KEY, title VARCHAR, " + " picUrl VARCHAR, " + " stripe_bottom VARCHAR, "
			+ " totalTime INTEGER, " + " videoHome INTEGER, "
			+ " redundancy_1 INTEGER, redundancy_2 INTEGER, redundancy_3 VARCHAR, redundancy_4 VARCHAR, time INTEGER)";
	/**
	 * readContentPlaylistValue maps columns 0 to 7 in this order to lcode, title, coverPicUrl,
	 * itemsCount (kept in stripe_bottom), playTimes, updateDate, and the first item's code and
	 * title.
	 */
	private static final String sql_create_table_favorite_playlist = " CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME_FAVORITE_PLAYLIST + " ( " + "itemId VARCHAR PRIMARY KEY, title VARCHAR, " + " picUrl VARCHAR, "
			+ " stripe_bottom VARCHAR, " + " playTimes VARCHAR, " + " update_time VARCHAR, "
			+ " last_item_code VARCHAR, " + " last_item_title VARCHAR, "
			+ " redundancy_1 INTEGER, redundancy_2 INTEGER, redundancy_3 VARCHAR, redundancy_4 VARCHAR, time INTEGER)";

	/**
	 * uid is the primary key. redundancy_1 holds the isVuser flag as 1 or 0, redundancy_2 holds
	 * the caller's int, redundancy_3 the name and redundancy_4 the type. readContentAttentionValue
	 * reads columns 0 to 7 and column 10 (lastItemTitle) by index.
	 */
	private static final String sql_create_table_attention = " CREATE TABLE IF NOT EXISTS " + TABLE_NAME_ATTENTION
			+ " ( " + "uid INTEGER PRIMARY KEY, uname VARCHAR, " + " unic VARCHAR, " + " upic VARCHAR, "
			+ " uploadcount\t VARCHAR, "
			+ " redundancy_1 INTEGER, redundancy_2 INTEGER, redundancy_3 VARCHAR, redundancy_4 VARCHAR, time INTEGER, "
			+ " lastItemTitle VARCHAR )";


	/**
	 * Getting the writable database here is what triggers onCreate or onUpgrade on first use. It
	 * also sets the static handle, but it does not touch mOpenCounter.
	 */
	public SQLiteManagerTudou(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		db = getWritableDatabase();
	}

	/***
	 * 获得播放历史记录
	 * 
	 * @return
	 */
	public static ArrayList<VideoInfo> getLocalPlayHistory() {
		// Creates the shared list once and returns the same object every time, so callers that
		// hold it see later refreshes in place.
		try {
			if (playHistory == null) {
				playHistory = new ArrayList<VideoInfo>();
			}
		} catch (Exception e) {
			Logger.e("SQLiteManager.getPlayHistory()", e);
		}
		return playHistory;
	}

	/**
	 * 获得搜索历史记录
	 * 
	 * @return
	 */
	public static ArrayList<SearchOfHistory> getSearchHistory() {
		// Created lazily like the play history list. readSearchHistory appends to it without
		// clearing, so writers clear it before they reload it.
		try {
			if (searchHistory == null) {
				searchHistory = new ArrayList<SearchOfHistory>();
			}
		} catch (Exception e) {
			Logger.e("SQLiteManagerTudou.getSearchHistory()", e);
		}
		return searchHistory;
	}

	/**
	 * 获得收藏的视频
	 * 
	 * @return
	 */
	public static ArrayList<FavouriteVideo> getFavouriteVedioInfo() {
		// Lazy creation only; readFavoriteVedio is what fills this list from the table.
		try {
			if (favoritelist == null) {
				favoritelist = new ArrayList<FavouriteVideo>();
			}

		} catch (Exception e) {
			Logger.e("SQLiteManagerTudou.getFavouriteVedioInfo()", e);
		}
		return favoritelist;
	}

	/**
	 * 获得收藏的播放列表
	 * 
	 * @return
	 */
	public static ArrayList<FavouritePlaylist> getFavouritePlaylistInfo() {
		// Lazy creation only; readFavoritePlaylist fills this list.
		try {
			if (favouritePlaylist == null) {
				favouritePlaylist = new ArrayList<FavouritePlaylist>();
			}
		} catch (Exception e) {
			Logger.e("SQLiteManagerTudou.getFavouritePlaylistInfo()", e);
		}
		return favouritePlaylist;
	}

	/**
	 * 获得本地订阅的个数
	 * 
	 * @return
	 */
	public static long getLocalSubCount() {
		synchronized (SQLiteManagerTudou.class) {
			long count = 0;
			openSQLite(Youku.context);
			// count(*) returns exactly one row, so moveToFirst followed by column 0 gives the
			// number of subscriptions, and 0 when the table is empty.
			Cursor cursor = db.rawQuery("select count(*) from myattention", null);
			cursor.moveToFirst();
			count = cursor.getLong(0);
			cursor.close();
			return Long.valueOf(count);
		}
	}

	/*
	 * 判断是否有本地订阅
	 * 
	 * @return
	 */
	public static boolean isHasLocalSub() {
		synchronized (SQLiteManagerTudou.class) {
			openSQLite(Youku.context);
			long count = 0;
			// Same count query as getLocalSubCount; any row at all makes this return true.
			Cursor cursor = db.rawQuery("select count(*) from myattention", null);
			cursor.moveToFirst();
			count = cursor.getLong(0);
			cursor.close();
			if (Long.valueOf(count) != 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	/***
	 * 返回本地版，按type区分的订阅ID
	 * 
	 * @param iChannelsAttentionsByTokenResponse
	 * @return 返回 [0]type为1的订阅ID，[1]type为2的订阅ID
	 */
	public static String[] getLocalSubString(Podcast iChannelsAttentionsByTokenResponse) {
		synchronized (SQLiteManagerTudou.class) {
			// Result slot 0 collects ids of type 1 and slot 1 collects ids of type 2, comma
			// separated. Other types are skipped, and a null response gives two empty strings.
			String stringID[] = new String[2];
			stringID[0] = "";
			stringID[1] = "";

			if (iChannelsAttentionsByTokenResponse != null) {
				// When the response is non-null, its data.subs must also be non-null.
				if (iChannelsAttentionsByTokenResponse.data.subs.size() > 0) {
					for (int i = 0; i < iChannelsAttentionsByTokenResponse.data.subs.size(); i++) {
						if (1 == iChannelsAttentionsByTokenResponse.data.subs.get(i).type) {
							stringID[0] += iChannelsAttentionsByTokenResponse.data.subs.get(i).id;
							// Each id except the one on the last element gets a trailing comma. On
							// the last element the other slot's trailing comma is cut instead.
							// Example: types [1,2,1] with ids [5,6,7] give "5," and "6,", then on
							// the last element "5,7" and "6".
							if (i != iChannelsAttentionsByTokenResponse.data.subs.size() - 1) {
								stringID[0] += ",";
							} else {
								if (stringID[1].length() > 0)
									stringID[1] = stringID[1].substring(0, stringID[1].length() - 1);
							}
						}
						if (2 == iChannelsAttentionsByTokenResponse.data.subs.get(i).type) {
							stringID[1] += iChannelsAttentionsByTokenResponse.data.subs.get(i).id;
							if (i != iChannelsAttentionsByTokenResponse.data.subs.size() - 1) {
								stringID[1] += ",";
							} else {
								if (stringID[0].length() > 0)
									stringID[0] = stringID[0].substring(0, stringID[0].length() - 1);
							}
						}
					}
				}
			}

			return stringID;
		}
	}

	/**
	 * 添加一条播放记录
	 */
	public static void addToPlayHistory(String vid, int playTime, String title, String imgurl, String showid, int size,
			int stage, int videoHome, boolean isTrailer, String playListCode) {
		try {
			// The open, the transaction, the delete, the replace and the cache reload all run
			// under one open count. The finally block commits and closes them.
			openSQLite(Youku.context);
			db.beginTransaction();
			// 判断是否已有相同剧集的预告片或正片
			String trailerorview = isTrailer ? "0" : "1";
			// Removes earlier rows of the same show with the same trailer flag, so each show keeps
			// at most one trailer row and one feature row. Note the flag is stored inverted: a
			// trailer is "0" and a feature is "1".
			clearAncientHistory(showid, trailerorview);
			ContentValues createContentValue = new ContentValues();
			createContentValue.put("vid", vid);
			createContentValue.put("playTime", playTime);
			createContentValue.put("title", title);
			createContentValue.put("picUrl", imgurl);
			int isSeries = 0;
			// When showid is non-blank, the showid column gets it and isStage becomes 1. Otherwise
			// the vid goes into showid, so every row has a showid for clearAncientHistory to
			// match. Example: vid "v1" with showid "" stores showid "v1" and isStage 0.
			if (showid != null && !showid.trim().equals("")) {
				isSeries = 1;
				vid = showid;
			}
			createContentValue.put("showid", vid);
			createContentValue.put("duration", size);
			createContentValue.put("lastPlayTime", System.currentTimeMillis() / 1000); // 把播放的时候的时间戳存下来
			createContentValue.put("isStage", isSeries);
			// The stage column receives the videoHome argument.
			createContentValue.put("stage", videoHome);
			createContentValue.put("playListCode", playListCode);
			createContentValue.put("isTrailer", trailerorview);
			// vid is UNIQUE, so replace removes any older row for the same vid and inserts a fresh
			// row with a new ID.
			long flag = db.replaceOrThrow(TABLE_NAME_PLAY_HISTORY, null, createContentValue);
			HistoryFragment.isChange = true;
			Logger.d("---------", flag + "-------");
			createContentValue.clear();
			// The cache is reloaded while the database is still open, because readPlayHistory does
			// not open it.
			getLocalPlayHistory().clear();
			readPlayHistory();
		} catch (Exception e) {
			Logger.e("SQLiteManager.addToPlayHistory()", e);
		} finally {
			// The transaction is marked successful even after an exception was caught, so whatever
			// steps finished are committed.
			if (db.isOpen()) {
				db.setTransactionSuccessful();
				db.endTransaction();
				SQLiteManagerTudou.closeSQLite();
			}
		}
	}

	/**
	 * 清楚相同剧集的历史记录
	 */
	private static void clearAncientHistory(String showid, String isTrailer) {
		int size = 0;
		// Has no open or close of its own and depends on the caller's open handle. delete returns
		// the number of removed rows, and only the log uses it.
		if (db != null) {
			size = db.delete(TABLE_NAME_PLAY_HISTORY, "showid = ? AND isTrailer = ?", new String[] { showid, isTrailer });
			Logger.d("PlayHistory", "size = " + size);
		}
	}

	/**
	 * 添加一条搜索记录
	 * 
	 * @param keyword
	 */
	public static void addToSearchHistory(String keyword, int type) {
		synchronized (SQLiteManagerTudou.class) {
			try {
				// Deleting the same keyword and type first means a repeated search is inserted
				// again with the highest ID, so readers that sort by ID descending list it first.
				// That call opens and closes the database on its own count.
				deleteSearchHistoryByKeyword(keyword, type);
				// Keywords are stored URL-encoded (for example "a b" becomes "a+b"), and readers
				// decode them. deleteSearchHistoryByKeyword encodes its own argument, so it must be
				// given the raw keyword.
				String word = URLEncoder.encode(keyword, "utf-8");
				openSQLite(Youku.context);
				ContentValues createContentValue = new ContentValues();
				createContentValue.put("title", word);
				createContentValue.put("redundancy_1", type);
				Logger.d("createContentValue", "title" + word);
				db.replaceOrThrow(TABLE_NAME_SEARCH_HISTORY, null, createContentValue);
				createContentValue.clear();
				// The list is cleared because readSearchHistory only appends to it.
				if (searchHistory != null && searchHistory.size() != 0) {
					searchHistory.clear();
				}
				// Reloads at most 30 keywords, newest first, while this method's open is still
				// held.
				readSearchHistory();
			} catch (Exception e) {
				Logger.e("SQLiteManagerTudou.addToSearchHistory()", e);
			}
		}
	}

	/**
	 * 添加一条收藏视频数据
	 * 
	 * @return
	 */
	public static boolean addToFavoriteVedio(FavouriteVideo data) {
		synchronized (SQLiteManagerTudou.class) {
			boolean isSuccess = true;
			try {
				// The commit, the close and the reload below sit outside the try, so they run even
				// after an insert failure.
				openSQLite(Youku.context);
				db.beginTransaction();
				ContentValues createContentValue = new ContentValues();
				createContentValue.put("itemId", data.itemCode);
				createContentValue.put("title", data.title);
				createContentValue.put("picUrl", data.picUrl_16_9);
				createContentValue.put("totalTime", data.totalTime);
				createContentValue.put("time", System.currentTimeMillis());
				// insert reports a conflict, such as an itemId that is already stored, by
				// returning -1 instead of throwing, so a duplicate favourite makes this method
				// return false.
				long flag = db.insert(TABLE_NAME_FAVORITE, null, createContentValue);
				createContentValue.clear();
				if (flag < 0)
					isSuccess = false;
			} catch (SQLException e) {
				isSuccess = false;
				Logger.e("SQLiteManagerTudou.addToFavoriteVedio()", e);
			}
			if (favoritelist != null && favoritelist.size() != 0) {
				favoritelist.clear();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			SQLiteManagerTudou.closeSQLite();
			// Runs after closeSQLite, so readFavoriteVedio opens the database again on its own
			// count to refill the list.
			readFavoriteVedio();
			return isSuccess;
		}
	}

	/**
	 * 添加一条收藏播放列表
	 * 
	 * @param data
	 */
	public static boolean addToFavoritePlaylist(FavouritePlaylist data) {
		synchronized (SQLiteManagerTudou.class) {
			boolean isSuccess = true;
			try {
				// data.firstItem must be non-null. Only SQLException is caught here, so any other
				// exception escapes before the commit.
				openSQLite(Youku.context);
				db.beginTransaction();
				ContentValues createContentValue = new ContentValues();
				createContentValue.put("itemId", data.lcode);
				createContentValue.put("title", data.title);
				createContentValue.put("picUrl", data.coverPicUrl);
				// The item count is stored in stripe_bottom, and readContentPlaylistValue reads it
				// back from index 3.
				createContentValue.put("stripe_bottom", data.itemsCount);
				createContentValue.put("update_time", data.updateDate);
				createContentValue.put("playTimes", data.playTimes);
				createContentValue.put("last_item_code", data.firstItem.icode);
				createContentValue.put("last_item_title", data.firstItem.title);
				createContentValue.put("time", System.currentTimeMillis());
				long flag = db.insert(TABLE_NAME_FAVORITE_PLAYLIST, null, createContentValue);
				createContentValue.clear();
				if (flag < 0)
					isSuccess = false;
			} catch (SQLException e) {
				isSuccess = false;
				Logger.e("SQLiteManagerTudou.addToFavoritePlaylist()", e);
			}
			if (favouritePlaylist != null && favouritePlaylist.size() != 0) {
				favouritePlaylist.clear();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			SQLiteManagerTudou.closeSQLite();
			readFavoritePlaylist();
			return isSuccess;
		}
	}

	/**
	 * 添加订阅
	 * 
	 * @return
	 */
	public static boolean addToAttention(String uid, String upic, String uploadcount, boolean isVuser, String uname,
			int redundancy_2) {
		synchronized (SQLiteManagerTudou.class) {
			// Delegates with type -1 and an empty lastItemTitle.
			return addToAttention(uid, upic, uploadcount, isVuser, uname, redundancy_2, -1, "");
		}
	}

	/**
	 * 添加订阅
	 * 
	 * @return
	 */
	public static boolean addToAttention(String uid, String upic, String uploadcount, boolean isVuser, String uname,
			int redundancy_2, String lastItemTitle) {
		synchronized (SQLiteManagerTudou.class) {
			// Delegates with type -1.
			return addToAttention(uid, upic, uploadcount, isVuser, uname, redundancy_2, -1, lastItemTitle);
		}
	}

	/**
	 * 添加订阅
	 * 
	 * @return
	 */
	public static boolean addToAttention(String uid, String upic, String uploadcount, boolean isVuser, String uname,
			int redundancy_2, int type) {
		synchronized (SQLiteManagerTudou.class) {
			// Delegates with an empty lastItemTitle.
			return addToAttention(uid, upic, uploadcount, isVuser, uname, redundancy_2, type, "");
		}
	}

	public static boolean addToAttention(String uid, String upic, String uploadcount, boolean isVuser, String uname,
			int redundancy_2, int type, String lastItemTitle) {
		synchronized (SQLiteManagerTudou.class) {
			// An existing uid returns true without rewriting the row, so newer details for a
			// subscription already saved are not stored.
			if (isAttention(uid))
				return true;
			boolean isSuccess = true;
			try {
				openSQLite(Youku.context);
				db.beginTransaction();
				ContentValues createContentValue = new ContentValues();
				createContentValue.put("uid", uid);
				// The uname and unic columns are stored empty. The name goes to redundancy_3,
				// which is read back as the subscription title.
				createContentValue.put("uname", "");
				createContentValue.put("unic", "");
				createContentValue.put("upic", upic);
				createContentValue.put("uploadcount", uploadcount);
				// Stored as 1 or 0; readContentAttentionValue turns 1 back into true and anything
				// else, including NULL, into false.
				if (isVuser)
					createContentValue.put("redundancy_1", 1);
				else
					createContentValue.put("redundancy_1", 0);
				createContentValue.put("redundancy_2", redundancy_2);
				createContentValue.put("redundancy_3", uname);
				createContentValue.put("redundancy_4", type);
				createContentValue.put("time", System.currentTimeMillis());
				createContentValue.put("lastItemTitle", lastItemTitle);
				long flag = db.insert(TABLE_NAME_ATTENTION, null, createContentValue);
				createContentValue.clear();
				if (flag < 0)
					isSuccess = false;
			} catch (SQLException e) {
				isSuccess = false;
				Logger.e("SQLiteManagerTudou.addToAttention()", e);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			SQLiteManagerTudou.closeSQLite();
			return isSuccess;
		}
	}

	/**
	 * 获得所有的搜索记录
	 * 
	 * @return
	 */
	public static boolean getAllSearchHistory() {
		synchronized (SQLiteManagerTudou.class) {
			// Refills the shared list with at most 12 entries, newest ID first. Unlike
			// readSearchHistory it also reads the type column and manages its own open count.
			boolean success = true;
			openSQLite(Youku.context);
			try {
				getSearchHistory();
				searchHistory.clear();
				Cursor cursor = db.rawQuery("select * from " + TABLE_NAME_SEARCH_HISTORY + " order by id desc", null);
				cursor.moveToFirst();
				int i = 0;
				while (!cursor.isAfterLast() && i < 12) {
					SearchOfHistory search = new SearchOfHistory();
					try {
						// If decoding fails the entry is still added, with a null word.
						search.word = URLDecoder.decode(cursor.getString(1), "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					search.type = cursor.getInt(2);
					i++;
					searchHistory.add(search);
					cursor.moveToNext();
				}
				cursor.close();
			} catch (Exception e) {
				success = false;
				Logger.e("SQLiteManagerTudou.readSearchHistory()", e);
			}
			SQLiteManagerTudou.closeSQLite();
			return success;
		}
	}

	/**
	 * 从数据库读播放记录
	 * 
	 * @return
	 */
	public static boolean readPlayHistory() {
		// Does not open the database: the caller must have db open, as addToPlayHistory and
		// deletePlayHistoryByVids do. Returns false if anything throws, leaving the list partly
		// filled.
		boolean success = true;
		try {
			getLocalPlayHistory();
			if (playHistory != null)
				playHistory.clear();
			// There is no ORDER BY, and each row is put at index 0, so the list is the reverse of
			// the cursor's order.
			Cursor cursor = db.query(TABLE_NAME_PLAY_HISTORY, null, null, null, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				VideoInfo history = readContentValue(cursor);
				playHistory.add(0, history);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			success = false;
			Logger.e("SQLiteManager.readPlayHistory()", e);
		}
		return success;
	}

	/***
	 * 根据ID获得VideoInfo
	 */
	public static VideoInfo getVideoInfoUseID(String id) {
		// Searches only the cached list and never queries the table. id must be non-null.
		VideoInfo videoInfo = null;
		int len = SQLiteManagerTudou.getLocalPlayHistory().size();
		for (int i = 0; i < len; i++) {
			if (id.equals(SQLiteManagerTudou.playHistory.get(i).showid)
					|| id.equals(SQLiteManagerTudou.playHistory.get(i).vid)) {
				// Only feature rows match here, because addToPlayHistory stores "1" for
				// non-trailers. The first match wins, and null is returned when nothing matches.
				if ("1".equals(SQLiteManagerTudou.playHistory.get(i).isTrailer)) {
					videoInfo = SQLiteManagerTudou.playHistory.get(i);
					break;
				}
			}
		}
		return videoInfo;
	}

	/**
	 * 获得搜索历史
	 * 
	 * @return
	 */
	public static boolean readSearchHistory() {
		// Appends up to 30 decoded keywords, newest ID first, to the shared list without clearing
		// it, using the caller's open handle. A decode failure ends the loop through the outer
		// catch and returns false.
		boolean success = true;
		try {
			getSearchHistory();
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME_SEARCH_HISTORY + " order by id desc", null);
			cursor.moveToFirst();
			int i = 0;
			while (!cursor.isAfterLast() && i < 30) {
				SearchOfHistory search = new SearchOfHistory();
				search.word = URLDecoder.decode(cursor.getString(1), "utf-8");
				i++;
				searchHistory.add(search);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			success = false;
			Logger.e("SQLiteManagerTudou.readSearchHistory()", e);
		}
		return success;
	}

	/**
	 * 从数据库读收藏的视频
	 */
	public static void readFavoriteVedio() {
		synchronized (SQLiteManagerTudou.class) {
			openSQLite(Youku.context);
			try {
				getFavouriteVedioInfo();
				// Sorts ascending by the insert time in milliseconds, and each row goes to index
				// 0, so the list ends up newest first.
				Cursor cursor = db.query(TABLE_NAME_FAVORITE, null, null, null, null, null, "time");
				cursor.moveToFirst();
				favoritelist.clear();
				while (!cursor.isAfterLast()) {
					FavouriteVideo favoriteinfo = readContentVedioValue(cursor);
					// Rows that readContentVedioValue cannot map come back as null and are
					// skipped.
					if (favoriteinfo != null)
						favoritelist.add(0, favoriteinfo);
					cursor.moveToNext();
				}
				cursor.close();
			} catch (Exception e) {
				Logger.e("SQLiteManagerTudou.readFavoriteVedio()", e);
			}
			SQLiteManagerTudou.closeSQLite();
		}
	}

	/**
	 * 从数据库读播放列表
	 */
	public static void readFavoritePlaylist() {
		synchronized (SQLiteManagerTudou.class) {
			openSQLite(Youku.context);
			try {
				getFavouritePlaylistInfo();
				// Same order as the favourite videos: ascending time, reversed by inserting at
				// index 0, so the newest is first.
				Cursor cursor = db.query(TABLE_NAME_FAVORITE_PLAYLIST, null, null, null, null, null, "time");
				cursor.moveToFirst();
				favouritePlaylist.clear();
				while (!cursor.isAfterLast()) {
					FavouritePlaylist favoritePlaylistinfo = readContentPlaylistValue(cursor);
					if (favoritePlaylistinfo != null)
						favouritePlaylist.add(0, favoritePlaylistinfo);
					cursor.moveToNext();
				}
				cursor.close();
			} catch (Exception e) {
				Logger.e("SQLiteManagerTudou.readFavoritePlaylist()", e);
			}
			SQLiteManagerTudou.closeSQLite();
		}
	}

	/**
	 * 从数据库读取订阅
	 * 
	 * @return
	 */
	public static Podcast getAttentionList() {
		synchronized (SQLiteManagerTudou.class) {
			// Relies on a new Podcast having non-null data with an empty subs list. The rows come
			// newest first because of the ORDER BY time desc.
			Podcast iChannelsAttentionsByTokenResponse = new Podcast();
			openSQLite(Youku.context);
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME_ATTENTION + " order by " + "time" + " desc", null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				readContentAttentionValue(iChannelsAttentionsByTokenResponse, cursor);
				cursor.moveToNext();
			}
			cursor.close();
			// total is the number of rows mapped, and page is always 1 because the local list is
			// not paged.
			iChannelsAttentionsByTokenResponse.data.total = iChannelsAttentionsByTokenResponse.data.subs.size();
			iChannelsAttentionsByTokenResponse.data.page = 1;
			SQLiteManagerTudou.closeSQLite();
			return iChannelsAttentionsByTokenResponse;
		}
	}

	/**
	 * Maps a row by the column positions of the play_history table. picUrl is the one column
	 * looked up by name. On an exception the fields read so far are kept and the partly filled
	 * object is still returned.
	 */
	private static VideoInfo readContentValue(Cursor cursor) {
		VideoInfo info = new VideoInfo();
		try {
			info.title = cursor.getString(1);
			info.vid = cursor.getString(2);
			info.showid = cursor.getString(3);
			info.playTime = cursor.getInt(4);
			info.duration = String.valueOf(cursor.getInt(5));
			info.lastPlayTime = cursor.getLong(6);
			info.isStage = cursor.getInt(7);
			info.stage = cursor.getInt(8);
			info.videoHome = cursor.getInt(9);
			info.vcode = cursor.getString(10);
			info.small_img = cursor.getString(cursor.getColumnIndex("picUrl"));
			info.playlist_code = cursor.getString(12);
			info.isTrailer = cursor.getString(13);
			// A videoHome of 0 marks the entry as a show, and any other value marks it as a single
			// video.
			if (info.videoHome == 0) {
				info.videotype = Type.SHOWID;
			} else {
				info.videotype = Type.VIDEOID;
			}
			Logger.d("readContentValue", info.title + ":" + info.playTime + ":" + info.vid + ":" + info.showid + ":"
					+ info.duration);
		} catch (Exception e) {
			Logger.e("readContentValue", e.getMessage());
		}
		return info;
	}

	/**
	 * Column 3 (stripe_bottom) is not read. On any failure this returns null, which
	 * readFavoriteVedio skips.
	 */
	private static FavouriteVideo readContentVedioValue(Cursor cursor) {
		FavouriteVideo info = new FavouriteVideo();
		try {
			info.itemCode = cursor.getString(0);
			info.title = cursor.getString(1);
			info.picUrl_16_9 = cursor.getString(2);
			info.totalTime = cursor.getInt(4);
			return info;
		} catch (Exception e) {
			Logger.e("readContentVedioValue", e.getMessage());
			return null;
		}
	}

	/**
	 * The first item is built as an inner instance of this playlist before its code and title are
	 * read from columns 6 and 7. Failure returns null, and the reader skips that row.
	 */
	private static FavouritePlaylist readContentPlaylistValue(Cursor cursor) {
		FavouritePlaylist info = new FavouritePlaylist();
		try {
			info.lcode = cursor.getString(0);
			info.title = cursor.getString(1);
			info.coverPicUrl = cursor.getString(2);
			info.itemsCount = cursor.getString(3);
			info.playTimes = cursor.getString(4);
			info.updateDate = cursor.getString(5);
			info.firstItem = info.new FirstItem();
			info.firstItem.icode = cursor.getString(6);
			info.firstItem.title = cursor.getString(7);
			return info;
		} catch (Exception e) {
			Logger.e("readContentVedioValue", e.getMessage());
			return null;
		}
	}

	private static void readContentAttentionValue(Podcast iChannelsAttentionsByTokenResponse, Cursor cursor) {
		// Appends at most one entry to the given Podcast. If a column read throws, nothing is
		// added for that row.
		Subs iChannelsAttentionsByTokenResponseResults = iChannelsAttentionsByTokenResponse.data.new Subs();
		try {
			iChannelsAttentionsByTokenResponseResults.id = cursor.getInt(0);
			iChannelsAttentionsByTokenResponseResults.uname = cursor.getString(1);
			iChannelsAttentionsByTokenResponseResults.unic = cursor.getString(2);
			iChannelsAttentionsByTokenResponseResults.upic = cursor.getString(3);
			iChannelsAttentionsByTokenResponseResults.uploadcount = cursor.getInt(4);
			// A NULL redundancy_1 counts as false, just like 0.
			if (!cursor.isNull(5)) {
				if (cursor.getInt(5) == 1) {
					iChannelsAttentionsByTokenResponseResults.isVuser = true;
				} else {
					iChannelsAttentionsByTokenResponseResults.isVuser = false;
				}
			} else {
				iChannelsAttentionsByTokenResponseResults.isVuser = false;
			}
			// type is taken from column 6 (redundancy_2) and title from column 7 (redundancy_3).
			iChannelsAttentionsByTokenResponseResults.type = cursor.getInt(6);
			iChannelsAttentionsByTokenResponseResults.title = cursor.getString(7);
			// Column 10 is lastItemTitle in this table's layout, and it fills both updateTime_str
			// and updateInfo.
			iChannelsAttentionsByTokenResponseResults.updateTime_str = cursor.getString(10);
			iChannelsAttentionsByTokenResponseResults.updateInfo = iChannelsAttentionsByTokenResponseResults.updateTime_str;
			// A stored 0 is shown as type 2.
			if (iChannelsAttentionsByTokenResponseResults.type == 0)
				iChannelsAttentionsByTokenResponseResults.type = 2;
			// An empty title falls back to unic, which addToAttention stores as "".
			if (TextUtils.isEmpty(iChannelsAttentionsByTokenResponseResults.title))
				iChannelsAttentionsByTokenResponseResults.title = iChannelsAttentionsByTokenResponseResults.unic;
			iChannelsAttentionsByTokenResponseResults.smallPic = iChannelsAttentionsByTokenResponseResults.upic;
			iChannelsAttentionsByTokenResponse.data.subs.add(iChannelsAttentionsByTokenResponseResults);
		} catch (Exception e) {
			Logger.e("readContentValue", e.getMessage());
		}
	}

	/**
	 * 根据ID数组检查是否订阅
	 * 
	 * @param ids
	 * @return
	 */
	public static ArrayList<Results> isAttention(ArrayList<String> ids) {
		synchronized (SQLiteManagerTudou.class) {
			// Builds one "uid=?" term per id, joined with "or". Example: ["3","8"] gives "uid=? or
			// uid=? ". An empty list leaves the loop below with nothing to add, so the result is
			// empty.
			ArrayList<Results> rs = new ArrayList<Results>();
			String columns = "";
			String[] whereArgs = new String[ids.size()];
			for (int i = 0; i < ids.size(); i++) {
				if (i == ids.size() - 1) {
					columns += "uid=? ";
				} else {
					columns += "uid=? or ";
				}
				whereArgs[i] = ids.get(i);
			}

			openSQLite(Youku.context);
			try {
				Cursor cursor = db.query(TABLE_NAME_ATTENTION, null, columns, whereArgs, null, null, null);
				cursor.moveToFirst();
				/** 将数据库取得的游标信息 转换为pog实体信息 */
				Podcast iChannelsAttentionsByTokenResponse = new Podcast();
				while (!cursor.isAfterLast()) {
					readContentAttentionValue(iChannelsAttentionsByTokenResponse, cursor);
					cursor.moveToNext();
				}
				cursor.close();
				/** 进行比对 */
				for (int i = 0; i < ids.size(); i++) {
					String uid = ids.get(i);
					Results result = new Results();
					try {
						result.id = Integer.valueOf(uid);
					} catch (Exception e) {
					}
					for (int j = 0; j < iChannelsAttentionsByTokenResponse.data.subs.size(); j++) {
						String aUid = iChannelsAttentionsByTokenResponse.data.subs.get(j).id + "";
						if (aUid.equals(uid)) {
							result.code = 1;
							result.desc = "success";
						}
					}
					rs.add(result);
				}
			} catch (Exception e) {
				Logger.e("SQLiteManagerTudou.isAttention()", e);
			}
			SQLiteManagerTudou.closeSQLite();
			return rs;
		}
	}

	/**
	 * 判断是否已经订阅过 在本地的订阅列表里面查找
	 * 
	 * @param Id
	 * @return
	 */
	public static boolean isAttention(String Id) {
		synchronized (SQLiteManagerTudou.class) {
			boolean isAttention = false;
			openSQLite(Youku.context);
			try {
				// Returns true as soon as one matching row is mapped. A row that fails to map
				// leaves the result false.
				Cursor cursor = db.query(TABLE_NAME_ATTENTION, null, "uid" + " = ?", new String[] { Id }, null, null,
						null);
				cursor.moveToFirst();
				/** 将数据库取得的游标信息 转换为pog实体信息 */
				Podcast iChannelsAttentionsByTokenResponse = new Podcast();
				while (!cursor.isAfterLast()) {
					readContentAttentionValue(iChannelsAttentionsByTokenResponse, cursor);
					if (iChannelsAttentionsByTokenResponse.data != null
							&& iChannelsAttentionsByTokenResponse.data.subs.size() != 0) {
						isAttention = true;
						break;
					}
					cursor.moveToNext();
				}

				cursor.close();
			} catch (Exception e) {
				Logger.e("SQLiteManagerTudou.isAttention()", e);
			}
			SQLiteManagerTudou.closeSQLite();
			return isAttention;
		}
	}

	/**
	 * Queries the table only when the cache is still null. Otherwise it searches the cached list,
	 * which the favourite add and delete methods refresh. Entries with a null itemCode are
	 * ignored.
	 */
	public static boolean isFavoriteVedio(String itemID) {
		boolean isFavoriteVedio = false;
		if (favoritelist == null) {
			readFavoriteVedio();
		}
		for (int i = 0; i < favoritelist.size(); i++) {
			if (favoritelist.get(i).itemCode != null && favoritelist.get(i).itemCode.equals(itemID)) {
				isFavoriteVedio = true;
				break;
			}
		}
		return isFavoriteVedio;
	}

	/**
	 * Same cache-first lookup as isFavoriteVedio, applied to playlists keyed by lcode.
	 */
	public static boolean isFavoritePlaylist(String lcode) {
		boolean favoritePlaylist = false;
		if (SQLiteManagerTudou.favouritePlaylist == null) {
			SQLiteManagerTudou.readFavoritePlaylist();
		}
		for (int i = 0; i < SQLiteManagerTudou.favouritePlaylist.size(); i++) {
			if (SQLiteManagerTudou.favouritePlaylist.get(i).lcode != null
					&& SQLiteManagerTudou.favouritePlaylist.get(i).lcode.equals(lcode)) {
				favoritePlaylist = true;
				break;
			}
		}
		return favoritePlaylist;
	}

	public static boolean isContainAttention(long id) {
		synchronized (SQLiteManagerTudou.class) {
			boolean isAttention = false;
			// Counts rows whose uid equals id, with the id written into the query text inside
			// double quotes, and returns true for any nonzero count.
			String sql = "select count(*) from myattention where uid="+"\""+id+"\"";
			openSQLite(Youku.context);
			long count = 0;
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			count = cursor.getLong(0);
			cursor.close();
			if (Long.valueOf(count) != 0) {
				isAttention = true;
			}
			return isAttention;
		}
	}

	/**
	 * 根据vid列表删除播放历史
	 * 
	 * @param vid
	 */
	public static void deletePlayHistoryByVids(String vid) {
		// Accepts a list written as text, such as "('a','b')". splitVidList turns it into
		// ["a","b"], and the loop builds "vid in (?,?)" so that each vid is bound as its own
		// argument.
		openSQLite(Youku.context);
		try {
			String[] vids = splitVidList(vid);
			StringBuilder placeholders = new StringBuilder();
			for (int i = 0; i < vids.length; i++) {
				if (i > 0) {
					placeholders.append(",");
				}
				placeholders.append("?");
			}
			db.delete(TABLE_NAME_PLAY_HISTORY, "vid in (" + placeholders + ")", vids);
			// The cache is refreshed before closeSQLite, while the handle is still open.
			// Exceptions are dropped silently.
			readPlayHistory();
		} catch (Exception e) {

		}
		closeSQLite();
	}

	private static String[] splitVidList(String list) {
		// Trims the text, removes one outer pair of parentheses, splits on commas, then trims each
		// part and removes one pair of matching single or double quotes. Example: " ('v1', \"v2\")
		// " becomes ["v1","v2"]. An empty input gives one empty string.
		String s = list.trim();
		if (s.startsWith("(") && s.endsWith(")")) {
			s = s.substring(1, s.length() - 1);
		}
		String[] parts = s.split(",");
		for (int i = 0; i < parts.length; i++) {
			String p = parts[i].trim();
			if (p.length() >= 2 && ((p.startsWith("'") && p.endsWith("'")) || (p.startsWith("\"") && p.endsWith("\"")))) {
				p = p.substring(1, p.length() - 1);
			}
			parts[i] = p;
		}
		return parts;
	}

	/**
	 * 删除一条收藏视频数据
	 */
	public static void deleteFavoriteVedio(String itemID) {
		synchronized (SQLiteManagerTudou.class) {
			try {
				openSQLite(Youku.context);
				db.beginTransaction();
				// String.valueOf turns a null itemID into the text "null" before it is bound.
				db.delete(TABLE_NAME_FAVORITE, "itemId = ?", new String[] { String.valueOf(itemID) });
			} catch (SQLException e) {
				Logger.e("SQLiteManagerTudou.deleteFavoriteVedio()", e);
			}
			if (favoritelist != null && favoritelist.size() != 0) {
				favoritelist.clear();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			SQLiteManagerTudou.closeSQLite();
			// Runs after closeSQLite, so the list is reloaded on a fresh open.
			readFavoriteVedio();
		}
	}

	/**
	 * 删除一条播放列表数据
	 * 
	 * @param itemID
	 */
	public static void deleteFavoritePlaylist(String itemID) {
		synchronized (SQLiteManagerTudou.class) {
			try {
				openSQLite(Youku.context);
				db.beginTransaction();
				db.delete(TABLE_NAME_FAVORITE_PLAYLIST, "itemId = ?", new String[] { String.valueOf(itemID) });
			} catch (SQLException e) {
				Logger.e("SQLiteManagerTudou.deleteFavoritePlaylist()", e);
			}
			if (favouritePlaylist != null && favouritePlaylist.size() != 0) {
				favouritePlaylist.clear();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			SQLiteManagerTudou.closeSQLite();
			readFavoritePlaylist();
		}
	}

	/**
	 * 根据ID删除多条收藏视频数据
	 * 
	 * @param itemID
	 */
	public static void deleteFavoriteVedio(ArrayList<String> itemID) {
		synchronized (SQLiteManagerTudou.class) {
			final String tableName = TABLE_NAME_FAVORITE;
			try {
				openSQLite(Youku.context);
				db.beginTransaction();
				// The condition travels inside the table argument, and the whereClause is null.
				// SQLiteDatabase.delete pastes the table text after DELETE FROM and still binds
				// whereArgs to the ? marks. Example: ["a","b"] builds "myfavorite where itemId = ?
				// or itemId = ? or ", and cutting the last 4 characters removes the final " or ".
				String columns = tableName + " where ";
				String[] whereArgs = new String[itemID.size()];
				int index = 0;
				for (String id : itemID) {
					columns += "itemId = ?";
					columns += " or ";
					whereArgs[index++] = String.valueOf(id);
				}
				columns = columns.substring(0, columns.length() - 4);
				db.delete(columns, null, whereArgs);
			} catch (SQLException e) {
				Logger.e("SQLiteManagerTudou.deleteFavoriteVedio()", e);
			}
			if (favoritelist != null && favoritelist.size() != 0) {
				favoritelist.clear();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			SQLiteManagerTudou.closeSQLite();
			readFavoriteVedio();
		}
	}

	/**
	 * 根据ID删除多条播放列表数据
	 * 
	 * @param itemID
	 */
	public static void deleteFavoritePlaylist(ArrayList<String> itemID) {
		synchronized (SQLiteManagerTudou.class) {
			final String tableName = TABLE_NAME_FAVORITE_PLAYLIST;
			try {
				openSQLite(Youku.context);
				db.beginTransaction();
				// Same pattern as the multi-row favourite video delete: the table argument carries
				// the where terms and whereArgs binds each id.
				String columns = tableName + " where ";
				String[] whereArgs = new String[itemID.size()];
				int index = 0;
				for (String id : itemID) {
					columns += "itemId = ?";
					columns += " or ";
					whereArgs[index++] = String.valueOf(id);
				}
				columns = columns.substring(0, columns.length() - 4);
				db.delete(columns, null, whereArgs);
			} catch (SQLException e) {
				Logger.e("SQLiteManagerTudou.deleteFavoritePlaylist()", e);
			}
			if (favouritePlaylist != null && favouritePlaylist.size() != 0) {
				favouritePlaylist.clear();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			SQLiteManagerTudou.closeSQLite();
			readFavoritePlaylist();
		}
	}

	/**
	 * 从数据库根据id删除订阅
	 * 
	 * @param ids
	 * @return
	 */
	public static boolean deleteAttention(ArrayList<String> ids) {
		synchronized (SQLiteManagerTudou.class) {
			boolean isSuccess = true;
			final String tableName = TABLE_NAME_ATTENTION;

			// An empty list returns true before any SQL is built, because the trimming below
			// assumes there is at least one " or " to cut.
			if (ids.size() == 0) {
				return true;
			} else {
				String columns = tableName + " where ";
				String[] whereArgs = new String[ids.size()];
				int index = 0;
				for (String id : ids) {
					columns += "uid = ?";
					columns += " or ";
					whereArgs[index++] = String.valueOf(id);
				}
				columns = columns.substring(0, columns.length() - 4);
				Logger.d(TABLE_NAME_ATTENTION, columns);
				try {
					openSQLite(Youku.context);
					db.beginTransaction();
					db.delete(columns, null, whereArgs);
				} catch (SQLException e) {
					isSuccess = false;
					Logger.e("SQLiteManagerTudou.deleteAttention()", e);
				}

				// The commit is in its own try, so a failure while ending the transaction also
				// makes the method return false.
				try {
					db.setTransactionSuccessful();
					db.endTransaction();
				} catch (SQLException e) {
					isSuccess = false;
					Logger.e("SQLiteManagerTudou.deleteAttention()", e);
				} catch (Exception e) {
					e.printStackTrace();
					isSuccess = false;
				}
				SQLiteManagerTudou.closeSQLite();
				return isSuccess;
			}
		}
	}

	/**
	 * 删除一条订阅数据
	 * 
	 * @param id
	 */
	public static boolean deleteAttention(String id) {
		synchronized (SQLiteManagerTudou.class) {
			boolean isSuccess = true;
			try {
				openSQLite(Youku.context);
				db.beginTransaction();
				// Returns true unless the delete or the commit throws, so deleting a uid that is
				// not stored still reports success.
				db.delete(TABLE_NAME_ATTENTION, "uid = ?", new String[] { String.valueOf(id) });
			} catch (SQLException e) {
				isSuccess = false;
				Logger.e("SQLiteManagerTudou.deleteAttention()", e);
			}
			try {
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (SQLException e) {
				isSuccess = false;
				Logger.e("SQLiteManagerTudou.deleteAttention()", e);
			} catch (Exception e) {
				isSuccess = false;
				e.printStackTrace();
			}
			SQLiteManagerTudou.closeSQLite();
			return isSuccess;
		}
	}

	/**
	 * 删除搜索历史的一条记录
	 * 
	 * @param keyword
	 */
	public static boolean deleteSearchHistoryByKeyword(String keyword, int type) {
		synchronized (SQLiteManagerTudou.class) {
			openSQLite(Youku.context);
			boolean isSuccess = false;
			try {
				// Encodes the keyword the same way addToSearchHistory stores it, so raw text
				// matches the stored title. URL encoding also turns any double quote into %22, so
				// the quoted title in the SQL cannot contain one.
				keyword = URLEncoder.encode(keyword, "utf-8");
				// Type 1 matches rows whose redundancy_1 is 1 or NULL, and every other type
				// matches 2. Example: "a b" with type 1 builds "search_history where
				// title=\"a+b\"and (redundancy_1=1 or redundancy_1 is null)".
				String condition = type == 1 ? "1 or " + "redundancy_1" + " is null)" : "2)";
				// Reports success only when exactly one row is removed.
				if (1 == db.delete(
						TABLE_NAME_SEARCH_HISTORY + " where title=\"" + keyword + "\"" + "and ("
								+ "redundancy_1" + "=" + condition, null, null)) {
					isSuccess = true;
				}
				if (isSuccess) {
					int len = searchHistory.size();
					for (int i = 0; i < len; i++) {
						if (keyword.equals(searchHistory.get(i))) {
							searchHistory.remove(i);
						}
					}
				}
			} catch (Exception e) {
				Logger.d("tudou_e", e);
			}
			SQLiteManagerTudou.closeSQLite();
			return isSuccess;
		}
	}

	/**
	 * 清空搜索历史
	 */
	public static void dropSearchHistory() {
		synchronized (SQLiteManagerTudou.class) {
			openSQLite(Youku.context);
			// Empties the table but leaves the cached search list as it was.
			db.delete(TABLE_NAME_SEARCH_HISTORY, null, null);
			SQLiteManagerTudou.closeSQLite();
		}
	}

	public static void deleteAllFavoriteVedio() {
		synchronized (SQLiteManagerTudou.class) {
			try {
				openSQLite(Youku.context);
				db.beginTransaction();
				db.delete(TABLE_NAME_FAVORITE, null, null);
				// Unlike the other favourite writers, the commit happens inside the try, so a
				// failed delete is not committed. The list is still cleared and reloaded
				// afterwards.
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (SQLException e) {
				Logger.e("SQLiteManagerTudou.deleteAllFavoriteVedio()", e);
			} catch (Exception e) {
				Logger.e("SQLiteManagerTudou.deleteAllFavoriteVedio()", e);
			}
			if (favoritelist != null && favoritelist.size() != 0) {
				favoritelist.clear();
			}
			SQLiteManagerTudou.closeSQLite();
			readFavoriteVedio();
		}

	}

	public static void deleteAllFavoritePlaylist() {
		synchronized (SQLiteManagerTudou.class) {
			try {
				openSQLite(Youku.context);
				db.beginTransaction();
				db.delete(TABLE_NAME_FAVORITE_PLAYLIST, null, null);
				// The commit happens inside the try. Only SQLException is caught, so any other
				// exception escapes from here.
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (SQLException e) {
				Logger.e("SQLiteManagerTudou.deleteAllFavoritePlaylist()", e);
			}
			if (favouritePlaylist != null && favouritePlaylist.size() != 0) {
				favouritePlaylist.clear();
			}
			SQLiteManagerTudou.closeSQLite();
			readFavoritePlaylist();
		}

	}

	public static void deleteAllAttention() {
		synchronized (SQLiteManagerTudou.class) {
			try {
				openSQLite(Youku.context);
				db.beginTransaction();
				db.delete(TABLE_NAME_ATTENTION, null, null);
			} catch (SQLException e) {
				Logger.e("SQLiteManagerTudou.deleteAllAttention()", e);
			}
			// Commits outside the try, the same way the single subscription delete does. No cached
			// list is kept for subscriptions, so there is nothing to reload.
			db.setTransactionSuccessful();
			db.endTransaction();
			SQLiteManagerTudou.closeSQLite();
		}
	}

	public static void closeSQLite() {
		try {
			// Must be called once for each openSQLite. The helper, and with it the database, is
			// closed only when the count returns to exactly 0.
			if (mOpenCounter.decrementAndGet() == 0) {
				// Closing database
				instance.close();
				Logger.d("Youku", "closeSQLite");

				Util.showCurTrack("closeSQLite");
			}
		} catch (Exception e) {
			Logger.e("SQLiteManager", "SQLiteManager.closeSQLite()", e);
		}

	}

	public static void openSQLite(Context ctx) {
		try {
			// Creates the helper if needed. Only the 0 to 1 step of the count gets a new writable
			// handle; nested opens reuse the static db. If an exception is caught after the
			// increment, the count stays raised.
			getInstance(ctx);
			if (1 == mOpenCounter.incrementAndGet()) {
				// Opening new database
				db = instance.getWritableDatabase();
				Logger.d("Youku", "openSQLite");

				Util.showCurTrack("openSQLite");
			}
		} catch (Exception e) {
			Logger.e("SQLiteManager.openSQLite()", e);
		}
	}

	public static SQLiteManagerTudou getInstance(Context context) {
		// Has no lock of its own. Most callers reach it through openSQLite while holding the class
		// lock.
		if (instance == null) {
			instance = new SQLiteManagerTudou(context);
		}
		return instance;
	}

	private static void createTableList(SQLiteDatabase db, String tableName) {
		try {
			// Errors are printed and dropped here, so the catch in onCreate never sees a failed
			// CREATE.
			db.execSQL(getTableSQL(tableName));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 该函数用于创建表的时候获得相应的sql语句
	 * 
	 * @param tableName
	 * @return
	 */
	private static String getTableSQL(String tableName) {
		// An unknown table name returns "error", which execSQL rejects, and createTableList drops
		// that failure.
		String sql = "error";
		if (tableName.equals(TABLE_NAME_PLAY_HISTORY))
			sql = sql_create_play_history;
		else if (tableName.equals(TABLE_NAME_SEARCH_HISTORY))
			sql = sql_create_table_search_history;
		else if (tableName.equals(TABLE_NAME_FAVORITE))
			sql = sql_create_table_favorite;
		else if (tableName.equals(TABLE_NAME_FAVORITE_PLAYLIST))
			sql = sql_create_table_favorite_playlist;
		else if (tableName.equals(TABLE_NAME_ATTENTION))
			sql = sql_create_table_attention;

		return sql;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.d(TAG, "Tudou....SQLManager.....oncreate");
		try {
			// Every statement uses IF NOT EXISTS, so running this again from onUpgrade creates
			// only the missing tables and leaves existing data alone.
			createTableList(db, "play_history");
			createTableList(db, "search_history");
			createTableList(db, "myfavorite");
			createTableList(db, "myfavorite_playlist");
			createTableList(db, "myattention");

		} catch (SQLException e) {
			Logger.e(TAG, "SQLiteManagerTudou.onCreate()...searchHistoryManarger", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// First makes sure all five tables exist, so the ALTER statements below have a table to
		// change.
		onCreate(db);
		// Only an upgrade from version 11 adds picUrl to the play history table.
		if (oldVersion == 11) {
			try {
				db.execSQL("ALTER TABLE " + TABLE_NAME_PLAY_HISTORY + " ADD COLUMN picUrl VARCHAR");
			} catch (Exception e) {
				Logger.d("SQLiteManager", e.getMessage());
			}
		}
		// Each ALTER sits in its own try because ADD COLUMN fails when the column already exists,
		// for example in a table that onCreate just built with the full schema. One failure must
		// not skip the columns after it.
		if (oldVersion < newVersion) {
			try {
				db.execSQL("ALTER TABLE " + TABLE_NAME_ATTENTION + " ADD COLUMN time INTEGER");
			} catch (Exception e) {
				Logger.d("SQLiteManager", e.getMessage());
			}
			try {
				db.execSQL("ALTER TABLE " + TABLE_NAME_FAVORITE + " ADD COLUMN time INTEGER");
			} catch (Exception e) {

			}
			try {
				db.execSQL("ALTER TABLE " + TABLE_NAME_ATTENTION + " ADD COLUMN lastItemTitle VARCHAR");
			} catch (Exception e) {

			}
			try {
				db.execSQL("ALTER TABLE " + TABLE_NAME_PLAY_HISTORY + " ADD COLUMN playListCode VARCHAR");
				Logger.d(TAG, "history add playListCode");
			} catch (Exception e) {
				Logger.d(TAG, "history error :" + e.getMessage());
			}
			try {
				db.execSQL("ALTER TABLE " + TABLE_NAME_PLAY_HISTORY + " ADD COLUMN isTrailer INTEGER");
				Logger.d(TAG, "history add isTrailer");
			} catch (Exception e) {
				Logger.d(TAG, "history error :" + e.getMessage());
			}
		} else {
			Logger.d("onUpgrade", oldVersion + "  :  " + newVersion);
			Logger.d("dropTableList", TABLE_NAME_PLAY_HISTORY);
		}
	}

	/***
	 * 读取本地数据
	 * 
	 * @param context
	 */
	public static void readDatabase(Context context) {
		// Loads the caches on a new background thread. The context argument is not used.
		try {
			Thread tmp = new Thread() {
				@Override
				public void run() {
					readAllData();
				}
			};
			tmp.start();
		} catch (Exception e) {

		}
	}

	public static void readAllData() {
		// Runs the three loads one after another. readPlayHistory uses whatever db handle is
		// current, while the two favourite loads open and close their own.
		readPlayHistory();
		readFavoriteVedio();
		readFavoritePlaylist();
	}
}
