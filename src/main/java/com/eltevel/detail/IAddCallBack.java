package com.eltevel.detail;

import com.eltevel.service.attention.IAttention;

/** A subscription add's result as a code: 0 when it was added. */
public abstract class IAddCallBack extends IAttention.CallBack {
	public abstract void OnAddResult(int code);

	@Override
	public void success(Object... params) {
		OnAddResult(0);
	}

	@Override
	public void error(Object... params) {
		OnAddResult(-1);
	}
}
