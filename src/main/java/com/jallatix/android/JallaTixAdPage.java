/*
 * Shows an ad landing page in a WebView set up from an Intent, and steers the links that page
 * opens to native handlers. The constructor copies the ad identifiers from the Intent's extras
 * into the base view, installs a private WebViewClient, and then loads the URL in the "lpg" extra.
 * That client sorts each navigation by scheme and path extension. Links to .apk files go to
 * JallaTixApkService for download, or are offered for install if the file is already in the app's
 * download folder. Media links go to an external viewer, and tel and mailto links go to the dialer
 * or a mail app.
 */
package com.jallatix.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.File;
import java.net.URL;

/**
 * A landing-page WebView for one ad, built from a single Intent; it keeps the hosting Activity for
 * dialogs, permission checks and activity launches.
 */
class JallaTixAdPage extends JallaTixLPGWebView {

	Activity activity;

	JallaTixAdPage(Activity activity, Intent intent) {
		super(activity, null);

		this.getSettings().setSupportZoom(true);
		this.getSettings().setBuiltInZoomControls(true);
		this.setHorizontalScrollBarEnabled(true);
		this.setVerticalScrollBarEnabled(true);

		this.getSettings().setRenderPriority(RenderPriority.NORMAL);

		this.getSettings().setLoadsImagesAutomatically(true);

		this.getSettings().setUseWideViewPort(true);
		this.getSettings().setLoadWithOverviewMode(false);

		this.getSettings().setSaveFormData(true);
		this.getSettings().setSavePassword(true);

		CookieManager.getInstance().setAcceptCookie(true);

		this.getSettings().setGeolocationEnabled(true);

		this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		this.getSettings().setAppCacheEnabled(true);

		this.getSettings().setDatabaseEnabled(true);

		this.getSettings().setDomStorageEnabled(true);

		// A missing extra gives null to these setters, while setCustomData is called only when
		// "customdata" is present.
		this.setPublisherID(intent.getStringExtra("pid"));
		this.setAdID(intent.getStringExtra("adid"));
		this.setAdGroupID(intent.getStringExtra("adgroupid"));
		this.setToken(intent.getStringExtra("token"));
		if (intent.hasExtra("customdata")) {
			this.setCustomData(intent.getStringExtra("customdata"));
		}

		// The client is installed before the page loads, so links and redirects from the first
		// page already pass through it.
		this.setWebViewClient(new JallaTixLPGClient());

		// The client's dialogs and call intents use this field, so it is set before the page can
		// navigate.
		this.activity = activity;
		this.loadUrl(intent.getStringExtra("lpg"));

	}

	/**
	 * Returning true from this client means the link was handled here and the WebView stays on the
	 * current page.
	 */
	private class JallaTixLPGClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				Uri uri = Uri.parse(url);
				String scheme = uri.getScheme();
				if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
					URL u = new URL(url);
					String tempS = u.getPath();
					// Keeps the text after the last dot of the path, so /dl/game.apk gives apk. A
					// path with no dot makes lastIndexOf return -1, so the whole path is kept and
					// matches no extension.
					tempS = tempS.substring(tempS.lastIndexOf(".") + 1);
					if (tempS.equals("apk")) {

						// If the app's external files directory is unavailable, a toast is shown
						// and the link is consumed without loading.
						File rootDir = JallaTixAppInfo.appContext.getExternalFilesDir(null);
						if (rootDir == null || !rootDir.exists()) {
							Toast.makeText(JallaTixAppInfo.appContext, "Can't find sdcard!", 5)
									.show();
							return true;
						}
						// fall back to a fixed folder name when DIRECTORY_DOWNLOADS is unavailable
						File path;
						try {
							path = new File(rootDir.getPath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/");
						} catch (NoSuchFieldError e) {
							path = new File(rootDir.getPath() + "/Download/");
						}
						path.mkdirs();

						String fileName;

						// u.getFile() includes any query, so /dl/game.apk?v=2 gives the local name
						// game.apk?v=2.
						File file = new File(u.getFile());

						try {
							fileName = rootDir.getPath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/"
									+ file.getName();
						} catch (NoSuchFieldError e) {
							fileName = rootDir.getPath() + "/Download/" + file.getName();
						}
						File file2 = new File(fileName);
						// The in-progress check uses the exact URL and runs before the file test,
						// so a URL being downloaded gets the wait toast even when a file with that
						// name already exists.
						if (JallaTixApkService.downloadingSet.contains(url)) {
							Toast.makeText(JallaTixAppInfo.appContext, "程序正在下载中，无需重复下载，请等待...", Toast.LENGTH_SHORT).show();
							return true;
						} else if (file2.exists()) {
							AlertDialog dialog = new Builder(activity).create();
							dialog.setTitle("提示");
							dialog.setMessage("软件已经下载，是否安装？");
							dialog.setCancelable(true);
							// This is copied into a final local so the click listener can capture
							// it; the service then gets action code 6 with the local path under
							// the "lpg" key.
							final String forparamInstall = fileName;
							dialog.setButton(DialogInterface.BUTTON_POSITIVE, "是", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent startService = new Intent(JallaTixAppInfo.appContext, JallaTixApkService.class);
									Bundle bundle = new Bundle();
									bundle.putInt("action", 6);
									bundle.putString("lpg", forparamInstall);
									startService.putExtra("ExtraData", bundle);
									JallaTixAppInfo.appContext.startService(startService);
								}
							});

							dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "否", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});

							dialog.show();

							return true;
						} else {
							// With no download running and no local file, the service is started
							// with action code 0, the remote URL and the derived file name.
							Intent startService = new Intent(JallaTixAppInfo.appContext, JallaTixApkService.class);
							Bundle bundle = new Bundle();
							bundle.putInt("action", 0);
							bundle.putString("lpg", url);
							bundle.putString("name", file.getName());
							startService.putExtra("ExtraData", bundle);
							JallaTixAppInfo.appContext.startService(startService);
							return true;
						}
					} else if (tempS.equals("3gp") || tempS.equals("mp3") || tempS.equals("mp4") || tempS.equals("mpeg") || tempS.equals("wav")) {
						String mimeStr = JallaTixHtmlUtility.getMIMEType(url);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(Uri.parse(url), mimeStr);
						// No return follows, so after the viewer is launched, or none is found,
						// control reaches the super call at the end.
						try {
							if (JallaTixAppInfo.appContext != null) JallaTixAppInfo.appContext.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// no player available; let the WebView handle the link
						}
					}
				} else if (scheme.equalsIgnoreCase("tel")) {
					// If calltype is 1 and the URL is non-empty, a confirmation dialog showing the
					// URL comes before the call; otherwise the code below calls or dials at once.
					Integer calltype = (Integer) JallaTixConfigureModule.getInstance().getConfigureData("calltype");
					if (calltype == 1) {
						if (!TextUtils.isEmpty(url)) {
							AlertDialog dialog = new Builder(activity).create();
							dialog.setMessage(url);
							dialog.setCancelable(true);
							dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									try {
										if (activity.getPackageManager().checkPermission("android.permission.CALL_PHONE", JallaTixAppInfo.packageName) == PackageManager.PERMISSION_GRANTED) {
											Intent call = new Intent(Intent.ACTION_CALL, Uri.parse(url.replace("tel://", "tel:")));
											call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											activity.startActivity(call);
										} else {
											Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse(url.replace("tel://", "tel:")));
											dial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											activity.startActivity(dial);
										}
									} catch (Exception e) {
										JallaTixLog.e(this.getClass(), e.getMessage());
									}
								}
							});
							dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});

							dialog.show();
							return true;
						}
					}
					// This is the same call-or-dial choice as the dialog's positive button, made
					// without asking first.
					try {
						if (activity.getPackageManager().checkPermission("android.permission.CALL_PHONE", JallaTixAppInfo.packageName) == PackageManager.PERMISSION_GRANTED) {
							Intent call = new Intent(Intent.ACTION_CALL, Uri.parse(url.replace("tel://", "tel:")));
							call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(call);
						} else {
							Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse(url.replace("tel://", "tel:")));
							dial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(dial);
						}
					} catch (Exception e) {
						JallaTixLog.e(this.getClass(), e.getMessage());
					}
					return true;
				} else if (scheme.equalsIgnoreCase("mailto")) {
					// The mailto URI travels as the intent data, and the message/rfc822 type
					// narrows the choice to mail apps.
					Intent mail = new Intent(Intent.ACTION_SEND, uri);
					mail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mail.setType("message/rfc822");
					try {
						if (JallaTixAppInfo.appContext != null) JallaTixAppInfo.appContext.startActivity(mail);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The default WebViewClient handling returns false, which lets the WebView load the
			// URL itself.
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

}
