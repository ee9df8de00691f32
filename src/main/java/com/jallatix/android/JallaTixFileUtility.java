package com.jallatix.android;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class JallaTixFileUtility {

	/**
	 * Read a string from a file
	 * 从文件中读取字符串
	 * @param fromFile
	 * 		the file to read from
	 * 		文件路径
	 * @return the string in the file 文件中读取到的字符串
	 */
	public static String readStringFromFile(File fromFile) {
		FileReader fi = null;
		String result = null;
		try {
			fi = new FileReader(fromFile);
			StringBuffer sb = new StringBuffer();
			char[] buf = new char[1024];
			int i = 0;
			while ((i = fi.read(buf)) != -1) {
				sb.append(buf, 0, i);
			}
			result = sb.toString();
		} catch (Exception e) {
			// Errors are logged and swallowed; the null result is the only failure signal.
			JallaTixLog.e(JallaTixFileUtility.class, "" + e.getMessage());
		} finally {
			if (fi != null) {
				try {
					fi.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	/**
	 * Write the {@link String} to {@link File}
	 * 把指定的字符串写入到文件中
	 * @param toFile
	 * 		the file to write
	 * 		文件路径
	 * @param data
	 * 		the string to write
	 * 		文件要写入的字符串内容
	 */
	public static void writeStringToFile(File toFile, String data) {
		FileWriter fo = null;
		try {
			if (toFile.exists()) {
				toFile.delete();
			}
			toFile.createNewFile();
			fo = new FileWriter(toFile);
			fo.write(data);
		} catch (Exception e) {
			JallaTixLog.e(JallaTixFileUtility.class, "" + e.getMessage());
		} finally {
			if (fo != null) {
				try {
					fo.close();
				} catch (IOException e) {
				}
			}
		}
	}

}
