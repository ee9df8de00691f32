package com.eltevel.detail;

/** An answer of the detail API: an error code (0 for none), its message and the data read. */
public class BaseResult<T> {
	public int error;
	public String message;
	public T model;

	public boolean hasError() {
		return error != 0;
	}

	public boolean hasData() {
		return model != null;
	}
}
