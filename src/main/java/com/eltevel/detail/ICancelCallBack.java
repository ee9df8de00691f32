package com.eltevel.detail;

import com.eltevel.service.attention.IAttention;

/** A subscription cancel's result as a code: 0 when it was cancelled. */
public abstract class ICancelCallBack extends IAttention.CallBack {
	public abstract void OnCancelResult(int code);

	@Override
	public void success(Object... params) {
		OnCancelResult(0);
	}

	@Override
	public void error(Object... params) {
		OnCancelResult(-1);
	}
}
