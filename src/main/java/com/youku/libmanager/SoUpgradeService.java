package com.youku.libmanager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.youku.http.TudouURLContainer;
import com.youku.util.Logger;
import com.youku.util.NetUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Keeps the player's native libraries current: asks the platform which ones there are, as
 * {"libs":[{"name","version","url"}]}, and downloads each whose version it doesn't hold into the
 * app's "so" folder, then stops.
 */
public class SoUpgradeService extends Service {

	private static final String PREFERENCES = "so_upgrade";

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static void savePid(Context context, String pid) {
		preferences(context).edit().putString("pid", pid).apply();
	}

	public static void saveSecret(Context context, String secret) {
		preferences(context).edit().putString("secret", secret).apply();
	}

	public static void saveTimeStamp(Context context, long timeStamp) {
		preferences(context).edit().putLong("timestamp", timeStamp).apply();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread("SoUpgradeService") {
			@Override
			public void run() {
				upgrade();
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	private void upgrade() {
		SharedPreferences prefs = preferences(this);
		String answer = NetUtils.downloadUri(TudouURLContainer.getSoUpgradeUrl(prefs.getString("pid", "")), "GET", false);
		if (answer == null) {
			return;
		}
		try {
			JSONArray libs = new JSONObject(answer).getJSONArray("libs");
			File dir = getDir("so", Context.MODE_PRIVATE);
			for (int i = 0; i < libs.length(); i++) {
				JSONObject lib = libs.getJSONObject(i);
				String name = lib.getString("name");
				String version = lib.getString("version");
				if (version.equals(prefs.getString("version_" + name, null))) {
					continue;
				}
				download(lib.getString("url"), new File(dir, name));
				prefs.edit().putString("version_" + name, version).apply();
			}
		} catch (Exception e) {
			Logger.e("SoUpgradeService", "upgrade", e);
		}
	}

	private static void download(String url, File file) throws Exception {
		HttpURLConnection conn = NetUtils.open(url, "GET", false, 0, 0);
		try {
			InputStream in = conn.getInputStream();
			File tmp = new File(file.getPath() + ".tmp");
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			if (!tmp.renameTo(file)) {
				throw new Exception("rename failed: " + file);
			}
		} finally {
			conn.disconnect();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
