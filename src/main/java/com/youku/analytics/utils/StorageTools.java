/*
 * Keeps analytics data on the device: a JSON action cache in a private file for each process, a
 * shared "header" preferences store for string key/values, and a state preferences store for each
 * package. Data is written either by readAndWriteToLocal, which merges with the cached actions, or
 * by writeToLocal, which replaces them. Both trim the result to Constants.cacheSize with
 * eliminateExcess and can append a timestamped plain copy through saveToDisk. Cache reads, writes
 * and deletion are serialized on the StorageTools class lock.
 */
package com.youku.analytics.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.youku.analytics.Constants;
import com.youku.analytics.DataCollection;
import com.youku.analytics.common.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StorageTools {
	
	private final static String COUNTER_CACHE = "counter";
	
	private final static String ANALYTICS_AGENT_HEADER = "analytics_agent_header_";
	
	private final static String ANALYTICS_AGENT_STATE = "analytics_agent_state_";
	
	private final static String ANALYTICS_AGENT_CACHE = "analytics_agent_cache_";

	/**
	 * Key that sortJSONArray reads from each action as its ordering number; optInt turns a missing
	 * key into 0.
	 */
	private final static String NUMBER = "n2";
	
	/**
	 * saveToDisk replaces this formatter with a new instance on every call.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * 删除缓存文件
	 * 
	 * @param context
	 */
	public static void deleteCache(Context context) {
		// getLocalCache calls this while already holding the same lock, which works because Java
		// monitors are reentrant.
		synchronized (StorageTools.class) {
			context.deleteFile(getCacheFileName(context));
		}
	}

	/**
	 * 只保留不超过缓存上限的数据
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static JSONObject eliminateExcess(JSONObject jsonObject) {
		// Running byte total of each kept action's JSON text, in array order, using the platform
		// default charset.
		int ss = 0;
		JSONArray jsonArray = new JSONArray();
		JSONObject json = null;

		JSONArray _array = DataCollection.readAction(jsonObject);
		if (_array != null) {
			for (int i = 0; i < _array.length(); i++) {
				JSONObject _json = _array.optJSONObject(i);
				if (_json != null) {
					ss += _json.toString().getBytes().length;
					// Stops at the first action that pushes the total over the limit, so later
					// actions are dropped even if they are small. For example, with a limit of
					// 1000 and actions of 400, 500 and 200 bytes, the totals are 400, 900 and
					// 1100, so only the first two are kept.
					if (ss > Constants.cacheSize) {
						break;
					}
					jsonArray.put(_json);
				}
			}
			json = new JSONObject();
			DataCollection.writeAction(json, jsonArray);
		}
		return json;
	}

	/**
	 * 获取代理状态SP
	 * 
	 * @param context
	 * @return
	 */
	public static SharedPreferences getAgentState(Context context) {
		return context.getSharedPreferences(ANALYTICS_AGENT_STATE
				+ context.getPackageName(), Context.MODE_PRIVATE);
	}

	/**
	 * A process name other than the package, such as "com.app:push", becomes
	 * "analytics_agent_cache_com.app.push". The main process, or an empty name, uses the package
	 * name, so each process gets its own file.
	 */
	private static String getCacheFileName(Context context) {
		String fileName;

		String process = Tools.getProcessName(context);

		if (!TextUtils.isEmpty(process)
				&& !context.getPackageName().equalsIgnoreCase(process)) {
			// 多进程替换
			process = process.replace(':', '.');
			fileName = ANALYTICS_AGENT_CACHE + process;
		} else {
			fileName = ANALYTICS_AGENT_CACHE + context.getPackageName();
		}
		return fileName;
	}

	/**
	 * 获取计数器文件
	 * 
	 * @param context
	 * @return
	 */
	public static String getCounterFile(Context context) {
		String fileName;

		String process = Tools.getProcessName(context);

		if (!TextUtils.isEmpty(process)
				&& !context.getPackageName().equalsIgnoreCase(process)) {
			// 多进程替换
			process = process.replace(':', '.');
			// Same naming rule as the cache: "counter_com.app.push" for another process, plain
			// "counter" for the main one.
			fileName = COUNTER_CACHE + "_" + process;
		} else {
			fileName = COUNTER_CACHE;
		}
		return fileName;
	}

	/**
	 * The file name is the fixed prefix alone, without the package; a missing key returns "".
	 */
	public static String getHeaderPreference(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(
				ANALYTICS_AGENT_HEADER, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	/**
	 * 获取本地缓存的 数据
	 * 
	 * @param context
	 * @return
	 */
	public static JSONObject getLocalCache(Context context, String versionCode) {
		// Returns null when the file is absent or empty, or when the parsed object has no keys.
		// Malformed JSON deletes the file so that the next write starts fresh.
		synchronized (StorageTools.class) {
			JSONObject cache = null;

			String data = FileOperation.read(context
					.getFileStreamPath(getCacheFileName(context)));
			if (!TextUtils.isEmpty(data)) {
				try {
					cache = new JSONObject(data);
					if (cache.length() == 0) {
						cache = null;
					}
				} catch (JSONException e) {
					deleteCache(context);
					e.printStackTrace();
				}
			}
			return cache;
		}
	}

	/**
	 * 从本地读 出来本地缓存的内容后，然后与新的内容合并到一起再写到本地
	 * 
	 * @param context
	 * @param jsonObject
	 * @param isNeedSort
	 *            是否需要排序
	 * @param isUpload
	 *            是否同时保存一份明文副本到应用私有目录
	 */
	public static void readAndWriteToLocal(Context context,
			JSONObject jsonObject, boolean isNeedSort, boolean isUpload) {
		synchronized (StorageTools.class) {
			if (jsonObject != null) {
				// 读取本地文件缓存
				try {
					JSONObject localJson = getLocalCache(context,
							Tools.getVersionCode(context));
					// Merges only when both objects yield action arrays. Otherwise, or if a
					// JSONException is thrown, the new object alone overwrites the cache file.
					if (localJson != null && localJson.length() > 0) {
						JSONArray localArray = DataCollection.readAction(localJson);
						JSONArray array = DataCollection.readAction(jsonObject);
						if (localArray != null && array != null) {
							// Appends the new actions after the cached ones, changing localArray
							// in place.
							if (!isNeedSort) {
								for (int i = 0; i < array.length(); i++) {
									localArray.put(array.get(i));
								}
							} else {//local cache data and new data need sort
								Log.e("isNeedSort:" + isNeedSort);
								// Passes the new actions first. A null result, which happens when
								// the new array is empty, leaves the cached array unchanged.
								JSONArray sorted = sortJSONArray(array, localArray);
								if (sorted != null) {
									localArray = sorted;
								}
							}
							
							// The fresh object holds only what writeAction stores from the merged
							// array.
							jsonObject = new JSONObject();
							DataCollection.writeAction(jsonObject, localArray);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Log.i("cached when write:" + Tools.getJSONSize(jsonObject.toString()));
				// Trimming happens after the merge, so the combined size is what gets checked.
				if (jsonObject.toString().getBytes().length > Constants.cacheSize) {
					Log.w("Cache size exceeded,eliminate excess");
					jsonObject = eliminateExcess(jsonObject);
				}
				
				File file = context
						.getFileStreamPath(getCacheFileName(context));
				
		        
				// The plain copy is appended before the cache file is written, whether or not that
				// write then succeeds.
				if (isUpload) {
					saveToDisk(context, jsonObject);
				}
				

				if (FileOperation.write(file, jsonObject.toString())) {
					Log.i("save json:" + jsonObject.toString());
					Log.i("cache buffer success:" + Tools.getJSONSize(jsonObject.toString()));
				}
			}

		}
	}

	public static JSONArray sortJSONArray(JSONArray _array, JSONArray array)
			throws JSONException {
		JSONArray arr = null;
		if (_array != null && array != null && _array.length() > 0) {
			JSONObject _jsonObject = _array.getJSONObject(0);
			if (_jsonObject != null) {
				// Only the first new action's n2 is compared. The whole new block goes before the
				// first cached action with a smaller n2. For example, cached 5,4,2 and new 3,1
				// give 5,4,3,1,2. If no cached value is smaller, the new block is appended at the
				// end.
				int _n = _jsonObject.optInt(NUMBER);
				arr = new JSONArray();
				boolean isAdd = false;
				for (int i = 0; i < array.length(); i++) {
					JSONObject temp = array.getJSONObject(i);
					int n = temp.optInt(NUMBER);
					if (temp != null && !isAdd
							&& (n < _n)) {
						for (int j = 0; j < _array.length(); j++) {
							arr.put(_array.get(j));
						}
						isAdd = true;
					}
					arr.put(array.get(i));
				}

				if (!isAdd) {
					for (int i = 0; i < _array.length(); i++) {
						arr.put(_array.get(i));
					}
				}
			}

		}
		return arr;
	}

	/**
	 * 保存键值对
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void savePreference(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(
				ANALYTICS_AGENT_HEADER, Context.MODE_PRIVATE);
		// commit writes synchronously on the calling thread.
		sp.edit().putString(key, value).commit();
	}
	
	private static void saveToDisk(Context context, JSONObject jsonObject) {
		StringBuffer sb= new StringBuffer();
		sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
		
		sb.append(sdf.format(new Date(System.currentTimeMillis())));
		sb.append("\t").append(jsonObject.toString()).append("\n\n");
		
        // Each call appends the timestamp, a tab, the JSON and a blank line to this file in the
        // app's files directory, so the file keeps growing.
        File file = new File(context.getFilesDir(), "YoukuAnalytics_Save");
        FileOperation.appendWrite(file, sb.toString());
	}

	/**
	 * 将数据写入本地
	 * @param context
	 * @param jsonObject
	 */
	public static void writeToLocal(Context context, JSONObject jsonObject, boolean isUploadToWebServer) {
		// Replaces the cache file without reading the existing cache.
		synchronized (StorageTools.class) {
			if(jsonObject != null) {
		
				Log.i("cached when write:" + Tools.getJSONSize(jsonObject.toString()));
				if (jsonObject.toString().getBytes().length > Constants.cacheSize) {
					Log.w("Cache size exceeded,eliminate excess");
					jsonObject = eliminateExcess(jsonObject);
				}
				
				File file = context
						.getFileStreamPath(getCacheFileName(context));
				
				if (isUploadToWebServer) {
					saveToDisk(context, jsonObject);
				}
				
				if (FileOperation.write(file, jsonObject.toString())) {
					Log.i("save json:" + jsonObject.toString());
					Log.i("cache buffer success:" + Tools.getJSONSize(jsonObject.toString()));
				}
			}
		}
	}
}
