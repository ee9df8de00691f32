/*
 * Fetches the stream-address reply for a download and fills a DownloadInfo with the chosen format,
 * per-segment sizes, URLs and durations, plus album, audio-language and watermark details.
 * getDownloadData drives the flow. It takes or builds a URL and handles 404 and 410 replies. It
 * then checks the status, decrypts the body and walks a chain of format fallbacks, at times
 * restarting itself with a new format. Last, it calls getVideoInfo, getVideoLang and
 * getCacheDanmu. The remaining helpers write files into the download's savePath or read and write
 * shared preferences, and most failures are reported through setExceptionId codes on the
 * DownloadInfo rather than thrown.
 */
package com.eltevel.service.download;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.baseproject.utils.AesUtils;
import com.baseproject.utils.UIUtils;
import com.eltevel.android.Youku;
import com.youku.http.TudouURLContainer;
import com.youku.util.Logger;
import com.youku.util.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadUtils {

	/**
	 * Formats progress with one decimal place, so 42.46 becomes "42.5".
	 */
	private static final DecimalFormat df = new DecimalFormat("0.0");
    private static final String TAG = "Download_Utils";
    /**
     * 自定义保存视频信息的文件名
     */
    public static final String FILE_NAME = "info";
    /** 弹幕文件名 */
    public static final String DANMU_FILE_NAME = "danmu";

    /**
     * Name of the shared-preferences file that savePreference and getPreference use; the three key
     * constants below are keys inside it.
     */
    public static final String SHARE_PREFERENCE_DOWNLOAD_LOGIN_NAME = "DownloadLogin";
    public static final String SHARE_PREFERENCE_DOWNLOAD_LOGIN_CLICKCOUNT_KEY = "clickCount";
    public static final String SHARE_PREFERENCE_DOWNLOAD_LOGIN_MAXCOUNT_KEY = "maxCount";
    public static final String SHARE_PREFERENCE_PLAY_LOGIN_MAXCOUNT_KEY = "playMaxCount";
    public static final int CLICK_MAX_COUNT = 5;

	/**
	 * 缆下载的数据
	 */
	public static boolean getDownloadData(DownloadInfo downloadInfo, IVideoDownloadCallBack downloadCallBack) {
		// Passing a null url makes the overload build the request URL from the info's vid, formats
		// and langcode.
		return getDownloadData(downloadInfo, downloadCallBack, null);
	}
	
	  /**
	   * Base64-decodes the reply body with default flags, AES-decrypts it with a fixed key and
	   * builds a String in the platform charset; the caller treats a NullPointerException from
	   * here as a decryption failure.
	   */
	  private static String decrypt(String plain) {
	        final String keyStr = "REPLACE_WITH_AES_KEY";
	        return new String(AesUtils.decrypt(Base64.decode(plain.getBytes(),
	                Base64.DEFAULT), keyStr));
	    }
	
	/**
	 * 缆下载的数据
	 */
	public static boolean getDownloadData(DownloadInfo downloadInfo, IVideoDownloadCallBack downloadCallBack, String url) {
		try {
			// A format of 0 counts as unset and is replaced with 3 before the URL is built, so
			// both the request and the fallback chain start from 3.
			if (downloadInfo.getFormat() == 0) {
				downloadInfo.setFormat(3);
			}
			// 如果传过来的url为空，根据提供的数据构造缆url
			if (TextUtils.isEmpty(url)) {
				// Recursive retries that pass no url come through here again, so a retry rebuilds
				// the URL with whatever format the previous pass left behind.
				url = TudouURLContainer.getVideoUrlTudou(downloadInfo.getVid(), downloadInfo.getTudouFormat(), downloadInfo.getFormat(), downloadInfo.langcode);
			}

            // 低端机器禁止下载高清
            downloadInfo.setFormat(Youku.isHighEnd ? downloadInfo.getFormat() : 4);

            // On low-end devices the format was just forced to 4 after the URL was built, so the
            // request carries the original format while parsing starts from 4.
            URL url2 = new URL(url);
            Logger.d(TAG, "url---" + url2);

			HttpURLConnection connection = (HttpURLConnection) url2.openConnection();
			// A timeout on either phase ends in the SocketTimeoutException handler at the bottom,
			// which notifies the callback and sets exception 7.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
            connection.setRequestProperty("User-Agent", Youku.User_Agent);

            // getResponseCode sends the request; a 404 sets exception 7 without calling the
            // callback.
            if (connection.getResponseCode() == 404) {
            	downloadInfo.setExceptionId(7);
                return false;
            } else if (connection.getResponseCode() == 410) {
				// On 410 the error body holds the server time in seconds, and TIMESTAMP stores
				// server seconds minus device seconds, e.g. "1000.7" against 990000 ms gives 1000
				// - 990 = 10; updateUrl then re-signs the URL and the whole fetch restarts with
				// it.
				InputStream errorInputStream = connection.getErrorStream();
				String ts = Util.convertStreamToString(errorInputStream);
				//毫秒要转换一下
				TudouURLContainer.TIMESTAMP = (long)Double.parseDouble(ts) - System.currentTimeMillis() / 1000;
				// 410 是时间戳原因，重新调一次
				url = TudouURLContainer.updateUrl(url, "GET");
				if(errorInputStream != null){
				    errorInputStream.close();
				}
				return getDownloadData(downloadInfo, downloadCallBack, url);
			}

            // isSuccessCache returns true whenever this body does not parse as JSON, so an
            // encrypted body passes on to decryption and only a plain JSON body with status
            // "failed" stops here.
            String json = Util.convertStreamToString(connection.getInputStream());;
			Logger.d(TAG, "json : " + json);

			// 失败后有可能执行回调重新走流程
			if (!isSuccessCache(downloadInfo, downloadCallBack, json)) {
				return false;
			}

			String data;
			try {
				// 数据解密
				data = decrypt(json);
			} catch (NullPointerException e) {
				Logger.d(TAG, "解密出错");
				return false;
			}

			JSONObject jObject = new JSONObject(data);

			// When sid_data is present, token, oip and sid are all required; a missing one throws
			// into the outer catch and sets exception 7.
			if(!jObject.isNull("sid_data")){
				downloadInfo.hotlink = true;

				JSONObject hotlinkObject = jObject.getJSONObject("sid_data");
				downloadInfo.token = hotlinkObject.getString("token");
				downloadInfo.oip = hotlinkObject.getString("oip");
				downloadInfo.sid = hotlinkObject.getString("sid");
			}else{
				downloadInfo.hotlink = false;
			}

			// Status is checked again on the decrypted object; if "code" is missing, getFailReason
			// throws and the outer catch overwrites the id with 7 after onFailed has already run.
			String str = jObject.getString("status");
			if (!TextUtils.isEmpty(str) && "failed".equals(str)) {
				if (null != downloadCallBack) {
	                downloadCallBack.onFailed();
	            }

				// 地区限制验证
				getFailReason(downloadInfo, jObject);

				return false;
			}
			if (!jObject.isNull("seriesmode")) {
				downloadInfo.seriesmode = jObject.getString("seriesmode");
			}
			
			// Both flags become true only when the value is exactly 1.
			if (!jObject.isNull("vertical_player"))
				downloadInfo.vertical_player = jObject.getInt("vertical_player") == 1 ;
			if (!jObject.isNull("exclusive_logo"))
				downloadInfo.exclusive_logo = jObject.getInt("exclusive_logo") == 1 ;
			
			// "results" and "type" are required; a missing key ends in exception 7.
			JSONObject results = jObject.getJSONObject("results");
			//兼容3.0接口协议新内容
			JSONArray mSegs = null;

			String type = jObject.getString("type");
			//兼容3.0官方上传视频
			if(!TextUtils.isEmpty(type) && "tudou".equalsIgnoreCase(type)){
				downloadInfo.setFormto("tudou");
				downloadInfo.setFormat(8);
				
				Logger.d(TAG, "返回的数据格式" + DownloadInfo.FORMAT_STRINGS[downloadInfo.getFormat()] + "_" + downloadInfo.getTudouFormat());
				
				String fType = compatible3_0(results, downloadInfo, true);

				if(results.isNull(fType)){
					fType = compatible3_0(results, downloadInfo, false);
				}
				
				JSONObject mFormatOjbect = results.getJSONObject(fType);
				mSegs = mFormatOjbect.getJSONArray("segs");
				downloadInfo.segCount = mSegs.length();
			}else{
				downloadInfo.setFormto("youku");

				// 查找分段数据的对象，取到某一格式后换成该格式的对象
				JSONObject formatObject = results;

	            // High-end chain for a request of 1 or 4: try key 1, then key 4, else drop to 5.
	            // For example, a request of 4 against results holding only key 5 skips key 1,
	            // finds no key 4, sets 5, and the next block then picks key 5.
	            if (Youku.isHighEnd) {
	            	if (downloadInfo.getFormat() == 1 || downloadInfo.getFormat() == 4) {
	                	boolean isNormal = results.isNull(DownloadInfo.FORMAT_STRINGS[1]);
	                	if (!isNormal) {
	                		try {
	                			downloadInfo.setFormat(1);
	                			formatObject = results.getJSONObject(DownloadInfo.FORMAT_STRINGS[1]);
	                			mSegs = formatObject.getJSONArray("segs");
	                		} catch (JSONException e) {
	                			// Key 1 exists but its segs cannot be read, so the whole fetch
	                			// restarts with format 5 as a fresh request.
	                			try {
	                				downloadInfo.setFormat(5);
	                				return getDownloadData(downloadInfo, downloadCallBack);
	                			} catch (Exception e1) {
	                				Logger.d(TAG, "mp4格式数据返回为空");
	                			}
	                		} catch (Exception e) {
	                			Logger.d(TAG, "mp4格式数据返回为空");
	                		}
	                	}
	                	if (mSegs == null) {
	                		if (formatObject.isNull(DownloadInfo.FORMAT_STRINGS[4])) {
	                			downloadInfo.setFormat(5);
	                		} else {
	                			downloadInfo.setFormat(4);
	                			try {
	                				formatObject = formatObject.getJSONObject(DownloadInfo.FORMAT_STRINGS[4]);
	                				mSegs = formatObject.getJSONArray("segs");
	                			} catch (JSONException e) {
	                				downloadInfo.setFormat(1);
	                				return getDownloadData(downloadInfo, downloadCallBack);
	                			}
	                		}
	                	}
					}

	            	boolean is_info_valid;
	            	// Formats 5, 3 and 2 are tried in that order. Each lookup searches
	            	// formatObject, and when none of them holds segments and key 2 is absent,
	            	// exception 4 is set.
	            	if (downloadInfo.getFormat() == 5 || downloadInfo.getFormat() == 3 || downloadInfo.getFormat() == 2) {
	            		is_info_valid = formatObject.isNull(DownloadInfo.FORMAT_STRINGS[5]);
	            		if (!is_info_valid) {
	            			try {
	            				downloadInfo.setFormat(5);
	            				formatObject = formatObject.getJSONObject(DownloadInfo.FORMAT_STRINGS[downloadInfo.getFormat()]);
	            				mSegs = formatObject.getJSONArray("segs");
	            			} catch (Exception e) {
	            				Logger.d(TAG, "flvhd格式数据返回为空");
	            			}
	            		}

	            		if (mSegs == null) {
	            			is_info_valid = formatObject.isNull(DownloadInfo.FORMAT_STRINGS[3]);
	            			if (!is_info_valid) {
	            				try {
	            					downloadInfo.setFormat(3);
	            					formatObject = formatObject.getJSONObject(DownloadInfo.FORMAT_STRINGS[3]);
	            					mSegs = formatObject.getJSONArray("segs");
	            				} catch (Exception e) {
	            					Logger.d(TAG, "flv格式数据返回为空");
	            				}
	            			}
	            		}

	            		if (mSegs == null) {
	            			is_info_valid = formatObject.isNull(DownloadInfo.FORMAT_STRINGS[2]);
	            			if (is_info_valid) {
	            				downloadInfo.setExceptionId(4);
	            				return false;
	            			}

	            			downloadInfo.setFormat(2);
	            			formatObject = formatObject.getJSONObject(DownloadInfo.FORMAT_STRINGS[2]);
	            			mSegs = formatObject.getJSONArray("segs");
	            		}
	            	}

	            	// Format 7 restarts with format 1 when its key is missing or its segs cannot
	            	// be read.
	            	if (downloadInfo.getFormat() == 7) {
	            		if (formatObject.isNull(DownloadInfo.FORMAT_STRINGS[downloadInfo.getFormat()])) {
	            			downloadInfo.setFormat(1);
	            			return getDownloadData(downloadInfo, downloadCallBack);
	            		}

	            		try {
	            			mSegs = formatObject.getJSONObject(DownloadInfo.FORMAT_STRINGS[downloadInfo.getFormat()]).getJSONArray("segs");
	            		} catch (JSONException e) {
	            			downloadInfo.setFormat(1);
	            			return getDownloadData(downloadInfo, downloadCallBack);
	            		}
	            	}
				}else{
					// Low-end path: the format here is 4 (forced above); its key is tried first,
					// then key 2, and when neither exists exception 4 is set.
					if (results.isNull(DownloadInfo.FORMAT_STRINGS[downloadInfo.getFormat()])) {
						Logger.d(TAG, "低端机 3gphd格式数据返回为空");
					}else{
						try {
							formatObject = results.getJSONObject(DownloadInfo.FORMAT_STRINGS[downloadInfo.getFormat()]);
							mSegs = formatObject.getJSONArray("segs");
						} catch (Exception e) {
							Logger.d(TAG, "低端机 3gphd格式数据返回为空");
						}
					}

					if (mSegs == null) {
						if (formatObject.isNull(DownloadInfo.FORMAT_STRINGS[2])) {
							downloadInfo.setExceptionId(4);
							return false;
						}
						downloadInfo.setFormat(2);
						mSegs = formatObject.getJSONObject(DownloadInfo.FORMAT_STRINGS[2]).getJSONArray("segs");
					}
				}

				int segCount = mSegs.length();
				// An empty segment list steps down with fresh requests, 7 to 1 and 1 to 5; any
				// other format stops with segCount 0 and exception 5.
				if (segCount == 0) {
					if (downloadInfo.getFormat() == 7) {
						downloadInfo.setFormat(1);
						return getDownloadData(downloadInfo, downloadCallBack);
					} else if (downloadInfo.getFormat() == 1) {
						downloadInfo.setFormat(5);
						return getDownloadData(downloadInfo, downloadCallBack);
					}

					downloadInfo.segCount = segCount;
					downloadInfo.setExceptionId(5);
					return false;
				}

				downloadInfo.segCount = segCount;
				downloadInfo.setFormto("youku");
			}
			
			// The watermark lookup uses the format finally chosen. optInt returns 0 for a missing
			// "logo", so an entry without it also turns the watermark on with its type.
			String key = DownloadInfo.FORMAT_STRINGS[downloadInfo.format];
			JSONObject streamlogos = jObject.optJSONObject("streamlogos");
			if(streamlogos != null){
				JSONObject modelJson = streamlogos.optJSONObject(key);
				if(modelJson != null){
					int flogo = modelJson.optInt("logo");
					int ftype = modelJson.optInt("type");
					if(flogo == 0){
						Logger.d(TAG, "formatStr -- " + key + " -flogo -- " + flogo + " -ftype -- "+ftype);
						downloadInfo.type = ftype;
						downloadInfo.isShowWatermark = true;
					}
				}
			}
			
			// Arrays are filled by each segment's own 1-based id, not by list order, so a segment
			// with id 3 listed first lands at index 2; fileid stays null for segments that lack
			// it.
			long[] segsSize = new long[downloadInfo.segCount];
			String[] segsUrl = new String[downloadInfo.segCount];
			String[] segsfileId = new String[downloadInfo.segCount];
			int[] segsSeconds = new int[downloadInfo.segCount];
			long totalSize = 0;
			for (int i = 0; i < downloadInfo.segCount; i++) {
				Logger.d(TAG, "downloadInfo.getSegCount()---" + downloadInfo.segCount);
				JSONObject obj = mSegs.getJSONObject(i);
				long size = obj.getLong("size");
				int id = obj.getInt("id");
				int seconds = obj.getInt("seconds");
				String segsUrl2 = obj.getString("url");
				if (!obj.isNull("fileid")) {
					segsfileId[id - 1] = obj.getString("fileid");
				}
				// 第一个seg的id值为1
				segsSize[id - 1] = size;
				segsUrl[id - 1] = segsUrl2;
				segsSeconds[id - 1] = seconds;
				totalSize += size;
			}
			downloadInfo.segsSize = segsSize;
			downloadInfo.segsUrl = segsUrl;
			downloadInfo.segsSeconds = segsSeconds;

			// "totalseconds" is required and truncated, so 125.9 gives 125; getUrlTime records
			// when these addresses were fetched.
			downloadInfo.seconds = (int) jObject.getDouble("totalseconds");
			downloadInfo.size = totalSize;
			downloadInfo.segsfileId = segsfileId;
			downloadInfo.getUrlTime = System.currentTimeMillis();

			// An image URL already set by the caller is kept.
			if (TextUtils.isEmpty(downloadInfo.imgUrl)) {
				downloadInfo.imgUrl = jObject.optString("item_img_16_9");
			}
			
			downloadInfo.media_type = jObject.optString("media_type");
			// Both helpers catch their own errors and return true, so they may set exception 7
			// while this method still returns true.
			if (!jObject.isNull("album_info")) {
				getVideoInfo(downloadInfo, jObject);
			}
			//获得视频多语言?
			if (!jObject.isNull("audiolang")) {
				getVideoLang(downloadInfo, jObject);
			}
			// 缓存弹幕
			getCacheDanmu(downloadInfo.videoid, downloadInfo.savePath);
			return true;
		} catch (SocketTimeoutException e) {
			if (null != downloadCallBack) {
                downloadCallBack.onFailed();
            }
			downloadInfo.setExceptionId(7);
		} catch (Exception e) {
			downloadInfo.setExceptionId(7);
		}
		return false;
	}
	
	/**
	 * With isOut true and a tudou format from 2 to 5, this returns "f4v_N" without checking that
	 * the key exists or changing the format. Otherwise it returns the highest f4v key present,
	 * from 5 down to 2, and records it with setTudouFormat. For example, a tudou format of 3 gives
	 * "f4v_3"; if that is absent, results holding f4v_4 and f4v_2 give "f4v_4" and the format
	 * becomes 4.
	 */
	private static String compatible3_0(JSONObject results, DownloadInfo downloadInfo, boolean isOut){
		String fType = "";
		if(isOut && downloadInfo.getTudouFormat() != 0 && downloadInfo.getTudouFormat()<6 && downloadInfo.getTudouFormat()>1){
			fType = "f4v_" + downloadInfo.getTudouFormat();
		}else if (!results.isNull("f4v_5")) {
			fType = "f4v_5";
			Logger.d(TAG,fType);
			downloadInfo.setTudouFormat(5, true);
		} else if (!results.isNull("f4v_4")) {
			fType = "f4v_4";
			Logger.d(TAG,fType);
			downloadInfo.setTudouFormat(4, true);
		} else if (!results.isNull("f4v_3")) {
			fType = "f4v_3";
			Logger.d(TAG,fType);
			downloadInfo.setTudouFormat(3, true);
		} else if (!results.isNull("f4v_2")) {
			fType = "f4v_2";
			Logger.d(TAG,fType);
			downloadInfo.setTudouFormat(2, true);
		}
		return fType;
	}

	/**
	 * 获取重定向URL
	 */
	public static String getLocation(DownloadInfo downloadInfo, String url) {
		String location = null;

		try {
			URL _url = new URL(url);
			HttpURLConnection urlConnection = (HttpURLConnection) _url.openConnection();

			urlConnection.setInstanceFollowRedirects(false);
			urlConnection.setRequestProperty("User-Agent",
					Youku.User_Agent);
			urlConnection.setRequestMethod("HEAD");

			location = urlConnection.getHeaderField("Location");
		} catch (IOException e) {
			downloadInfo.dlerror = "0012";
			Logger.e(TAG, "DownloadUtils#getLocation()", e);
		}

		return location;
	}
	
	/**
	 * Returns false only for parseable JSON whose status is "failed", after notifying the callback
	 * and recording the reason; any JSONException falls through to true.
	 */
	private static boolean isSuccessCache(DownloadInfo downloadInfo, IVideoDownloadCallBack downloadCallBack, String data) {
		try {
			JSONObject jObject = new JSONObject(data);
			String str = jObject.getString("status");
			if (!TextUtils.isEmpty(str) && "failed".equals(str)) {
				if (null != downloadCallBack) {
					downloadCallBack.onFailed();
				}

				// 地区限制验证
				getFailReason(downloadInfo, jObject);

				return false;
			}
		} catch (JSONException e) {
		}

		return true;
	}

	/**
	 * Maps the server code to an exception id: -101, -103, -104 and -112 give 4, -106 gives 5,
	 * -105 gives 12, and any other code leaves the id unchanged. dlerror is always set to "0002",
	 * and errortype is set only for -100 and -103 through -106, so -103 gives id 4 and errortype
	 * "103".
	 */
	private static void getFailReason(DownloadInfo downloadInfo, JSONObject jObject)
			throws JSONException {
		int code = jObject.getInt("code");

		if (code == -101 || code == -103
				|| code == -104) {
			// 地区或版权限制
			downloadInfo.setExceptionId(4);

		} else if (code == -106) {
			// 视频信息错误
			downloadInfo.setExceptionId(5);

		} else if (code == -105) {
			// 下载功能关闭
			downloadInfo.setExceptionId(12);

		} else if (code == -112) {
			// 地区限制
			downloadInfo.setExceptionId(4);
		} 
		
		downloadInfo.dlerror = "0002";
		
		if (code == -100) {
			downloadInfo.errortype = "100";
		}else if (code == -103) {
			downloadInfo.errortype = "103";
		}else if (code == -104) {
			downloadInfo.errortype = "104";
		}else if (code == -105) {
			downloadInfo.errortype = "105";
		}else if (code == -106) {
			downloadInfo.errortype = "106";
		}
	}
	
	public static String getProgress(DownloadInfo downloadInfo) {
		return df.format(downloadInfo.getProgress());
	}

    /**
     * The image goes to savePath + "1.png", so savePath must end with a separator. A non-empty
     * existing file skips the download, and a zero-length one is deleted and fetched again. On
     * success a refresh broadcast goes out; on failure the partial file is deleted so the next
     * call retries.
     */
    public static void createVideoThumbnail(String imgUrl, String savePath) {
        Logger.d(TAG, "createVideoThumbnail()/imgUrl ："+imgUrl);
		File dir = new File(savePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File localFile = new File(savePath + "1.png");
		if (localFile.exists()) {
		    if (localFile.length() == 0) {
                localFile.delete();
            } else {
                return;
            }
		}

        FileOutputStream fos = null;
        InputStream inStream = null;
        try {
			URL url = new URL(imgUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			conn.setDoInput(true);
			conn.connect();
			inStream = conn.getInputStream();

			fos = new FileOutputStream(localFile);
			int len = 0;
			byte[] buffer = new byte[1024];
			while ((len = inStream.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
			// 视频缩略图下载完成以后发广播，通知更新界面
			Intent refreshIntent = new Intent("com.eltevel.serivce.download.ACTION_DOWNLOAD_NEEDREFRESH");
			Youku.context.sendBroadcast(refreshIntent);
		} catch (Exception e) {
			Logger.e(TAG, "createVideoThumbnail()", e);

			if (localFile.exists()) {
                localFile.delete();
            }
		} finally {
			try {
				if(fos != null){
					fos.close();
				}
				if(inStream != null){
					inStream.close();
				}
			} catch (IOException e) {
			}
		}
	}
    
    /**
     * Overwrites the "info" file with downloadInfo.toString() in the default charset. A missing
     * path sets exception 1 and other I/O errors set 8; the writer is closed in finally after the
     * true result is chosen, so a close error is only logged.
     */
    public static boolean makeDownloadInfoFile(DownloadInfo downloadInfo) {
		BufferedWriter fout = null;
		if (null == downloadInfo) {
			return false;
		}

		try {
			String savePath = downloadInfo.savePath + FILE_NAME;
			File localFile = new File(savePath);

			if (!localFile.exists()) {
				File dir = new File(downloadInfo.savePath);
				if(!dir.exists()){
					dir.mkdirs();
				}
			}
			FileOutputStream out = new FileOutputStream(localFile);
			fout = new BufferedWriter(new OutputStreamWriter(out));

			fout.write(downloadInfo.toString());
			return true;
		} catch (FileNotFoundException e) {
			Logger.e(TAG, e);
			downloadInfo.setExceptionId(1);
		} catch (IOException e) {
			Logger.e(TAG, e);
			downloadInfo.setExceptionId(8);
		} finally {
			if (null != fout) {
				try {
					fout.close();
				} catch (IOException e) {
					Logger.e(TAG, e);
				}
			}
		}

		return false;
	}
    
    /**
     * Empty content writes no file and returns false; failures are only logged and set no
     * exception id.
     */
    public static boolean makeCacheDanmuFile(String danmuContent, String savePath){
    	BufferedWriter fout = null;
    	
		if (TextUtils.isEmpty(danmuContent)) {
			return false;
		}

		try {
			File localFile = new File(savePath + DANMU_FILE_NAME);

			if (!localFile.exists()) {
				File dir = new File(savePath);
				if(!dir.exists()){
					dir.mkdirs();
				}
			}
			FileOutputStream out = new FileOutputStream(localFile);
			fout = new BufferedWriter(new OutputStreamWriter(out));

			fout.write(danmuContent);
			return true;
		} catch (FileNotFoundException e) {
			Logger.e(TAG, e);
		} catch (IOException e) {
			Logger.e(TAG, e);
		} finally {
			if (null != fout) {
				try {
					fout.close();
				} catch (IOException e) {
					Logger.e(TAG, e);
				}
			}
		}

		return false;
	}
    
    /**
     * Episode fields are filled only when total is at least 1, and an existing subtitle is kept.
     * showid is taken from albumid only when the category is non-empty, does not contain 电影 and
     * the item is not a trailer. Errors set exception 7, but the method still returns true.
     */
    public static boolean getVideoInfo(DownloadInfo downloadInfo, JSONObject jObject) {
        try {
            JSONObject obj = jObject.getJSONObject("album_info");
            downloadInfo.showname = obj.optString("title_new");
            downloadInfo.show_videoseq = obj.optInt("videoseq");
            downloadInfo.show_videostage = obj.optInt("videostage");
            downloadInfo.showepisode_total = obj.optInt("total");
            downloadInfo.license_num = obj.optString("license_num", "");
            downloadInfo.register_num = obj.optString("register_num", "");
            if (downloadInfo.showepisode_total >= 1) {
                if (TextUtils.isEmpty(downloadInfo.subtitle)) {
                    downloadInfo.subtitle = obj.optString("subtitle_new");
                }
                downloadInfo.cats = obj.optString("cat");
                if(!TextUtils.isEmpty(downloadInfo.cats)
                		&& !downloadInfo.cats.contains("电影")
                		&& !downloadInfo.istrailer){
                	downloadInfo.showid = obj.optString("albumid");
                }
            }
            
            //缩列图
            downloadInfo.imgThUrl = obj.optString("img");
        }catch (Exception e) {
			Logger.e(TAG, "DownloadUtils.getVideoInfo()", e);
			downloadInfo.setExceptionId(7);
		}
        
        return true;
    }
    
    /**
     * Every entry whose isplay is true overwrites langcode and language, so the last playable
     * entry wins. Entries without isplay are skipped, and a non-object element stops the loop with
     * exception 7.
     */
    public static boolean getVideoLang(DownloadInfo downloadInfo, JSONObject jObject) {
    	try {
    		JSONArray audiolang = jObject.getJSONArray("audiolang");
        	for (int i = 0; i < audiolang.length(); i++) {
    			JSONObject obj = (JSONObject)audiolang.get(i);
    			if (!obj.isNull("isplay")) {
    				boolean isplay = obj.getBoolean("isplay");
    				if (isplay) {
    					//疑似有可能没有
    					String langcode = obj.optString("langcode");
    					String language = obj.optString("lang");
    					downloadInfo.langcode = TextUtils.isEmpty(langcode) ? "" : langcode;
    					downloadInfo.language = TextUtils.isEmpty(language) ? "" : language;
    				}
    			}
    		}
		} catch (Exception e) {
			Logger.e(TAG, "DownloadUtils.getVideoLang()", e);
			downloadInfo.setExceptionId(7);
		}
        
        return true;
    }
    
    /**
     * Skips the fetch when a non-empty danmu file already exists. Otherwise it downloads the whole
     * danmu JSON and hands it to makeCacheDanmuFile; errors are only printed.
     */
    public static void getCacheDanmu(String videoId, String savePath){
    	File danmuFile = new File(savePath + DANMU_FILE_NAME);
		if (danmuFile.exists()) { 
			if (danmuFile.length() > 0) {
				return;
			}
		}
    	String danmuUrl = TudouURLContainer.getAllDanmuForCacheVideo(videoId);
    	HttpURLConnection conn;
    	try {
			conn = (HttpURLConnection) new URL(danmuUrl).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("User-Agent", Youku.User_Agent);
			InputStream inStream = conn.getInputStream();
	        String danmuJsonStr = Util.convertStreamToString(inStream);
	        makeCacheDanmuFile(danmuJsonStr, savePath);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
        
    }
    
    /**
     * Only checks that the file exists, so a zero-length danmu file also counts.
     */
    public static boolean hasDanmu(String providerPath){
		if(new File(providerPath + DANMU_FILE_NAME).exists()){
			return true;
		}
		return false;
    }
    
    /**
     * Uses MODE_MULTI_PROCESS from Gingerbread on so other processes re-read the file; commit
     * writes synchronously.
     */
    public static void savePreference(Context context, String key, int value) {
    	int mode = UIUtils.hasGingerbread() ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
    	context.getSharedPreferences(SHARE_PREFERENCE_DOWNLOAD_LOGIN_NAME, mode).edit().putInt(key, value).commit();
    }
    
    /**
     * The value argument is the default returned when the key is absent.
     */
    public static int getPreference(Context context, String key, int value) {
    	int mode = UIUtils.hasGingerbread() ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
    	return context.getSharedPreferences(SHARE_PREFERENCE_DOWNLOAD_LOGIN_NAME, mode).getInt(key, value);
    }
    
    public static void setDownloadFormat(int format) {
    	Youku.saveCPreference("definition", format);
    }
    
    public static void setDownloadLanguage(int langCode) {
    	Youku.saveCPreference("cachepreferlanguage", langCode);
    }
    
    /**
     * Defaults to 0 when no preferred cache language has been saved.
     */
    public static int getDownloadLanguage() {
    	return Youku.getPreferenceInt("cachepreferlanguage", 0);
    }
    
    /**
     * Requires the savePath directory to exist. An existing playlist is kept unless isCover is
     * true. The target duration is the whole video's seconds, and each segment gets an EXTINF line
     * followed by savePath plus its 1-based number and the format's postfix, taken in segsSeconds
     * order. Write errors are only logged.
     */
    public static void makeM3U8File(DownloadInfo downloadInfo, boolean isCover){
    	if(downloadInfo == null || TextUtils.isEmpty(downloadInfo.savePath)){
    		return;
    	}
    	File saveFile = new File(downloadInfo.savePath);
    	if(!saveFile.exists()){
    		return;
    	}
    	
    	BufferedWriter fout = null;
		try {
			File localFile = new File(downloadInfo.savePath+"youku.m3u8");
			if (localFile.exists() && localFile.isFile()){
				if (!isCover){
					return;
				}else{
					localFile.delete();
				}
			}
			
			localFile.createNewFile();
			
			fout = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(localFile)));
			fout.write("#PLSEXTM3U\r\n");
			fout.write("#EXT-X-TARGETDURATION:"+downloadInfo.seconds+"\r\n");
			fout.write("#EXT-X-VERSION:2\r\n");
			fout.write("#EXT-X-DISCONTINUITY\r\n");
			int num = 1;
			for (int segsSecond : downloadInfo.segsSeconds) {
				fout.write("#EXTINF:"+segsSecond+"\r\n");
				fout.write(downloadInfo.savePath+num+"."+DownloadInfo.FORMAT_POSTFIX[downloadInfo.format]+"\r\n");
				num++;
			}
			fout.write("#EXT-X-ENDLIST\r\n");
		} catch (IOException e) {
			Logger.e(TAG, "makeM3U8File fail", e);
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
				}
			}
		}
    }
}
