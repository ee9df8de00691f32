package com.youku.laifeng.libcuteroom.model.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.youku.laifeng.libcuteroom.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The level badges of anchors and users, read from the level art that LevelProxy unpacks
 * ("ID.png" in the anchor and user level folders) and kept once read.
 */
public class LevelStatic {

	private static LevelStatic instance;

	private final Map<String, Bitmap> mAnchorLevels = new HashMap<String, Bitmap>();
	private final Map<String, Bitmap> mUserLevels = new HashMap<String, Bitmap>();

	public static synchronized LevelStatic getInstance() {
		if (instance == null) {
			instance = new LevelStatic();
		}
		return instance;
	}

	/** The badge of anchor level id, or null when there is none. */
	public Bitmap getAnchorLevelById(String id) {
		return load(mAnchorLevels, FileUtils.getInstance().getAnchorlevelDirPath(), id);
	}

	/** The badge of user level id, or null when there is none. */
	public Bitmap getUserLevelById(String id) {
		return load(mUserLevels, FileUtils.getInstance().getUserlevelDirPath(), id);
	}

	private synchronized Bitmap load(Map<String, Bitmap> cache, String dir, String id) {
		if (id == null || id.length() == 0) {
			return null;
		}
		Bitmap bitmap = cache.get(id);
		if (bitmap == null) {
			File file = new File(dir, id + ".png");
			bitmap = file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
			if (bitmap != null) {
				cache.put(id, bitmap);
			}
		}
		return bitmap;
	}
}
