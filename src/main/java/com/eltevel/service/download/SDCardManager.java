package com.eltevel.service.download;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.baseproject.utils.UIUtils;
import com.eltevel.android.Youku;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * SD卡的空间信息及路径查询
 **/
public class SDCardManager {
	/**
	 * All three keep these defaults when StatFs fails. exist() then reports false because the
	 * total stays 0.
	 */
	private String sdPath = "";
	private long nSDTotalSize = 0;
	private long nSDFreeSize = 0;

	/*
	 * Function : Constructor Description: Reads the size information of the
	 * given path. Input: path
	 */
	public SDCardManager(String path) {
		// Sizes are read once here, so they are a snapshot and do not track later changes.
		sdPath = path;
		init();
	}

	/*
	 * Function : getDefauleSDCardPath Description: Returns the default SDCard
	 * path, or "" if no SDCard is mounted.
	 */
	public static String getDefauleSDCardPath() {
		String strPath = "";
		if (SDCardManager.hasSDCard()) {
			strPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		}
		return strPath;
	}
	
	/**
	 * @param path 目录文件
	 * @return
	 * @throws IOException 
	 */
	private static String getDistinctSDCard(SDCardInfo path) throws IOException {
		// Uses the first line of .nomedia as the storage identity, writing the path there if the
		// file is missing or empty. Two mount points of the same storage then return the same
		// string.
		String uuidStr = "";			// uuid字符串
		File tempFile = new File(path.path + IDownload.FILE_PATH);
		if (!tempFile.exists()) {
			tempFile.mkdirs();
		}
		if (tempFile.exists()) {
			tempFile = new File(path.path + IDownload.FILE_PATH, ".nomedia");
			if (tempFile.exists() && tempFile.length() != 0) {

				BufferedReader mReader = new BufferedReader(new FileReader(tempFile));
				uuidStr = mReader.readLine().toString();
				mReader.close();
			} else {
				tempFile.createNewFile();
				// Opened in append mode on a file that was just created empty, so the path becomes
				// its only content.
				FileWriter fwt = new FileWriter(path.path + IDownload.FILE_PATH + ".nomedia", true);
				fwt.write(path.path);
				fwt.close();
				uuidStr = path.path;
			}
		}
		
		return uuidStr;
	}
	
	public static class SDCardInfo {
		public String path;
		public boolean isExternal;
		/** The storage's name, then its use, and the name as the current place, for the settings. */
		public String desc;
		public String descCurPath;
		public int userProgress;
		public boolean isSelected;
	}
	
	@SuppressLint("NewApi")
	public static ArrayList<SDCardInfo> getExternalStorageDirectory() {
		ArrayList<SDCardInfo> pathArr = new ArrayList<SDCardInfo>();
		// From KitKat on, entry 0 is primary storage and entry 1, if present, is an app-specific
		// folder on a second volume. An entry is null while its volume is unavailable.
		if (UIUtils.hasKitKat()) {
			File files[] = Youku.context.getExternalFilesDirs(null);
			if (files == null)
				return pathArr;
			SDCardInfo internalPath = new SDCardInfo();
			internalPath.path = getDefauleSDCardPath();
			internalPath.isExternal = false;
			pathArr.add(internalPath);
			if (files.length > 1 && files[1] != null) {
				SDCardInfo sdcardPath = new SDCardInfo();
				sdcardPath.path = files[1].getAbsolutePath();
				sdcardPath.isExternal = true;
				pathArr.add(sdcardPath);
			}
		} else {
			Runtime runtime = Runtime.getRuntime();
			ArrayList<SDCardInfo> list = new ArrayList<SDCardInfo>();
			ArrayList<String> listName = new ArrayList<String>();
			try {
				Process proc = runtime.exec("mount");
				InputStream is = proc.getInputStream();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String line = "", mount = "";
				String defaultSDCradPath = "";
				defaultSDCradPath = SDCardManager.getDefauleSDCardPath();
				while ((line = br.readLine()) != null) {
					// Keeps mount lines naming fat, fuse or storage, and drops those naming system
					// areas.
					if ((line.contains("fat") || line.contains("fuse") || line.contains("storage"))
							&& !(line.contains("secure") || line.contains("asec") || line.contains("firmware")
							|| line.contains("shell") || line.contains("obb") || line.contains("legacy") || line.contains("data")|| line
							.contains("tmpfs"))) {
						String columns[] = line.split(" ");
						// 判断目录是否是Linux自身的文件系统目录
						for (int k = 0; k < columns.length; ++k) {
							line = columns[k];
							// Only tokens containing "/" are taken as candidate mount paths.
							if (!line.contains("/") || line.contains("data")) {
								continue;
							}
							String t1 = "Data";
							String t2 = "data";
							mount = columns[k];
							boolean isData = false;
							if (!line.contains(t1) && !line.contains(t2)) {
								isData = false;
							} else {
								isData = true;
							}
							if (!isData) {					// 如果不是linux系统中的文件目录
								try {
									SDCardManager manager = new SDCardManager(mount);		// 获取SDCard
									// 剔除掉所有小于1G的
									if (manager.getTotalSize() >= 1024 * 1024 * 1024) {
										SDCardInfo sdCard = new SDCardInfo();
										sdCard.path = columns[k];
										// 如果是内置的sdcard目录，将其放到头部
										if (sdCard.path.equals(defaultSDCradPath)) {
											sdCard.isExternal = false;
											pathArr.add(0, sdCard);
										} else {
											sdCard.isExternal = true;
											pathArr.add(sdCard);
										}
									}

								} catch (Exception ex) {
								}
							}
						}
					}
				}
				// With one entry that isn't the default, the default is put in front. Otherwise
				// that single path is saved as the download path.
				if (pathArr.size() == 1) {
					if (!defaultSDCradPath.equals(pathArr.get(0).path)) {
						SDCardInfo internalSDInfo = new SDCardInfo();			// 获取内置sdcard卡
						internalSDInfo.path = defaultSDCradPath;
						internalSDInfo.isExternal = false;
						pathArr.add(0, internalSDInfo);
					} else {
						Youku.saveCPreference("download_file_path", defaultSDCradPath);
					}
				} else if (pathArr.size() == 0 && defaultSDCradPath != null && defaultSDCradPath.length() != 0) {
					SDCardInfo internalSDInfo = new SDCardInfo();
					internalSDInfo.path = defaultSDCradPath;
					internalSDInfo.isExternal = false;
					pathArr.add(internalSDInfo);
				}
				// 删除所有SDCard的nomedia文件，因为下边会将sdcard路径记录到nomedia文件
				for (int i = 0; i < pathArr.size(); i ++) {
					File nomeidaFile = new File(pathArr.get(i).path + IDownload.FILE_PATH, ".nomedia");
					if (nomeidaFile.exists())
						nomeidaFile.delete();
				}
				for (int i = 0; i < pathArr.size(); i++) {
					String path = "";
					try {
						path = getDistinctSDCard(pathArr.get(i));
					} catch (Exception e) {
					}
					if(!TextUtils.isEmpty(path)){
						int count = 0;
						// Case-insensitive. A count of 0 means the identity has not been seen yet.
						for (int j = 0; j < listName.size(); j++) {
							if (path.equalsIgnoreCase(listName.get(j))) {
								count++;
							}
						}
						if (count == 0) {
							list.add(pathArr.get(i));
							listName.add(path);
						}
					}
					
				}
				
				// If every candidate failed or was empty, the default path is used and saved.
				if (list.size() == 0 && defaultSDCradPath != null && defaultSDCradPath.length() != 0) {
					SDCardInfo internalSDInfo = new SDCardInfo();
					internalSDInfo.path = defaultSDCradPath;
					internalSDInfo.isExternal = false;
					list.add(internalSDInfo);
					Youku.saveCPreference("download_file_path", defaultSDCradPath);
				}
				return list;
			} catch (IOException e) {
				// Returns null here, not an empty list, so callers must check for null.
				return null;
			}
		}
		return pathArr;
	}
	
	/**
	 * 获取文件大小
	 * @param file
	 * @return
	 */
	private static long getFileSize(File file) {
		long size = 0;

		if (file.isDirectory()) {
			File[] fileArr = file.listFiles();

			// listFiles gives null for an unreadable directory, which counts as 0.
			if (fileArr == null)
				return 0;

			for (File f : fileArr) {
				if (f.isDirectory())
					size += getFileSize(f);
				else
					size += f.length();
			}
		} else {
			size += file.length();
		}

		return size;
	}

	/**
	 * 判断SDcard是否可用
	 * 
	 * @return
	 */
	public static boolean hasSDCard() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * 初始化SD卡
	 * 
	 */
	private void init() {
		try {
			// 取得sdcard文件路径
			StatFs statFs = new StatFs(sdPath);
			// 获取block的SIZE
			long blockSize = statFs.getBlockSize();
			// 获取BLOCK数量
			long totalBlocks = statFs.getBlockCount();
			// 可用的Block数量
			long availableBlocks = statFs.getAvailableBlocks();

			nSDTotalSize = totalBlocks * blockSize;
			nSDFreeSize = availableBlocks * blockSize;
		} catch (Exception e) {
		}
	}
	/**
	 * 判断SDcard是否可用
	 * 
	 * @return
	 */
	public boolean exist() {
		return nSDTotalSize == 0 ? false : true;
	}

	/*
	 * Function : getUsedProgrss Description: This will return the usage of the
	 * SDCard from - 0 to 100%
	 */
	public int getUsedProgrss() {
		if (!exist())
			return 0;

		// Integer percent, truncated. For example, total 8000 and free 2000 gives 100*6000/8000 =
		// 75.
		return (int) (100 * (nSDTotalSize - nSDFreeSize) / nSDTotalSize);
	}

	/*
	 * Function : getTotalSize() Description: This will return the total size of
	 * the SDCard. Output: total size
	 */
	public long getTotalSize() {
		return nSDTotalSize;
	}

	/*
	 * Function : getFreeSize() Description: This will return the free size of
	 * the SDCard. Output: free size
	 */
	public long getFreeSize() {
		return nSDFreeSize;
	}

	/*
	 * Function : getTudouVideoSpace Description: This will return the size used
	 * by the tudou directory on the SDCard.
	 */
	public long getTudouVideoSpace() {
		// Calling this creates the tudou folder if it is missing.
		File file = new File(sdPath+"/tudou");
		if (!file.exists()) {
			file.mkdirs();
		}
		return getFileSize(file);
	}

	/*
	 * Function : getTudouProgrss Description: This will return the usage of the
	 * SDCard by the tudou directory, from 0 to 100%.
	 */
	public int getTudouProgrss() {
		if (!exist())
			return 0;

		return (int) (100 * getTudouVideoSpace() / nSDTotalSize);
	}

	/*
	 * Function : getOtherSpace Description: This will return the used size of
	 * the SDCard outside the tudou directory.
	 */
	public long getOtherSpace() {
		if (!exist())
			return 0;

		return nSDTotalSize - nSDFreeSize - getTudouVideoSpace();
	}

	/*
	 * Function : getOtherProgrss Description: This will return the usage of the
	 * SDCard outside the tudou directory, from 0 to 100%.
	 */
	public int getOtherProgrss() {
		if (!exist())
			return 0;

		return (int) (100 * (nSDTotalSize - nSDFreeSize - getTudouVideoSpace()) / nSDTotalSize);
	}
}
