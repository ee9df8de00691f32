/*
 * Status and progress change callbacks, keyed by package name, for listeners.
 */
package com.youku.gamecenter;

public interface OnGameInfoChangedListener {

	void onGameInfoStatusChanged(String packagName);

	void onGameInfoProgressChanged(String packagName);

}
