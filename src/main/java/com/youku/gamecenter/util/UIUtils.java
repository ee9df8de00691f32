/*
 * View helpers for the game center screens: an orientation check, a tablet check, an
 * API-level-safe background setter, 300 ms slide-out and slide-in translations for a side panel,
 * and a confirmation dialog shown when the device is not on Wi-Fi. Confirming the dialog runs
 * ClickActionUtils.handleGameAction and then startAnimation. startAnimation clones the tapped icon
 * into the root view and flies it, shrinking, to the view with id game_manager_entry.
 * caculateAnimationTime scales that flight's duration by distance. The slide animations report
 * completion through AnimationActionListener.
 */
package com.youku.gamecenter.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.R;
import com.youku.gamecenter.data.GameInfo;

public class UIUtils {

	/**
	 * The full 1500 ms belongs to the reference distance from the screen's bottom-left corner to
	 * the end point. Shorter flights get a proportional share, with a floor of 500 ms. Example: a
	 * 1000 px reference and a 400 px move give 1500 * 400 / 1000 = 600 ms, while a 200 px move
	 * gives 300 ms, which is raised to 500.
	 */
	private static long caculateAnimationTime(Context context, int startX,
			int endX, int startY, int endY) {
		// 动画总时间为1.5s
		final long amimationCompleteTime = 1500;
		// 动画最短时间为0.5s
		final long minimunAmimationTime = 500;

		// The cast requires context to be an Activity. The window's default display overwrites the
		// metrics that were read from resources.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		// 终点到屏幕左下角的距离作为完整动画的距离
		int deltaYtoTop = endY - dm.heightPixels;
		double completeDistance = Math
				.sqrt(endX * endX + deltaYtoTop * deltaYtoTop);

		int deltaX = endX - startX;
		int deltaY = endY - startY;
		double moveDistance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
		long duration = (long) ((amimationCompleteTime * moveDistance) / completeDistance);
		if (duration < minimunAmimationTime)
			duration = minimunAmimationTime;

		Logger.d("GameCenter", "distance :" + moveDistance + " Duration : "
				+ duration);
		return duration;
	}

	public static Boolean isLandscape(Context context) {
		Boolean result = true;
		Configuration configuration = context.getResources().getConfiguration();
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	// 判断是否是平板：屏幕尺寸为large及以上
	public static boolean isTablet(Context context) {
		if (context == null) {
			return false;
		}
		// The size bits are masked out of screenLayout. Both LARGE and XLARGE count as a tablet.
		if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			return true;
		} else {
			return false;
		}
	}

	public static void pluginRightHide(final View view,
			final AnimationActionListener mAnimationActionListener) {
		// The call is ignored while the view already has an animation, so repeated triggers do not
		// restart the slide.
		if (view.getAnimation() == null) {
			// The view slides from its own position to one full width to the right. With fillAfter
			// false, the view returns to its place when the animation ends unless the listener
			// hides it.
			TranslateAnimation hideAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			hideAnimation.setDuration(300L);
			hideAnimation.setRepeatCount(0);
			hideAnimation.setFillAfter(false);
			hideAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The listener runs before clearAnimation, so it can hide the view before the
					// view is drawn back in place.
					if (mAnimationActionListener != null)
						mAnimationActionListener.onAnimationEnd();
					view.clearAnimation();
				}
			});
			view.startAnimation(hideAnimation);
		}
	}

	public static void pluginRightShow(final View view,
			final AnimationActionListener mAnimationActionListener) {
		if (view.getAnimation() == null) {
			// This is the mirror of pluginRightHide: the view starts one full width to the right
			// and slides back to its own position.
			TranslateAnimation showAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			showAnimation.setDuration(300L);
			showAnimation.setRepeatCount(0);
			showAnimation.setFillAfter(false);
			showAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (mAnimationActionListener != null)
						mAnimationActionListener.onAnimationEnd();
					view.clearAnimation();
				}
			});
			view.startAnimation(showAnimation);
		}

	}

	@SuppressLint("NewApi")
	public static void setBackground(View view, Drawable background) {
		// setBackground exists from API 16 onward. Older versions fall back to
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16) {
			view.setBackground(background);
		} else {
			view.setBackgroundDrawable(background);
		}
	}

	public static void showDwonloadContinueOrNotDialog(final Context context,
			final ImageView icon, final GameInfo info, final String source,
			final int locationid, final String statistics) {
		// The dialog is uses R.style.game_animation_dialog.
		AlertDialog dialog = new AlertDialog.Builder(context,
				R.style.game_animation_dialog)
				.setMessage("\u60a8\u5f53\u524d\u5904\u4e8e\u975eWiFi\u7f51\u7edc\u73af\u5883\uff0c\u8bf7\u786e\u5b9a\u662f\u5426\u7ee7\u7eed\u4e0b\u8f7d\uff1f")
				.setPositiveButton("\u786e\u5b9a",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The game action is run first, and only then does the icon start
								// its flight.
								ClickActionUtils.handleGameAction(context,
										info, source, locationid, statistics, true);
								startAnimation(context, icon);
							}
						})
				.setNegativeButton("\u53d6\u6d88",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		// Back presses and outside touches are blocked, so only the two buttons close the dialog.
		// The negative button does nothing besides closing it.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public static void startAnimation(Context context, final ImageView icon) {
		View rootView = icon.getRootView();
		View anchorView = rootView.findViewById(R.id.game_manager_entry);
		// If the icon's window has no entry view, the method returns without animating.
		if (anchorView == null)
			return;
		// 获取动画终点坐标
		final int[] anchorPostion = new int[2];
		anchorView.getLocationOnScreen(anchorPostion);
		// The end point is one third of the way across and two fifths of the way down the entry
		// view.
		final int endX = anchorPostion[0] + anchorView.getWidth() / 3;
		// 入口图标顶边的高度+自身高度的2/5
		final int endY = anchorPostion[1] + anchorView.getHeight() * 2 / 5;

		// 获取动画起点坐标
		final int[] position = new int[2];
		icon.getLocationOnScreen(position);
		final int startX = position[0];
		final int startY = position[1];

		Logger.d("GameCenter", "startX : " + startX + " endX: " + endX
				+ " startY: " + startY + " endY: " + endY);

		final ImageView animationView = new ImageView(context);
		// The cast requires the icon's root view to be a ViewGroup. The clone is added there so it
		// can fly over every other view.
		final ViewGroup rootOfOldView = (ViewGroup) icon.getRootView();

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(icon.getWidth(), icon.getHeight());

		animationView.setImageDrawable(icon.getDrawable());
		animationView.setScaleType(icon.getScaleType());

		rootOfOldView.addView(animationView, lp);

		final int[] imageCurentLoc = new int[2];
		animationView.getLocationOnScreen(imageCurentLoc);

		// The deltas are relative to the clone's own screen position, so the clone starts exactly
		// over the icon. Example: with the icon at (300, 800) and the clone at (0, 0), X runs from
		// 300 to endX.
		TranslateAnimation positionAnimation = new TranslateAnimation(
				position[0] - imageCurentLoc[0], endX - imageCurentLoc[0],
				position[1] - imageCurentLoc[1], endY - imageCurentLoc[1]);
		positionAnimation.setFillAfter(true);

		// 缩放动画
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.1f, 1.0f,
				0.1f);
		// The set's duration is applied to both child animations, so the scale and the translation
		// end together.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(positionAnimation);
		animationSet.setDuration(caculateAnimationTime(context, startX, endX,
				startY, endY));
		animationSet.setFillAfter(true);
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removal is posted to the current thread's looper, so it happens after this
				// callback returns rather than inside the animation pass.
				Handler handler = new Handler();
				handler.post(new Runnable() {

					@Override
					public void run() {
						animationView.setVisibility(View.GONE);
						rootOfOldView.removeView(animationView);
					}
				});
			}
		});
		animationView.startAnimation(animationSet);
	}

	public static interface AnimationActionListener {
		public abstract void onAnimationEnd();
	}
}
