/*
 * Builds a settings screen and runs an app self-update. The screen holds confirmed switches for
 * mobile-network download, upload and playback, instant push and do-not-disturb switches, a
 * resolution picker, a download-location picker, a cache size and clear row, and logout. The
 * update path runs from checkVersionTask through checkInternet and startUpdateDownload to
 * DownloadThread. The thread streams the package to shared storage while hashing it, then signals
 * completion, and installApk launches the file only if its SHA-256 still matches the stored value.
 * Static fields carry state between the thread and whichever fragment is alive in mMoreFragment.
 * onCreateView must set mActivity and sp before initView runs.
 */
package com.eltevel.ui.fragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.baseproject.image.ImageLoaderManager;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.eltevel.android.Youku;
import com.eltevel.guide.GuideActivity;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.service.download.SDCardManager;
import com.eltevel.service.download.SDCardManager.SDCardInfo;
import com.eltevel.ui.activity.AboutTudouActivity;
import com.youku.config.Profile;
import com.youku.config.ServerSetting;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.player.util.PlayerPreference;
import com.youku.pushsdk.control.PushManager;
import com.youku.service.YoukuService;
import com.youku.service.login.LoginManagerImpl;
import com.youku.ui.YoukuFragment;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.UserBean;
import com.youku.widget.TudouDialog;
import com.youku.widget.YoukuLoading;
import com.youku.widget.YoukuLoadingDialog;
import com.syravel.apps.R;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * Only the instance whose view was last created is published in mMoreFragment, and onDestroy
 * clears it. The static update code reaches a fragment only through that reference, so downloads
 * keep running when no fragment exists.
 */
public class MoreFragment extends YoukuFragment {
	// 当前实例
	public static MoreFragment mMoreFragment;

	/**
	 * Root of the inflated layout. Every findViewById in initView and initTitle searches it, so
	 * onCreateView assigns it before calling them.
	 */
	private View more;
	private View goUpdateslayout;
	private ImageView isupload;
	private ImageView isdownload;
	private View gofeedback;
	private View goabout;
	private View godownloadToSDCard;
	private TextView curWhere;
	public static final long VERTION_SAVE_FAILED = 0L;
	/**
	 * Registered in onCreateView for download and storage-mount actions. Each matching broadcast
	 * reruns the storage scan so the location rows and usage bars follow cards being mounted or
	 * removed. The getActivity check skips broadcasts that arrive after detach, because
	 * getCachePathRun needs the activity to show its loading indicator.
	 */
	private BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {// 接收广播
		@Override
		public void onReceive(Context context, Intent intent) {
			// 根据接到的广播刷新视图
			if (getActivity() != null) {
				getCachePathRun();
			}
		}
	};
	private Oauth2AccessToken mAccessToken;
	private ImageView mUpdates_tips;
	/**
	 * Both fields are written on the scan thread by setProgressValues and are used only to build
	 * that row's label text.
	 */
	private String Total_mem;
	private String Yiyong_mem;
	/**
	 * Default shared preferences. onCreateView assigns it before initView, which reads the
	 * upload-over-mobile flag from it, and show3G_Dialog later flips that flag.
	 */
	private SharedPreferences sp;
	// UI
	private View mTopMargin; // top margin between push switch
	private View mPwdSetLayout; // wrap layout contains set pwd and button
	private View mLine1; // line under set password
	private ImageView mUserPic;
	private TextView mUserName;
	private View mTxtLogout;
	private TextView mTxtShareState;
	private View mLine2;
	private View mLineLogout; // line before logout
	private View mLayoutVideoResolution;// layout of video resolution
	/**
	 * The label text itself is what gets stored under ResolutionSave. Index 1 is the default when
	 * nothing has been saved, and initResolution matches rows by string equality against these
	 * entries.
	 */
	public static final String[] ResolutionItem = { "超清", "高清", "标清" };
	public static final String ResolutionSave = "resolution_save";
	private TextView mTxtResolutionLocation;
	private ImageView mImgIsPushed;
	private ImageView mImgNotDisturb;
	private ImageView mImgResolutionTag;
	private ImageView mImgDownloadTag;
	private LinearLayout mLayoutResolutionContent;
	private ImageView mImgIsPlay3G;
	private LinearLayout mSavePathSetContent;
	private static final String KEY_FIST_SET = "fist_set";

	private TextView goClearCache_num;
	private TextView goClearCache_title;
	private View goClearCache;
	private View goLogout;
	/**
	 * Created while the fragment is built on the main thread, so handleMessage and the runnables
	 * posted in getCachePathRun run there and may touch views. Messages carry the cache size as a
	 * Long in obj. what holds WAY_SET or WAY_CLEAR but is not read. A size of 0 disables the clear
	 * row.
	 */
	private Handler mGetCacheHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// getImageCache is the only code that sends messages to this handler, and it always
			// boxes a long, so the cast holds. Posted runnables bypass handleMessage.
			long cache = (Long) msg.obj;
			goClearCache_num.setText(Util.formatSize(cache));
			goClearCache.setEnabled(cache > 0);
		}
	};

	/**
	 * Shows the loading indicator, queries storage on a worker thread, then posts back to the main
	 * thread to hide the indicator and rebuild the location rows. It is called from onCreateView
	 * and from the broadcast receiver.
	 */
	private void getCachePathRun() {
		YoukuLoading.show(getActivity());
		new Thread() {
			@Override
			public void run() {
				// setProgressValues queries disk sizes, so it runs here off the main thread. It
				// rewrites each entry's desc and userProgress before setCachePathView reads them.
				final ArrayList<SDCardInfo> list = DownloadManager.getInstance()
						.getAllPath();
				if (list != null) {
					String[] pathArray = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						SDCardInfo info = list.get(i);
						pathArray[i] = info.path;
						setProgressValues(info);
					}
					paths = pathArray;
				}
				// A null or empty list hides the download-location row and the divider under it.
				// Otherwise the rows are rebuilt from the freshly measured entries.
				mGetCacheHandler.post(new Runnable() {
					@Override
					public void run() {
						YoukuLoading.dismiss();
						if (list == null || list.isEmpty()) {
							godownloadToSDCard.setVisibility(View.GONE);
							mLine2.setVisibility(View.GONE);
						} else {
							setCachePathView(list);
						}
					}
				});
			}
		}.start();

	}

	/**
	 * Sums file lengths recursively. listFiles returns null for a plain file or an unreadable
	 * directory, so such an argument yields 0 rather than its own length. Example: a directory
	 * with a.txt of 100 bytes and sub/b.bin of 50 bytes gives 100 + 50 = 150.
	 */
	private long getFileSize(File file) {
		long size = 0;
		File flist[] = file.listFiles();
		if (flist == null) {
			return 0;
		} else {
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isDirectory()) {
					size = size + getFileSize(flist[i]);
				} else {
					size = size + flist[i].length();
				}
			}
		}
		return size;

	}

	/**
	 * Receives download progress from DownloadThread.sendProgress as msg.what, a percent. 100
	 * means the package is complete: the notification is removed and, in visible mode,
	 * installation starts. Lower values only rewrite the text of notification 1.
	 */
	private Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int status = msg.what;
			if (status >= 100) { // download finished
				cancelNotification();
				if (mIsShowNotification) {
					installApk();
				}
				return;
			}
			// The notification objects exist only after showNotification has run. Until then,
			// progress updates are dropped.
			if (mNotificationManager == null || notification == null) {
				return;
			}
			notification.contentView.setTextViewText(R.id.download_hint, "已下载:"
					+ status + "%");
			// Id 1 is the same id that showNotification posts and cancelNotification removes, so
			// this call replaces the existing entry instead of adding a second one.
			mNotificationManager.notify(1, notification);
		}
	};
	/**
	 * One listener is shared by most rows of the screen. onClick tells them apart by view
	 * identity.
	 */
	OnImageClick onimageclick = new OnImageClick();
	private long time = 0;

	static {
		// Static initializers run in textual order, so the field initializers declared further
		// down run after this block and assign the same values again.
		isDownloading = false;
		mIsShowNotification = true;
	}

	// 设置项点击处理
	class OnImageClick implements OnClickListener {
		@Override
		public void onClick(View view) {
			// The three mobile-network switches pass way codes 0 (download), 1 (upload) and 2
			// (playback) to show3G_Dialog. Their state changes only after the user confirms.
			if (view == isdownload) {
				show3G_Dialog(isdownload, 0);
			} else if (view == isupload) {
				show3G_Dialog(isupload, 1);
			} else if (view == mImgIsPlay3G) {
				show3G_Dialog(mImgIsPlay3G, 2);
			} else if (view == goUpdateslayout) {
				checkVersionTask();
			} else if (view == goClearCache) {
				getImageCache(WAY_CLEAR);
			} else if (view == mTxtLogout) {
				showDialog();
			} else if (view == goabout) {
				Youku.startActivity(getActivity(), new Intent(getActivity(), AboutTudouActivity.class));
			} else if (view == mGuidePage) {
				Youku.startActivity(getActivity(), new Intent(getActivity(), GuideActivity.class));
			} else if (view == mImgIsPushed) {
				// The push switch flips immediately, with no confirmation. It reads the current
				// state, stores the opposite, and shows an icon that matches the new value.
				boolean push = !PushManager.getPushSwitch(Youku.context);
				PushManager.setPushSwitch(Youku.context, push);
				mImgIsPushed.setImageResource(push ? R.drawable.tudou_on : R.drawable.tudou_off);
			} else if (view == mImgNotDisturb) {
				// The default of true must match the default initView uses, otherwise the icon and
				// the stored value would disagree on a fresh install.
				boolean notDisturb = !Youku.getPreferenceBoolean("app_disturb", true);
				Youku.savePreference("app_disturb", notDisturb);
				mImgNotDisturb.setImageResource(notDisturb ? R.drawable.tudou_on : R.drawable.tudou_off);
			}
		}
	}

	/**
	 * On a connected network other than Wi-Fi, the user must confirm before the download starts.
	 * On Wi-Fi, or with no connection, startUpdateDownload is called directly and does its own
	 * connectivity check. The download reads the static downloadUrl that checkVersionTask set, not
	 * the url argument.
	 */
	private void checkInternet(final String url) {
		if (Util.hasInternet() && !Util.isWifi()) {
			final TudouDialog dialog = new TudouDialog(getActivity());
			dialog.setMessage(R.string.dialog_3g_player);
			dialog.setNormalPositiveBtn(R.string.dialog_continue,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							startUpdateDownload();
							dialog.dismiss();
						}
					});
			dialog.setNormalNegtiveBtn(2131558666,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			dialog.show();
		} else {
			startUpdateDownload();
		}
	}

	/**
	 * Without a network this shows a tip and sends nothing. Otherwise it shows a loading dialog
	 * and requests version information for this product id and version. The download URL and
	 * version from the response are kept in static fields, which the no-argument
	 * startUpdateDownload reads later.
	 */
	private void checkVersionTask() {
		if (!Util.hasInternet()) {
			Util.showTips(R.string.dialog_message_no_network);
			return;
		}
		YoukuLoadingDialog.show(getActivity(), R.string.is_loading);
		checkVersionRequest = YoukuService.getService(IHttpRequest.class, true);
		HttpIntent httpIntent=new HttpIntent(TudouURLContainer.checkVersionName(
				Profile.getPid(), Profile.VER));
		checkVersionRequest.request(httpIntent,
				new IHttpRequest.IHttpRequestCallBack() {
					@Override
					public void onSuccess(HttpRequestManager request) {
						YoukuLoadingDialog.dismiss();
						// getJSONObject throws when "updatedata" is missing, and that case lands
						// in the broken-data tip. Inside the object, optString gives "" and optInt
						// gives 0 for absent keys, so those fields never throw.
						try {
							JSONObject data = new JSONObject(
									request.getDataString())
									.getJSONObject("updatedata");

							downloadUrl = data.optString("download_url");
							int isNeedToUpdate = data
									.optInt("is_need_to_update");
							updateVertion = data.optString("version");
							// Only the value 1 shows the badge and moves on to the download
							// prompt. A missing flag reads as 0 and hides the badge.
							if (isNeedToUpdate == 1) {
								mUpdates_tips.setVisibility(View.VISIBLE);
								checkInternet(downloadUrl);
							} else {
								mUpdates_tips.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							Util.showTips(R.string.msg_broken_data);
						}

					}

					@Override
					public void onFailed(String failReason) {
						YoukuLoadingDialog.dismiss();
						Util.showTips(R.string.net_error_text);
					}
				});
	}

	private int tempIndex;

	private static IHttpRequest checkVersionRequest = null;

	/**
	 * Deletes regular files and descends into directories, but never deletes a directory entry
	 * itself. Clearing the cache therefore leaves its folder structure in place. The boolean
	 * results of delete are ignored.
	 */
	public void deleteFile(File file) {
		if (file.exists()) { // 判断文件是否存在
			if (file.isFile()) { // 判断是否是文件
				file.delete(); // 删除文件
			} else if (file.isDirectory()) { // 否则如果它是一个目录
				File files[] = file.listFiles(); // 声明目录下所有的文件 files[]
				if (files == null || files.length == 0) {
					return;
				}
				for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
					this.deleteFile(files[i]); // 把每个文件用这个方法进行迭代
				}
			}

		}
	}

	/**
	 * Inflates one row per storage location with its usage bar. The selection mark is shown only
	 * when more than one location exists. The row tag holds a Boolean selection state that the
	 * click handler reads back.
	 */
	private void addSavePathItem(final SDCardInfo info, int size) {
		View sDContent = getActivity().getLayoutInflater().inflate(
				R.layout.more_path_set_item, null);
		TextView name = (TextView) sDContent.findViewById(R.id.path_category);
		ImageView check = (ImageView) sDContent.findViewById(R.id.update_tip);
		ProgressBar progress = (ProgressBar) sDContent
				.findViewById(R.id.progress);
		name.setText(info.desc);
		progress.setProgress(info.userProgress);
		if (size > 1) {
			check.setVisibility(View.VISIBLE);
			if (info.isSelected) {
				check.setImageResource(R.drawable.select_bg);
			} else {
				check.setImageResource(R.drawable.not_select_bg);
			}
		} else {
			check.setVisibility(View.GONE);
		}
		sDContent.setTag(info.isSelected);
		sDContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the row that is already selected changes nothing. Any other row clears
				// the mark and tag on every sibling, switches the download path, and marks itself.
				boolean isSelected = (Boolean) v.getTag();
				if (isSelected) {
					return;
				}
				for (int j = 0; j < mSavePathSetContent.getChildCount(); j++) {
					View child = mSavePathSetContent.getChildAt(j);
					((ImageView) child.findViewById(R.id.update_tip))
							.setImageResource(R.drawable.not_select_bg);
					child.setTag(false);
				}
				DownloadManager.getInstance().setCurrentDownloadSDCardPath(
						info.path);
				((ImageView) v.findViewById(R.id.update_tip))
						.setImageResource(R.drawable.select_bg);
				curWhere.setText(info.descCurPath);
				v.setTag(true);
			}
		});
		mSavePathSetContent.addView(sDContent);
	}

	/**
	 * Rebuilds the location rows from scratch. The row is marked as current when its path equals
	 * the download manager's current path, and equals is called on that returned value, so it must
	 * not be null. The loop stops if the fragment detaches mid-build, because inflation needs the
	 * activity.
	 */
	private void setCachePathView(ArrayList<SDCardInfo> list) {
		mSavePathSetContent.removeAllViews();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			if (getActivity() == null) {
				return;
			}
			SDCardInfo info = list.get(i);
			String path = info.path;
			if (DownloadManager.getInstance().getCurrentDownloadSDCardPath()
					.equals(path)) {
				curWhere.setText(info.descCurPath);
				info.isSelected = true;
			} else {
				info.isSelected = false;
			}
			addSavePathItem(info, size);
		}
		// The header listener is replaced on every rebuild, so only one listener toggles the list.
		// The arrow rotates in step with the list's visibility.
		godownloadToSDCard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSavePathSetContent.getVisibility() == View.VISIBLE) {
					mImgDownloadTag
							.startAnimation(mReverseRotateAnimationDownloadSet);
					mSavePathSetContent.setVisibility(View.GONE);
				} else {
					mImgDownloadTag.startAnimation(mRotateAnimationDownloadSet);
					mSavePathSetContent.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Used space is total minus free. For example, 16 GB total with 4 GB free gives 12 GB used,
	 * and the label becomes desc followed by "(12 GB/16 GB)" in Util.formatSize's format. A
	 * location that does not exist keeps its desc and progress unchanged.
	 */
	private void setProgressValues(SDCardInfo info) {
		SDCardManager manager = new SDCardManager(info.path);
		if (manager.exist()) {
			Total_mem = Util.formatSize(manager.getTotalSize());
			Yiyong_mem = Util.formatSize(manager.getTotalSize()
					- manager.getFreeSize());
			info.desc = info.desc + "(" + Yiyong_mem + "/" + Total_mem + ")";
			info.userProgress = manager.getUsedProgrss();
		}
	}

	/**
	 * Shows the saved label in the header and builds one row per entry of ResolutionItem. A saved
	 * value that matches no entry still appears in the header, but no row is marked. A click on an
	 * unmarked row saves that row's text as the new preference.
	 */
	private void initResolution() {
		String resolution = Youku.getPreference(ResolutionSave,
				ResolutionItem[1]);
		mTxtResolutionLocation.setText(resolution);
		for (int i = 0; i < ResolutionItem.length; i++) {
			View layout = getActivity().getLayoutInflater().inflate(
					R.layout.resolution_item, null);
			TextView title = (TextView) layout.findViewById(R.id.category);
			ImageView check = (ImageView) layout.findViewById(R.id.update_tip);
			String category = ResolutionItem[i];
			title.setText(category);
			if (category.equals(resolution)) {
				layout.setTag(true);
				check.setImageResource(R.drawable.select_bg);
			} else {
				layout.setTag(false);
				check.setImageResource(R.drawable.not_select_bg);
			}
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isSelected = (Boolean) v.getTag();
					if (isSelected) {
						return;
					}
					for (int j = 0; j < mLayoutResolutionContent.getChildCount(); j++) {
						View child = mLayoutResolutionContent.getChildAt(j);
						((ImageView) child.findViewById(R.id.update_tip))
								.setImageResource(R.drawable.not_select_bg);
						child.setTag(false);
					}
					((ImageView) v.findViewById(R.id.update_tip))
							.setImageResource(R.drawable.select_bg);
					String category = ((TextView) v
							.findViewById(R.id.category)).getText().toString();
					mTxtResolutionLocation.setText(category);
					Youku.savePreference(ResolutionSave, category);
					v.setTag(true);
				}
			});
			mLayoutResolutionContent.addView(layout);
		}
		mLayoutVideoResolution.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The animation is chosen before visibility flips. An expanded list plays the
				// 90-to-0 reverse turn as it collapses, and a collapsed one plays 0-to-90.
				mImgResolutionTag.startAnimation(
						mLayoutResolutionContent.getVisibility() == View.VISIBLE ? mReverseRotateAnimationResolutionSet
								: mRotateAnimationResolutionSet);
				if (mLayoutResolutionContent.getVisibility() == View.VISIBLE) {
					mLayoutResolutionContent.setVisibility(View.GONE);
				} else {
					mLayoutResolutionContent.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	// 退出登录确认框
	private void showDialog() {
		// Confirming hides the user row and its divider, runs the logout, and hides the
		// password-setting row. Cancel only closes the dialog.
		final TudouDialog dialog = new TudouDialog(getActivity(),
				TudouDialog.TYPE.normal);
		dialog.setNormalNegtiveBtn(getString(R.string.dialog_cancel),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setNormalPositiveBtn(getString(R.string.dialog_ok),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						goLogout.setVisibility(View.GONE);
						mLineLogout.setVisibility(View.GONE);
						setSpeedLogout();
						setPwdSetVisible(false);
					}
				});
		dialog.setMessage(getString(R.string.logout_message));
		dialog.show();
	}

	/**
	 * Clears the login state in both UserBean and the login manager. It marks two other fragments
	 * for refresh and broadcasts a subscription-count update. The broadcast uses mActivity, which
	 * onCreateView sets.
	 */
	private void setSpeedLogout() {
		UserBean user = UserBean.getInstance();
		user.setLogin(false);
		LoginManagerImpl.getInstance().logout();
		user.setUserId(null);
		MyTudouFragment.mNeedToRefresh = true;
		AccountFragment.isNeedRefresh = true;
		mActivity.sendBroadcast(new Intent("com.eltevel.subscribe.UPDATE_COUNT"));
	}

	/**
	 * A success result from the password-setting request clears the needs-password flag and hides
	 * that row. Any other request or result passes straight to the superclass.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			Intent data) {
		if (requestCode == PWD_REQUEST_CODE && resultCode == PWD_SUCESS) {
			UserBean.getInstance().setNeedSetPwd(false);
			setPwdSetVisible(false);
		}
		super.onActivityResult(requestCode, resultCode, data);
		ViewConfiguration.get(getActivity()).hasPermanentMenuKey();
	}

	/**
	 * way selects both the dialog message and the action taken on OK, and cancel leaves the switch
	 * untouched. Each case reads the current state, stores the opposite, and sets the icon to
	 * match.
	 */
	private void show3G_Dialog(final ImageView imgDownLoad, final int way) {
		final TudouDialog dialog = new TudouDialog(getActivity(),
				TudouDialog.TYPE.normal);
		dialog.setNormalNegtiveBtn(getString(R.string.dialog_cancel),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setNormalPositiveBtn(getString(R.string.dialog_ok),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (way) {
						case 0:
							if (DownloadManager.getInstance()
									.canUse3GDownload()) {
								DownloadManager.getInstance()
										.denyBackDownload3G();
								imgDownLoad
										.setImageResource(R.drawable.tudou_off);
							} else {
								DownloadManager.getInstance()
										.allowBackDownload3G();
								imgDownLoad
										.setImageResource(R.drawable.tudou_on);
							}
							break;
						case 1:
							// commit writes synchronously, so the getBoolean just below reads the
							// new value when choosing the icon. The upload change is then
							// broadcast under the action "upload_3g_change".
							sp.edit()
									.putBoolean(Youku.NO_WLAN_UPLOAD_FLG,
											!sp.getBoolean(
													Youku.NO_WLAN_UPLOAD_FLG,
													false)).commit();
							imgDownLoad
									.setImageResource(sp.getBoolean(
											Youku.NO_WLAN_UPLOAD_FLG, false) ? R.drawable.tudou_on
											: R.drawable.tudou_off);
							sendBroadCast();
							break;
						case 2:
							final boolean isAllow = !PlayerPreference
									.getPreferenceBoolean("allowONline3G",
											false);
							PlayerPreference.setOnline3GPlay(isAllow);
							imgDownLoad
									.setImageResource(isAllow ? R.drawable.tudou_on
											: R.drawable.tudou_off);
							break;
						}
						dialog.dismiss();
					}
				});
		// A way outside 0 to 2 leaves the dialog without a message, and OK then only dismisses it.
		switch (way) {
		case 0:
			dialog.setMessage(getString(R.string.dialog_3gdown_tudou));
			break;
		case 1:
			dialog.setMessage(getString(R.string.dialog_3gdown_tudou_upload));
			break;
		case 2:
			dialog.setMessage(getString(R.string.dialog_3gdown_tudou_play));
			break;
		default:
			break;
		}
		dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mActivity must be set before initView, because getImageCache inside initView reads the
		// cache directory from it.
		mActivity = getBaseActivity();
		// Publishing the instance lets DownloadThread route progress through this fragment's
		// main-thread handler. onDestroy clears the reference.
		mMoreFragment = this;
		more = inflater.inflate(R.layout.more, container, false);
		sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Four separate animation objects keep the two expanding sections from sharing one
		// animation's state.
		mRotateAnimationDownloadSet = initRotateAnimation();
		mReverseRotateAnimationDownloadSet = initReverseRotateAnimation();
		mRotateAnimationResolutionSet = initRotateAnimation();
		mReverseRotateAnimationResolutionSet = initReverseRotateAnimation();
		initView();
		initTitle();
		initResolution();
		getCachePathRun();
		IntentFilter itFilter = new IntentFilter(); // 注册广播
		itFilter.addAction("com.eltevel.serivce.download.ACTION_DOWNLOAD_NEEDREFRESH");
		itFilter.addAction("com.eltevel.service.download.ACTION_DOWNLOAD_SDCRAD");
		itFilter.addAction("com.eltevel.service.download.ACTION_DOWNLOAD_FINISH");
		itFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		itFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		itFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media mount and eject broadcasts carry a file: data URI. Once a filter names a data
		// scheme, an intent must carry matching data to pass it.
		itFilter.addDataScheme("file");
		getActivity().registerReceiver(broadCastReceiver, itFilter);
		return more;
	}

	/**
	 * Shows the title and the left title image. A click on the image is forwarded to the host
	 * activity's onClick.
	 */
	private void initTitle() {
		Util.showsStatusBarView(more.findViewById(R.id.top_margin));
		TextView title = (TextView) more.findViewById(R.id.title_text);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.more);
		ImageView titleImageView = (ImageView) more
				.findViewById(R.id.title_left_img);
		titleImageView.setVisibility(View.VISIBLE);
		titleImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onClick(v);
			}
		});
	}

	private void sendBroadCast() {
		Intent broadCastIntent = new Intent("upload_3g_change");
		Youku.context.sendBroadcast(broadCastIntent);
	}

	/**
	 * The receiver is unregistered once and then nulled, so a second call skips it. Clearing
	 * mMoreFragment afterwards makes sendProgress finish a later download without a fragment.
	 */
	@Override
	public void onDestroy() {
		if(broadCastReceiver!=null){
			getActivity().unregisterReceiver(broadCastReceiver);// 注销广播
			broadCastReceiver=null;
		}
		
		super.onDestroy();
		mMoreFragment = null;
	}

	/**
	 * Decides whether the update download shows a notification and starts installation when done.
	 * It is set on each startUpdateDownload call and read by the running thread, so a later call
	 * can switch the mode mid-download.
	 */
	public static boolean mIsShowNotification = true;
	private static NotificationManager mNotificationManager = null;
	private static Notification notification = null;
	/**
	 * createNewApkFile, installApk and isCurrentVertionDownloaded each build the same path from
	 * DIRECTORY_PICTURES, filePath and fileName, so the three must stay in agreement.
	 */
	private static String fileName = "apkDownload.apk";
	private static String fileNameDel = "apkDownloadDel.apk";
	private static String filePath = "apkDownload";
	/**
	 * Preference key under which the hex SHA-256 of the last fully downloaded package is kept.
	 */
	private static final String APK_DIGEST = "update_apk_sha256";
	private static int max = 0;
	/**
	 * Holds the Content-Length of the response, which HttpURLConnection reports as -1 when
	 * unknown. max keeps the same value as an int.
	 */
	private static long fileLen = 0;
	private static int nowSize = 0;
	private static String downloadUrl = "";
	private static String updateVertion = "";
	/**
	 * A 1 MB read buffer reused by each download run.
	 */
	private static byte[] buffer = new byte[1024 * 1024];

	private static final int DURATION = 500;
	private static final int Download = 2;
	private static final int Upload = 1;
	private static final int Play = 0;
	/**
	 * Modes for getImageCache. WAY_SET only measures the cache, and WAY_CLEAR deletes first and
	 * then measures what remains.
	 */
	private static final int WAY_SET = 1;
	private static final int WAY_CLEAR = 2;

	/**
	 * Turns the arrow 0 to 90 degrees about its center over mRotateTime milliseconds. fillAfter
	 * keeps the end angle, so the arrow stays turned while its section is open.
	 */
	private RotateAnimation initRotateAnimation() {
		RotateAnimation rotateAnimation = new RotateAnimation(0, 90,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setInterpolator(new LinearInterpolator()); // 匀角速度
		rotateAnimation.setDuration(mRotateTime);
		rotateAnimation.setFillAfter(true);
		return rotateAnimation;
	}

	private RotateAnimation initReverseRotateAnimation() {
		RotateAnimation rotateAnimation = new RotateAnimation(90, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setInterpolator(new LinearInterpolator()); // 匀角速度
		rotateAnimation.setDuration(mRotateTime);
		rotateAnimation.setFillAfter(true);
		return rotateAnimation;
	}

	private static final long mRotateTime = 100;
	private Animation mRotateAnimationDownloadSet;
	private Animation mReverseRotateAnimationDownloadSet;
	private Animation mRotateAnimationResolutionSet;
	private Animation mReverseRotateAnimationResolutionSet;
	private View mGuidePage;
	/**
	 * onActivityResult compares against these two codes to detect a successful password setup.
	 */
	public static final int PWD_REQUEST_CODE = 0x12D;
	public static final int PWD_SUCESS = 0x12E;

	/**
	 * True from the start of DownloadThread.run until its finally block. While it is set,
	 * startUpdateDownload starts no new download.
	 */
	public static boolean isDownloading = false;

	/**
	 * Builds the progress notification with a custom layout that starts at 0%. FLAG_NO_CLEAR keeps
	 * the user from swiping it away, so cancelNotification is the way it is removed. It is posted
	 * under id 1, which downloadHandler updates.
	 */
	private static void showNotification() {
		mNotificationManager = (NotificationManager) Youku.context
				.getSystemService(Youku.context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.defaults = Notification.DEFAULT_ALL;
		notification.icon = R.drawable.icon;
		notification.tickerText = Youku.context
				.getString(R.string.beging_download);
		notification.when = System.currentTimeMillis();
		RemoteViews contentView = new RemoteViews(Youku.context
				.getPackageName(), R.layout.notice_download);
		contentView.setTextViewText(R.id.soft_name,
				Youku.context.getString(R.string.begin_download_updates));
		contentView.setTextViewText(R.id.download_hint, "已下载:0%");
		notification.contentView = contentView;
		Intent MessageIntent = new Intent();
		PendingIntent contentIntent = PendingIntent.getService(Youku.context,
				1, MessageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		mNotificationManager.notify(1, notification);
	}

	/**
	 * Uses the version and URL saved by checkVersionTask and always runs in visible mode.
	 */
	private static void startUpdateDownload() {
		startUpdateDownload(updateVertion, downloadUrl, true);
	}

	/**
	 * When a download is running, no new one starts and only the mode changes. If notifications
	 * are already on, a tip is shown and a silent call returns with the mode unchanged. Example: a
	 * silent run followed by a visible call switches to visible, so the finished file is
	 * installed.
	 */
	public static void startUpdateDownload(String _updateVertion,
			String _downloadUrl, boolean isShowNotification) {
		Logger.d("TAG_TUDOU", "尝试下载新版本");

		if (!Util.hasInternet()) {
			Util.showTips(R.string.dialog_message_no_network);
			return;
		}
		if (isDownloading) {
			if (mIsShowNotification) {
				Util.showTips(R.string.begin_download_updates);
				if (!isShowNotification) {
					return;
				}
			}
			mIsShowNotification = isShowNotification;
			return;
		}
		downloadUrl = _downloadUrl;
		updateVertion = _updateVertion;
		mIsShowNotification = isShowNotification;
		// A package for this version that is already on disk and passes the digest and length
		// checks is not downloaded again. It is installed only in visible mode.
		if (isCurrentVertionDownloaded(updateVertion)) {
			if (mIsShowNotification) {
				installApk();
			}
		} else {
			// A Thread can be started only once. run clears current_task in its finally block, so
			// the next call gets a fresh instance.
			DownloadThread.getInstance().start();
		}
	}

	/**
	 * Rechecks the file's digest against the stored value before handing the file to the package
	 * installer through ACTION_VIEW. Starting an activity from the application context requires
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	public static void installApk() {
		File dir = new File(new File(Youku.DIRECTORY_PICTURES, filePath) + "/"
				+ fileName);
		if (!fileName.endsWith(".apk") || !isDownloadedApk(dir)) {
			return;
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(dir),
				"application/vnd.android.package-archive");
		Youku.context.startActivity(intent);
	}

	/** A digest for the update package's bytes as they are written. */
	public static MessageDigest apkDigest() {
		// SHA-256 is an algorithm every Java platform must provide, so the exception branch is not
		// expected to run.
		try {
			return MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Keeps the digest of the package just written, which the file is checked against before install. */
	public static void saveApkDigest(MessageDigest digest) {
		// digest() completes the hash and resets the object, so it is read once here. BigInteger
		// with signum 1 treats the bytes as positive, and toString(16) drops leading zeros.
		// isDownloadedApk formats its result the same way, so the two strings compare correctly.
		Youku.savePreference(APK_DIGEST, new BigInteger(1, digest.digest()).toString(16));
	}

	/** Whether the file holds the bytes this app downloaded: in shared storage another app may replace it. */
	public static boolean isDownloadedApk(File file) {
		// Hashes the file in 8 KB chunks. A missing or unreadable file returns false from the
		// IOException branch instead of throwing.
		MessageDigest digest = apkDigest();
		try {
			InputStream in = new FileInputStream(file);
			try {
				byte[] bytes = new byte[8192];
				int len;
				while ((len = in.read(bytes)) != -1) {
					digest.update(bytes, 0, len);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return false;
		}
		return new BigInteger(1, digest.digest()).toString(16).equals(Youku.getPreference(APK_DIGEST));
	}

	/**
	 * Returns true only when the version string is non-empty, the file exists and passes the
	 * digest check, it is not empty, and its length equals the number stored under the version
	 * string as a preference key. Example: a 5,000,000-byte file with a stored 5,000,000 passes,
	 * and a stored default of 0 fails.
	 */
	public static boolean isCurrentVertionDownloaded(String updateVertion2) {
		if (!TextUtils.isEmpty(updateVertion2)) {
			File dir = new File(new File(Youku.DIRECTORY_PICTURES, filePath)
					+ "/" + fileName);
			if (dir.exists() && dir.isFile() && isDownloadedApk(dir)) {
				long fileLength = dir.length();
				if (fileLength == 0) {
					return false;
				}
				long updateFileLength = 0;
				try {
					updateFileLength = Youku.getPreferenceLong(updateVertion2,
							0);
				} catch (ClassCastException e) {
					if (Youku.getPreferenceInt(updateVertion2, 0) == fileLength) {
						return true;
					} else {
						return false;
					}
				}
				if (updateFileLength == fileLength) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Removes the update notification, which always uses id 1.
	 */
	public static void cancelNotification() {
		NotificationManager notificationManager = (NotificationManager) Youku.context
				.getSystemService(Youku.context.NOTIFICATION_SERVICE);
		notificationManager.cancel(1);
	}

	/**
	 * Only clears the static thread reference and removes the notification. getInstance creates an
	 * instance when none exists, and Destroy then nulls it.
	 */
	public static void cancelDownloadThread() {
		Logger.d("TAG_TUDOU", "删除下载新版本线程");
		DownloadThread.getInstance();
		DownloadThread.Destroy();
		cancelNotification();
	}

	/**
	 * Returns null when no SD card is present or any step throws. Otherwise it deletes any earlier
	 * package and returns a new empty file. The no-card tip appears only in visible mode.
	 */
	public static File createNewApkFile() {
		File apkFile = null;
		if (!Util.hasSDCard()) {
			if (mIsShowNotification) {
				Util.showTips(R.string.device_no_sdcard);
			}
			return apkFile;
		} else {
			try {
				File subDir = new File(Youku.DIRECTORY_PICTURES, filePath);
				if (!subDir.exists())
					subDir.mkdirs();
				apkFile = new File(subDir, fileName);
				Logger.d("TAG_TUDOU", "创建新文件" + "===subDir=="
						+ subDir.getAbsolutePath() + "===fileName===="
						+ fileName);
				if (apkFile.exists()) {
					Logger.d("TAG_TUDOU", "原文件存在=======删除该文件");
					apkFile.delete();
				} else {
					Logger.d("TAG_TUDOU", "原文件已不存在");
				}
				apkFile.createNewFile();
			} catch (Exception e) {
				Logger.d("TAG_TUDOU", "创建文件出错=======" + (e == null ? "null" : e.getMessage()));
				apkFile = null;
			}
		}
		return apkFile;
	}

	/**
	 * Streams the package at downloadUrl into the file returned by createNewApkFile, hashing each
	 * chunk as it is written. current_task holds the instance that getInstance hands out.
	 */
	static class DownloadThread extends Thread {

		private HttpURLConnection connection = null;
		private InputStream in = null;
		private RandomAccessFile out = null;

		private static DownloadThread current_task;

		private DownloadThread() {

		}

		public static DownloadThread getInstance() {
			if (current_task == null) {
				current_task = new DownloadThread();
			}

			return current_task;
		}

		public static void Destroy() {
			current_task = null;
		}

		@Override
		public void run() {
			// The flag is set before any work so that overlapping startUpdateDownload calls only
			// adjust the mode. Every exit path resets it.
			isDownloading = true;
			if (mIsShowNotification) {
				showNotification();
			}
			File file = createNewApkFile();
			if (file == null || !file.exists()) {
				cancelNotification();
				isDownloading = false;
				return;
			}
			boolean finished = false;
			try {
				URL url = new URL(ServerSetting.url(downloadUrl));
				connection = (HttpURLConnection) url.openConnection();
				in = connection.getInputStream();
				// Mode "rwd" writes file content synchronously to storage on each write call.
				out = new RandomAccessFile(file, "rwd");
				fileLen = connection.getContentLength();
				max = (int) fileLen;
				nowSize = 0;
				int len = 0;
				int prgress = 0;
				MessageDigest digest = apkDigest();
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					digest.update(buffer, 0, len);
					nowSize += len;
					if (fileLen > 0 && mIsShowNotification) {
						// The multiplication is done in long. Example: 3,000,000 of 10,000,000
						// bytes gives 300,000,000 / 10,000,000 = 30. An unknown length of -1 fails
						// the fileLen > 0 test and sends no progress.
						int current = (int) (nowSize * 100L / fileLen);
						// 100 is reserved for the finish message
						if (current > prgress && current < 100) {
							prgress = current;
							sendProgress(prgress);
						}
					}
				}
				// The digest is saved only after the stream ends, so the stored value covers
				// exactly the bytes written to the file.
				saveApkDigest(digest);
				finished = true;
			} catch (Exception e) {
				cancelNotification();
				if (mIsShowNotification) {
					Util.showTips(R.string.dialog_message_no_network);
				}
			} finally {
				// The flags and the singleton are released before the final message, so a new
				// download can begin as soon as completion is reported.
				closeIO();
				isDownloading = false;
				current_task = null;
			}
			if (finished) {
				sendProgress(100);
			}
		}

		/**
		 * Runs on the download thread. With a live fragment, the percent goes to its main-thread
		 * handler. Without one, only the completion value is acted on here: it removes the
		 * notification and installs in visible mode.
		 */
		private void sendProgress(int progress) {
			MoreFragment fragment = mMoreFragment;
			if (fragment != null) {
				fragment.downloadHandler.obtainMessage(progress).sendToTarget();
			} else if (progress >= 100) {
				cancelNotification();
				if (mIsShowNotification) {
					installApk();
				}
			}
		}

		/**
		 * Closes the stream, the file and the connection. Exceptions raised while closing are
		 * swallowed.
		 */
		private void closeIO() {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
				if (connection != null) {
					connection.disconnect();
				}
			} catch (Exception e) {
			}
		}

	};

	/**
	 * The password row appears only for a logged-in user whose account still needs a password, and
	 * in every other case it is hidden.
	 */
	@Override
	public void onResume() {
		UserBean user = UserBean.getInstance();
		if (user.isLogin()) {
			setPwdSetVisible(user.isNeedSetPwd());
		} else {
			setPwdSetVisible(false);
		}
		super.onResume();
	}

	/**
	 * The margin, the password row and its divider are shown or hidden together, so the layout
	 * never keeps spacing around a hidden row.
	 */
	private void setPwdSetVisible(boolean visible) {
		if (visible) {
			mTopMargin.setVisibility(View.VISIBLE);
			mPwdSetLayout.setVisibility(View.VISIBLE);
			mLine1.setVisibility(View.VISIBLE);
		} else {
			mTopMargin.setVisibility(View.GONE);
			mPwdSetLayout.setVisibility(View.GONE);
			mLine1.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds the views, sets each switch icon from its stored value, shows the cache size, and
	 * attaches onimageclick. It needs sp and mActivity to be set first.
	 */
	private void initView() {
		// 下载与上传
		isdownload = (ImageView) more.findViewById(R.id.isdownload);
		isupload = (ImageView) more.findViewById(R.id.isupload);
		mImgIsPushed = (ImageView) more.findViewById(R.id.more_push_btn);
		mImgNotDisturb = (ImageView) more.findViewById(R.id.more_notdisturb_btn);
		mImgIsPlay3G = (ImageView) more
				.findViewById(R.id.isplay3G);
		// 视频清晰度
		mLayoutVideoResolution = more.findViewById(R.id.resolution_btn);
		mTxtResolutionLocation = (TextView) more
				.findViewById(R.id.txt_resolution_location);
		mImgResolutionTag = (ImageView) more
				.findViewById(R.id.img_resolution_tag);
		mLayoutResolutionContent = (LinearLayout) more
				.findViewById(R.id.resolution_set_content);
		// 观看与反馈
		gofeedback = more.findViewById(R.id.more_feedback_btn);
		// 缓存设置
		godownloadToSDCard = more.findViewById(R.id.more_godownloadToSDCARD_btn);
		curWhere = (TextView) more.findViewById(R.id.more_curPlace_txt);
		mSavePathSetContent = (LinearLayout) more
				.findViewById(R.id.download_set_content);
		// 服务与帮助
		goabout = more.findViewById(R.id.about_btn);
		goUpdateslayout = more.findViewById(R.id.more_updates_btn);
		mUpdates_tips = (ImageView) more.findViewById(R.id.more_new_tip);
		mTopMargin = more.findViewById(R.id.view_margin_top);
		mPwdSetLayout = more.findViewById(R.id.more_set_backout_pwd);
		mLine1 = more.findViewById(R.id.view_margin_top2);
		mLine2 = more.findViewById(com.youku.gamecenter.R.id.line2);
		mLineLogout = more.findViewById(R.id.more_logout_line);
		// The update badge starts from an app-wide flag, and checkVersionTask may later show or
		// hide it.
		if (Youku.IS_NEED_TO_UPDATE) {

			mUpdates_tips.setVisibility(View.VISIBLE);
		}
		goClearCache = more.findViewById(R.id.more_clearAllCache_btn);
		goClearCache_title = (TextView) more
				.findViewById(R.id.more_clearAllCache_title_txt);
		goClearCache_num = (TextView) more
				.findViewById(R.id.more_clearAllCache_num_txt);
		goClearCache_title.setText(R.string.more_clearAllCache_title_txt);

		// 界面引导
		mGuidePage = more.findViewById(R.id.more_guide_btn);
		mGuidePage.setOnClickListener(onimageclick);
		// This call follows the lookups of the cache row views, because the handler message it
		// triggers writes to them.
		getImageCache(WAY_SET);
		// 开关状态
		if(PushManager.getPushSwitch(Youku.context)){
			mImgIsPushed.setImageResource(R.drawable.tudou_on);
		}else{
			mImgIsPushed.setImageResource(R.drawable.tudou_off);
		}
		if (Youku.getPreferenceBoolean("app_disturb", true)) {
			mImgNotDisturb.setImageResource(R.drawable.tudou_on);
		}else{
			mImgNotDisturb.setImageResource(R.drawable.tudou_off);
		}
		if (sp.getBoolean(Youku.NO_WLAN_UPLOAD_FLG, false)) {
			isupload.setImageResource(R.drawable.tudou_on);
		}else{
			isupload.setImageResource(R.drawable.tudou_off);
		}

		if (DownloadManager.getInstance().canUse3GDownload()) {
			isdownload.setImageResource(R.drawable.tudou_on);
		}else{
			isdownload.setImageResource(R.drawable.tudou_off);
		}

		if (PlayerPreference.getPreferenceBoolean("allowONline3G", false)) {
			mImgIsPlay3G.setImageResource(R.drawable.tudou_on);
		}else{
			mImgIsPlay3G.setImageResource(R.drawable.tudou_off);
		}
		// 注册和登录
		goLogout = more.findViewById(R.id.more_logout_layout);
		mUserPic = (ImageView) goLogout.findViewById(R.id.userpic);
		mUserName = (TextView) goLogout.findViewById(R.id.userName);
		mTxtLogout = goLogout.findViewById(R.id.more_logout_txt);
		UserBean user = UserBean.getInstance();
		// Name, avatar and a clickable logout entry are set only for a logged-in user, and
		// otherwise the row and its divider are hidden.
		if (user.isLogin()) {
			goLogout.setVisibility(View.VISIBLE);
			mLineLogout.setVisibility(View.VISIBLE);
			mUserName.setText(user.getNickName());
			ImageLoaderManager.getInstance().displayImage(
					user.getUserPic(), mUserPic,
					ImageLoaderManager.getRoundPicOpt());
			mTxtLogout.setOnClickListener(onimageclick);
		} else {
			goLogout.setVisibility(View.GONE);
			mLineLogout.setVisibility(View.GONE);
		}
		mImgDownloadTag = (ImageView) more.findViewById(R.id.img_download_tag);

		isdownload.setOnClickListener(onimageclick);
		isupload.setOnClickListener(onimageclick);
		mImgIsPushed.setOnClickListener(onimageclick);
		mImgNotDisturb.setOnClickListener(onimageclick);
		mImgIsPlay3G.setOnClickListener(onimageclick);

		gofeedback.setOnClickListener(onimageclick);
		goUpdateslayout.setOnClickListener(onimageclick);
		goabout.setOnClickListener(onimageclick);
		goClearCache.setOnClickListener(onimageclick);
		mPwdSetLayout.setOnClickListener(onimageclick);

		Util.showsStatusBarView(more.findViewById(R.id.top_margin));
	}

	private String[] paths;

	// 计算或清除缓存，结果交给 mGetCacheHandler 显示
	private void getImageCache(final int way) {
		new Runnable() {
			@Override
			public void run() {
				File cacheDir = mActivity.getCacheDir();
				if (way == WAY_CLEAR) {
					deleteFile(cacheDir);
				}
				long size = getFileSize(cacheDir);
				mGetCacheHandler.obtainMessage(way, Long.valueOf(size))
						.sendToTarget();
			}
		}.run();
	}

	/**
	 * Slides the view up by its own height over 500 ms.
	 */
	private Animation hideAnimation() {
		TranslateAnimation mAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f);

		mAnimation.setDuration(500);
		mAnimation.setDetachWallpaper(true);
		return mAnimation;
	}

	/**
	 * Slides the view down from one height above into place over 500 ms.
	 */
	private Animation showAnimation() {
		TranslateAnimation mAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		mAnimation.setDuration(500);

		return mAnimation;
	}

}
