package com.alipay.mobile.command.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.alipay.mobile.command.model.SeriMetaResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Files, network and host checks of the command center. */
public class CommandUtil {

	private static final String WALLET_PACKAGE = "com.eg.android.AlipayGphone";

	/** Runs inside the wallet app itself. */
	public static boolean isInWallet() {
		Context context = CommandConfig.getContext();
		return context != null && WALLET_PACKAGE.equals(context.getPackageName());
	}

	public static boolean isWifi() {
		Context context = CommandConfig.getContext();
		ConnectivityManager cm = context == null ? null
				: (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** The object saved in the file; not read when the file is missing or isn't one. */
	public static SeriMetaResult readMeta(File file) {
		if (file == null || !file.isFile()) {
			return new SeriMetaResult(false, null);
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return new SeriMetaResult(true, in.readObject());
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return new SeriMetaResult(false, null);
		}
	}

	public static boolean writeMeta(File file, Serializable meta) {
		try {
			file.getParentFile().mkdirs();
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			try {
				out.writeObject(meta);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Deletes what is in the folder, and the folder itself with deleteSelf. */
	public static void delFile(File file, boolean deleteSelf) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delFile(child, true);
			}
		}
		if (deleteSelf || !file.isDirectory()) {
			file.delete();
		}
	}

	/** The folder of that kind under the command center's place on external storage. */
	public static String fetchExternalStoragePath(CommandUtil$ExtFileBasePathEnum kind) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "alipay"
				+ File.separator + CommandConstans.BASE_DIR_SD + File.separator + kind.getDir();
	}
}
