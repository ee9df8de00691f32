/*
 * Static helpers for Android view trees: moving a view into or out of its parent, finding a
 * child's position, fitting a box inside the activity content area, and measuring one view's
 * on-screen offset from another. avoidClipping takes its bounds from getMaxSizePixes. The other
 * methods stand alone, and none of them keep state.
 */
package org.ixvatro.common.util;

import android.graphics.Paint;
import android.os.Build;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

public class ViewUtils {
	public static final String CLASS_TAG = "ViewUtils";

	/**
	 * Puts newView where view sat in view's parent, at the same child index and with view's layout
	 * params. If view has no parent, only a warning is logged. newView is first detached from any
	 * parent it has, because addView rejects a child that already has one.
	 */
	public static void swapViews(ViewGroup view, ViewGroup newView) {
		ViewGroup vg = (ViewGroup) view.getParent();
		if (vg == null) {
			Log.w(CLASS_TAG, "Failed to swapViews because viewInLayout has no parent");
			return;
		}
		ViewGroup fromView = view;
		ViewGroup.LayoutParams lp = fromView.getLayoutParams();
		// Stays 0 if view is somehow not found among the children, so newView then goes first.
		int indexOfChild = 0;
		for (int i = 0, len = vg.getChildCount(); i < len; i++) {
			if (fromView == vg.getChildAt(i)) {
				indexOfChild = i;
				break;
			}
		}
		vg.removeView(fromView);
		ViewGroup nvg = (ViewGroup) newView.getParent();
		if (nvg != null) {
			nvg.removeView(newView);
		}
		vg.addView(newView, indexOfChild, lp);
	}

	/**
	 * Returns v's position among its parent's children, or -1 when v has no parent.
	 */
	public static int getChildIndex(View v) {
		int i = -1;
		ViewGroup vg = (ViewGroup) v.getParent();
		if (vg != null) {
			for (i = 0; i < vg.getChildCount(); i++) {
				if (vg.getChildAt(i) == v) {
					return i;
				}
			}
		}
		return i;
	}

	/**
	 * Shrinks width and height so a box starting at left and top ends inside the content area, and
	 * returns the new size, or null when nothing changed. For a 1080-wide area, left 900 and width
	 * 300 give width 180. An axis whose start lies past the area's edge is left as it is.
	 */
	public static Pair<Integer, Integer> avoidClipping(View view, int left, int top, int width, int height) {
		boolean adjusted = false;
		Pair<Integer, Integer> reqViewSize = getMaxSizePixes(view);
		if (left <= reqViewSize.first) {//cutting X coordinate:
			if (width < 0) {
				//negative width is clamped to zero
				adjusted = true;
				width = 0;
			} else {
				if (left + width > reqViewSize.first) {
					//cutting X to the max
					adjusted = true;
					width = reqViewSize.first - left;
				}
			}
		}

		if (top <= reqViewSize.second) {//cutting Y coordinate:
			if (height < 0) {
				adjusted = true;
				height = 0;
			} else {
				if (top + height > reqViewSize.second) {
					adjusted = true;
					height = reqViewSize.second - top;
				}
			}
		}

		Pair<Integer, Integer> newViewSize = null;
		if (adjusted) {
			newViewSize = new Pair<Integer, Integer>(width, height);
		}
		return newViewSize;
	}

	/**
	 * Reads the current size of the root view's android.R.id.content view as width and height, or
	 * returns null when that view is absent. Before layout both are 0.
	 */
	public static Pair<Integer, Integer> getMaxSizePixes(View view) {
		final View rootView = view.getRootView();
		View shadowView = rootView.findViewById(android.R.id.content);

		Pair<Integer, Integer> reqViewSize = null;
		if (shadowView != null) {
			reqViewSize = new Pair<Integer, Integer>(shadowView.getWidth(), shadowView.getHeight());
		}

		return reqViewSize;
	}

	/**
	 * Calls View.setLayerType through reflection, only on API level HONEYCOMB or later, and
	 * catches and ignores any exception from the lookup or the call.
	 */
	public static void setLayerType(View view, int layerType, Paint paint) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			try {
				Method method = View.class.getMethod("setLayerType", int.class, Paint.class);
				method.invoke(view, layerType, paint);
			} catch (Exception e) {
			}
		}
	}

	public static void removeFromParent(final View view) {
		if (view != null) {
			if (null != view.getParent() && view.getParent() instanceof ViewGroup) {
				ViewGroup parentView = (ViewGroup) view.getParent();
				parentView.removeView(view);
			}
		}
	}

	/**
	 * Subtracts baseView's screen position from offsetView's: base at (100, 200) and offset at
	 * (150, 260) give (50, 60).
	 */
	public static Pair<Integer, Integer> getOffsetRelativeToView(View offsetView, View baseView) {
		int bais[] = new int[2];
		baseView.getLocationOnScreen(bais);
		int offsets[] = new int[2];
		offsetView.getLocationOnScreen(offsets);


		offsets[0] -= bais[0];
		offsets[1] -= bais[1];
		return new Pair<Integer, Integer>(offsets[0], offsets[1]);

	}
}
