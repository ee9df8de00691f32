/*
 * Discovers storage mount points on Android and reports their sizes. findExternalPath reads
 * /proc/mounts and collects the fuse and vfat mount points, and it also appends the vfat ones to
 * the shared fatFileSystem buffer. The getters then drop unlistable paths with filterEmptyPadh and
 * put the primary external storage path first with addElement4Array; getExternalPath also removes
 * nested paths with filterBetterExternalPath. The isFat overloads read that shared buffer, so they
 * call findExternalPath before reading it. Size queries go through getFSDes, which turns StatFs
 * block counts into whole megabytes.
 */
package org.ixvatro.common.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class FileSystemUtils {
	/**
	 * Fallback sizes in megabytes, used when a path is missing or StatFs throws.
	 */
	private static final int DEFAULT_FREE_SIZE = 500;
	private static final int DEFAULT_TOTAL_SIZE = 1024;
	private static final int MEGABYTE = 1024 * 1024;
	
	/**
	 * Comma-separated vfat mount points, appended to by each findExternalPath call and read by the
	 * isFat overloads.
	 */
	public static StringBuilder fatFileSystem = new StringBuilder();
	
	/**
	 * Put a path at the front of the array unless it is already in it
	 * @param exPaths
	 * @param addPath
	 * @return null when exPaths is null or empty
	 */
	private static String[] addElement4Array(String[] exPaths, String addPath){
		if(exPaths != null && exPaths.length > 0){
			boolean isExistPath = false;
			for(String path : exPaths){
				// Paths match only when the strings are equal, so "/sdcard" and "/sdcard/" count
				// as different paths.
				if(path.equals(addPath)){
					isExistPath = true;
					break;
				}
			}
			if(isExistPath) {
				return exPaths;
			}
			// The added path goes at index 0, ahead of the mounted paths, which stay in
			// /proc/mounts order.
			String[] newAray = new String[exPaths.length + 1];
			newAray[0] = addPath;
			for(int i = 0; i < exPaths.length; i++){
				newAray[i + 1] = exPaths[i];
			}
			exPaths = newAray;
			return exPaths;
		}
		return null;
	}
	
	/**
	 * Filter the external path of better
	 * @param paths
	 * @return
	 */
	private static String[] filterBetterExternalPath(String[] paths){
		if(paths != null && paths.length > 0){
			// Drop paths whose parent directory is also in the list
			for(int i = 0; i < paths.length; i++){
				// Each pair is checked once, and whichever path is the direct child of the other
				// is nulled: of "/storage/emulated" and "/storage/emulated/0", only
				// "/storage/emulated" survives. Only a direct parent counts, not a deeper
				// ancestor.
				for(int k = i; k < paths.length; k++){
					// Skips slots already removed earlier in the pass.
					if(paths[i] == null || paths[k] == null){
						continue;
					}
					File childPath = new File(paths[i]);
					File parentPath = new File(paths[k]);
					if(childPath.getParent().equals(paths[k])){
						paths[i] = null;
					}else if(parentPath.getParent().equals(paths[i])){
						paths[k] = null;
					}
				}
			}
			
			// Statistics number of external storage path
			int count = 0;
			for(String path : paths){
				if(path != null){
					count += 1;
				}
			}
			
			// Consolidate external storage path
			String[] nPaths = new String[count];
			// Survivors are copied in their original order into an array sized by the count, so
			// the result has no null slots.
			int pos = 0;
			for(int i = 0; i < paths.length; i++){
				if(paths[i] != null){
					nPaths[pos++] = paths[i];
				}
			}
			paths = nPaths;
			return paths;
		}
		return null;
	}
	
	/**
	 * To filter empty path
	 * @param paths
	 * @return
	 */
	private static String[] filterEmptyPadh(String[] paths){
		if(paths != null && paths.length > 0){
			int count = 0;
			for(int i = 0; i < paths.length; i++){
				// A path is kept only when list() returns non-null, meaning an existing directory
				// that can be read; an empty directory is still kept. Unkept slots are nulled in
				// place, so the caller's array is modified.
				File tempFile = new File(paths[i]);
				String[] files = tempFile.list();
				if(files != null){
					count += 1;
				}else{
					paths[i] = null;
				}
			}
			
			int nIndex = 0;
			// When no path is listable, this is a zero-length array, not null.
			String[] newPaths = new String[count];
			for(String str : paths){
				if(str != null){
					newPaths[nIndex++] = str;
				}
			}
			paths = newPaths;
			return paths;
		}
		return null;
	}
	
	/**
	 * Find external storage path
	 * @return
	 */
	public static String[] findExternalPath(){
		StringBuilder externalPath = new StringBuilder();
		InputStream is = null;
		InputStreamReader reader = null;
		BufferedReader breader = null;
		try{
			is = new FileInputStream("/proc/mounts");
			reader = new InputStreamReader(is);
			breader = new BufferedReader(reader);
			StringBuilder readLine = new StringBuilder();
			String line = "";
			while((line = breader.readLine()) != null){
				readLine.append(line).append("\n");
				// A /proc/mounts line reads "device mountpoint type options". Cutting before the
				// space that precedes the type and keeping the text after the last space gives the
				// mount point: "/dev/fuse /storage/emulated fuse rw,nosuid 0 0" becomes "/dev/fuse
				// /storage/emulated", then "/storage/emulated".
				if(line.contains("fuse rw")){
					String path = line.substring(0, line.indexOf("fuse rw") - 1);
					path = path.substring(path.lastIndexOf(" ") + 1);
					externalPath.append(path).append(",");
				}else if(line.contains("vfat rw")){
					String path = line.substring(0, line.indexOf("vfat rw") - 1);
					path = path.substring(path.lastIndexOf(" ") + 1);
					externalPath.append(path).append(",");
					// vfat mount points are also recorded in the shared buffer for the isFat
					// checks.
					fatFileSystem.append(path).append(",");
				}
			}
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			try{
				breader.close();
				reader.close();
				is.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		String[] paths = null;
		if(externalPath.length() > 0){
			// split drops the trailing empty string left by the final comma, so "/a,/b," yields
			// two paths.
			paths = externalPath.toString().split(",");
			if(paths != null && paths.length > 0){
				return paths;
			}
		}
		return null;
	}
	
	/**
	 * Find available memory card out of memory
	 * @return
	 */
	public static String[] getAvailableSdCardPath(){
		// If the mount list is null or none of its paths can be listed, addElement4Array returns
		// null, so the result is null rather than just the primary path.
		String[] filterPath = filterEmptyPadh(findExternalPath());
		String privatePath = getSDCardPath();
		return addElement4Array(filterPath, privatePath);
	}
	
	/**
	 * Get external storage path
	 * @return
	 */
	public static String[] getExternalPath(){
		String[] filterPath = filterEmptyPadh(findExternalPath());
		String privatePath = getSDCardPath();

		filterPath = addElement4Array(filterPath, privatePath);
		// Nested paths are removed after the primary path is added, so a primary path that is the
		// direct child of a mounted path is dropped as well.
		return filterBetterExternalPath(filterPath);
	}
	
	private static XFSDescriptor getFSDes(String path) {
		// Fall back to default sizes when the path is missing or cannot be read
		if (!new File(path).exists())
			return new XFSDescriptor(DEFAULT_FREE_SIZE, DEFAULT_TOTAL_SIZE);

		try {
			StatFs fs = new StatFs(path);
			long bs = fs.getBlockSize();
			long tbn = fs.getBlockCount();
			long afbn = fs.getAvailableBlocks();
			// The multiplication is done in long before the division; 262144 blocks of 4096 bytes
			// make 1073741824 bytes, which is 1024 MB. The int cast comes after the division to
			// megabytes.
			int totalMemories = (int) (tbn * bs / MEGABYTE);
			int availableMemories = (int) (afbn * bs / MEGABYTE);
			return new XFSDescriptor(availableMemories, totalMemories);
		} catch (Exception e) {
			return new XFSDescriptor(DEFAULT_FREE_SIZE, DEFAULT_TOTAL_SIZE);
		}
	}
	
	/**
	 * Get system memory
	 * 
	 * @return Get the system's memory
	 */
	public static XFSDescriptor getInternalFSDes() {
		String path = Environment.getRootDirectory().getPath();
		return getFSDes(path);
	}
	
	/**
	 * Get system memory path
	 * 
	 * @return Get the system's memory
	 */
	public static String getInternalFSPath() {
		return Environment.getRootDirectory().toString();
	}

	/**
	 * Gets the SD card memory
	 * 
	 * @return
	 */
	public static XFSDescriptor getSDCardFSDes() {
		if (hasSDCard()) {
			String path = Environment.getExternalStorageDirectory().getPath();
			return getFSDes(path);
		} else {
			// -1 for both values marks an unmounted card, which keeps it apart from the 500/1024
			// fallback used when a path cannot be read.
			return new XFSDescriptor(-1, -1);
		}
	}
	
	/**
	 * Get memory by path external storage
	 * @param path
	 * @return
	 */
	public static XFSDescriptor getSDCardFSDesByPath(String path) {
		if (hasSDCard()) {
			return getFSDes(path);
		} else {
			return new XFSDescriptor(-1, -1);
		}
	}

	/**
	 * Got the SD card path
	 * 
	 * @return
	 */
	public static String getSDCardPath() {
		if (hasSDCard())
			return Environment.getExternalStorageDirectory().toString();
		return null;
	}

	/**
	 * Check SD card whether mounted
	 * 
	 * @return
	 */
	public static boolean hasSDCard() {
		String status = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so a card in any other state, including mounted read-only,
		// reads as absent.
		if (status.equals(Environment.MEDIA_MOUNTED))
			return true;
		return false;
	}

	public static boolean isBlank(String s) {
		return !isNotBlank(s);
	}

	public static boolean isBlank(String[] array) {
		return !isNotBlank(array);
	}

	public static boolean isBlank(List<?> list) {
		return !isNotBlank(list);
	}

	/**
	 * Check whether is fat file system
	 * @return
	 */
	public static boolean isFat(){
		// Called only to fill fatFileSystem; its return value is ignored.
		findExternalPath();
		if(isNotBlank(fatFileSystem.toString())){
			String[] paths = filterEmptyPadh(fatFileSystem.toString().split(","));
			String externalPath = getSDCardPath();
			if(isNotBlank(externalPath)){
				for(String path : paths){
					// The check is exact string equality with the primary external storage path,
					// made after dropping vfat paths that cannot be listed.
					if(externalPath.equals(path)){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public static boolean isFat(String path){
		findExternalPath();
		if(isNotBlank(fatFileSystem.toString())){
			String[] paths = filterEmptyPadh(fatFileSystem.toString().split(","));
			// Works like isFat() but compares with the caller's path; a null or empty path gives
			// false.
			if(isNotBlank(path)){
				for(String pathInFat : paths){
					if(path.equals(pathInFat)){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public static boolean isNotBlank(String s) {
		// Only null and "" count as blank; a whitespace-only string is not blank.
		if (s != null && !"".equals(s))
			return true;

		return false;
	}

	public static boolean isNotBlank(String[] array) {
		if (array != null && array.length > 0)
			return true;

		return false;
	}

	public static boolean isNotBlank(List<?> list) {
		if (list != null && list.size() > 0)
			return true;

		return false;
	}

}
