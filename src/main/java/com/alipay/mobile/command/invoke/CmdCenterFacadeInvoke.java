package com.alipay.mobile.command.invoke;

import android.util.Log;

/**
 * The command center's calls to its server. The server can't be had here, so a report is kept as
 * the last one and written to the log.
 */
public class CmdCenterFacadeInvoke {
	private static final String TAG = "CmdCenterFacadeInvoke";
	private static final CmdCenterFacadeInvoke INSTANCE = new CmdCenterFacadeInvoke();
	private volatile String lastInvalidConfig;

	public static CmdCenterFacadeInvoke getInstance() {
		return INSTANCE;
	}

	/** Reports a configuration that was refused, as "field:value|" entries. */
	public void reportInvalidConfig(String fields) {
		lastInvalidConfig = fields;
		Log.w(TAG, "invalid config " + fields);
	}

	public String getLastInvalidConfig() {
		return lastInvalidConfig;
	}
}
