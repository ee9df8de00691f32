package com.alipay.mobile.command.api.model;

import java.io.Serializable;

/** The command center's settings as the server sends them (intervals in seconds). */
public class ConfigInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int rbtMaxTimes;
	private int rpcRetry;
	private long taskInterval;
	private long syncInterval;
	private int syncNetworks;
	private int logSwitch;

	public int getRbtMaxTimes() { return rbtMaxTimes; }
	public void setRbtMaxTimes(int rbtMaxTimes) { this.rbtMaxTimes = rbtMaxTimes; }
	public int getRpcRetry() { return rpcRetry; }
	public void setRpcRetry(int rpcRetry) { this.rpcRetry = rpcRetry; }
	public long getTaskInterval() { return taskInterval; }
	public void setTaskInterval(long taskInterval) { this.taskInterval = taskInterval; }
	public long getSyncInterval() { return syncInterval; }
	public void setSyncInterval(long syncInterval) { this.syncInterval = syncInterval; }
	public int getSyncNetworks() { return syncNetworks; }
	public void setSyncNetworks(int syncNetworks) { this.syncNetworks = syncNetworks; }
	public int getLogSwitch() { return logSwitch; }
	public void setLogSwitch(int logSwitch) { this.logSwitch = logSwitch; }
}
