package com.alipay.mobile.command.api.model;

import java.io.Serializable;

/** A configuration answer: the settings and the flag naming their version. */
public class ConfigInfoRes implements Serializable {
	private static final long serialVersionUID = 1L;

	private String updatedConfigFlag;
	private ConfigInfo configInfo;

	public String getUpdatedConfigFlag() { return updatedConfigFlag; }
	public void setUpdatedConfigFlag(String updatedConfigFlag) { this.updatedConfigFlag = updatedConfigFlag; }
	public ConfigInfo getConfigInfo() { return configInfo; }
	public void setConfigInfo(ConfigInfo configInfo) { this.configInfo = configInfo; }
}
