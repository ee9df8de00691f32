package com.eltevel.videoshare;

/**
 * A share callback told apart by outcome: a finished share calls shareSuccess, any other end
 * calls shareFail with no message.
 */
public abstract class IShareListener implements ShareUtil.IShareCallBack {

    public abstract void shareSuccess();

    public abstract void shareFail(String error);

    @Override
    public void dismiss(boolean isFinish, String type) {
        if (isFinish) {
            shareSuccess();
        } else {
            shareFail(null);
        }
    }
}
