/*
 * Picks one fixed set of download status texts, Chinese or English by the default locale, and
 * publishes them through static fields that are filled once when the class initializes.
 */
package com.jalvatia.v4.download;

import java.util.Locale;

public final class DownloadMessages {

	/**
	 * Position matters: each index means the same message in both arrays, and initStrings reads
	 * the texts by index, so adding or reordering entries must be done in both arrays and in both
	 * branches.
	 */
	static final String[] englishMessages = new String[] {
			"Preparing to download.",
			"Download in progress.",
			"Download complete.",
			"Error happens while downloading.",
			"Please wait, will download soon.",
			"Downloading the file now.",
			"Network unavailable, will auto resume after recovery.",
			"Android Market",
			"SDCard not available, operation canceled.",
			"SDCard is almost full, pls clean up SDCard at first.",
			"Download error, file not exist in server.",
			"File System IO error",
			"Begin download"
	};
	
	static final String[] chineseMessages = new String[] {
			"正在准备下载",
			"正在下载",
			"下载成功",
			"下载失败",
			"您的应用开始下载，稍后将提示您安装！",
			"您的应用正在下载，请稍等",
			"当前网络不可用， 网络恢复后会自动恢复下载",
			"安卓商店",
			"SD卡不存在， 请稍后再试.",
			"SD卡空间不足， 请释放些空间后再试.",
			"下载失败：该文件在服务器不存在.",
			"文件IO错误",
			"开始下载"
	};
	
	public static String preparing;
	public static String downloading;
	public static String complete;
	public static String error;
	public static String pleaseWait;
	public static String downloadingNow;
	public static String networkUnavailable;
	public static String marketName;
	public static String sdCardUnavailable;
	public static String sdCardFull;
	public static String fileNotFound;
	public static String ioError;
	public static String beginDownload;

	private static String language;
	/**
	 * Runs once when the class is first used, so the language is fixed by the default locale at
	 * that moment, and later locale changes do not update the fields.
	 */
	static
	{
		initStrings();
	}

	// set strings according to the language
	private static void initStrings()
	{
		// Both this value and the CHINESE display name are rendered in the default display locale,
		// so for a Chinese default they use the same wording and the prefix test matches, whatever
		// the region.
		language = Locale.getDefault().getDisplayLanguage();
		if (language.startsWith(Locale.CHINESE.getDisplayName())) // Chinese texts when the default display language is Chinese
		{
			preparing = chineseMessages[0];
			downloading = chineseMessages[1];
			complete = chineseMessages[2];
			error = chineseMessages[3];
			pleaseWait = chineseMessages[4];
			downloadingNow = chineseMessages[5];
			networkUnavailable = chineseMessages[6];
			marketName = chineseMessages[7];
			sdCardUnavailable = chineseMessages[8];
			sdCardFull = chineseMessages[9];
			fileNotFound = chineseMessages[10];
			ioError = chineseMessages[11];
			beginDownload= chineseMessages[12];
		}
		else
		{
			// Every other language, including an empty display language, falls back to English.
			preparing = englishMessages[0];
			downloading = englishMessages[1];
			complete = englishMessages[2];
			error = englishMessages[3];
			pleaseWait = englishMessages[4];
			downloadingNow = englishMessages[5];
			networkUnavailable = englishMessages[6];
			marketName = englishMessages[7];
			sdCardUnavailable = englishMessages[8];
			sdCardFull = englishMessages[9];
			fileNotFound = englishMessages[10];
			ioError = englishMessages[11];
			beginDownload= englishMessages[12];
		}
	}

}
