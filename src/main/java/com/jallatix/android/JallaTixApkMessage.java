package com.jallatix.android;

/**
 * The download of an app's package, which the download service shows under the app's name.
 */
class JallaTixApkMessage extends JallaTixResMessage {

	public String apkName;

	@Override
	public Runnable createMessageRunnable() {
		return new JallaTixApkRunnable(this);
	}
}
