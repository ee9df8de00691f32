package com.youku.laifeng.sdk.widget;

/**
 * Holds one static build() method, which does nothing.
 */
public class LoadingDialog {
	
	public static void build() {}
}
