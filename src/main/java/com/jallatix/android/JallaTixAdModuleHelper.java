/*
 * Maps source URLs to cache files named by their MD5 hex digest. These files sit under the
 * external storage root when it is usable and under the app cache directory otherwise, and they
 * hold downloaded ad templates. Ad and cache URL lists are pulled out of marker-delimited JSON
 * blocks inside a page. An SDK parameter block in a template has its placeholders filled from
 * device and app data. A separate Track folder on external storage holds JSON objects by encrypted
 * key, written by saveJSON and read back by getJSON from the same path.
 */
package com.jallatix.android;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers and constants with no instance state, so every method works from its
 * arguments and from static fields of other classes.
 */
final class JallaTixAdModuleHelper
{	
	private static final String Landingpage          = "landingpage";
	/**
	 * Each begin/end pair brackets a JSON payload inside a larger string; the parsers take the
	 * text strictly between the first occurrence of the begin marker and the first occurrence of
	 * the end marker.
	 */
	private static final String AD_Data_Begin    = "/*ad_datas_begin*/";
	private static final String AD_Data_End      = "/*ad_datas_end*/";
	/**
	 * Name of the array in each ad object that lists which of that object's own keys hold URLs to
	 * cache.
	 */
	private static final String AD_Cache_Item    = "cache_items";
	private static final String Cahce_End        = "/*cache end*/";
	private static final String Cache_Begin      = "/*cache begin*/";
	private static final String SDKParamStart    = "/*SDKParamStart*/";
	private static final String SDKParamEnd      = "/*SDKParamEnd*/";
	
	
	/**
	 * Appends the cache path to destURL and the temporary-download path to tempURL, both ending in
	 * the same digest name, so callers must pass empty builders. It also creates both parent
	 * folders but not the files, and returns false with the builders untouched only when MD5 is
	 * unavailable.
	 */
	public static boolean generateCacheURLFormSourceURL(MessageDigest messageDigest, String sourceURL, StringBuilder destURL, StringBuilder tempURL){
		try {
			if (messageDigest == null) {
				messageDigest = java.security.MessageDigest.getInstance("MD5");
				messageDigest.reset();
			} else {
				// Resetting a caller-supplied digest discards any bytes it was already fed, so the
				// name depends on sourceURL alone.
				messageDigest.reset();
			}
			byte[] digest = messageDigest.digest(EncodingUtils.getBytes(sourceURL,"UTF-8"));
			StringBuilder stringBuilder = new StringBuilder(digest.length << 1);
			// Each digest byte becomes two lowercase hex digits, high nibble first: for byte 0xA3,
			// (0xA3 & 0xf0) >> 4 = 10 gives 'a' and 0xA3 & 0x0f = 3 gives '3'. A 16-byte MD5
			// digest yields a 32-character name, and the mask drops the sign extension a negative
			// byte gets when widened to int.
			for (int i = 0; i < digest.length; ++i) {
				stringBuilder.append(Character.forDigit((digest[i] & 0xf0) >> 4, 16));
				stringBuilder.append(Character.forDigit(digest[i] & 0x0f, 16));
			}
			String cacheFileName = stringBuilder.toString();
			
			boolean isExternalAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
			
			// Any state other than MEDIA_MOUNTED that is not in the list below, such as a checking
			// or ejecting state, is still treated as usable external storage.
			if(!isExternalAvailable){
				String state = Environment.getExternalStorageState();
				if ((Environment.MEDIA_UNMOUNTED.equals(state))  
				|| (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))  
				|| (Environment.MEDIA_UNMOUNTABLE.equals(state)) 
				|| (Environment.MEDIA_REMOVED.equals(state))
				|| (Environment.MEDIA_BAD_REMOVAL.equals(state)) 
				|| (Environment.MEDIA_NOFS.equals(state))
				|| (Environment.MEDIA_SHARED.equals(state))){
					isExternalAvailable = false;
				}else{
					isExternalAvailable = true;
				}
			}
			if(isExternalAvailable){
				File dir = Environment.getExternalStorageDirectory();
				destURL.append(
					dir.getAbsolutePath() + "/" +
					"JallaTix" + "/" +
					"Cache" + "/" +
					cacheFileName);
				tempURL.append(
					dir.getAbsolutePath() + "/" +
					"JallaTix" + "/" +
					"Temp" + "/" +
					cacheFileName);
			}else{
				// Fallback root when external storage is unusable; the folder names match the
				// external layout, so only the root differs.
				destURL.append(
					JallaTixAppInfo.packageCacheDir + "/" +
					"JallaTix" + "/" +
					"Cache" + "/" +
					cacheFileName);
				tempURL.append(
					JallaTixAppInfo.packageCacheDir + "/" +
					"JallaTix" + "/" +
					"Temp" + "/" +
					cacheFileName);
			}
			File file = new File(destURL.toString());
			// Only the parent folder is created, so a later write to this exact path has a folder
			// to go into; mkdirs leaves an existing folder as it is.
			file.getParentFile().mkdirs();
			
			file = new File(tempURL.toString());
			file.getParentFile().mkdirs();
				
			return true;
		}catch(NoSuchAlgorithmException e){
			
		}
		return false;
	}
	
	/**
	 * Uses the same digest naming and storage choice as generateCacheURLFormSourceURL, but only
	 * for the Cache folder, and returns the File instead of filling builders; null means MD5 could
	 * not be loaded. parserTemplateCacheFromSourceUrl relies on this to find a template stored
	 * earlier for the same URL.
	 */
	public static File generateTemplateCacheUrlFromSourceUrl(MessageDigest messageDigest, String sourceURL){
		try{
			StringBuilder destURL = new StringBuilder();
			if (messageDigest == null){
				messageDigest = MessageDigest.getInstance("MD5");
				messageDigest.reset();
			}else{
				messageDigest.reset();
			}
			byte[] digest = messageDigest.digest(EncodingUtils.getBytes(sourceURL,"UTF-8"));
			StringBuilder stringBuilder = new StringBuilder(digest.length << 1);
			for (int i = 0; i < digest.length; ++i){
				stringBuilder.append(Character.forDigit((digest[i] & 0xf0) >> 4, 16));
				stringBuilder.append(Character.forDigit(digest[i] & 0x0f, 16));
			}
			String cacheFileName = stringBuilder.toString();
			
			boolean isExternalAvailable = android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
			
			if(!isExternalAvailable){
				String state = Environment.getExternalStorageState();
				if ((Environment.MEDIA_UNMOUNTED.equals(state)) 
					|| (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))  
					|| (Environment.MEDIA_UNMOUNTABLE.equals(state))  
					|| (Environment.MEDIA_REMOVED.equals(state))
					|| (Environment.MEDIA_BAD_REMOVAL.equals(state)) 
					|| (Environment.MEDIA_NOFS.equals(state))
					|| (Environment.MEDIA_SHARED.equals(state))){
					isExternalAvailable = false;
				}else{
					isExternalAvailable = true;
				}
			}
			
			if(isExternalAvailable){
				File dir = Environment.getExternalStorageDirectory();
				destURL.append(
					dir.getAbsolutePath() + "/" +
					"JallaTix" + "/" +
					"Cache" + "/" +
					cacheFileName);
			}else{
				destURL.append(
					JallaTixAppInfo.packageCacheDir + "/" +
					"JallaTix" + "/" +
					"Cache" + "/" +
					cacheFileName);
			}
			File file = new File(destURL.toString());
			file.getParentFile().mkdirs();
			return file;
		}catch(NoSuchAlgorithmException e){
			
		}
		return null;
	}
	
	/**
	 * Reads and parses the JSON stored by saveJSON under the same key, returning null when the
	 * file is missing, unreadable or not a JSON object. Locking on the class serialises concurrent
	 * reads and the deletes they may trigger.
	 */
	protected static JSONObject getJSON(String key, boolean cleanWhenException){
		synchronized(JallaTixAdModuleHelper.class){
			JSONObject jsonObject = null;
			
			StringBuilder destURL = new StringBuilder();
			// Always uses the external storage root, without the mount-state check the cache
			// helpers make.
			File dir = Environment.getExternalStorageDirectory();
			destURL.append(
				dir.getAbsolutePath() + "/" +
				"JallaTix" + "/" +
				"Track"  + "/" +
				JallaTixURIUtility.encrypt(key));
			File file = new File(destURL.toString());
			
			String jsonStr = JallaTixFileUtility.readStringFromFile(file);
			
			try {
				jsonObject = new JSONObject(jsonStr);
			} catch (JSONException e) {
			} catch (Exception e) {
			} finally {
				// Runs in finally, so with the flag set the file is deleted after every read,
				// whether parsing succeeded or not, which makes the read one-time.
				if(cleanWhenException){
					file.delete();
				}
			}
			return jsonObject;
		}
	}
	
	/**
	 * Json格式解析,将所有原始广告资源url返回
	 */
	public static boolean parserAdData(String jsonStr, LinkedList<String> urls){
		// Returns true when parsing completes or when the markers are absent or out of order, and
		// false only after an exception; URLs added before the failure stay in the list. Example:
		// the entry
		// {"cache_items":["img","landingpage"],"img":"a.png","landingpage":"x?p={#pid#}"} adds
		// only "a.png".
		boolean hasError = true;
		int valueStartIndex = jsonStr.indexOf(AD_Data_Begin);
		int valueEndIndex = jsonStr.indexOf(AD_Data_End);
		if(valueStartIndex != -1 && valueEndIndex != -1){
			// Checks that the begin marker ends at or before the end marker; if they touch, the
			// payload is empty, new JSONArray("") throws, and the method returns false.
			if(valueStartIndex + AD_Data_Begin.length() <= valueEndIndex){
				String jsonStr_adData = jsonStr.substring(
					valueStartIndex + 
					AD_Data_Begin.length(),
					valueEndIndex);
				try{
					JSONArray jsonArray = new JSONArray(jsonStr_adData);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject innerJsonObject = jsonArray.getJSONObject(i);
						// getJSONArray throws when an object lacks the key, which ends the whole
						// parse instead of skipping that object.
						JSONArray items = innerJsonObject.getJSONArray(AD_Cache_Item);
						if(items != null){
							for(int j = 0 ; j < items.length() ; j++){
								String key = items.getString(j);
								// Keys listed but absent from the object are skipped without
								// error.
								if(innerJsonObject.has(key)){
									if(key.equals(Landingpage)){
										String tempUrl = innerJsonObject.getString(key);
										// A landing page that still holds the publisher
										// placeholder is left out of the list.
										if(tempUrl.contains("{#pid#}"))
											continue;
										else 
											urls.add(innerJsonObject.getString(key));
									}
									else 
										urls.add(innerJsonObject.getString(key));
								}
							}							
						}
					}
				} catch (JSONException e) {
					hasError = false;
					e.printStackTrace();
				} catch (Exception e) {
					hasError = false;
					e.printStackTrace();
				}
			}
		}
		return hasError;
	}
	
	/**
	 * Follows the same marker rules and return convention as parserAdData, but the payload is a
	 * flat array of URL strings. Only JSONException is caught, so other exceptions reach the
	 * caller.
	 */
	public static boolean parserCacheData(String jsonStr, LinkedList<String> urls){
		boolean hasError = true;
		int valueStartIndex = jsonStr.indexOf(Cache_Begin);
		int valueEndIndex = jsonStr.indexOf(Cahce_End);
		if(valueStartIndex != -1 && valueEndIndex != -1){
			if(valueStartIndex + Cache_Begin.length() <= valueEndIndex){
				String jsonStr_adData = jsonStr.substring(
					valueStartIndex + 
					Cache_Begin.length(),
					valueEndIndex);
				try{
					JSONArray items = new JSONArray(jsonStr_adData);
					for(int i = 0 ; i < items.length() ; i++){
						String url = items.getString(i);
						urls.add(url);
					}
					
				} catch (JSONException e) {
					hasError = false;
				}
			}
		}
		return hasError;
	}
	
	/**
	 * Serves a template from its digest-named cache file, fetching and storing it on the first
	 * request. Returns null when MD5 is unavailable or the fetch yields nothing usable.
	 */
	public static String parserTemplateCacheFromSourceUrl(String sourceUrl){
		File file = JallaTixAdModuleHelper.generateTemplateCacheUrlFromSourceUrl(null, sourceUrl);
		String template = null;
		if(file != null){
			if(file.exists()){
				template = JallaTixFileUtility.readStringFromFile(file);
			}else{
				template = JallaTixHtmlUtility.getTemplate(sourceUrl);
				// A blank response is not cached, so the next call tries the fetch again; the
				// delete clears any file at that path.
				if(template == null || template.trim().equals("")){
					file.delete();
					template = null;
				}else{
					// The platform placeholder is filled before writing, so cached copies already
					// hold the value and a read from cache needs no substitution.
					template = template.replace("{#platform#}", String.valueOf(2));
					JallaTixFileUtility.writeStringToFile(file, template);
				}
			}
		}
		return template;
	}
	
	/**
	 * Takes the screen size from the static device info and otherwise behaves as the ten-argument
	 * form.
	 */
	public static String replaceSDKParam(String template, String rcd, String pubid, String distributeFlag, String requestTime, String impressionTimeout, String orientation, String disableCloseBtn){
		return replaceSDKParam(template, rcd, pubid, distributeFlag, requestTime, impressionTimeout, orientation, disableCloseBtn, String.valueOf(JallaTixDeviceInfo.screenWidth), String.valueOf(JallaTixDeviceInfo.screenHeight));
	}
	
	/**
	 * Rewrites only the text between the first SDKParamStart and the first SDKParamEnd, keeping
	 * both markers and everything outside them. If either marker is missing or they are reversed,
	 * the template comes back unchanged.
	 */
	public static String replaceSDKParam(String template, String rcd, String pubid, String distributeFlag, String requestTime, String impressionTimeout, String orientation, String disableCloseBtn, String screenWidth, String screenHeight){
		int valueStartIndex = template.indexOf(SDKParamStart);
		int valueEndIndex = template.indexOf(SDKParamEnd);
		if(valueStartIndex != -1 && valueEndIndex != -1){
			if(valueStartIndex + SDKParamStart.length() <= valueEndIndex){
				try {
					String jsonStr_SDKParam = template.substring(
							valueStartIndex + 
							SDKParamStart.length(),
							valueEndIndex);
					// Each call replaces every occurrence of its placeholder; placeholders absent
					// from the block leave the text untouched.
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#uidt#}",    "3");
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#pid#}",     pubid);
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#aid#}",     "");
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#gid#}",     "");
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#token#}",	"");
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#imei#}",    JallaTixDeviceInfo.imei);
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#cpu#}",     "0");
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#sim#}",     JallaTixDeviceInfo.simSerialNum);
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#sdkv#}",    "5.5.5");
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#uid#}",     JallaTixDeviceInfo.deviceID);
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#mt#}",      Build.MODEL);
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#ns#}",      String.valueOf(JallaTixDeviceInfo.getNetWorkState(JallaTixAppInfo.appContext)));
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#ijb#}",     String.valueOf(1));
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#pf#}",      String.valueOf(2));
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#sv#}",      Build.VERSION.RELEASE);
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#loc#}",     JallaTixGPSModule.getInstance().getLocation());
					// deployChannel, odin and rcd are checked for null and become empty strings,
					// while the other values go straight to String.replace, which throws
					// NullPointerException on a null replacement.
					if(JallaTixAppInfo.deployChannel!=null){
						jsonStr_SDKParam = jsonStr_SDKParam.replace("{#cn#}",  JallaTixAppInfo.deployChannel);
						jsonStr_SDKParam = jsonStr_SDKParam.replace("{#ich#}",  JallaTixAppInfo.deployChannel);
					}else{
						jsonStr_SDKParam = jsonStr_SDKParam.replace("{#cn#}",  "");
						jsonStr_SDKParam = jsonStr_SDKParam.replace("{#ich#}",  "");
					}
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#oid#}", String.valueOf(23));
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#openid#}",     "");
					if(JallaTixDeviceInfo.odin!=null){
						jsonStr_SDKParam = jsonStr_SDKParam.replace("{#odid#}",JallaTixDeviceInfo.odin);
					}else{
						jsonStr_SDKParam = jsonStr_SDKParam.replace("{#odid#}",     "");
					}
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#mid#}", JallaTixDeviceInfo.imei);
					if(rcd!=null)
						jsonStr_SDKParam = jsonStr_SDKParam.replace("{#cdata#}",  rcd);
					else
						jsonStr_SDKParam = jsonStr_SDKParam.replace("{#cdata#}",  "");
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#themecolor#}",  "");
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#showfeedback#}","");
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#emailaddress#}", "");
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#emailtitle#}", "");
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#emailcontent#}", "");
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#reviewurl#}",  "");
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#blogurl#}",    "");
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#companyurl#}", "");
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#company#}", "");
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#dist#}",distributeFlag);
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#screenw#}",screenWidth);
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#screenh#}",screenHeight);
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#sdkrequesttime#}",requestTime);
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#impressiontimeout#}",impressionTimeout);
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#orientation#}",orientation);
					jsonStr_SDKParam = jsonStr_SDKParam.replace("{#disableclosebtn#}",disableCloseBtn);
					// The template is reassigned only here, after every substitution, so an
					// exception above, such as a null value, returns the original template.
					// Example: with the begin marker at index 10, the kept prefix is template[0,
					// 27) because the marker is 17 characters long, and the suffix starts at the
					// end marker, so both markers survive.
					template = template.substring(0,valueStartIndex + SDKParamStart.length()) + jsonStr_SDKParam + template.substring(valueEndIndex,template.length());				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return template;
	}
	
	/**
	 * Writes the object's JSON text to the Track file for the key, creating the folder first;
	 * getJSON reads the same path. Unlike getJSON, it does not lock on the class.
	 */
	protected static void saveJSON(String key, JSONObject jsonObject){
		StringBuilder destURL = new StringBuilder();
		File dir = Environment.getExternalStorageDirectory();
		destURL.append(
			dir.getAbsolutePath() + "/" +
			"JallaTix" + "/" +
			"Track"  + "/" +
			JallaTixURIUtility.encrypt(key));
		File file = new File(destURL.toString());
		file.getParentFile().mkdirs();
		JallaTixFileUtility.writeStringToFile(file, jsonObject.toString());
	}
}
