package com.eltevel.ui.fragment;

/** Told that the "more cache" panel over the cached show was closed. */
public interface IOperateClickListener {
	void onClickClose();
}
