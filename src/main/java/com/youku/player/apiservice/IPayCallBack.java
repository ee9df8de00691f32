package com.youku.player.apiservice;

import com.youku.player.module.PayInfo;

/** Told when the play address answers that the video must be paid for. */
public interface IPayCallBack {
	void needPay(String vid, PayInfo payInfo);
}
