package com.alipay.mobile.command.model;

/** What reading a saved object gave: whether it could be read, and the object. */
public class SeriMetaResult {
	private final boolean readSuccess;
	private final Object meta;

	public SeriMetaResult(boolean readSuccess, Object meta) {
		this.readSuccess = readSuccess;
		this.meta = meta;
	}

	public boolean isReadSuccess() { return readSuccess; }
	public Object getMeta() { return meta; }
}
