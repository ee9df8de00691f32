package com.eltevel.videoshare;

/**
 * A share callback told apart by outcome: a share refused before it started, or one its SDK
 * reported as failed, calls shareFail with no message. ShareUtil reports "finished" once the share
 * is handed to its platform (a cancel included); the platform's own screen tells whether it was
 * sent, so a finished share calls nothing here.
 */
public abstract class IShareListener implements ShareUtil.IShareCallBack {

    public abstract void shareSuccess();

    public abstract void shareFail(String error);

    @Override
    public void dismiss(boolean isFinish, String type) {
        if (!isFinish) {
            shareFail(null);
        }
    }
}
