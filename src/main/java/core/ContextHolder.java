package core;

import android.content.Context;

import com.eltevel.android.Youku;

/** Hands the pay SDK's code the application context. */
public class ContextHolder {

	private static final ContextHolder INSTANCE = new ContextHolder();

	public static ContextHolder getInstance() {
		return INSTANCE;
	}

	public Context getContext() {
		return Youku.context;
	}
}
