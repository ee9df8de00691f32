/*
 * Keeps a queue of statistics URLs in the app-private file vv_url, one per line. write() appends
 * one line, and read() loads every line and then deletes the file, so each stored URL is handed
 * out once. StatisticsTask writes here on failed sends, and OfflineStatistics reads to resend.
 */
package com.youku.statistics;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class StatisticsDataManager {
	// 数据文件名
	public static final String DATANAME = "vv_url";
	// 换行 (用于分割数据)
	private static final String sENTER = "\r\n";

	/**
	 * 读文件里面的所有数据,每条数据是一个String,读完后删除文件
	 * 
	 * @param context
	 * @return 没有数据时返回null
	 */
	public static ArrayList<String> read(Context context) {
		ArrayList<String> strings = new ArrayList<String>();
		FileInputStream inputStream = null;
		InputStreamReader inputStr = null;
		BufferedReader reader = null;
		try {
			inputStream = context.openFileInput(DATANAME);
			inputStr = new InputStreamReader(inputStream);
			reader = new BufferedReader(inputStr);
			String str = null;
			while ((str = reader.readLine()) != null) {
				strings.add(str);
			}
			reader.close();
			inputStr.close();
			inputStream.close();
			// Deletion runs only after every line was read and the streams closed; an exception
			// before this leaves the file for the next call.
			context.deleteFile(DATANAME);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
		// A missing file or a file with zero lines gives null, not an empty list, so callers must
		// check for null.
		return strings.isEmpty() ? null :strings;
	}

	// 追加一条数据,成功返回true
	public static boolean write(String str, Context context) {
		boolean isFalse = false;
		FileOutputStream outputStream = null;
		try {
			// MODE_APPEND creates the file when absent and otherwise adds after existing lines.
			outputStream = context.openFileOutput(DATANAME, Context.MODE_APPEND);
			outputStream.write(str.getBytes());
			// The line break lets readLine in read() split entries back apart.
			outputStream.write(sENTER.getBytes());
			outputStream.close();
			isFalse = true;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} catch(Exception e){
		}
		return isFalse;

	}
}
