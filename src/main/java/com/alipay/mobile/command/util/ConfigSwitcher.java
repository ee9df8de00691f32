/*
 * Keeps the command center's runtime switches in static fields that start with built-in defaults.
 * initial() restores them from a serialized ConfigInfoRes in cmdconfig.cf, and updateCfg()
 * replaces them when a new config arrives. updateCfg() checks the flag and four numeric fields
 * first. If any check fails it reports them all and keeps every old value; otherwise it applies
 * them all, converts seconds to milliseconds and saves the config. CommandConfig.initial() must
 * run first, because the file path is built from its Context.
 */
package com.alipay.mobile.command.util;

import com.alipay.mobile.command.api.model.ConfigInfoRes;
import com.alipay.mobile.command.invoke.CmdCenterFacadeInvoke;
import com.alipay.mobile.command.model.SeriMetaResult;

import java.io.File;

public class ConfigSwitcher {
	public static String getConfigFlag() {
		return configFlag;
	}

	public static int getRbtMaxTimes() {
		return rbtMaxTimes;
	}

	public static int getRetryRpcTimes() {
		return retryRpcTimes;
	}

	/**
	 * @return sysSynInterval
	 */
	public static long getSysSynInterval() {
		return sysSynInterval;
	}

	/**
	 * @return timeRepeattaskExpireMill
	 */
	public static long getTimeRepeattaskExpireMill() {
		return timeRepeattaskExpireMill;
	}

	public static void initial() {
		ensureConfigFile();
		SeriMetaResult result = CommandUtil.readMeta(cmdConfigFile);
		if ((result != null) && (result.isReadSuccess()) && (result.getMeta() != null)) {
			ConfigInfoRes config = (ConfigInfoRes) result.getMeta();
			if (config != null) {
				updateCfg(config);
			}
		}
		readConfigSnapshot();
	}

	public static boolean isCloseCmdCenter() {
		// -1 and -2 are stored unconverted by updateCfg and mean the center is closed; -2 also
		// deletes the download meta and cmd directories when applied.
		return (sysSynInterval == -1) || (sysSynInterval == -2);
	}

	public static boolean isLogSwitch() {
		return logSwitch;
	}

	public static boolean isNetMatchSyn() {
		// When netMatchSync is set (config syncNetworks == 0), syncing is allowed only on Wi-Fi;
		// otherwise any network is allowed.
		return netMatchSync ? CommandUtil.isWifi() : true;
	}

	public static boolean isSysInitial() {
		return sysInitialFlag;
	}

	/**
	 * Only a range check, nothing is stored: values 1 to 20 inclusive pass.
	 */
	public static boolean setRbtMaxTimes(int times) {

		return (times > 0) && (times <= 20);
	}

	public static boolean setRetryTimes(int times) {
		return (times >= 0);
	}

	public static void setSysInitialFlag(boolean sysInitialFlag) {
		ConfigSwitcher.sysInitialFlag = sysInitialFlag;
	}

	/**
	 * Only checks whether the interval (in seconds) is acceptable; nothing is stored.
	 */
	public static boolean setSysSynInterval(long sysSynInterval) {
		// The value is in seconds. 1800 passes because 1,800,000 ms meets the 30-minute floor, and
		// 1799 fails. 0, -1 and -2 pass, while -3 fails the first clause.
		return (sysSynInterval >= 0 || sysSynInterval == -1 || sysSynInterval == -2)
				&& (sysSynInterval <= 0 || sysSynInterval * 1000 >= 30 * 60 * 1000);
	}

	/**
	 * Only checks whether the interval (in seconds) is acceptable; nothing is stored.
	 */
	public static boolean setTimeRepeattaskExpireMill(long timeRepeattaskExpireMill) {
		// Compared with 60,000 ms: 60 seconds passes, 59 fails, and zero or any negative value
		// fails.
		return timeRepeattaskExpireMill * 1000 >= CommandConstans.TIME_FUTURE_TIME_OUT_MILL;
	}

	public static void updateCfg(ConfigInfoRes config) {
		if ((config == null) || (config.getConfigInfo() == null)) {
			return;
		}
		// Each failing field is added as "name:value|", for example
		// "RbtMaxTimes:0|SyncInterval:100|".
		StringBuffer sb = new StringBuffer();
		if (config.getUpdatedConfigFlag() == null) {
			sb.append("UpdatedConfigFlag:null").append("|");
		}
		int intVal = config.getConfigInfo().getRbtMaxTimes();
		if (!setRbtMaxTimes(intVal)) {
			sb.append("RbtMaxTimes:").append(intVal).append("|");
		}
		intVal = config.getConfigInfo().getRpcRetry();
		if (!setRetryTimes(intVal)) {
			sb.append("rpcRetry:").append(intVal).append("|");
		}
		long longVal = config.getConfigInfo().getTaskInterval();
		if (!setTimeRepeattaskExpireMill(longVal)) {
			sb.append("TaskInterval:").append(longVal).append("|");
		}
		longVal = config.getConfigInfo().getSyncInterval();
		if (!setSysSynInterval(longVal)) {
			sb.append("SyncInterval:").append(longVal).append("|");
		}
		// A single entry rejects the whole config, so the fields never end up half updated.
		if (sb.length() > 0) {
			CmdCenterFacadeInvoke.getInstance().reportInvalidConfig(sb.toString());
		} else {
			configFlag = config.getUpdatedConfigFlag();
			// For both switches a config value of 0 means on.
			netMatchSync = config.getConfigInfo().getSyncNetworks() == 0;
			logSwitch = config.getConfigInfo().getLogSwitch() == 0;
			rbtMaxTimes = config.getConfigInfo().getRbtMaxTimes();
			retryRpcTimes = config.getConfigInfo().getRpcRetry();
			timeRepeattaskExpireMill = config.getConfigInfo().getTaskInterval() * 1000;
			long syncInterV = config.getConfigInfo().getSyncInterval();
			// Example: 3600 becomes 3,600,000 ms. 0 stays 0 and does not close the center, while
			// -1 and -2 are kept as markers.
			sysSynInterval = syncInterV > 0 ? syncInterV * 1000 : syncInterV;
			if (syncInterV == -2) {
				try {
					CommandUtil.delFile(new File(
							CommandUtil.fetchExternalStoragePath(CommandUtil$ExtFileBasePathEnum.DOWNLOAD_SOURCE_META)), false);
					CommandUtil.delFile(new File(CommandUtil.fetchExternalStoragePath(CommandUtil$ExtFileBasePathEnum.CMD)), false);
				} catch (Throwable e) {
				}
			}
			// The accepted config is written back so the next initial() restores it.
			ensureConfigFile();
			CommandUtil.writeMeta(cmdConfigFile, config);
			readConfigSnapshot();

		}
	}

	private static void ensureConfigFile() {
		if (cmdConfigFile == null) {
			// Mode 0 is Context.MODE_PRIVATE, so the file sits in the app's private storage.
			cmdConfigFile = new File(CommandConfig.getContext().getDir(CommandConstans.FILE_CMD_CONFIG, 0)
					.getAbsolutePath()
					+ File.separatorChar + "cmdconfig.cf");
		}
	}

	// Reads the current settings into locals; the values are not used further.
	private static void readConfigSnapshot() {
		{
			boolean logSwitch = ConfigSwitcher.logSwitch;
			long sysSynInterval = ConfigSwitcher.sysSynInterval;
			long timeRepeattaskExpireMill = ConfigSwitcher.timeRepeattaskExpireMill;
			int retryRpcTimes = ConfigSwitcher.retryRpcTimes;
			boolean netMatchSync = ConfigSwitcher.netMatchSync;
			int rbtMaxTimes = ConfigSwitcher.rbtMaxTimes;
		}
	}

	private static boolean netMatchSync = true;
	/**
	 * Default is three hours in ms, used until a config is applied.
	 */
	private static long sysSynInterval = 3 * 60 * 60 * 1000;

	/**
	 * Default is eight minutes, matching CommandConstans.TIME_REPEATTASK_EXPIRE_MILL.
	 */
	private static long timeRepeattaskExpireMill = 8 * 60 * 1000;

	private static int retryRpcTimes = 3;

	private static int rbtMaxTimes = 3;

	private static boolean logSwitch = false;

	/**
	 * Stays "1" until a valid config replaces it with its updated flag.
	 */
	private static String configFlag = "1";

	private static boolean sysInitialFlag = false;

	private static File cmdConfigFile = null;

}
