/*
 * Builds and posts game-center status-bar notifications for downloaded games waiting to be
 * installed and for installed games that have upgrades, limited to a set day interval through a
 * shared-preferences file. showLocalAppTips is the entry point: it checks isNotificationCanShow,
 * posts the install notification from the model's download-done list, then starts an asynchronous
 * upgrade query. That query's success callback sends the returned games down the same
 * handleShowGameNotifications path. That path picks a single-game or multi-game RemoteViews layout
 * by list size, records today as the last show date, and posts through handleGameNotificationShow.
 * writeShowDateSpaceIntoSP stores the on/off switch and the day interval that the rate check
 * reads.
 */
package com.youku.gamecenter.widgets;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RemoteViews;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.GameCenterModel;
import com.youku.gamecenter.GameManagerActivity;
import com.youku.gamecenter.R;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.data.GameUpgradationInfo;
import com.youku.gamecenter.services.GetGamesUpgradationService;
import com.youku.gamecenter.services.GetResponseService;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.util.SystemUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GameCustomNotification {
	/**
	 * Preferences file shared by every rate-limit read and write; the keys are showDate, showRate
	 * and isOpen.
	 */
	private static String SPName = "gameLaunchNotification";
	/**
	 * Icon slots of the multi-game layout, indexed by list position, so only the first five games
	 * get an icon.
	 */
	private int[] smallIconIds = { R.id.small_icon1, R.id.small_icon2,
			R.id.small_icon3, R.id.small_icon4, R.id.small_icon5 };

	/**
	 * The id cancelled is arg.hashCode(), the same id a single upgrade notification is posted
	 * under, so arg must be the package name. A null arg or any other exception is caught and only
	 * logged.
	 */
	public static void clearSingleUpgradeNotify(Context context, String arg) {
		try {
			Logger.d("GameCustomNotification", "from "
					+ context.getClass().getSimpleName() + ";packagename="
					+ arg + ";intValue=" + arg.hashCode());
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(arg.hashCode());
		} catch (Exception e) {
			Logger.d("GameCustomNotification",
					"NotificationManager-> clear notifycation error!!");
		}
	}

	private void handleGameNotificationShow(Context context, int vId,
			Notification notification) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Assigning rather than OR-ing replaces any other flags, leaving only auto-cancel on tap.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Cancelling first removes any entry already posted under this id before the new one is
		// posted.
		notificationManager.cancel(vId);
		notificationManager.notify(vId, notification);
	}

	private void handleShowGameNotifications(Context context, int vNotifyId,
			List<GameInfo> gameList) {
		// An empty list posts nothing and also leaves the stored show date unchanged.
		if (gameList.size() > 0) {
			writeShowNoficationDateInSP(context);
			if (gameList.size() == 1) {
				Notification notification = getSingleGameNotification(context,
						vNotifyId, gameList.get(0));
				// Install notifications use the game's own notificationID; upgrade ones use the
				// package-name hash so clearSingleUpgradeNotify can cancel them by package name
				// alone.
				int id = gameList.get(0).notificationID;
				if (vNotifyId == R.id.game_launch_upgrade_notification_id) {
					id = gameList.get(0).packagename.hashCode();
					Logger.d("GameCustomNotification", " packagename="
							+ gameList.get(0).packagename + ";intValue="
							+ gameList.get(0).packagename.hashCode());
				}
				handleGameNotificationShow(context, id, notification);
			} else if (gameList.size() > 1) {
				Notification notification = getMultipleGameNotification(
						context, vNotifyId, gameList);
				// Several games share a single notification posted under vNotifyId itself.
				handleGameNotificationShow(context, vNotifyId, notification);
			}
		}
	}

	/**
	 * Returns true only when isOpen is set and either getDateSpace returns -1 or at least showRate
	 * days lie between the last show and today. Example: showRate 3 with a show two days ago gives
	 * 2, so nothing shows; a day later it gives 3 and it shows. isOpen defaults to false, so
	 * nothing shows until writeShowDateSpaceIntoSP enables it.
	 */
	private boolean isNotificationCanShow(Context context) {
		String todayDateStr = new SimpleDateFormat("yyyy/MM/dd")
				.format(new Date());
		SharedPreferences prefs = context.getSharedPreferences(SPName, 0);
		String showDate = prefs.getString("showDate", "");
		int showRate = prefs.getInt("showRate", 1);
		boolean isOpen = prefs.getBoolean("isOpen", false);
		int dataSpace = SystemUtils.getDateSpace(showDate, todayDateStr,
				"yyyy/MM/dd");
		if (!isOpen) {
			return false;
		} else {
			if (dataSpace == -1 || Math.abs(dataSpace) >= showRate)
				return true;
			return false;
		}
	}

	/**
	 * Leaves showDate untouched, so a new interval still counts from the last actual show.
	 */
	public static void writeShowDateSpaceIntoSP(Context context, int showRate,
			boolean isOpen) {
		SharedPreferences prefs = context.getSharedPreferences(SPName, 0);
		prefs.edit().putInt("showRate", showRate).putBoolean("isOpen", isOpen)
				.commit();
	}

	/**
	 * Written before posting, so the stored date is the day of the latest show, whether from the
	 * install list or the upgrade list.
	 */
	private void writeShowNoficationDateInSP(Context context) {
		String todayDateStr = new SimpleDateFormat("yyyy/MM/dd")
				.format(new Date());
		SharedPreferences prefs = context.getSharedPreferences(SPName, 0);
		prefs.edit().putString("showDate", todayDateStr).commit();
	}

	/**
	 * vNotifyId both selects the install or upgrade wording and serves as the PendingIntent
	 * request code; the tap opens GameManagerActivity.
	 */
	public Notification getMultipleGameNotification(Context context,
			int vNotifyId, List<GameInfo> gameList) {
		Context applicationContext = context.getApplicationContext();
		RemoteViews mRemoteViews = new RemoteViews(
				applicationContext.getPackageName(),
				R.layout.gamecenter_mutile_game_notification);
		mRemoteViews.setImageViewResource(R.id.icon_img,
				R.drawable.game_icon_youku);

		Intent intent = new Intent(context, GameManagerActivity.class);
		intent.putExtra("source", "999");
		// The when value of 1L is overwritten with the current time before returning.
		Notification notification = new Notification(R.drawable.game_ic_stat,
				context.getString(R.string.game_start_install_notification),
				1L);
		if (vNotifyId == R.id.game_launch_upgrade_notification_id) {
			mRemoteViews.setTextViewText(R.id.title_txt, context.getString(
					R.string.game_lanuch_notify_mutile_upgrade, gameList.size()
							+ ""));
			// Upgrade taps open the manager on its upgrade tab; install taps send no tab extra.
			intent.putExtra("showTab", "upgrade");
			notification.tickerText = context
					.getString(R.string.game_start_upgrade_notification);
		} else {
			mRemoteViews.setTextViewText(R.id.title_txt, context.getString(
					R.string.game_lanuch_notify_mutile_install, gameList.size()
							+ ""));
		}
		BitmapDrawable drawable = null;
		for (int i = 0; i < gameList.size(); i++) {
			// Index 4 is the last slot in smallIconIds, so the loop stops there.
			if (i <= 4) {
				try {
					drawable = (BitmapDrawable) SystemUtils.getAppIcon(
							applicationContext, gameList.get(i).local_apk_url);
					mRemoteViews.setImageViewBitmap(smallIconIds[i],
							drawable.getBitmap());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				break;
			}
		}
		notification.contentIntent = PendingIntent.getActivity(context,
				vNotifyId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.contentView = mRemoteViews;
		notification.when = System.currentTimeMillis();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		return notification;
	}

	/**
	 * Both branches use game.notificationID as the request code. Upgrade taps open
	 * GameManagerActivity on the upgrade tab; install taps send a broadcast carrying the package
	 * name, APK path and game id.
	 */
	public Notification getSingleGameNotification(Context context,
			int vNotifyId, GameInfo game) {
		Context applicationContext = context.getApplicationContext();
		BitmapDrawable drawable = (BitmapDrawable) SystemUtils.getAppIcon(
				applicationContext, game.local_apk_url);
		Notification notification = null;
		RemoteViews mRemoteViews = null;
		mRemoteViews = new RemoteViews(applicationContext.getPackageName(),
				R.layout.game_center_download_doned_notification);
		// There is no try here: a null or non-bitmap icon throws out of this method to the caller.
		mRemoteViews.setImageViewBitmap(R.id.icon_img, drawable.getBitmap());
		mRemoteViews.setTextViewText(R.id.title_txt, game.appname);
		if (vNotifyId == R.id.game_launch_upgrade_notification_id) {
			mRemoteViews.setTextViewText(R.id.hint_txt, context.getString(
					R.string.game_lanuch_notify_upgrade, game.appname));
			notification = new Notification(
					android.R.drawable.stat_sys_download_done, context
							.getString(R.string.game_start_upgrade_notification),
					1L);
			Intent intent = new Intent(context, GameManagerActivity.class);
			intent.putExtra("source", "999");
			intent.putExtra("showTab", "upgrade");
			// Replaces the download-done small icon passed to the constructor with the game-center
			// icon.
			notification.icon = R.drawable.game_icon_youku;
			notification.tickerText = context
					.getString(R.string.game_start_upgrade_notification);
			notification.contentIntent = PendingIntent.getActivity(context,
					game.notificationID, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			notification.contentView = mRemoteViews;
			notification.when = System.currentTimeMillis();
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		} else {
			notification = new Notification(
					android.R.drawable.stat_sys_download_done, context
							.getString(R.string.game_start_install_notification),
					1L);
			mRemoteViews.setTextViewText(R.id.hint_txt,
					context.getString(R.string.game_lanuch_notify_install));
			Intent intent = new Intent(
					"com.youku.appcenter.action.LAUNCH_APP_INSTALL_ACTION_TUDOU");
			// Added because the intent can start an activity from outside an activity context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("packagename", game.packagename);
			intent.putExtra("local_apk_url", game.local_apk_url);
			intent.putExtra("game_id", game.id);
			notification.contentIntent = PendingIntent.getBroadcast(
					applicationContext, game.notificationID, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			notification.contentView = mRemoteViews;
			notification.when = System.currentTimeMillis();
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		}
		return notification;
	}

	protected void handleShowUpgradeGameNotifications(final Context context) {
		// True when either the installed list or the upgradable list is non-empty.
		if (!(GameCenterModel.getInstalledGameManagerData().size() == 0)
				|| !(GameCenterModel.getUpgradeGameManagerData().size() == 0)) {
			String url = URLContainer.getGamesUpgradationUrl(GameCenterModel
					.getUpgradationPara());
			Logger.d(getClass().getSimpleName(), "Game Upgradation url:" + url);
			GetGamesUpgradationService gameUpgradationService = new GetGamesUpgradationService(
					context);
			gameUpgradationService
					.fetchResponse(
							url,
							new GetGamesUpgradationService.OnGameUpgradationServiceListener() {

								@Override
								public void onFailed(
										GetResponseService.FailedInfo paramFailedInfo) {
									Logger.e(
											getClass().getSimpleName(),
											"get upgrade games failed !!! The failedInfo is "
													+ paramFailedInfo
															.toString());
								}

								@Override
								public void onSuccess(
										GameUpgradationInfo paramInfo) {
									// Inside the anonymous listener getClass() is the listener's
									// class, so this log tag differs from the outer class's.
									Logger.d(getClass().getSimpleName(),
											"get upgrade game app success!!! The size is "
													+ paramInfo.games.size());
									handleShowGameNotifications(
											context,
											R.id.game_launch_upgrade_notification_id,
											paramInfo.games);
								}
							});
		} else {
			Logger.d(getClass().getSimpleName(),
					"loadDatas->load installed data size == 0,   loadDatas return!");
		}
	}

	public void showLocalAppTips(Context context) {
		if (isNotificationCanShow(context)) {
			handleShowGameNotifications(context,
					R.id.game_launch_install_notification_id, GameCenterModel
							.getInstance().getGameDownloadDoneData());
			// The rate check is not repeated in the async callback, so upgrades post even though
			// the install path may have just written today's date.
			handleShowUpgradeGameNotifications(context);
		}
	}

}
