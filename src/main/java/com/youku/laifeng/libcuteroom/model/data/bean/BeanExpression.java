/*
 * Holds a pair of strings, ResName and RealName, both starting as empty strings; the two-argument
 * constructor and the setters replace them without any checks.
 */
package com.youku.laifeng.libcuteroom.model.data.bean;

public class BeanExpression {
	private String ResName = "";
	private String RealName = "";

	public BeanExpression() {
	}

	public BeanExpression(String resName, String realName) {
		this.ResName = resName;
		this.RealName = realName;
	}

	public String getRealName() {
		return RealName;
	}

	public String getResName() {
		return ResName;
	}

	public void setRealName(String realName) {
		RealName = realName;
	}

	public void setResName(String resName) {
		ResName = resName;
	}
}
