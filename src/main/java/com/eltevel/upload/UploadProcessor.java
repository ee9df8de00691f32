/*
 * Runs one upload task on the calling thread, started through run. uploadBegin loads the stored
 * record and checks whether another task, the network or the upload setting blocks it. prepare
 * then either resumes a record that already has an upload URL or asks the server for new upload,
 * progress and finish URLs. The file is sent in slices: a progress query gives the slice size, the
 * slice count and a per-slice flag string, each unfinished slice is POSTed, and a finish query
 * confirms the whole file. mInfo is the working copy shared by every step and by the status
 * listener, and the shared UPLOADING_TASK marks the running task and is checked between slices.
 * Wake and Wi-Fi locks are taken when slicing starts and released on each exit path of
 * uploadSliceFile, and each status change is saved, broadcast and shown in one notification.
 */
package com.eltevel.upload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.eltevel.android.R;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.UploadManagerActivity;
import com.youku.config.Profile;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.util.JsonUtils;
import com.youku.util.Logger;
import com.youku.util.NetUtils;
import com.youku.util.Util;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UploadProcessor extends UploadBase {

	/**
	 * Working copy of the task. uploadBegin and prepare replace it with clone() of the database
	 * record, so later steps read the stored state rather than the object passed to a constructor.
	 */
	public volatile UploadInfo mInfo;
	private volatile Context context;
	private File file;
	public static final String TAG = "UploadProcessor";
	public final static int NOTIFY_ID = 6888;
	/**
	 * Set only by the one-argument constructor, so it holds the last processor built that way.
	 */
	public static UploadProcessor mUploadProcessor;
	private volatile WifiLock wifiLock;
	private volatile WakeLock wakeLock;
	private volatile Notification notification;
	private volatile NotificationManager notifyManager;
	/**
	 * In this class it is only cleared, together with SESSION_ERROR_TASKS, when a failed task
	 * finds no running task.
	 */
	private static List<String> ON_SESSION_ERROR = new ArrayList<String>();

	/**
	 * A null argument leaves mInfo null, and uploadBegin then returns without doing anything.
	 */
	public UploadProcessor(UploadInfo mUploadInfo) {
		mUploadProcessor = this;
		if (mUploadInfo != null) {
			mInfo = mUploadInfo.clone();
			Logger.d("TAG_TUDOU", "新任务->" + mUploadInfo.getTitle());
		}
		this.context = UploadConfig.getContext();
	}

	/**
	 * Unlike the other constructor, this one keeps the session, which is later passed to
	 * startUploadTask and initListener, and it does not set mUploadProcessor.
	 */
	public UploadProcessor(UploadInfo mUploadInfo, long session) {
		if (mUploadInfo != null) {
			mInfo = mUploadInfo.clone();
		}
		this.context = UploadConfig.getContext();
		this.session = session;
	}

	/**
	 * Finish URL, for example finupurl + "?tk=T&iid=I&si=2&ver=V&ft=json&fs=5000000&md5=M".
	 * Because genUploadPraram begins with "?", the stored URL is used as a bare path with no query
	 * of its own.
	 */
	private String buildFinupUrl(UploadInfo vo) {
		StringBuilder sb = new StringBuilder(vo.getFinupurlV4()).append(
				genUploadPraram(vo)).append("&fs=").append(vo.getSize())
				.append("&md5=").append(vo.getMd5());
		return sb.toString();
	}

	/**
	 * Progress URL without a slice id. getProInfo uses it to fetch the slice layout and flags.
	 */
	private String buildProUrl(UploadInfo vo) {
		StringBuilder sb = new StringBuilder(vo.getProgurlV4())
				.append(genUploadPraram(vo)).append("&fs=").append(vo.getSize());
		return sb.toString();
	}

	private String buildProUrl(UploadInfo vo, int bid) {
		StringBuilder sb = new StringBuilder(vo.getProgurlV4())
				.append(genUploadPraram(vo)).append("&fs=").append(vo.getSize())
				.append("&bid=").append(bid);
		return sb.toString();
	}

	/**
	 * bid is the slice_task_id of the slice at index id, so id must be a valid index into
	 * mSliceInfos. fs is read from mInfo, not from vo.
	 */
	private String buildUploadUrl(UploadInfo vo, int id) {
		StringBuilder sb = new StringBuilder(vo.getUrl())
				.append(genUploadPraram(vo))
				.append("&bid=")
				.append(vo.mSliceInfos.get(id).slice_task_id)
				.append("&fs=")
				.append(mInfo.getSize());

		return sb.toString();
	}

	/**
	 * Tapping the notification opens UploadManagerActivity with the task id. Request code
	 * NOTIFY_ID + 1 with FLAG_UPDATE_CURRENT makes each call replace the extras of the same
	 * pending intent, and the custom layout is filled in by updateNotification.
	 */
	public static Notification createNotification(UploadInfo mUploadInfo) {
		Notification notification = new Notification();
		Intent intent = new Intent(Youku.context, UploadManagerActivity.class);
		intent.putExtra("taskID",
				mUploadInfo.getTaskId());
		intent.putExtra("upload", "upload");
		intent.putExtra("tag_notify", true);
		notification.contentIntent = PendingIntent.getActivity(Youku.context,
				NOTIFY_ID + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentView = new RemoteViews(Youku.context
				.getPackageName(), R.layout.custom_notification_layout);
		return notification;
	}

	/**
	 * Query shared by the progress, finish and upload URLs: token, item id, a fixed si of 2, the
	 * app version and JSON output.
	 */
	private String genUploadPraram(UploadInfo vo) {
		StringBuilder sb = new StringBuilder();
		sb.append("?tk=").append(vo.getTokenV4());
		sb.append("&iid=").append(vo.getItemidV4());
		sb.append("&si=").append(2);
		sb.append("&ver=").append(Profile.VER);
		sb.append("&ft=json");
		return sb.toString();
	}

	/**
	 * Any exception returns null, which slices turns into an empty list, and the task then goes to
	 * WAITING.
	 */
	private String getProInfo() {
		String servInfo;
		try {

			String url = buildProUrl(mInfo);
			Logger.d("TAG_TUDOU", "pro  url=======" + url);
			servInfo = NetUtils.downloadUri(url, "GET", true);
			Logger.d("TAG_TUDOU", "获取分段信息====" + servInfo);
		} catch (Exception e) {
			Logger.d("TAG_TUDOU",
					"新任务服务器返回异常====" + (e == null ? "null" : e.getMessage()));
			servInfo = null;
		}
		return servInfo;
	}

	/**
	 * Blocking GET that returns only the "status" field of the JSON reply.
	 */
	public static String getUploadedVideoStatus(String url) {

		String info = NetUtils.downloadString(url);
		JSONObject object = JsonUtils.loadJson(info);
		String status = JsonUtils.getJsonString(object, "status");
		Logger.d("TAG_TUDOU", "server return status===" + info);
		return status;
	}

	/**
	 * Success only when the reply's "result" is true. An exception, including an unreadable reply,
	 * counts as failure.
	 */
	private boolean isFinupSucess() {
		try {

			String url = buildFinupUrl(mInfo);
			Logger.d("TAG_TUDOU", "pro  url=======" + url);
			String servInfo = NetUtils.downloadUri(url, "GET", true);
			Logger.d("TAG_TUDOU", "最终上传信息====" + servInfo);
			JSONObject object = JsonUtils.loadJson(servInfo);
			return JsonUtils.getJsonBoolean(object, "result") ? true : false;

		} catch (Exception e) {
			Logger.d("TAG_TUDOU",
					"新任务服务器返回异常====" + (e == null ? "null" : e.getMessage()));
			return false;
		}
	}

	/**
	 * Only a reply with result true changes mInfo. The upload URL becomes both url and target
	 * host, the uploaded size is reset to 0, and the token, item id, progress and finish URLs are
	 * stored before genJsonV4. A null or unparsable reply returns false.
	 */
	private boolean parseServerInfo42(String info) {
		boolean result = false;
		JSONObject object = JsonUtils.loadJson(info);
		if (object == null) {
			Logger.d("TAG_TUDOU", "42为空");
		} else {
			String uriInfo = JsonUtils.getJsonString(object, "uploadingurl");
			String proUrl = JsonUtils.getJsonString(object, "progurl");
			String finupUrl = JsonUtils.getJsonString(object, "finupurl");
			String token = JsonUtils.getJsonString(object, "token");
			String itemid = JsonUtils.getJsonString(object, "itemid");
			boolean bresult = JsonUtils.getJsonBoolean(object, "result");

			if (bresult) {
				mInfo.setUrl(uriInfo);
				mInfo.setTargetHost(uriInfo);
				mInfo.setUploadedSize(0L);

				mInfo.setProgurlV4(proUrl);
				mInfo.setFinupurlV4(finupUrl);
				mInfo.setTokenV4(token);
				mInfo.setItemidV4(itemid);
				mInfo.genJsonV4();
				result = true;
			}

		}
		return result;
	}

	public static void resetChecking() {
		CHECKING = true;
	}

	/**
	 * Returns null when the upload needs no more slices: either every flag is set, or the server
	 * answered error "is finished". Returns an empty list when the reply is missing, not "ok" or
	 * not three fields. The caller turns null into SUCCESS_STATUS and empty into WAITING.
	 */
	private List<SliceInfo> slices() {
		List<SliceInfo> infos = new ArrayList<SliceInfo>();
		String info = getProInfo();
		if (info != null) {
			JSONObject object = JsonUtils.loadJson(info);
			String status = JsonUtils.getJsonString(object, "result");
			if ("ok".equals(status)) {

				String result = JsonUtils.getJsonString(object, "content");
				// content is "standardLength,count,flags", where flags has one digit per slice and
				// 1 means uploaded. A third field that is non-empty and holds no '0' means nothing
				// is left to send.
				String[] content = result.split(",");
				if (content.length == 3) {
					// every slice already marked as uploaded
					if (content[2].length() > 0 && !content[2].contains("0")) {
						infos = null;
					} else {
						// Example: for a 5000000-byte file and content "2097152,3,100", slice 0 is
						// finished and slices 1 and 2 are not. Their lengths are 2097152, 2097152
						// and 5000000 - 2097152*2 = 805696.
						long standardLength = Long.valueOf(content[0]);
						int count = Integer.valueOf(content[1]);
						int[] flag = new int[count];
						for (int i = 0; i < flag.length; i++) {
							// flags must have at least count characters, because each slice reads
							// the character at its own index.
							flag[i] = Integer.valueOf(content[2].substring(i, i + 1));
							SliceInfo vo = new SliceInfo();
							vo.slice_task_id = i;
							if (flag[i] == 1) {
								vo.finished = true;
							} else {
								vo.finished = false;
							}

							vo.offset = 0;

							vo.standardLength = standardLength;
							if (i == flag.length - 1) {
								// The last slice takes the remainder, so mInfo's size must already
								// match the file, which prepare ensures.
								vo.length = mInfo.getSize() - standardLength * i;
							} else {
								vo.length = standardLength;
							}
							infos.add(vo);

						}
					}

					return infos;
				}

			} else {
				String error = JsonUtils.getJsonString(object, "error");
				if ("error".equals(status) && "is finished".equals(error)) {
					infos = null;

				}
			}
		}
		return infos;

	}

	/**
	 * Missing file: exception code 103, PAUSE and a tip, then false. A stored record with a URL
	 * resumes without asking the server. Otherwise a new upload is requested, and true means the
	 * server accepted it.
	 */
	private boolean tudouPrepare() {
		boolean result = false;

		UploadApi.reset();
		// 查看上传文件是否存在
		file = new File(mInfo.getFilePath());
		if (!file.exists()) {
			mInfo.setExceptionCode(103);
			Logger.d("TAG_TUDOU", "Pause==========5");
			mInfo.setStatus(UploadStatus.PAUSE);
			UploadConfig.showTips(R.string.message_upload_upload_fail);

			Logger.d("TAG_TUDOU", mInfo.getTitle()
					+ "准备上传失败，发生异常===========上传文件不存在");

		} else {
			Logger.d("TAG_TUDOU", mInfo.getTitle() + "===========上传文件存在");
			// The stored record replaces mInfo and is published as UPLOADING_TASK. Its size is
			// taken from the file on disk before resuming.
			UploadInfo item = UploadDB.getItem(mInfo.getTaskId());

			if (item != null) {

				mInfo = item.clone();

				mInfo.setSize(file.length());

				UPLOADING_TASK = mInfo;

				// 本地已有纪录 可以继续上传
				if (mInfo.getUrl() != null) {

					Logger.d("TAG_TUDOU", mInfo.getTitle()
							+ "==本地存储url不为空==" + mInfo.getUrl() + "===尝试续传");
					isContinueTask = true;
					return true;
				}

			}

			// Size is set before the server request so the request and the later slice lengths use
			// the current file length.
			mInfo.setSize(file.length());

			Logger.d("TAG_TUDOU", "开启新的上传任务");
			String info42 = uploadGetServerInfoNew();
			if (info42 != null) {
				result = parseServerInfo42(info42);
			}

		}
		return result;
	}

	/**
	 * Persists and broadcasts first. PAUSE, UNSUPPORTED, WAITING and FAIL_UPLOAD remove the
	 * notification, and any other status refreshes it.
	 */
	private void updateFinish(String tip) {

		UploadDB.update(mInfo);
		updateUI(mInfo);
		if (mInfo.getStatus() == UploadStatus.PAUSE
				|| mInfo.getStatus() == UploadStatus.UNSUPPORTED
				|| mInfo.getStatus() == UploadStatus.WAITING
				|| mInfo.getStatus() == UploadStatus.FAIL_UPLOAD) {
			// Fetched lazily because updateNotification creates the manager only when it builds
			// the notification.
			if (notifyManager == null)
				notifyManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
			notifyManager.cancel(NOTIFY_ID);

		} else {
			updateNotification(tip);
		}
	}

	/**
	 * A missing path or a task that is not in the database ends the method silently. Otherwise the
	 * first matching branch decides: UNSUPPORTED only shows a tip and broadcasts, a task already
	 * uploading only broadcasts, and a busy slot, no network or a disallowed mobile network each
	 * set WAITING. Only the last branch uploads.
	 */
	private void uploadBegin() {

		Logger.d("TAG_TUDOU", "UploadProcessor====uploadBegin");
		if (mInfo == null || TextUtils.isEmpty(mInfo.getFilePath()))
			return;

		// 判读任务是否已插入数据库
		UploadInfo vo = UploadDB.getItem(mInfo.getTaskId());
		if (vo == null) {
			return;
		}
		mInfo = vo.clone();
		// 重复提交处理
		if (mInfo.getStatus() == UploadStatus.UNSUPPORTED) {

			UploadConfig.showTips(R.string.upload_fail_unsupportedfileformat);
			updateUI(mInfo);
		} else if (isUploadingTask(mInfo)) {
			updateUI(mInfo);
			return;
		} else if (UPLOADING_TASK != null) {
			Logger.d("TAG_TUDOU", "当前正在上传的视频是" + UPLOADING_TASK.getTitle()
					+ "====视频" + mInfo.getTitle() + "置成等待状态");
			mInfo.setStatus(UploadStatus.WAITING);
			// Waiting tasks are dropped from SESSION_ERROR_TASKS so they start fresh when resumed.
			SESSION_ERROR_TASKS.remove(mInfo.getTaskId());

			updateAll(context.getString(R.string.upload_base_status_waiting));
			return;

		} else if (!UploadConfig.hasInternet()) {
			Logger.d("TAG_TUDOU", "没有可用的网络，视频" + mInfo.getTitle()
					+ "置成等待状态");
			mInfo.setStatus(UploadStatus.WAITING);
			SESSION_ERROR_TASKS.remove(mInfo.getTaskId());
			Util.showTips(R.string.networks_not_avaliable);

			updateAll(context.getString(R.string.upload_base_status_waiting));

			return;
		} else if (!UploadConfig.uploadSettingIsOk()) {
			Logger.d("TAG_TUDOU", "当前是3G网络，用户设置了仅wifi上传，视频"
					+ mInfo.getTitle() + "置成等待状态");
			Util.showTips(R.string.upload_set_3g_tip);
			mInfo.setStatus(UploadStatus.WAITING);
			SESSION_ERROR_TASKS.remove(mInfo.getTaskId());
			updateAll(context.getString(R.string.upload_base_status_waiting));
			return;
		} else {
			// Mobile upload is allowed here, so the tip is shown and the upload still proceeds.
			if (UploadConfig.upload3G()) {
				Util.showTips(R.string.tips_3g_upload);
			}
			// The slot is claimed before prepare, so other tasks started meanwhile are parked as
			// WAITING.
			UPLOADING_TASK = mInfo;

			if (!prepare()) {

				// Cleared before startUploadTask so the restarted task is not parked behind
				// itself. UNSUPPORTED and PAUSE set during prepare are kept.
				UPLOADING_TASK = null;

				Logger.d("TAG_TUDOU", mInfo.getTitle()
						+ "准备上传失败，发生异常");
				if (mInfo.getStatus() != UploadStatus.UNSUPPORTED
						&& mInfo.getStatus() != UploadStatus.PAUSE) {
					mInfo.setStatus(UploadStatus.FAIL_UPLOAD);
				}

				updateAll(context.getString(R.string.upload_base_status_waiting));
				Logger.d("TAG_TUDOU", "!prepare()====续传");
				startUploadTask(session, mInfo);
			} else {

				// Prepared: the slices are sent on this same thread, so run returns only when the
				// pass ends.
				uploadSliceFile();

			}

		}

	}

	/**
	 * Turns the asynchronous request into a blocking call: the calling thread waits on the latch
	 * until either callback counts it down. A request failure or a FAIL code leaves null. The
	 * one-element array lets the callback hand back the body.
	 */
	private String uploadGetServerInfoNew() {
		IHttpRequest request = YoukuService
				.getService(IHttpRequest.class, true);
		String url = TudouURLContainer.getUploadUrl(mInfo);
		HttpIntent intent = new HttpIntent(url, "GET", true);
		final String info[] = new String[1];
		info[0] = null;
		final CountDownLatch latch = new CountDownLatch(1);
		request.request(intent, new HttpRequest() {

			public void requestFailed(HttpRequestManager hr, Exception e) {
				latch.countDown();
			}

			public void requestComplete(HttpRequestManager hr, final String s) {

				if (hr.httpCode == IResponse.FAIL) {
					latch.countDown();
				} else {
					info[0] = s;
					latch.countDown();
				}
			}
		});
		try {
			// If the wait is interrupted, whatever the callback has stored so far is returned,
			// usually null.
			latch.await();
		} catch (InterruptedException e) {
		}
		return info[0];
	}

	/**
	 * A non-200 reply leaves the slice unfinished for a later pass. An exception sets WAITING
	 * unless the task is already UNSUPPORTED, PAUSE or DELETED. The request is closed in every case.
	 */
	private void uploadSliceCell(int id) {
		String url = buildUploadUrl(mInfo, id);
		Logger.d("TAG_TUDOU", "upload adress=======" + url);
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		File file = new File(mInfo.getFilePath());
		// The POST is added to UploadApi.requests.
		UploadApi.requests.add(httppost);
		HttpResponse response;
		try {

			// SliceFileEntity receives mInfo and the slice index, so it can send only that slice
			// of the file.
			httppost.setEntity(new SliceFileEntity(file,
					"application/java-achive", mInfo, id));

			response = httpclient.execute(httppost);
			final int statusCode = response.getStatusLine().getStatusCode();
			final HttpEntity resEntity = response.getEntity();
			if (resEntity != null) {
				// The body is read to consume the response, and it is only logged. Success is
				// judged by the status code alone.
				final String s = EntityUtils.toString(resEntity);
				Logger.d("TAG_TUDOU", "分片===" + id + "====" + s);
			}
			if (statusCode == 200) {
				mInfo.mSliceInfos.get(id).finished = true;
			} else {
				mInfo.mSliceInfos.get(id).finished = false;
			}
		} catch (Exception e) {
			Logger.d("TAG_TUDOU",
					"上传发生异常======" + (e == null ? "null" : e.getMessage())
							+ "====当前状态是===" + mInfo.getStatus());
			if (mInfo.getStatus() != UploadStatus.PAUSE
					&& mInfo.getStatus() != UploadStatus.UNSUPPORTED
					&& mInfo.getStatus() != UploadStatus.DELETED) {
				UploadManagerActivity.trackExtendCustomEvent("上传页视频上传失败",
						"上传页视频上传失败");
				mInfo.setStatus(UploadStatus.WAITING);
			}

		} finally {
			closeRequest(httppost);
		}

	}

	/**
	 * The listener is installed before the locks and the status changes, so the changes below go
	 * to this processor's handler.
	 */
	private void uploadSliceFile() {
		initListener();

		keepNetConnecting();
		mInfo.setStatus(UploadStatus.NEW);
		mInfo.setStatus(UploadStatus.UPLOADING);
		mInfo.mSliceInfos = slices();
		if (mInfo.mSliceInfos == null) {
			mInfo.setStatus(UploadStatus.SUCCESS_STATUS);
			releaseNetLock();
			return;
		}
		if (mInfo.mSliceInfos.size() == 0) {
			mInfo.setStatus(UploadStatus.WAITING);
			releaseNetLock();
			return;
		}
		for (int i = 0; i < mInfo.mSliceInfos.size(); i++) {
			// Checked before every slice. Clearing UPLOADING_TASK or setting its status to PAUSE stops
			// after the current slice and releases the locks.
			if (UPLOADING_TASK == null
					|| UPLOADING_TASK.getStatus() == UploadStatus.PAUSE) {
				releaseNetLock();
				Logger.d("TAG_TUDOU", "分片====" + i + "==停止上传");
				break;
			}
			// Slices the server already flags as done are skipped, so a resumed task sends only
			// the missing ones. A slice that fails is not retried in the same pass.
			if (mInfo.mSliceInfos.get(i).finished) {

				continue;

			}
			uploadSliceCell(i);

		}
		// The final call is made only when progress reached 100. A failed final call gives
		// FAIL_UPLOAD unless the task was set to PAUSE meanwhile. Below 100, the status set during the slices
		// stands.
		if (UPLOADING_TASK != null && mInfo.getProgress() == 100) {
			if (isFinupSucess()) {
				mInfo.setStatus(UploadStatus.SUCCESS_STATUS);
				releaseNetLock();
				return;
			}
			if (UPLOADING_TASK != null
					&& UPLOADING_TASK.getStatus() != UploadStatus.PAUSE) {
				mInfo.setStatus(UploadStatus.FAIL_UPLOAD);
			}
		}
		releaseNetLock();

	}

	@Override
	protected boolean finish(boolean success) {
		return false;
	}

	/**
	 * A cached IP is reused. Otherwise the target host is resolved once, and the address is saved
	 * to the database. An unknown host sets exception code 102 and returns false.
	 */
	@Override
	protected boolean getUploadServerIp() {
		boolean result = true;
		if (!TextUtils.isEmpty(mInfo.getTargetIpAddr())) {
			UploadApi.upload_server_uri = mInfo.getTargetIpAddr();
		} else {
			InetAddress address;
			try {
				address = InetAddress.getByName(mInfo.getTargetHost());
				String ip = address.getHostAddress();
				mInfo.setTargetIpAddr(ip);
				UploadApi.upload_server_uri = mInfo.getTargetIpAddr();
				UploadDB.update(mInfo);
			} catch (UnknownHostException e) {
				e.printStackTrace();
				mInfo.setExceptionCode(102);
				result = false;
			}
		}
		return result;
	}

	@Override
	protected void initListener() {

		// FAIL_UPLOAD releases the locks, then saves, broadcasts and removes the notification. On
		// Wi-Fi it re-registers the session listener. With no running task left it stops
		// UploadApi.run and clears both error lists. SUCCESS_STATUS records the status, calls
		// finish(true) and re-registers on Wi-Fi.
		mInfo.setUploadListener(new UploadListener() {

			@Override
			public synchronized void onStatusChange(int newStatus) {
				Logger.d("TAG_TUDOU",
						"Status onchange=====" + newStatus);
				switch (newStatus) {
				case UploadStatus.FAIL_UPLOAD:
					mInfo.setStatus(UploadStatus.FAIL_UPLOAD);

					releaseNetLock();
					updateFinish(context.getString(R.string.upload_fail));
					if (NetUtils.isWiFiActive(context))
						initListener(session);
					if (UPLOADING_TASK != null) {

						upload();
					} else {
						Logger.d("TAG_TUDOU", "onStatusChange===停止全部任务");
						UploadApi.run = false;
						SESSION_ERROR_TASKS.clear();
						ON_SESSION_ERROR.clear();
					}
					break;
				case UploadStatus.SUCCESS_STATUS:
					mInfo.setStatus(UploadStatus.SUCCESS_STATUS);
					Logger.d("TAG_TUDOU", "onStatusChange===成功");

					finish(true);
					if (NetUtils.isWiFiActive(context))
						initListener(session);
					break;
				default:
					break;
				}

			}

			@Override
			public synchronized void onProgressChange(int newProgress) {
				// Progress is read from mInfo, not from newProgress. Only UPLOADING is handled. At
				// 100 the processor leaves the final call to uploadSliceFile, and below 100 each
				// change is saved, broadcast and shown.
				final int progress = mInfo.getProgress();

				switch (getUploadStatus()) {
				case UploadStatus.UPLOADING:

					if (progress == 100) {
						finish(false);
					} else {

						mInfo.setStatus(UploadStatus.UPLOADING);
						if (mInfo.isBeginningUpload())
							mInfo.setBeginningUpload(false);
						updateUI(mInfo);
						UploadDB.update(mInfo);
						updateNotification(context
								.getString(R.string.upload_uploading));

					}
					break;
				}

			}
		});
	}

	@Override
	protected void keepNetConnecting() {
		// Locks are created lazily and tagged with the task title. Both are acquired on every
		// call, and releaseNetLock drops them, so the next call builds new ones.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
					"Paike_Upload_Lock_" + mInfo.getTitle());
		}
		if (wifiLock == null) {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			wifiLock = wm.createWifiLock("Paike_Upload_Lock_"
					+ mInfo.getTitle());
		}

		// SCREEN_DIM_WAKE_LOCK keeps the CPU running with the screen on while slices are sent.
		wakeLock.acquire(); // 得到CPu 锁 设备保持常亮

		wifiLock.acquire();
	}

	@Override
	protected boolean prepare() {
		return tudouPrepare();

	}

	@Override
	protected void releaseNetLock() {
		// Synchronized because the slice loop and the listener can both release. Only held locks
		// are released, so repeated calls are harmless, and both references are then cleared.
		synchronized (this) {
			if (wakeLock != null && wakeLock.isHeld())
				try {
					wakeLock.release();
				} catch (Exception e) {
					Logger.d(
							"TAG_TUDOU",
							"cpu release===" + e == null ? "cpu release error"
									: e.getMessage());
				}
			if (wifiLock != null && wifiLock.isHeld())
				try {
					wifiLock.release();
				} catch (Exception e) {
					Logger.d(
							"TAG_TUDOU",
							"wify release===" + e == null ? "wify release error"
									: e.getMessage());
				}

			wakeLock = null;
			wifiLock = null;
		}

	}

	@Override
	public void run() {
		uploadBegin();
	}

	@Override
	public void updateAll(String message) {
		updateUI(mInfo);
		UploadDB.update(mInfo);
		if (mInfo.getStatus() == UploadStatus.PAUSE
				|| mInfo.getStatus() == UploadStatus.UNSUPPORTED
				|| mInfo.getStatus() == UploadStatus.WAITING
				|| mInfo.getStatus() == UploadStatus.FAIL_UPLOAD) {
			if (notifyManager == null)
				notifyManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
			notifyManager.cancel(NOTIFY_ID);

		} else {
			updateNotification(message);
		}
	}

	@Override
	protected void updateNotification(String message) {
		// The first call builds the manager and the notification, and later calls reuse and
		// re-post the same object under NOTIFY_ID.
		if (notification == null) {
			notifyManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notification = createNotification(mInfo);
		}
		notification.icon = 17301641;
		// NO_CLEAR keeps the notification on screen while stateMaybeChange is true. Otherwise it
		// is AUTO_CANCEL, so a tap dismisses it.
		notification.flags = mInfo.stateMaybeChange() ? Notification.FLAG_NO_CLEAR
				: Notification.FLAG_AUTO_CANCEL;
		notification.tickerText = null;
		// The sound plays only when this task ended with SUCCESS_STATUS and no other upload tasks
		// remain.
		if (mInfo.getStatus() == UploadStatus.SUCCESS_STATUS
				&& getUploadTasks().size() == 0) {
			notification.defaults = Notification.DEFAULT_SOUND;
		}
		notification.contentView
				.setTextViewText(R.id.notification_title, mInfo.getTitle());
		notification.contentView.setTextViewText(R.id.notification_percent,
				message);
		// The bar has a range of 0 to 100. SUCCESS_STATUS always shows it full, whatever the
		// stored progress is.
		notification.contentView.setProgressBar(
				R.id.notification_progress_bar,
				100,
				mInfo.getStatus() == UploadStatus.SUCCESS_STATUS ? 100 : mInfo
						.getProgress(), false);
		notifyManager.notify(NOTIFY_ID, notification);
		// UPLOADING posts a second time with the system upload icon.
		if (mInfo.getStatus() == UploadStatus.UPLOADING) {
			notification.icon = android.R.drawable.stat_sys_upload;
			notifyManager.notify(NOTIFY_ID, notification);
		}

	}

	@Override
	protected void updateUI(UploadInfo info) {
		// Receivers get the task as a Parcelable stored under UploadInfo's class name.
		Intent intent = new Intent(
				"com.youku.paike.broadcast_upload_event_fragment");
		Bundle bundle = new Bundle();
		bundle.putParcelable(UploadInfo.class.getName(), info);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	@Override
	protected void upload() {
	}

}
