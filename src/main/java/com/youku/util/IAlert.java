/*
 * Two-choice alert callback that adds a negative answer to alertPositive.
 */
package com.youku.util;

public interface IAlert extends IAlertPositive {
	public void alertNegative(int TYPE);
}
