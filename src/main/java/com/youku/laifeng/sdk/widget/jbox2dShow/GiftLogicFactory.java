package com.youku.laifeng.sdk.widget.jbox2dShow;

import com.youku.laifeng.libcuteroom.model.socketio.chatdata.StarMessage;
import com.youku.laifeng.libcuteroom.utils.Utils;

/**
 * Decides which gifts the gift layer shows: stars are shown while the star logic runs.
 */
public class GiftLogicFactory {

	private static GiftLogicFactory instance;

	private Gift2DView mView;
	private boolean mStarLogic = false;

	public static synchronized GiftLogicFactory getInstance() {
		if (instance == null) {
			instance = new GiftLogicFactory();
		}
		return instance;
	}

	public void startStarLogic() {
		mStarLogic = true;
	}

	public void stopStarLogic() {
		mStarLogic = false;
		mView = null;
	}

	public GiftLogicFactory setGift2dview(Gift2DView view) {
		mView = view;
		return this;
	}

	/** Shows the stars of message on the gift layer. */
	public void showStarGift(StarMessage message, boolean isSelf) {
		if (!mStarLogic || mView == null) {
			return;
		}
		String count = message.getBodyValueByKey(StarMessage.BODY_GIFT_NUM);
		mView.showStars(Utils.isNull(count) ? 1 : Integer.parseInt(count), isSelf);
	}
}
