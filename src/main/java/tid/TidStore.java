package tid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one tid, its key and the time it was saved for each device and SIM pair, in a small
 * database of the app.
 */
public class TidStore extends SQLiteOpenHelper {

	private static final String DB_NAME = "msp.db";
	private static final String TABLE = "tb_tid";

	public TidStore(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + TABLE + " (name text primary key, tid text, key_tid text, dt integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static String name(String deviceId, String simId) {
		return deviceId + "|" + simId;
	}

	/** Replaces the pair's record; the saving time becomes its timestamp. */
	public void saveTid(String deviceId, String simId, String tid, String key) {
		ContentValues values = new ContentValues();
		values.put("name", name(deviceId, simId));
		values.put("tid", tid);
		values.put("key_tid", key);
		values.put("dt", System.currentTimeMillis());
		getWritableDatabase().replace(TABLE, null, values);
	}

	private Cursor query(String deviceId, String simId, String column) {
		return getReadableDatabase().query(TABLE, new String[] { column }, "name=?",
				new String[] { name(deviceId, simId) }, null, null, null);
	}

	public String getTid(String deviceId, String simId) {
		Cursor c = query(deviceId, simId, "tid");
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public String getKey(String deviceId, String simId) {
		Cursor c = query(deviceId, simId, "key_tid");
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public long getTimeStamp(String deviceId, String simId) {
		Cursor c = query(deviceId, simId, "dt");
		try {
			return c.moveToFirst() ? c.getLong(0) : 0;
		} finally {
			c.close();
		}
	}

	public void deleteTid(String deviceId, String simId) {
		getWritableDatabase().delete(TABLE, "name=?", new String[] { name(deviceId, simId) });
	}

	/** All stored tids, oldest first. */
	public List<String> listTids() {
		List<String> tids = new ArrayList<String>();
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "tid" }, null, null, null, null, "dt");
		try {
			while (c.moveToNext()) {
				tids.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return tids;
	}
}
