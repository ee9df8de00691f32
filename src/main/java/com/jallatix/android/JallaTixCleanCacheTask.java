/*
 * Deletes files older than seven days from the Temp and Cache folders under both the package cache
 * dir and the external JallaTix folder. It also deletes files older than three days from Track
 * under the package data dir. Only direct children are examined, and every age is compared against
 * one timestamp taken at the start of run.
 */
package com.jallatix.android;

import android.os.Environment;

import java.io.File;

class JallaTixCleanCacheTask extends JallaTixTask {

	protected JallaTixCleanCacheTask() {
		
	}
	
	private void cleanCacheFile(File dir, long current) {
		if(!dir.exists()) {
			return;
		}
		File[] files = dir.listFiles();
		if(files == null) {
			return;
		}
		
		for(int i = 0; i < files.length; i++) {
			File file = files[i];
			
			// older than seven days
			if(file.lastModified() + 604800000L < current) {
				// File.delete fails on a non-empty directory, so a child folder is removed only if
				// it is already empty.
				file.delete();
			}
		}
	}
	
	private void cleanCacheTrackFile(File dir, long current) {
		if(!dir.exists()) {
			return;
		}
		File[] files = dir.listFiles();
		
		for(int i = 0; i < files.length; i++) {
			File file = files[i];
			
			// older than three days
			if(file.lastModified() + 259200000L < current) {
				file.delete();
			}
		}
	}
	
	@Override
	public void run() {
		
		long current = System.currentTimeMillis();
		
		cleanCacheFile(new File(JallaTixAppInfo.packageCacheDir + "/" + "Temp" + "/"), current);
		
		cleanCacheFile(new File(JallaTixAppInfo.packageCacheDir + "/" + "Cache" + "/"), current);
		
		cleanCacheFile(new File(Environment.getExternalStorageDirectory() + "/" + "JallaTix" + "/" + "Temp" + "/"), current);
		
		cleanCacheFile(new File(Environment.getExternalStorageDirectory() + "/" + "JallaTix" + "/" + "Cache" + "/"), current);
		
		cleanCacheTrackFile(new File(JallaTixAppInfo.packageDataDir + "/" + "Track" + "/"), current);
	}

}
