package com.eltevel.detail.widget;

/** Asked to let the user sign in, when a sub page needs a signed-in user. */
public interface LoginListener {
	void login();
}
