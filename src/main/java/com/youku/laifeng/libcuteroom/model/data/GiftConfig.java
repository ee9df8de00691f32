/*
 * Fetches the room gift configuration over HTTP, caches it in one lazily created instance, and
 * hands out parts of it as JSON strings. The getters for the gift map, the per-room show config
 * and the multi-count config each fetch the config while data is null, then read from data.
 * updateGiftConfig unpacks the response envelope into code, message and data. On a success code it
 * passes the gift map to Gifts, builds or loads a dictionary file of icon links, and starts
 * loading every gift's big icon. Show resources come from a separate request and are held in
 * show_sign and show_data.
 */
package com.youku.laifeng.libcuteroom.model.data;

import android.os.SystemClock;

import com.corncop.LaiFengContant;
import com.corncop.virgo.VirgoNetWorkState;
import com.youku.laifeng.libcuteroom.LibAppApplication;
import com.youku.laifeng.libcuteroom.MyLog;
import com.youku.laifeng.libcuteroom.model.download.MDownload;
import com.youku.laifeng.libcuteroom.model.download.MDownloadListener;
import com.youku.laifeng.libcuteroom.model.loader.DataLoader;
import com.youku.laifeng.libcuteroom.model.loader.ImageLoader;
import com.youku.laifeng.libcuteroom.model.loader.LOADTYPE;
import com.youku.laifeng.libcuteroom.utils.FileUtils;
import com.youku.laifeng.libcuteroom.utils.RestAPI;
import com.youku.laifeng.libcuteroom.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftConfig {

	/**
	 * Single shared instance, created under mMutex by getInstance.
	 */
	private static GiftConfig mInstance = null;
	private static Object mMutex = new Object();

	/**
	 * The "data" object from the last parsed envelope; it stays null until a response arrives, and
	 * a failed response can set it back to null.
	 */
	private JSONObject data = null;
	/**
	 * Maps "xingmeng_gift_" plus a gift id to that gift's big icon link; starts empty and is
	 * replaced when the dictionary file is read.
	 */
	private JSONObject dictRoot = null;
	private String sign = "";
	private String code = "";
	private String message = "";

	public static final String DATA_SIGN = "sign";
	public static final String DATA_MULTICONFIG = "multiConfig";
	public static final String DATA_MULTICONFIG_NAME = "name";
	public static final String DATA_MULTICONFIG_NUM = "num";

	
	public static final String DATA_SHOW = "show";
	
	private static final String RESP = "response";
	private static final String CODE = "code";
	private static final String MESSAGE = "message";
	private static final String DATA = "data";

	public static final String SHOW_DATA_RESOURCES = "resources";
	public static final String SHOW_DATA_CODE="code";

	public static final String DATA_SHOW_ID = "id";
	public static final String DATA_SHOW_NAME = "name";
	public static final String DATA_GIFTS = "gifts";

	public static final String GIFTS_DICT = "dict";

	public static final String DATA_GIFTS_ID = "id";
	public static final String DATA_GIFTS_NAME = "name";
	public static final String DATA_GIFTS_PRICE = "price";
	public static final String DATA_GIFTS_BIG_ICON = "bigIcon";
	public static final String DATA_GIFTS_MID_ICON = "midIcon";
	public static final String DATA_GIFTS_SMALL_ICON = "smallIcon";

	public static final String DATA_SHOW_GIFTS = "gifts";
	public static final String DATA_SHOW_GIFTS_MULTIPLE_SELECT = "multipleSelect";
	public static final String DATA_SHOW_GIFTS_ID = "id";
	public static final String DATA_SHOW_GIFTS_LUCKY = "lucky";
	public static final String DATA_SHOW_GIFTS_MULTIPLE_CONFIG_KEY = "multiConfKey";

	/**
	 * Filled at most once by updateShowResources and reused after that.
	 */
	private String show_sign = "";
	private JSONArray show_data = null;

	private GiftConfig() {
		dictRoot = new JSONObject();
	}

	/**
	 * Checks for null a second time inside the lock, so two threads that both saw null still
	 * create only one instance.
	 */
	public static GiftConfig getInstance() {
		if (mInstance == null) {
			synchronized (mMutex) {
				if (mInstance == null) {
					mInstance = new GiftConfig();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Each resource is handed to retrieveLocalShowResourcesZip, which queues a download only when
	 * no local file exists for it.
	 */
	private void addShowResourcesToDownload(
			Map<String, Gifts.BeanShowResources> mapResources) {
		if (mapResources.size() > 0) {
			for (Gifts.BeanShowResources showResources : mapResources.values()) {
				retrieveLocalShowResourcesZip(showResources);
			}
		}
	}

	/**
	 * Loads each gift's big icon under the key "xingmeng_gift_" plus its id, the same key
	 * updateGiftDict uses. Exceptions are caught per gift, so one failing icon does not stop the
	 * rest.
	 */
	private void getGift() {
		List<Gifts.BeanGift> giftList = Gifts.getInstance().getAllGift();

		for (int i = 0; i < giftList.size(); i++) {
			try {
				ImageLoader.getLoader().loadGifts(
						giftList.get(i).getBigIcon(),
						"xingmeng_gift_" + giftList.get(i).getId());
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Works only on Wi-Fi. It makes Gifts refresh its show resources for the given code, then
	 * queues every resource whose zip is not on disk.
	 */
	private void getShowResourcesToDownload(String code) {
		if (VirgoNetWorkState.isWifiConnected(LibAppApplication.getInstance())) {
			Gifts.getInstance().updateShowGiftResources(code);
			Map<String, Gifts.BeanShowResources> mapResources = Gifts.getInstance()
					.getShowGiftResources();
			addShowResourcesToDownload(mapResources);
		}
	}

	/**
	 * Queues the resource link with its id and time. Of the callbacks, only completion does
	 * anything, and it just logs the file name.
	 */
	private void prepareShowResourcesDownload(Gifts.BeanShowResources showResources) {
		MDownload.getDownload().addTask(showResources.getLink(),
				new MDownloadListener() {

					@Override
					public void onStop(String id) {
					}

					@Override
					public void onStart(String id) {
					}

					@Override
					public void onProgress(String id, float progress) {
					}

					@Override
					public void onError(String id, int errorCode) {
					}

					@Override
					public void onCompletion(BeanDownloadInfo downloadInfo) {
						MyLog.d("GiftConfig", "Download Completion[]"
								+ downloadInfo.getName());
					}
				}, showResources.getId(), showResources.getTime());
	}

	/**
	 * Looks only at whether a file named after the resource id exists in the zip directory. An
	 * existing file is never downloaded again, whatever its time.
	 */
	private void retrieveLocalShowResourcesZip(Gifts.BeanShowResources showResources) {
		String fileDirPath = FileUtils.getInstance()
				.getGiftZipResourcesDirPath();
		String filePath = fileDirPath + File.separator + showResources.getId();
		File newFile = new File(filePath);
		if (!newFile.exists()) {
			prepareShowResourcesDownload(showResources);
		}
	}

	/**
	 * If the dictionary file is missing, the current gift list is added to dictRoot and the result
	 * is written to the file. If the file exists, its contents replace dictRoot and the current
	 * gift list is not merged in.
	 */
	private void updateGiftDict() {
		String fileDirPath = FileUtils.getInstance().getGiftsDirPath();
		String filePath = fileDirPath + File.separator + GIFTS_DICT;
		File newFile = new File(filePath);
		if (!newFile.exists()) {
			List<Gifts.BeanGift> giftList;
			try {
				giftList = Gifts.getInstance().getAllGift();
				for (int i = 0; i < giftList.size(); i++) {
					Gifts.BeanGift beanGift = giftList.get(i);
					dictRoot.put(
							"xingmeng_gift_" + beanGift.getId(),
							beanGift.getBigIcon());
				}
				FileOutputStream fileOutputStream = new FileOutputStream(
						newFile);
				fileOutputStream.write(dictRoot.toString().getBytes());
				fileOutputStream.flush();
				fileOutputStream.close();
			} catch (FileNotFoundException e) {
				if (LaiFengContant.DEBUG) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				if (LaiFengContant.DEBUG) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				if (LaiFengContant.DEBUG) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				FileInputStream fileInputStream = new FileInputStream(filePath);
				// The buffer is sized from available() and filled with a single read call.
				int lenght = fileInputStream.available();
				byte[] buffer = new byte[lenght];
				fileInputStream.read(buffer);
				String res = EncodingUtils.getString(buffer, "UTF-8");
				fileInputStream.close();
				// If parsing fails, dictRoot keeps its previous value.
				dictRoot = new JSONObject(res);
			} catch (FileNotFoundException e) {
				if (LaiFengContant.DEBUG) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				if (LaiFengContant.DEBUG) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				if (LaiFengContant.DEBUG) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * When there is no sign or data yet, the request code is the uptime from elapsedRealtime;
	 * otherwise it is the stored sign. For example, on the first call show_sign is "", so the code
	 * might be 123456. A reply of {"code":"abc","resources":[...]} then sets show_sign to "abc".
	 */
	private void updateShowResources() {
		JSONObject showResourcesRequest = new JSONObject();

		try {
			if (Utils.isNull(show_sign) || show_data == null) {
				showResourcesRequest.put(CODE, SystemClock.elapsedRealtime());
			} else {
				showResourcesRequest.put(CODE, show_sign);
			}
		} catch (JSONException e) {
			if (LaiFengContant.DEBUG) {
				e.printStackTrace();
			}
		}

		BeanHttpResponse response = DataLoader.getLoader().getResposne(
				RestAPI.getInstance().SDK_GIFT_SHOW_RESOURCES,
				showResourcesRequest.toString(),
				LOADTYPE.HTTP_GET);
		try {
			if (!Utils.isNull(response.getParserData())) {
				JSONObject object = new JSONObject(response.getParserData());
				// The reply is stored only while nothing is stored yet, so once show_data is set,
				// later replies do not replace it.
				if ((Utils.isNull(show_sign) || show_data == null)
						&& object != null && object.length() > 0) {
					show_sign = object.optString(CODE);
					show_data = object.optJSONArray(SHOW_DATA_RESOURCES);
				}
			}

		} catch (JSONException e) {
			if (LaiFengContant.DEBUG) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the "show" object as a string, or "" if data lacks that key. It returns null when
	 * the fetch's extra data is not "SUCCESS", or when updateGiftConfig leaves data null.
	 */
	public String getAllRoomGiftConfig() {
		String show = null;
		if (data == null) {
			BeanHttpResponse response = DataLoader.getLoader().getResposne(
					RestAPI.getInstance().SDK_GIFT_GET, null,
					LOADTYPE.HTTP_GET);
			if (response.getExtraData().equals("SUCCESS")) {
				updateGiftConfig(response.getBody());
			} else {
				return show;
			}
		}
		if (data != null) {
			show = data.optString(DATA_SHOW);
		}
		return show;
	}

	public String getCode() {
		return code;
	}

	public JSONObject getGiftDict() {
		return dictRoot;
	}

	public String getGiftMap() {
		String gifts = null;
		if (data == null) {
			BeanHttpResponse response = DataLoader.getLoader().getResposne(
					RestAPI.getInstance().SDK_GIFT_GET, null,
					LOADTYPE.HTTP_GET);
			if (response.getExtraData().equals("SUCCESS")) {
				updateGiftConfig(response.getBody());
			} else {
				return gifts;
			}
		}
		if (data != null) {
			gifts = data.optString(DATA_GIFTS);
		}
		return gifts;
	}

	public String getMessage() {
		return message;
	}

	public String getMultiConfig() {
		String multiConfig = null;
		if (data == null) {
			BeanHttpResponse response = DataLoader.getLoader().getResposne(
					RestAPI.getInstance().SDK_GIFT_GET, null,
					LOADTYPE.HTTP_GET);
			if (response.getExtraData().equals("SUCCESS")) {
				updateGiftConfig(response.getBody());
			} else {
				return multiConfig;
			}
		}
		if (data != null) {
			multiConfig = data.optString(DATA_MULTICONFIG);
		}
		return multiConfig;
	}

	/**
	 * Gives the room's array as a string, or null when there is no config or roomId does not map
	 * to an array. If "show" is absent, the "" passed to JSONObject throws, and the exception is
	 * caught, so the result is null.
	 */
	public String getRoomGiftConfigByRoomId(String roomId) {
		String show = null;
		try {
			String allConfig = getAllRoomGiftConfig();
			if (allConfig == null) {
				return show;
			}
			JSONObject configDataObject = new JSONObject(
					allConfig);
			JSONArray array = configDataObject.optJSONArray(roomId);
			if (array != null) {
				show = array.toString();
			}
		} catch (JSONException e) {
			if (LaiFengContant.DEBUG) {
				e.printStackTrace();
			}
		}
		return show;
	}

	/**
	 * Fetches only while show_data is null; returns "" when the fetch stores nothing.
	 */
	public String getShowResources() {
		if (show_data == null) {
			updateShowResources();
		}

		String resources = "";
		if(show_data==null)
		{
			return resources;
		}
		resources = show_data.toString();
		return resources;
	}

	public String getSign() {
		return sign;
	}

	/**
	 * Invalid JSON or a missing "response" object returns early and leaves every field as it was.
	 * Otherwise code, message and data are overwritten even for a failure code, so a null data
	 * makes the getters fetch again.
	 */
	public void updateGiftConfig(String configination) {
		JSONObject config = null;
		try {
			config = new JSONObject(configination);
		} catch (JSONException e) {
			if (LaiFengContant.DEBUG) {
				e.printStackTrace();
			}
		}
		JSONObject resp = config == null ? null : config.optJSONObject(RESP);
		if (resp == null) {
			return;
		}
		code = resp.optString(CODE);
		message = resp.optString(MESSAGE);
		data = resp.optJSONObject(DATA);

		if (code.equals("SUCCESS") && data != null) {
			if (data != null) {
				sign = data.optString(DATA_SIGN);
			}

			// This must run before updateGiftDict and getGift, because both read their gift list
			// from Gifts. getGiftMap does not fetch again here, because data is already non-null.
			Gifts.getInstance().updateGift(getGiftMap());
			updateGiftDict();
			getGift();
		}
	}
}
