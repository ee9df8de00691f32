/*
 * Three-button alert callback that adds a middle negative choice to IAlert.
 */
package com.youku.util;

public interface IAlertThree extends IAlert {
	public void alertNegativeMiddle(int TYPE);
}
