package com.alipay.mobile.command.invoke;

import android.util.Log;

/**
 * The command center's calls to its server. The server can't be had here, so a report is written
 * to the log.
 */
public class CmdCenterFacadeInvoke {
	private static final String TAG = "CmdCenterFacadeInvoke";
	private static final CmdCenterFacadeInvoke INSTANCE = new CmdCenterFacadeInvoke();

	public static CmdCenterFacadeInvoke getInstance() {
		return INSTANCE;
	}

	/** Reports a configuration that was refused, as "field:value|" entries. */
	public void reportInvalidConfig(String fields) {
		Log.w(TAG, "invalid config " + fields);
	}
}
