package com.youku.util;

import android.os.Handler;

import java.lang.ref.WeakReference;

/** A handler that holds its owner weakly, so that a pending message doesn't keep a screen alive. */
public abstract class SmartHandler<T> extends Handler {

	protected final WeakReference<T> mRef;

	public SmartHandler(T owner) {
		mRef = new WeakReference<T>(owner);
	}
}
