package com.youku.laifeng.libcuteroom.exception;

/**
 * A service of the module that is not (yet) bound.
 */
public class ServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServiceException(String message) {
		super(message);
	}
}
