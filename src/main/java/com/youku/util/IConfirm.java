/*
 * Callback that receives a confirmation outcome, either NOTHING or FINISH.
 */
package com.youku.util;

public interface IConfirm {
	public enum Status {NOTHING, FINISH};

	public void confirmExcuter(Status status);
}
