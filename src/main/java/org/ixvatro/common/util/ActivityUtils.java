/*
 * Static helpers for common Android activity chores: looking up package and application info
 * through the PackageManager, finding an activity's root view and screen metrics, hiding the soft
 * keyboard, building intents that reuse an existing activity, and applying a fade transition.
 * isPackageInstalled builds on getPackageInfo, and the second newIntent builds on the first.
 */
package org.ixvatro.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

public class ActivityUtils
{

	private static final String CLASSTAG = "ActivityUtils";

	/**
	 * Requests GET_META_DATA so the returned info carries the manifest meta-data bundle; an
	 * unknown package throws NameNotFoundException.
	 */
	public static ApplicationInfo getApplicationInfo(final Context context, final String packageName) throws NameNotFoundException
	{
		return context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
	}

	public static PackageInfo getPackageInfo(final Context context, final String packageName) throws NameNotFoundException
	{
		return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
	}

	public static View getRootView(final Activity ctx)
	{
		// android.R.id.content is the frame holding the layout given to setContentView, so its
		// first child is the top view of that layout.
		return ((ViewGroup) ctx.findViewById(android.R.id.content)).getChildAt(0);
	}

	public static DisplayMetrics getScreenResolution(final Activity ctx)
	{
		final DisplayMetrics dm = new DisplayMetrics();
		ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static void hideSoftKeyboard(final Activity ctx)
	{
		try
		{
			final InputMethodManager inputMgr = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
			// If no view has focus, getCurrentFocus returns null; the resulting exception is
			// caught below and only logged, so the call does not throw.
			inputMgr.hideSoftInputFromWindow(ctx.getCurrentFocus().getWindowToken(), 0);
		}
		catch (final Exception e)
		{
			Log.e(CLASSTAG, e.getMessage());
		}
	}

	public static boolean isPackageInstalled(final Context context, final String packageName)
	{
		try
		{
			// An unknown package raises NameNotFoundException rather than returning null, and the
			// catch turns that into false.
			return getPackageInfo(context, packageName) != null;
		}
		catch (final NameNotFoundException e)
		{
			return false;
		}

	}

	public static Intent newIntent()
	{
		final Intent intent = new Intent();
		// Together these flags bring an activity already in the task to the front and finish the
		// ones above it, so it gets the intent in onNewIntent instead of being recreated.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	public static Intent newIntent(final Context ctx, final Class<? extends Activity> activity)
	{
		return newIntent().setComponent(new ComponentName(ctx, activity));
	}

	@SuppressLint("NewApi")
	public static void transitionFade(final Activity ctx)
	{
		// Takes effect when called right after startActivity or finish, replacing that transition
		// with the platform fade animations.
		ctx.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

}
