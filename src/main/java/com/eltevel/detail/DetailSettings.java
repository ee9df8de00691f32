/*
 * Stores detail-screen settings as strings in one private SharedPreferences file and reads them
 * back as boolean, float, int, long or string. DetailProp names the keys and converts the values.
 * Every read goes through a lazily created NameValueCache that remembers each key after its first
 * lookup, including keys that were absent. Writes update that cache first and then commit the
 * string through NameValuePreference.putString. When a value is missing or does not parse, the
 * typed getters either throw SettingNotFoundException or return a default supplied by the caller.
 */
package com.eltevel.detail;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings.SettingNotFoundException;

import com.eltevel.ui.activity.DetailActivity;
import com.youku.util.Logger;

public class DetailSettings {
	private static final String TAG = DetailSettings.class.getSimpleName();

	public static class NameValuePreference {
		public static final String NAME = "name";
		public static final String VALUE = "value";

		/**
		 * Appends the setting name as one path segment; for example, a content Uri ending in
		 * /settings with detail.comment.url gives .../settings/detail.comment.url.
		 */
		public static Uri getUriFor(Uri contentUri, String name) {
			return Uri.withAppendedPath(contentUri, name);
		}

		/**
		 * Convenience function for updating the value of a key in a
		 * NameValuePreference.
		 * 
		 * @param context
		 *            the Context used to open the shared preferences
		 * @param namespace
		 *            the name of the shared preferences file
		 * @param name
		 *            the name of the setting to modify
		 * @param value
		 *            the new value to put in the setting
		 * @return true if the value was set
		 */
		protected static boolean putString(Context context, String namespace, String name, String value) {
			try {
				// The boolean from commit() is not read, so true only means that no exception was
				// thrown.
				context.getSharedPreferences(namespace, Context.MODE_PRIVATE).edit().putString(name, value).commit();
				return true;
			} catch (Exception e) {
				Logger.d(TAG, "Can't set key " + name + " in " + namespace, e);
				return false;
			}
		}

	}

	public static final class DetailProp extends NameValuePreference {

		  public static final String DETAIL_VIDEORECORD_ENABLE = "detail.videorecord.enable";
		    
                public static final String DETAIL_VIDEORECORD_SHARE_TITLE = "detail.videorecord.share.title";

		    public static final String DETAIL_VIDEORECORD_SHARE_CONTENT = "detail.videorecord.share.content";
		    
		    public static final String DETAIL_VIDEORECORD_MAX_DURATION = "detail.videorecord.max.duration";
		  
		public static final String DETAIL_COMMENT_URL = "detail.comment.url";

		public static final String DETAIL_CURRENT_DANMU_STATE = "detail.current.danmu.state";
		public static final int DETAIL_DANMU_STATE_OPEN = 1;
		public static final int DETAIL_DANMU_STATE_CLOSE = 0;

		public static final String DETAIL_PLAYER_U_PLUS_STATE = "detail.player.u.plus.state";
		public static final int DETAIL_PLAYER_U_PLUS_STATE_OPEN = 1;
		public static final int DETAIL_PLAYER_U_PLUS_STATE_CLOSE = 2;
		public static final String DETAIL_PLAYER_U_PLUS_ENABLE = "detail.player.u.plus.enable";

		public static final String DETAIL_CLING_SCREENSHOT_SHOW = "detail.cling.screenshot.show";
		public static final String DETAIL_CLING_DANMU = "detail.cling.danmu";
		public static final String DETAIL_CLING_U_PLUS_SHOW = "detail.cling.u.plus.show";
		public static final String DETAIL_CLING_CHAT_SHOW = "detail.cling.chats.show";

		/**
		 * Resolves to DetailActivity_DetailProp, the file name that every read and write below
		 * shares.
		 */
		private static final String PREFERENCE_NAME = DetailActivity.class.getSimpleName() + "_"
				+ DetailProp.class.getSimpleName();

		private static NameValueCache sNameValueCache = null;

		public static boolean getBoolean(Context resolver, String name) {
			boolean bOutPut = false;
			synchronized (DetailProp.class) {
				String value = getString(resolver, name);
				if(value != null) {
					try {
						// parseBoolean rejects no input: only "true" in any letter case gives
						// true, so "yes", "1" and a missing key all read as false.
						bOutPut = Boolean.parseBoolean(value);
					}catch(Exception e) {
						bOutPut = false;
					}
				}
			}

			return bOutPut;
		}

		public static float getFloat(Context context, String name)
				throws SettingNotFoundException {
			String v = getString(context, name);
			// Checked first because Float.parseFloat throws NullPointerException on null, not
			// NumberFormatException, and the catch below would not turn that into
			// SettingNotFoundException.
			if (v == null) {
				throw new SettingNotFoundException(name);
			}
			try {
				return Float.parseFloat(v);
			} catch (NumberFormatException e) {
				throw new SettingNotFoundException(name);
			}
		}

		public static float getFloat(Context resolver, String name, float def) {
			String v = getString(resolver, name);
			try {
				return v != null ? Float.parseFloat(v) : def;
			} catch (NumberFormatException e) {
				return def;
			}
		}
		
		public static int getInt(Context resolver, String name)
        throws SettingNotFoundException {
		    String v = getString(resolver, name);
		    try {
		        // A missing key gives null here, and Integer.parseInt(null) throws
		        // NumberFormatException, so a missing key also becomes SettingNotFoundException.
		        return Integer.parseInt(v);
		    } catch (NumberFormatException e) {
		        throw new SettingNotFoundException(name);
		    }
		}
		
		public static int getInt(Context resolver, String name, int def) {
		    String v = getString(resolver, name);
		    try {
		        // A missing or unparsable value gives def; for example, a stored "12.5" fails
		        // parseInt and def is returned.
		        return v != null ? Integer.parseInt(v) : def;
		    } catch (NumberFormatException e) {
		        Logger.e(TAG,"DetailSettings getInt catch Exception",e);
		        return def;
		    }
		}

		public static long getLong(Context context, String name)
				throws SettingNotFoundException {
			String valString = getString(context, name);
			long value;
			try {
				// As in getInt, Long.parseLong(null) throws NumberFormatException, so a missing
				// key also throws SettingNotFoundException.
				value = Long.parseLong(valString);
			} catch (NumberFormatException e) {
				throw new SettingNotFoundException(name);
			}
			return value;
		}

		public static long getLong(Context resolver, String name, long def) {
			String valString = getString(resolver, name);
			long value;
			try {
				value = valString != null ? Long.parseLong(valString) : def;
			} catch (NumberFormatException e) {
				value = def;
			}
			return value;
		}

		public static String getString(Context context, String name) {
			synchronized (DetailProp.class) {
				if (sNameValueCache == null) {
					sNameValueCache = new NameValueCache(PREFERENCE_NAME);
				}
				return sNameValueCache.getString(context, name);
			}
		}

		public static boolean putBoolean(Context context, String name,
				boolean value) {
			// Stored as text, so true becomes "true", which getBoolean parses back.
			return putString(context, name, String.valueOf(value));
		}

		public static boolean putFloat(Context context, String name, float value) {
			return putString(context, name, Float.toString(value));
		}

		public static boolean putInt(Context context, String name, int value) {
			return putString(context, name, Integer.toString(value));
		}

		public static boolean putLong(Context context, String name, long value) {
			return putString(context, name, Long.toString(value));
		}

		public static boolean putString(Context context, String name,
				String value) {
			// Created here without taking the DetailProp.class lock that getString takes.
			if (sNameValueCache == null) {
				sNameValueCache = new NameValueCache(PREFERENCE_NAME);
			}
			// The cache changes before the file write, so getString returns the new value even
			// when the write returns false.
			sNameValueCache.put(name, value);
			return putString(context, PREFERENCE_NAME, name, value);
		}

	}


	/** The values of one preference file, read once and then kept in memory. */
	static class NameValueCache {
		private final String mPreferenceName;
		private final java.util.HashMap<String, String> mValues = new java.util.HashMap<String, String>();

		NameValueCache(String preferenceName) {
			mPreferenceName = preferenceName;
		}

		/**
		 * The context is used only on the first lookup of a key; later calls answer from memory.
		 */
		String getString(Context context, String name) {
			synchronized (mValues) {
				if (mValues.containsKey(name)) {
					return mValues.get(name);
				}
				String value = context.getSharedPreferences(mPreferenceName, Context.MODE_PRIVATE).getString(name, null);
				// Null is stored for an absent key, so containsKey then holds and the key reads as
				// null until put changes it, even if the file gets written through another path.
				mValues.put(name, value);
				return value;
			}
		}

		void put(String name, String value) {
			synchronized (mValues) {
				mValues.put(name, value);
			}
		}
	}
}
