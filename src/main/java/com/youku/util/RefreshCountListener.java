package com.youku.util;

/** Hears how many unread messages the user has. */
public interface RefreshCountListener {
	void refreshCount(int count);
}
