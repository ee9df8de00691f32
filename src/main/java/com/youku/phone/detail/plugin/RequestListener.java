package com.youku.phone.detail.plugin;

import com.eltevel.service.attention.IAttention;

import java.util.ArrayList;

/**
 * A subscription check's end for the small player: onComplete when it ended, with no result (the
 * caller reads a detail, which the check's results are not), onCancel when it failed.
 */
public abstract class RequestListener extends IAttention.GetCallBack {
	public abstract void onComplete(Object result);

	public abstract void onCancel();

	public abstract void onException(Exception ex);

	@Override
	public void onSucess(ArrayList<IAttention.Results> list) {
		try {
			onComplete(null);
		} catch (Exception e) {
			onException(e);
		}
	}

	@Override
	public void onFail(String errorType) {
		onCancel();
	}
}
