package com.alipay.mobile.command.util;

/** The command center's folders on external storage. */
public enum CommandUtil$ExtFileBasePathEnum {
	DOWNLOAD_SOURCE_META(CommandConstans.DIR_DOWNLOAD + "/" + CommandConstans.DIR_META),
	CMD(CommandConstans.DIR_CMD);

	private final String dir;

	CommandUtil$ExtFileBasePathEnum(String dir) {
		this.dir = dir;
	}

	public String getDir() {
		return dir;
	}
}
