package com.eltevel.service.download;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.eltevel.android.R;
import com.eltevel.android.Youku;
import com.eltevel.service.download.SDCardManager.SDCardInfo;
import com.youku.config.ServerSetting;
import com.youku.util.Logger;
import com.youku.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The video cache: tasks live in folders under the chosen storage (path + FILE_PATH + videoid),
 * each with its "info" file and numbered segment files. One task downloads at a time; the others
 * wait, and a paused task resumes from the bytes already on storage.
 */
public class DownloadManager implements IDownload {

	private static final String TAG = "DownloadManager";
	private static final String ALBUM_PREFS = "download_album_opened";
	private static DownloadManager instance;

	private final HashMap<String, DownloadInfo> downloadingData = new HashMap<String, DownloadInfo>();
	private final HashMap<String, DownloadInfo> downloadedData = new HashMap<String, DownloadInfo>();
	private final HashMap<String, String> downloadCreating = new HashMap<String, String>();
	private final HashMap<String, DownloadListener> downloadListeners = new HashMap<String, DownloadListener>();
	private final List<OnChangeListener> changeListeners = new ArrayList<OnChangeListener>();
	private final HashMap<String, Boolean> albumMap = new HashMap<String, Boolean>();
	private FileDownloadThread thread;
	private boolean appExit;
	private int p2pSwitch;

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
			instance.refresh();
		}
		return instance;
	}

	private Context context() {
		return Youku.context;
	}

	// ---------------- tasks on storage ----------------

	/** Reads every task folder of every storage into the two maps. */
	@Override
	public void refresh() {
		HashMap<String, DownloadInfo> found = new HashMap<String, DownloadInfo>();
		ArrayList<String> roots = new ArrayList<String>();
		ArrayList<SDCardInfo> paths = SDCardManager.getExternalStorageDirectory();
		if (paths != null) {
			for (SDCardInfo p : paths) {
				roots.add(p.path);
			}
		}
		String current = getCurrentDownloadSDCardPath();
		if (!TextUtils.isEmpty(current) && !roots.contains(current)) {
			roots.add(current);
		}
		for (String root : roots) {
			File[] dirs = new File(root + FILE_PATH).listFiles();
			if (dirs == null) {
				continue;
			}
			for (File dir : dirs) {
				DownloadInfo info = readInfoFile(new File(dir, FILE_NAME));
				if (info != null) {
					info.savePath = dir.getAbsolutePath() + "/";
					found.put(info.taskId, info);
				}
			}
		}
		synchronized (MAP_LOCK) {
			for (DownloadInfo info : found.values()) {
				DownloadInfo live = downloadingData.get(info.taskId);
				if (live != null) {
					continue;
				}
				if (info.getState() == DownloadInfo.STATE_FINISH) {
					downloadedData.put(info.taskId, info);
				} else {
					// a task cut off while downloading waits to be picked up again
					if (info.getState() == DownloadInfo.STATE_DOWNLOADING || info.getState() == DownloadInfo.STATE_INIT) {
						info.setState(DownloadInfo.STATE_WAITING);
					}
					downloadingData.put(info.taskId, info);
				}
			}
		}
	}

	private static DownloadInfo readInfoFile(File file) {
		if (!file.isFile()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
		} catch (IOException e) {
			return null;
		}
		return DownloadInfo.jsonToDownloadInfo(sb.toString());
	}

	/** The storages a cache may go to, each with its name for the settings. */
	public ArrayList<SDCardInfo> getAllPath() {
		ArrayList<SDCardInfo> list = SDCardManager.getExternalStorageDirectory();
		if (list != null) {
			for (SDCardInfo info : list) {
				info.desc = context().getString(info.isExternal ? R.string.download_storage_sdcard
						: R.string.download_storage_phone);
				info.descCurPath = context().getString(R.string.download_storage_current, info.desc);
			}
		}
		return list;
	}

	// ---------------- creating ----------------

	/** As below, without a title: the task takes the show's name from the server. */
	public boolean startCache(String videoid, String albumid, String language, Youku.FromType type, int format,
			String iidcomposed_data, String quality_composed_data, DownloadListener listener) {
		return startCache(videoid, null, albumid, language, type, format, iidcomposed_data, quality_composed_data, listener);
	}

	/**
	 * Creates the task of one video under the title its caller shows: its data (segments, sizes)
	 * comes from the server, its folder goes under the current storage, then it waits for its turn.
	 * Says whether the task is being created (not when it exists, or without storage).
	 */
	public boolean startCache(final String videoid, String title, final String albumid, final String language,
			Youku.FromType type, final int format, String iidcomposed_data, String quality_composed_data,
			final DownloadListener listener) {
		if (TextUtils.isEmpty(videoid) || existsDownloadInfo(videoid)) {
			return false;
		}
		if (TextUtils.isEmpty(getCurrentDownloadSDCardPath())) {
			// no storage to cache to
			Intent intent = new Intent(ACTION_CREATE_DOWNLOAD_ONE_FAILED);
			intent.putExtra(BROAD_CAST_RECEIVER_KEY, videoid);
			context().sendBroadcast(intent);
			return false;
		}
		synchronized (MAP_LOCK) {
			if (downloadCreating.containsKey(videoid)) {
				return false;
			}
			downloadCreating.put(videoid, albumid);
		}
		final DownloadInfo info = new DownloadInfo();
		info.taskId = videoid;
		info.videoid = videoid;
		info.title = title;
		info.showid = albumid;
		info.langcode = language == null ? "" : language;
		info.setFormat(format);
		if (type == Youku.FromType.Tudou) {
			info.setTudouFormat(format, false);
		}
		info.savePath = getCurrentDownloadSDCardPath() + FILE_PATH + videoid + "/";
		new Thread("create-download-" + videoid) {
			@Override
			public void run() {
				boolean ok = DownloadUtils.getDownloadData(info, null);
				synchronized (MAP_LOCK) {
					downloadCreating.remove(videoid);
				}
				if (ok) {
					addTask(info, listener);
				}
				Intent intent = new Intent(ok ? ACTION_CREATE_DOWNLOAD_ONE_READY : ACTION_CREATE_DOWNLOAD_ONE_FAILED);
				intent.putExtra(BROAD_CAST_RECEIVER_KEY, videoid);
				intent.putExtra(KEY_CREATE_DOWNLOAD_IS_NEED_REFRESH, ok);
				context().sendBroadcast(intent);
				if (ok) {
					context().sendBroadcast(new Intent(ACTION_CREATE_DOWNLOAD_ALL_READY));
					startNewTask();
				}
			}
		}.start();
		return true;
	}

	/** Puts a task whose segments are known into the queue and writes its info file. */
	public void addTask(DownloadInfo info, DownloadListener listener) {
		if (TextUtils.isEmpty(info.title)) {
			info.title = info.showname;
		}
		info.createTime = System.currentTimeMillis();
		info.lastUpdateTime = info.createTime;
		info.setState(DownloadInfo.STATE_WAITING);
		DownloadUtils.makeDownloadInfoFile(info);
		synchronized (MAP_LOCK) {
			downloadingData.put(info.taskId, info);
			if (listener != null) {
				downloadListeners.put(info.taskId, listener);
			}
		}
		if (listener != null) {
			listener.onDownloadStateChanged(info);
		}
	}

	@Override
	public Map<String, String> getDownloadCreating() {
		return downloadCreating;
	}

	// ---------------- running ----------------

	/** Starts the oldest waiting task unless one is running or the app has exited. */
	@Override
	public synchronized void startNewTask() {
		DownloadInfo next = null;
		synchronized (MAP_LOCK) {
			if (appExit || (thread != null && thread.isAlive() && !thread.stopped)) {
				return;
			}
			for (DownloadInfo info : downloadingData.values()) {
				int state = info.getState();
				if ((state == DownloadInfo.STATE_WAITING || state == DownloadInfo.STATE_INIT
						|| state == DownloadInfo.STATE_DOWNLOADING)
						&& (next == null || info.createTime < next.createTime)) {
					next = info;
				}
			}
			if (next == null) {
				return;
			}
			next.setState(DownloadInfo.STATE_DOWNLOADING);
			thread = new FileDownloadThread(next);
		}
		notifyChanged(next);
		thread.start();
	}

	@Override
	public void startDownload(String videoId) {
		DownloadInfo info = downloadingData.get(videoId);
		if (info == null || info.getState() == DownloadInfo.STATE_DOWNLOADING) {
			return;
		}
		info.setState(DownloadInfo.STATE_WAITING);
		DownloadUtils.makeDownloadInfoFile(info);
		notifyChanged(info);
		startNewTask();
	}

	@Override
	public void pauseDownload(String videoId) {
		DownloadInfo info = downloadingData.get(videoId);
		if (info == null) {
			return;
		}
		info.setState(DownloadInfo.STATE_PAUSE);
		stopThreadOf(info);
		DownloadUtils.makeDownloadInfoFile(info);
		notifyChanged(info);
		startNewTask();
	}

	private void stopThreadOf(DownloadInfo info) {
		FileDownloadThread t = thread;
		if (t != null && (info == null || t.info == info)) {
			t.stopped = true;
			try {
				t.join(3000);
			} catch (InterruptedException e) {
			}
		}
	}

	@Override
	public void stopAllTask() {
		FileDownloadThread t = thread;
		if (t != null) {
			if (t.info.getState() == DownloadInfo.STATE_DOWNLOADING) {
				t.info.setState(DownloadInfo.STATE_WAITING);
			}
			stopThreadOf(null);
			DownloadUtils.makeDownloadInfoFile(t.info);
		}
	}

	public void pauseAllTask() {
		pauseAllTask(false);
	}

	/** relyNetwork: paused for the network, so they wait and start again with it. */
	@Override
	public void pauseAllTask(boolean relyNetwork) {
		stopThreadOf(null);
		for (DownloadInfo info : new ArrayList<DownloadInfo>(downloadingData.values())) {
			info.setState(relyNetwork ? DownloadInfo.STATE_WAITING : DownloadInfo.STATE_PAUSE);
			DownloadUtils.makeDownloadInfoFile(info);
			notifyChanged(info);
		}
	}

	@Override
	public void startAllTask() {
		for (DownloadInfo info : new ArrayList<DownloadInfo>(downloadingData.values())) {
			if (info.getState() != DownloadInfo.STATE_DOWNLOADING) {
				info.setState(DownloadInfo.STATE_WAITING);
				DownloadUtils.makeDownloadInfoFile(info);
			}
		}
		startNewTask();
	}

	/** Downloads the segments of one task in order, each from where its file ends. */
	private class FileDownloadThread extends Thread {
		final DownloadInfo info;
		volatile boolean stopped;

		FileDownloadThread(DownloadInfo info) {
			super("download-" + info.taskId);
			this.info = info;
		}

		@Override
		public void run() {
			boolean done = false;
			try {
				if (info.startTime == 0) {
					info.startTime = System.currentTimeMillis();
				}
				if (!TextUtils.isEmpty(info.imgUrl)) {
					DownloadUtils.createVideoThumbnail(ServerSetting.url(info.imgUrl), info.savePath);
				}
				done = download();
			} catch (IOException e) {
				Logger.e(TAG, "download " + info.taskId, e);
				if (!stopped) {
					info.setExceptionId(2);
					info.setState(DownloadInfo.STATE_EXCEPTION);
				}
			}
			if (done) {
				info.setProgress(100);
				info.setState(DownloadInfo.STATE_FINISH);
				info.lastUpdateTime = System.currentTimeMillis();
				synchronized (MAP_LOCK) {
					downloadingData.remove(info.taskId);
					downloadedData.put(info.taskId, info);
				}
			}
			DownloadUtils.makeDownloadInfoFile(info);
			if (done) {
				DownloadUtils.makeM3U8File(info, true);
				Intent intent = new Intent(ACTION_DOWNLOAD_FINISH);
				intent.putExtra(BROAD_CAST_RECEIVER_KEY, info.videoid);
				context().sendBroadcast(intent);
				for (OnChangeListener l : listeners()) {
					l.onFinish(info);
				}
			} else {
				notifyChanged(info);
			}
			synchronized (MAP_LOCK) {
				if (thread == this) {
					thread = null;
				}
			}
			if (!stopped) {
				startNewTask();
			}
		}

		private boolean download() throws IOException {
			byte[] buffer = new byte[8192];
			long speedBytes = 0;
			long speedStart = System.currentTimeMillis();
			for (int i = Math.max(info.segId, 1) - 1; i < info.segCount; i++) {
				info.segId = i + 1;
				info.segUrl = info.segsUrl[i];
				File file = new File(info.savePath + (i + 1) + "." + DownloadInfo.FORMAT_POSTFIX[info.format]);
				file.getParentFile().mkdirs();
				long have = file.length();
				if (info.segsSize[i] > 0 && have >= info.segsSize[i]) {
					continue;
				}
				HttpURLConnection conn = (HttpURLConnection) new URL(ServerSetting.url(info.segsUrl[i])).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setRequestProperty("User-Agent", Youku.User_Agent);
				if (have > 0) {
					conn.setRequestProperty("Range", "bytes=" + have + "-");
				}
				int code = conn.getResponseCode();
				if (code != 200 && code != 206) {
					info.setExceptionId(code == 404 ? 7 : 2);
					throw new IOException("segment " + (i + 1) + " answered " + code);
				}
				RandomAccessFile out = new RandomAccessFile(file, "rw");
				// a server that ignores the range sends the whole segment again
				out.seek(code == 206 ? have : 0);
				if (code == 200) {
					out.setLength(0);
				}
				InputStream in = conn.getInputStream();
				try {
					int n;
					while ((n = in.read(buffer)) > 0) {
						if (stopped) {
							return false;
						}
						out.write(buffer, 0, n);
						speedBytes += n;
						long now = System.currentTimeMillis();
						if (now - speedStart >= 1000) {
							info.speed = Util.formatSize(speedBytes * 1000f / (now - speedStart));
							speedBytes = 0;
							speedStart = now;
							updateProgress();
						}
					}
				} finally {
					out.close();
					in.close();
					conn.disconnect();
				}
				if (stopped) {
					return false;
				}
				updateProgress();
			}
			return true;
		}

		private void updateProgress() {
			long done = 0;
			for (int i = 0; i < info.segCount; i++) {
				done += new File(info.savePath + (i + 1) + "." + DownloadInfo.FORMAT_POSTFIX[info.format]).length();
			}
			info.downloadedSize = done;
			info.setProgress(info.size > 0 ? Math.min(100, done * 100.0 / info.size) : 0);
			info.lastUpdateTime = System.currentTimeMillis();
			DownloadListener listener = downloadListeners.get(info.taskId);
			if (listener != null) {
				listener.onDownloadProgress(info, done, info.size);
			}
			notifyChanged(info);
		}
	}

	// ---------------- listeners ----------------

	public void addOnChangeListener(OnChangeListener listener) {
		synchronized (changeListeners) {
			if (!changeListeners.contains(listener)) {
				changeListeners.add(listener);
			}
		}
	}

	public void removeOnChangeListener(OnChangeListener listener) {
		synchronized (changeListeners) {
			changeListeners.remove(listener);
		}
	}

	public void unregisterAllDownloadListener() {
		synchronized (MAP_LOCK) {
			downloadListeners.clear();
		}
	}

	private List<OnChangeListener> listeners() {
		synchronized (changeListeners) {
			return new ArrayList<OnChangeListener>(changeListeners);
		}
	}

	private void notifyChanged(DownloadInfo info) {
		for (OnChangeListener l : listeners()) {
			l.onChanged(info);
		}
		DownloadListener listener = downloadListeners.get(info.taskId);
		if (listener != null) {
			listener.onDownloadStateChanged(info);
		}
		Intent intent = new Intent(ACTION_DOWNLOAD_STATE_CHANGE);
		intent.putExtra(BROAD_CAST_RECEIVER_KEY, info.videoid);
		context().sendBroadcast(intent);
	}

	// ---------------- queries ----------------

	@Override
	public DownloadInfo getDownloadInfo(String videoId) {
		synchronized (MAP_LOCK) {
			DownloadInfo info = downloadedData.get(videoId);
			return info != null ? info : downloadingData.get(videoId);
		}
	}

	/** The downloaded episode of a show at the given position. */
	public DownloadInfo getDownloadInfo(String showId, int videoSeq) {
		for (DownloadInfo info : getDownloadedList(false)) {
			if (showId != null && showId.equals(info.showid) && info.show_videoseq == videoSeq) {
				return info;
			}
		}
		return null;
	}

	/** The downloaded episode that follows this one in its show, or null. */
	public DownloadInfo getNextDownloadInfo(String videoId) {
		DownloadInfo current = downloadedData.get(videoId);
		if (current == null || TextUtils.isEmpty(current.showid)) {
			return null;
		}
		DownloadInfo next = null;
		for (DownloadInfo info : getDownloadedList(false)) {
			if (current.showid.equals(info.showid) && info.show_videoseq > current.show_videoseq
					&& (next == null || info.show_videoseq < next.show_videoseq)) {
				next = info;
			}
		}
		return next;
	}

	@Override
	public int getDownloadings(List<String> taskids) {
		int count = 0;
		for (String id : taskids) {
			if (downloadingData.containsKey(id)) {
				count++;
			}
		}
		return count;
	}

	@Override
	public boolean existsDownloadInfo(String taskid) {
		synchronized (MAP_LOCK) {
			return downloadingData.containsKey(taskid) || downloadedData.containsKey(taskid);
		}
	}

	@Override
	public HashMap<String, DownloadInfo> getDownloadingData() {
		synchronized (MAP_LOCK) {
			return new HashMap<String, DownloadInfo>(downloadingData);
		}
	}

	/** The finished tasks, oldest first; refresh reads storage again first. */
	public ArrayList<DownloadInfo> getDownloadedList(boolean refresh) {
		if (refresh) {
			refresh();
		}
		ArrayList<DownloadInfo> list;
		synchronized (MAP_LOCK) {
			list = new ArrayList<DownloadInfo>(downloadedData.values());
		}
		boolean bySeq = DownloadInfo.compareBySeq;
		DownloadInfo.compareBySeq = false;
		Collections.sort(list);
		DownloadInfo.compareBySeq = bySeq;
		return list;
	}

	/** The finished tasks newest first, one entry per show. */
	public ArrayList<DownloadInfo> getDownloadedListForAccount() {
		ArrayList<DownloadInfo> all = getDownloadedList(false);
		Collections.reverse(all);
		ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
		ArrayList<String> shows = new ArrayList<String>();
		for (DownloadInfo info : all) {
			if (info.isSeries()) {
				if (shows.contains(info.showid)) {
					continue;
				}
				shows.add(info.showid);
			}
			list.add(info);
		}
		return list;
	}

	@Override
	public boolean isDownloadFinished(String taskid) {
		return downloadedData.containsKey(taskid);
	}

	public boolean hasDownloadingTask() {
		for (DownloadInfo info : getDownloadingData().values()) {
			int state = info.getState();
			if (state == DownloadInfo.STATE_DOWNLOADING || state == DownloadInfo.STATE_WAITING
					|| state == DownloadInfo.STATE_INIT) {
				return true;
			}
		}
		return false;
	}

	/** The free space of the current storage, for the caching header. */
	public String getFreeShow() {
		return Util.formatSize(new SDCardManager(getCurrentDownloadSDCardPath()).getFreeSize());
	}

	// ---------------- deleting ----------------

	@Override
	public boolean deleteDownloading(String videoid) {
		DownloadInfo info;
		synchronized (MAP_LOCK) {
			info = downloadingData.get(videoid);
		}
		if (info == null) {
			return false;
		}
		stopThreadOf(info);
		synchronized (MAP_LOCK) {
			downloadingData.remove(videoid);
			downloadListeners.remove(videoid);
		}
		return deleteFolder(new File(info.savePath));
	}

	@Override
	public boolean deleteArray(String[] videoids) {
		boolean ok = true;
		for (String id : videoids) {
			ok &= deleteDownloading(id);
		}
		startNewTask();
		return ok;
	}

	@Override
	public boolean deleteAllDownloading() {
		return deleteArray(getDownloadingData().keySet().toArray(new String[0]));
	}

	public boolean deleteDownloadedfile(DownloadInfo info) {
		synchronized (MAP_LOCK) {
			downloadedData.remove(info.taskId);
		}
		return deleteFolder(new File(info.savePath));
	}

	private static boolean deleteFolder(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFolder(f);
			}
		}
		return dir.delete() || !dir.exists();
	}

	// ---------------- album folders opened ----------------

	public void loadAlbumOpenedInfo() {
		Map<String, ?> all = context().getSharedPreferences(ALBUM_PREFS, Context.MODE_PRIVATE).getAll();
		synchronized (albumMap) {
			for (Map.Entry<String, ?> e : all.entrySet()) {
				albumMap.put(e.getKey(), Boolean.TRUE.equals(e.getValue()));
			}
		}
	}

	public void putAlbumOpenedInfo(String showId, boolean opened) {
		synchronized (albumMap) {
			albumMap.put(showId, opened);
		}
		context().getSharedPreferences(ALBUM_PREFS, Context.MODE_PRIVATE).edit().putBoolean(showId, opened).commit();
	}

	public HashMap<String, Boolean> getAlbumMap() {
		return albumMap;
	}

	// ---------------- settings ----------------

	@Override
	public boolean canUse3GDownload() {
		return Youku.getPreferenceBoolean("allowCache3G", false);
	}

	@Override
	public void setCanUse3GDownload(boolean flag) {
		Youku.savePreference("allowCache3G", flag);
		context().sendBroadcast(new Intent(flag ? ACTION_DOWNLOAD_OPEN_2G_3G : ACTION_DOWNLOAD_CLOSE_2G_3G));
	}

	public void allowBackDownload3G() {
		setCanUse3GDownload(true);
	}

	public void denyBackDownload3G() {
		setCanUse3GDownload(false);
	}

	@Override
	public boolean appExit() {
		return appExit;
	}

	@Override
	public void setAppExit(boolean isExit) {
		appExit = isExit;
	}

	@Override
	public boolean noDisturb() {
		return Youku.getPreferenceBoolean("download_no_disturb", false);
	}

	@Override
	public void setNoDisturb(boolean b) {
		Youku.savePreference("download_no_disturb", b);
	}

	/** The storage new tasks go to: the one chosen in the settings, else the default one. */
	@Override
	public String getCurrentDownloadSDCardPath() {
		String path = Youku.getPreference("download_file_path", null);
		return TextUtils.isEmpty(path) ? SDCardManager.getDefauleSDCardPath() : path;
	}

	@Override
	public void setCurrentDownloadSDCardPath(String path) {
		Youku.saveCPreference("download_file_path", path);
		context().sendBroadcast(new Intent(ACTION_SDCARD_PATH_CHANGED));
	}

	@Override
	public String getAccPort() {
		return "";
	}

	@Override
	public void setP2p_switch(int b) {
		p2pSwitch = b;
	}

	@Override
	public boolean canUseAcc() {
		return false;
	}

	@Override
	public int getDownloadLanguage() {
		return DownloadUtils.getDownloadLanguage();
	}

	@Override
	public void setDownloadLanguage(int mLangType) {
		DownloadUtils.setDownloadLanguage(mLangType);
	}

	@Override
	public int getDownloadFormat() {
		return Youku.getPreferenceInt("definition", 3);
	}

	@Override
	public void setDownloadFormat(int mFormat) {
		DownloadUtils.setDownloadFormat(mFormat);
	}

	public int getVideoDownloadFormat() {
		return getDownloadFormat();
	}
}
