package com.eltevel.upload;

import com.youku.network.IHttpRequest;

import org.apache.http.client.methods.HttpPost;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The upload queue: tasks run one after another on one thread. UPLOADING_TASK is the live task of
 * the upload under way; when its run ends with it stopped (done, failed, paused), the next waiting
 * task starts. A task that failed in this session is not started again by the queue.
 */
public abstract class UploadBase implements Runnable {

	private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "upload");
			thread.setDaemon(true);
			return thread;
		}
	});

	public static volatile UploadInfo UPLOADING_TASK;
	protected static final List<String> SESSION_ERROR_TASKS = new CopyOnWriteArrayList<String>();
	protected static volatile boolean CHECKING;
	protected long session;
	protected boolean isContinueTask;

	/** Queues this task's run. */
	public void start() {
		QUEUE.execute(new Runnable() {
			@Override
			public void run() {
				UploadInfo before = UPLOADING_TASK;
				try {
					UploadBase.this.run();
				} finally {
					afterRun(before);
				}
			}
		});
	}

	private void afterRun(UploadInfo before) {
		UploadInfo task = UPLOADING_TASK;
		if (task == null || task == before || task.getStatus() == UploadStatus.UPLOADING) {
			return;
		}
		UPLOADING_TASK = null;
		releaseNetLock();
		if (task.getStatus() == UploadStatus.FAIL_UPLOAD || task.getStatus() == UploadStatus.WAITING) {
			SESSION_ERROR_TASKS.add(task.getTaskId());
		}
		updateAll(statusText(task.getStatus()));
		for (UploadInfo next : getUploadTasks()) {
			if (next.getStatus() == UploadStatus.WAITING && !SESSION_ERROR_TASKS.contains(next.getTaskId())) {
				new UploadProcessor(next, session).start();
				break;
			}
		}
	}

	private String statusText(int status) {
		int id;
		switch (status) {
		case UploadStatus.SUCCESS_STATUS:
			id = com.eltevel.android.R.string.upload_success;
			break;
		case UploadStatus.PAUSE:
			id = com.eltevel.android.R.string.upload_pause;
			break;
		case UploadStatus.WAITING:
			id = com.eltevel.android.R.string.upload_base_status_waiting;
			break;
		default:
			id = com.eltevel.android.R.string.upload_fail;
		}
		return UploadConfig.getContext().getString(id);
	}

	/** Starts a task again, unless it already failed in this session. */
	protected void startUploadTask(long session, UploadInfo info) {
		if (info == null || SESSION_ERROR_TASKS.contains(info.getTaskId())) {
			return;
		}
		SESSION_ERROR_TASKS.add(info.getTaskId());
		new UploadProcessor(info, session).start();
	}

	/** A new network session: failed tasks may be tried again. */
	protected void initListener(long session) {
		this.session = session;
		SESSION_ERROR_TASKS.clear();
	}

	protected int getUploadStatus() {
		UploadInfo task = UPLOADING_TASK;
		return task == null ? UploadStatus.NEW : task.getStatus();
	}

	protected void closeRequest(HttpPost post) {
		UploadApi.requests.remove(post);
		post.releaseConnection();
	}

	/** The tasks of this device not yet uploaded (a finished one leaves the list), newest first. */
	public static List<UploadInfo> getTasks() {
		List<UploadInfo> list = new ArrayList<UploadInfo>();
		for (UploadInfo info : UploadDB.getAll()) {
			if (info.getStatus() != UploadStatus.SUCCESS_STATUS) {
				list.add(info);
			}
		}
		return list;
	}

	/** The tasks still to upload: new, uploading or waiting. */
	public static List<UploadInfo> getUploadTasks() {
		List<UploadInfo> list = new ArrayList<UploadInfo>();
		for (UploadInfo info : getTasks()) {
			int status = info.getStatus();
			if (status == UploadStatus.NEW || status == UploadStatus.UPLOADING || status == UploadStatus.WAITING) {
				list.add(0, info);
			}
		}
		return list;
	}

	public static boolean add(UploadInfo info) {
		return UploadDB.insert(info);
	}

	public static UploadInfo getUploadingTask() {
		return UPLOADING_TASK;
	}

	public static boolean isUploading() {
		return UPLOADING_TASK != null;
	}

	public static boolean isUploadingTask(UploadInfo info) {
		UploadInfo task = UPLOADING_TASK;
		return info != null && task != null && task.getTaskId() != null && task.getTaskId().equals(info.getTaskId());
	}

	protected abstract boolean finish(boolean success);

	protected abstract boolean getUploadServerIp();

	protected abstract void initListener();

	protected abstract void keepNetConnecting();

	protected abstract boolean prepare();

	protected abstract void releaseNetLock();

	public abstract void updateAll(String message);

	protected abstract void updateNotification(String message);

	protected abstract void updateUI(UploadInfo info);

	protected abstract void upload();

	/** Answers of the platform's request service, as the upload reads them. */
	protected interface IResponse {
		int SUCCESS = 200;
		int FAIL = -1;
	}

	/** What a finished request hands to the upload: its code and text. */
	protected static class HttpRequestManager {
		public int httpCode;
		public String data;
	}

	/** A request callback in the upload's own terms. */
	protected abstract static class HttpRequest implements IHttpRequest.IHttpRequestCallBack {
		public abstract void requestFailed(HttpRequestManager hr, Exception e);

		public abstract void requestComplete(HttpRequestManager hr, String s);

		@Override
		public void onSuccess(com.youku.network.HttpRequestManager manager) {
			HttpRequestManager hr = new HttpRequestManager();
			hr.httpCode = IResponse.SUCCESS;
			hr.data = manager.getDataString();
			requestComplete(hr, hr.data);
		}

		@Override
		public void onFailed(String message) {
			HttpRequestManager hr = new HttpRequestManager();
			hr.httpCode = IResponse.FAIL;
			requestFailed(hr, new Exception(message));
		}
	}
}
