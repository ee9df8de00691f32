package com.youku.laifeng.libcuteroom.utils;

import com.youku.laifeng.libcuteroom.LibAppApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The module's folders under the app's files folder, and the files that keep the signed-in
 * user's data and the request key between runs.
 */
public class FileUtils {

	private static final String USER_DATA_FILE = "lf_user";
	private static final String KEY_FILE = "lf_key";

	private static FileUtils instance;

	private final File mRoot;

	private FileUtils() {
		mRoot = new File(LibAppApplication.getInstance().getFilesDir(), "laifeng");
	}

	public static synchronized FileUtils getInstance() {
		if (instance == null) {
			instance = new FileUtils();
		}
		return instance;
	}

	private String dir(String name) {
		File dir = new File(mRoot, name);
		dir.mkdirs();
		return dir.getPath();
	}

	public String getAnchorlevelDirPath() {
		return dir("anchorlevel");
	}

	public String getUserlevelDirPath() {
		return dir("userlevel");
	}

	public String getGiftZipResourcesDirPath() {
		return dir("giftzip");
	}

	public String getGiftsDirPath() {
		return dir("gifts");
	}

	public String getHeadDirPath() {
		return dir("head");
	}

	public String getImageDirPath() {
		return dir("image");
	}

	public boolean isFileExists(String path) {
		return path != null && new File(path).isFile();
	}

	/** The user's fields as writeData stored them, or null when none are stored. */
	public static String[] readData() {
		return readLines(USER_DATA_FILE);
	}

	public static void writeData(String... fields) {
		writeLines(USER_DATA_FILE, fields);
	}

	public static void clearData() {
		new File(getInstance().mRoot, USER_DATA_FILE).delete();
	}

	/** The stored key and token, in that order, or null when none are stored. */
	public static String[] readkey() {
		return readLines(KEY_FILE);
	}

	private static String[] readLines(String name) {
		File file = new File(getInstance().mRoot, name);
		if (!file.isFile()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
			} finally {
				in.close();
			}
			return new String(out.toByteArray(), "UTF-8").split("\n", -1);
		} catch (IOException e) {
			return null;
		}
	}

	private static void writeLines(String name, String[] lines) {
		getInstance().mRoot.mkdirs();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < lines.length; i++) {
			text.append(i == 0 ? "" : "\n").append(lines[i]);
		}
		try {
			FileOutputStream out = new FileOutputStream(new File(getInstance().mRoot, name));
			try {
				out.write(text.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// the data is fetched again on the next start
		}
	}
}
