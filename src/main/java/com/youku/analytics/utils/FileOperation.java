/*
 * Reads and writes small local files. write replaces a file's contents with the string encoded by
 * Tools.aesEncode under AES_KEY, and read decodes it back with Tools.decrypt and the same key.
 * appendWrite adds plain text to the end of a file and restarts that file once it passes 2 MB.
 */
package com.youku.analytics.utils;

import android.text.TextUtils;

import com.youku.analytics.common.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;

public class FileOperation {

	private static String AES_KEY = "1234567887654321";
	
	/**
	 * 附加写
	 * @param file
	 * @param text
	 * @return
	 */
	public static boolean appendWrite(File file, String text) {
		// Unlike write, appendWrite does not create missing parent directories. If creating the
		// file fails, it returns false.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				Log.d(file.getAbsolutePath() + " create fail!");
				e.printStackTrace();
				return false;
			}
		}
		
		//文件过大则删除
		if(file.length()>2*1024*1024){
			file.delete();
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		try {
			BufferedReader clientInput = new BufferedReader(
					new StringReader(text));
			BufferedWriter sckOutput = new BufferedWriter(new FileWriter(file,
					true));
			char buffer[] = new char[1024];
			// Copies the text in chunks of up to 1024 chars until read returns -1. Because the
			// writer is in append mode, earlier content is kept.
			for (;;) {
				int numBytesRead = clientInput.read(buffer);
				if (numBytesRead == -1)
					break;
				sckOutput.write(buffer, 0, numBytesRead);
			}
			sckOutput.flush();
			sckOutput.close();
			clientInput.close();

			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static String read(File file) {
		if (!file.exists())
			return null;

		String res = null;

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			// Read bytes to the Buffer
			byte[] bytesBuffer = new byte[fis.available()]; 
			fis.read(bytesBuffer);
			// A missing file or any IO error makes read return null.
			res = Tools.decrypt(bytesBuffer, AES_KEY);
			
			// 解密失败则删除文件
			if(TextUtils.isEmpty(res)){
				file.delete();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return res;
	}

	public static boolean write(File file, String text) {
		if (!file.exists()) {
			try {
				if(!file.getParentFile().exists()){
					file.getParentFile().mkdirs();
				}
				
				file.createNewFile();
			} catch (IOException e) {
				Log.d(file.getAbsolutePath() + " create fail!");
				e.printStackTrace();

				return false;
			}
		}

		// If encoding returns null, nothing is written and the method returns false.
		byte[] bytesBuffer = Tools.aesEncode(AES_KEY,text);
		if (bytesBuffer != null) {
			FileOutputStream fos = null;
			try {
				// FileOutputStream is opened without append, so the file is truncated and each
				// write replaces the whole contents.
				fos = new FileOutputStream(file);
				// Writes bytes from the specified byte array to this file output stream
				fos.write(bytesBuffer);
				fos.flush();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					// Closes this file output stream and releases any system resources associated with the stream.
					if(fos!=null)
						fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	
		}
		return false;
	}
}
