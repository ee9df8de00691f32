/*
 * Events a pause ad reports to its host: shown with its retry count, dismissed, failed, closed,
 * clicked.
 */
package com.youku.player.ad.pausead;

public interface IPauseAdCallback {
	public void onPauseAdPresent(int mRetry);
	public void onPauseAdDismiss();
	public void onPauseAdFailed();
	public void onPauseAdClose();
	public void onPauseAdClicked();
}
