/*
 * Builds the notification shown when an APK download has finished. It shows the app icon and
 * title, and tapping it broadcasts an install request carrying the package name, local APK path
 * and game id. generateID gives the notification ID for a download URL. generateNotification
 * builds the Notification but does not post it.
 */
package com.youku.gamecenter.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RemoteViews;

import com.youku.gamecenter.R;
import com.youku.gamecenter.util.SystemUtils;

class DownloadDonedNotification {


	/**
	 * Offset by 4 from the URL hash so it differs from the in-progress notification's ID, which is
	 * the plain hash; a hash of 100 gives 104. Sums past Integer.MAX_VALUE wrap to negative, and a
	 * null mDownloadUrl throws.
	 */
	int generateID(DownloadInfo downloadInfo) {
		return downloadInfo.mDownloadUrl.hashCode() + 4;
	}

	@SuppressLint("NewApi")
	Notification generateNotification(Context ctx, DownloadInfo downloadInfo) {
		// Switching to the application context keeps the notification from holding on to the
		// caller, which may be an Activity.
		ctx = ctx.getApplicationContext();
		// The icon found for the APK at mPath is used only when it is a BitmapDrawable.
		Object appIcon = SystemUtils.getAppIcon(ctx, downloadInfo.mPath);
		BitmapDrawable bitmapDrawable = appIcon instanceof BitmapDrawable ? (BitmapDrawable) appIcon : null;

		Notification notify = new Notification(android.R.drawable.stat_sys_download_done, ctx
				.getString(R.string.game_center_start_download_done_notification),
				1);

		RemoteViews downNotificationRemoteViews = new RemoteViews(ctx.getPackageName(),
				R.layout.game_center_download_doned_notification);
		// A BitmapDrawable can still have a null bitmap, so both checks are needed before falling
		// back to the system default app icon.
		if (bitmapDrawable != null && bitmapDrawable.getBitmap() != null) {
			downNotificationRemoteViews.setImageViewBitmap(R.id.icon_img, bitmapDrawable.getBitmap());
		} else {
			downNotificationRemoteViews.setImageViewResource(R.id.icon_img, android.R.drawable.sym_def_app_icon);
		}
		downNotificationRemoteViews.setTextViewText(R.id.title_txt, downloadInfo.mDownloadTitle);
		notify.contentView = downNotificationRemoteViews;
		// Replaces the placeholder time of 1 that was passed to the constructor.
		notify.when = System.currentTimeMillis();

		Intent mIntent = new Intent("com.youku.appcenter.action.LAUNCH_APP_INSTALL_ACTION_TUDOU");
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.putExtra("packagename", downloadInfo.mPackageName);
		mIntent.putExtra("local_apk_url", downloadInfo.mPath);
		mIntent.putExtra("game_id", downloadInfo.mId);

		// Intents that differ only in extras match as PendingIntents, so the request code
		// mNotificationID keeps each download's intent separate. FLAG_CANCEL_CURRENT drops any
		// earlier one so these extras are the ones delivered.
		notify.contentIntent = PendingIntent.getBroadcast(ctx, downloadInfo.mNotificationID, mIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// Assignment replaces all other flags; auto-cancel removes the notification once it is
		// tapped.
		notify.flags = Notification.FLAG_AUTO_CANCEL;
		return notify;
	}

	

}
