package com.youku.service.login;

/** Hears that the user's membership has been read again. */
public interface MemberChangeListener {
	void onMemberChanged();
}
