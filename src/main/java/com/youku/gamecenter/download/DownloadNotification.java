/*
 * Builds and posts the progress notification for a running download. The notification has a
 * progress bar and percentage from mProgress, a prefixed title, and a tap action chosen by
 * download type. generateID takes the notification ID from the URL hash, and generateNotification
 * builds the Notification. notifyContinue or notifyPause then posts it under a given ID, replacing
 * whatever is shown with that ID.
 */
package com.youku.gamecenter.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.youku.gamecenter.GameManagerActivity;
import com.youku.gamecenter.R;

class DownloadNotification {

	private static final String TAG = DownloadNotification.class.getName();

	int generateID(DownloadInfo downloadTask) {
		return downloadTask.mDownloadUrl.hashCode();
	}

	Notification generateNotification(Context ctx, DownloadInfo downloadTask) {
		ctx = ctx.getApplicationContext();
		Notification notify = new Notification(android.R.drawable.stat_sys_download, ctx
				.getString(R.string.game_center_start_download_notification), 1);

		final RemoteViews downNotificationRemoteViews = new RemoteViews(ctx.getPackageName(),
				R.layout.game_center_download_notification);
		// The bar's maximum is fixed at 100, so mProgress is read as a percent; 37 fills 37% of
		// the bar and the text reads "37%".
		downNotificationRemoteViews.setProgressBar(R.id.game_center_progress_bar,100, downloadTask.mProgress, false);
		downNotificationRemoteViews.setTextViewText(R.id.game_center_progress_text, downloadTask.mProgress + "%");
		downNotificationRemoteViews.setTextViewText(
				R.id.game_center_title,
				ctx.getResources().getString(R.string.game_center_download_notification_prefix)
						+ downloadTask.mDownloadTitle);
		notify.contentView = downNotificationRemoteViews;
		notify.when = System.currentTimeMillis();
		// Normal downloads open GameManagerActivity with a source extra and stay ongoing so they
		// cannot be swiped away. EXIST_IS_APP stays ongoing with an empty intent. Every other type
		// gets an empty intent and clears when tapped.
		if (downloadTask.mType == DownloadInfo.DOWNLOAD_TYPE_NORMAL) {
			// With request code 0 and FLAG_UPDATE_CURRENT, all such notifications share one
			// PendingIntent that is updated in place.
			notify.contentIntent = PendingIntent.getActivity(ctx, 0, new Intent(ctx, GameManagerActivity.class).putExtra("source", "999"),
					PendingIntent.FLAG_UPDATE_CURRENT);
			notify.flags = Notification.FLAG_ONGOING_EVENT;
		}else if(downloadTask.mType == DownloadInfo.DOWNLOAD_TYPE_EXIST_IS_APP){
			notify.contentIntent = PendingIntent.getActivity(ctx, 0, new Intent(),
					PendingIntent.FLAG_UPDATE_CURRENT);
			notify.flags = Notification.FLAG_ONGOING_EVENT;
		}
		else {
			notify.contentIntent = PendingIntent.getActivity(ctx, 0, new Intent(),
					PendingIntent.FLAG_UPDATE_CURRENT);
			notify.flags = Notification.FLAG_AUTO_CANCEL;
		}
		return notify;
	}

	/**
	 * Posting again with the same ID replaces the shown notification, which is how progress
	 * changes reach the user; notifyPause posts the same way.
	 */
	void notifyContinue(Context ctx, Notification nofify, int notificationID) {
		ctx = ctx.getApplicationContext();
		final NotificationManager notifyMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		notifyMgr.notify(notificationID, nofify);
	}

	void notifyPause(Context ctx, Notification nofify, int notificationID) {
		ctx = ctx.getApplicationContext();
		final NotificationManager notifyMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		notifyMgr.notify(notificationID, nofify);
	}

}
