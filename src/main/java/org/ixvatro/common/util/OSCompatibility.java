/*
 * Returns a display's rotation, falling back to getOrientation before API level 8.
 */
package org.ixvatro.common.util;

import android.view.Display;

@SuppressWarnings("deprecation")
public class OSCompatibility {
	public static int getRotation(Display display) {
		if (android.os.Build.VERSION.SDK_INT < 8)
			return display.getOrientation();
		return display.getRotation();
	}
}
