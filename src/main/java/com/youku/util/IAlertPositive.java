/*
 * Callback for an alert's positive answer; the int identifies which alert fired.
 */
package com.youku.util;

public interface IAlertPositive {
	public void alertPositive(int TYPE);
}
