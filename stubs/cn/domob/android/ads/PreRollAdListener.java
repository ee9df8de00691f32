/*
 * Stand-in for the Domob ad network SDK: what a pre-roll ad reports.
 */
package cn.domob.android.ads;

public interface PreRollAdListener {
    void onPreRollAdStartLoadData();

    void onPreRollAdReady();

    void onPreRollAdLeaveApplication();

    void onPreRollAdFailed(AdManager.ErrorCode errorCode);

    void onPreRollAdDismiss();

    void onPreRollAdClicked();

    void onPreRollAdPresent();

    void onLandingPageOpen();

    void onLandingPageClose();
}
