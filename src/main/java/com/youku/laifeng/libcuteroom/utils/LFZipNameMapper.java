package com.youku.laifeng.libcuteroom.utils;

import com.corncop.capricornus.zip.NameMapper;

/**
 * Unpacks the level art of a zip file flat into its folder: "anchor/12.png" becomes "12.png";
 * folders and the packer's hidden entries are skipped.
 */
public class LFZipNameMapper implements NameMapper {

	@Override
	public String map(String name) {
		if (name.endsWith("/") || name.startsWith("__MACOSX")) {
			return null;
		}
		String fileName = name.substring(name.lastIndexOf('/') + 1);
		return fileName.startsWith(".") ? null : fileName;
	}
}
