package com.eltevel.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The upload tasks of this device, one row each, kept in SQLite across starts. */
public class UploadDB extends SQLiteOpenHelper {

	private static final String DB_NAME = "upload.db";
	private static final String TABLE = "upload";
	private static final String[] COLUMNS = { "taskid", "title", "desc", "tag", "category", "filepath", "size",
			"uploadedsize", "status", "exceptioncode", "md5", "createtime", "url", "targethost", "targetip",
			"progurl", "finupurl", "token", "itemid", "json" };
	private static UploadDB instance;
	private static Context instanceContext;

	private UploadDB(Context context) {
		super(context, DB_NAME, null, 1);
	}

	private static synchronized SQLiteDatabase db() {
		// one helper per application context
		if (instance == null || instanceContext != UploadConfig.getContext()) {
			instanceContext = UploadConfig.getContext();
			instance = new UploadDB(instanceContext);
		}
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (taskid TEXT PRIMARY KEY");
		for (int i = 1; i < COLUMNS.length; i++) {
			sql.append(", ").append(COLUMNS[i]).append(" TEXT");
		}
		db.execSQL(sql.append(")").toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static ContentValues values(UploadInfo info) {
		ContentValues values = new ContentValues();
		String[] v = info.persisted();
		for (int i = 0; i < COLUMNS.length; i++) {
			values.put(COLUMNS[i], v[i]);
		}
		return values;
	}

	/** Adds a new task; false when its id is taken. */
	public static synchronized boolean insert(UploadInfo info) {
		return db().insert(TABLE, null, values(info)) != -1;
	}

	public static synchronized boolean update(UploadInfo info) {
		return info.getTaskId() != null
				&& db().update(TABLE, values(info), "taskid = ?", new String[] { info.getTaskId() }) > 0;
	}

	public static synchronized boolean delete(String taskId) {
		return db().delete(TABLE, "taskid = ?", new String[] { taskId }) > 0;
	}

	public static synchronized UploadInfo getItem(String taskId) {
		List<UploadInfo> list = query("taskid = ?", new String[] { taskId });
		return list.isEmpty() ? null : list.get(0);
	}

	/** Every task, newest first. */
	public static synchronized List<UploadInfo> getAll() {
		return query(null, null);
	}

	private static List<UploadInfo> query(String where, String[] args) {
		List<UploadInfo> list = new ArrayList<UploadInfo>();
		Cursor c = db().query(TABLE, COLUMNS, where, args, null, null, "CAST(createtime AS INTEGER) DESC");
		try {
			while (c.moveToNext()) {
				String[] v = new String[COLUMNS.length];
				for (int i = 0; i < v.length; i++) {
					v[i] = c.getString(i);
				}
				list.add(UploadInfo.restored(v));
			}
		} finally {
			c.close();
		}
		return list;
	}
}
