/*
 * Keeps an append-only log of tracking lines in an app-private file. write appends one line ending
 * in CRLF, and read returns every line, then deletes the file, so each line is handed out once.
 * Both methods are synchronized on the class, so an append cannot land between a read and its
 * delete.
 */
package com.youku.gamecenter.statistics;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class StatisticsDataManager {
	private static final String sENTER = "\r\n";
	public static final String DATANAME = "game_track";

	public static synchronized boolean write(String str,Context context){
		boolean flg = false; 
		FileOutputStream out;
		try {
			// MODE_APPEND creates the file when it is missing. Any exception leaves flg false, so
			// callers learn only whether the line was stored.
			out = context.openFileOutput(DATANAME, Context.MODE_APPEND);
			out.write(str.getBytes());
			out.write(sENTER.getBytes());
			out.close();
			flg = true;
		}    catch    (FileNotFoundException e)    {
		}catch    (IOException    e)    {
		}catch(Exception e){
		}
		return flg;
	}

	public static synchronized ArrayList<String> read(Context context){
		ArrayList<String> list = new ArrayList<String>();
		FileInputStream in;
		InputStreamReader inr;
		try {
			in = context.openFileInput(DATANAME);
			inr = new InputStreamReader(in);
			BufferedReader reader = new BufferedReader(inr);
			String str = "";
			// readLine strips the CRLF that write adds, so the list holds the bare strings.
			while ((str = reader.readLine()) != null) {
				list.add(str);
			}
			reader.close();
			inr.close();
			in.close();
			// The delete runs after the whole file is read, so the next read does not return these
			// lines again.
			context.deleteFile(DATANAME);
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
			// An unexpected error discards the file too. An IOException keeps it for a later read.
			context.deleteFile(DATANAME);
		}
		// Returns null instead of an empty list when the file is missing, empty or unreadable.
		if (!list.isEmpty()) {
			return list;
		}
		return null;
	}
}
