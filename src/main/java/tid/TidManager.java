/*
 * Keeps one process-wide tid, key and time stamp, persisted per device id and sim id through a
 * TidStore. load() first moves any encrypted values left in shared preferences into the store; if
 * there are none, it reads the store instead. It then copies the result into the singleton. save()
 * pushes a hex tid into both the singleton and the store, and reset() drops the singleton and
 * deletes the stored row. load() locks on the class, and save() locks on the receiving object.
 */
package tid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.android.app.encrypt.Des;

import core.ConfigProvider;
import core.ContextHolder;

import log.ErrorLogger;

import util.DebugLog;

import java.util.List;

public class TidManager {

	private String tid;
	private String key;
	private long timeStamp;

	private TidManager() {
	}

	/**
	 * Returns null when either tid or key is empty, so callers must check the result before use.
	 */
	public static TidManager create(String tid, String key, long timeStamp) {
		TidManager tm = null;
		if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty(tid))) {
			tm = new TidManager();
			tm.tid = tid;
			tm.key = key;
			tm.timeStamp = timeStamp;
		}
		return tm;
	}

	/**
	 * True only for a non-empty string made entirely of 0-9, a-f and A-F: "0aF" passes, while
	 * "0g", "" and null fail. It is used to reject tids that were never set or did not decrypt to
	 * hex.
	 */
	public static boolean isHexString(String data) {
		if (TextUtils.isEmpty(data))
			return false;

		for (int i = 0; i < data.length(); i++) {
			char chr = data.charAt(i);
			if ((chr >= '0' && chr <= '9')
					|| (chr >= 'a' && chr <= 'f')
					|| (chr >= 'A' && chr <= 'F'))
				continue;
			else
				return false;
		}

		return true;
	}

	private static final String PREF_NAME = "SharedPref";
	private static final String KEY_NAME = "key";
	private static final String TID_NAME = "tid";
	private static final String TIMESTAMP_NAME = "tidTimeStamp";
	private static final String SHARED_PREFIX = "shared";

	/**
	 * Shared state written by load(), save() and reset(), and created lazily by ensureInstance().
	 */
	private static TidManager instance;

	public static TidManager load() {
		synchronized (TidManager.class) {
			String sharedKey = null;
			String sharedTid = null;
			long timeStamp = 0;
			Context context = ContextHolder.getInstance().getContext();

			TidStore tidStore = new TidStore(context);
			try {
				SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
						Context.MODE_PRIVATE);
				// values left in the shared preferences are read once and removed
				try {
					sharedTid = sp.getString(SHARED_PREFIX + TID_NAME, "");
					sp.edit().remove(SHARED_PREFIX + TID_NAME).commit();
					sharedKey = sp.getString(SHARED_PREFIX + KEY_NAME, "");
					sp.edit().remove(SHARED_PREFIX + KEY_NAME).commit();
					try {
						// A missing entry parses the default "0" to 0, and an unparsable value
						// falls back to the current time.
						timeStamp = Long.valueOf(sp.getString(SHARED_PREFIX
								+ TIMESTAMP_NAME, "0"));
					} catch (Exception e) {
						timeStamp = System.currentTimeMillis();
					}
					sp.edit().remove(SHARED_PREFIX + TIMESTAMP_NAME).commit();
				} catch (Exception e) {
					DebugLog.logException(e);
				} finally {
					// the stored tid is encrypted; a tid that is not hex after decryption is dropped
					if (!TextUtils.isEmpty(sharedTid)) {
						sharedTid = Des.decrypt(sharedTid, ConfigProvider.getDesKey(context));
					}
					if (!isHexString(sharedTid)) {
						timeStamp = 0;
						sharedTid = null;
						sharedKey = null;
					}
				}

				String deviceId = ConfigProvider.getInstance(context).getDeviceId();
				String simId = ConfigProvider.getInstance(context).getSimId();

				if (!TextUtils.isEmpty(sharedTid)
						&& !TextUtils.isEmpty(sharedKey)) {
					// move the values from the preferences into the tid store
					tidStore.saveTid(deviceId, simId, sharedTid, sharedKey);
				} else {
					// With no usable preference values, the stored row for this device and sim is
					// read; a non-hex tid deletes that row and clears all three values.
					sharedTid = tidStore.getTid(deviceId, simId);

					if (isHexString(sharedTid)) {
						sharedKey = tidStore.getKey(deviceId, simId);
						timeStamp = tidStore.getTimeStamp(deviceId, simId);
					} else {
						tidStore.deleteTid(deviceId, simId);
						timeStamp = 0;
						sharedKey = null;
						sharedTid = null;
					}
				}
			} catch (Exception e) {
				ErrorLogger.getInstance().logError(e, "read tid fail");
			} finally {
				tidStore.close();
				ensureInstance();
				// A found key replaces the singleton's key. With no found key, an existing key is
				// kept, and only an empty one is filled from generateTimeStamp().
				if (TextUtils.isEmpty(sharedKey)
						&& TextUtils.isEmpty(instance.key)) {
					instance.key = generateTimeStamp();
				} else if (!TextUtils.isEmpty(sharedKey)
						|| TextUtils.isEmpty(instance.key)) {
					instance.key = sharedKey;
				}
				// Runs in finally, so even a failed read updates the singleton with whatever
				// values were gathered before the failure.
				instance.timeStamp = timeStamp;
				instance.tid = sharedTid;

			}

			return instance;
		}
	}

	public static void reset() {
		instance.tid = null;
		instance.key = generateTimeStamp();
		instance.timeStamp = 0;
		// 删掉此太Tid在表中的记录，内容置空
		instance = null;

		Context context = ContextHolder.getInstance().getContext();
		String deviceId = ConfigProvider.getInstance(context).getDeviceId();
		String simId = ConfigProvider.getInstance(context).getSimId();

		// The row is keyed by device id and sim id, the same pair that load() and save() use.
		TidStore tidStore = new TidStore(context);
		tidStore.deleteTid(deviceId, simId);
		tidStore.close();
	}

	/**
	 * Returns null if listing throws; the store is closed either way.
	 */
	public static List listEntries() {
		TidStore tidStore = new TidStore(ContextHolder.getInstance().getContext());
		try {
			List list = tidStore.listTids();
			return list;
		} catch (Exception e) {
			return null;
		} finally {
			tidStore.close();
		}
	}

	/**
	 * Hex of the current milliseconds, keeping only the last 10 digits: 0x18c0a1b2c3d (11 digits)
	 * becomes "8c0a1b2c3d". Used as a fresh key.
	 */
	public static String generateTimeStamp() {

		String timStamp = Long.toHexString(System.currentTimeMillis());
		if (timStamp.length() > 10) {
			timStamp = timStamp.substring(timStamp.length() - 10);
		}
		return timStamp;

	}

	private static void ensureInstance() {
		if (instance == null) {
			instance = new TidManager();
		}
	}

	public String getTid() {
		return tid;
	}


	public void setTimeStamp(long ts) {
		timeStamp = ts;
	}

	/**
	 * To save current tid manager content
	 * 
	 * @param context
	 */
	public void save(Context context) {

		synchronized (this) {

			// Empty or non-hex tids are ignored entirely. Only the tid and key reach the store;
			// the time stamp goes to the singleton alone.
			if (isHexString(tid)) {
				ensureInstance();
				instance.tid = tid;
				instance.key = key;
				instance.timeStamp = timeStamp;
				TidStore tidStore = new TidStore(context);
				try {
					tidStore.saveTid(
							ConfigProvider.getInstance(context).getDeviceId(),
							ConfigProvider.getInstance(context).getSimId(), instance.tid,
							instance.key);
				} catch (Exception e) {
					e.printStackTrace();
					ErrorLogger.getInstance().logError(e, "save tid error");
				} finally {
					tidStore.close();
				}
			}
		}
	}

	public void setTid(String sharedTid) {
		tid = sharedTid;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String k) {
		key = k;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	/**
	 * Replaces only this object's key; the store keeps the old key until save() runs.
	 */
	public void renewKey() {
		key = generateTimeStamp();
	}

	public boolean isTidEmpty() {
		return TextUtils.isEmpty(tid);
	}

	/**
	 * Reads the singleton rather than this object, so it reflects the last load() or save().
	 */
	public boolean isStoredTidEmpty() {
		return TextUtils.isEmpty(instance.tid);
	}

}
