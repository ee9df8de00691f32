/*
 * Shows a promotional game dialog. show checks a GameDialogInfo, closes any dialog already open
 * and loads its picture in the background. A dialog opens only once a picture has loaded, and its
 * button starts the game centre download once and then closes it. cancel marks the request so that
 * a late picture never opens a dialog, and isDismissed tells whether a dialog is on screen.
 */
package com.youku.gamecenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.data.GameDialogInfo;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.download.DownloadManager;
import com.youku.gamecenter.services.NetService;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.services.YoukuAsyncTask;
import com.youku.gamecenter.statistics.GameStatisticsTask;
import com.youku.gamecenter.statistics.GameTrack;
import com.youku.gamecenter.widgets.YoukuGameDialog;

import java.io.InputStream;
import java.net.URL;

public class GameDialog implements NetService, OnDismissListener {
	private static final String TAG = "gamecenter";
	private static final int TIME_OUT = 10000;
	/**
	 * Static, so it is bound to the Looper of the thread that first loads the class; the timeout
	 * runnables run on that thread.
	 */
	private static Handler mHandler = new Handler();
	String mAppId;
	YoukuGameDialog mDialog = null;
	GameDialogInfo mDialogInfo = null;
	BitmapDrawable mDrawable;
	GameInfo mGameInfo = null;
	/**
	 * Set by cancel and cleared by show; checked when the picture arrives.
	 */
	private boolean mIsCanceled = false;
	private class DownloadClickListener implements OnClickListener {

		/**
		 * Guards against repeated taps, so each dialog makes only one openGameCenter call.
		 */
		private boolean mIsClicked = false;

		@Override
		public void onClick(View v) {

			if (!mIsClicked) {
				mIsClicked = true;
				DownloadManager.getInstance(mContext).openGameCenter(
						mDialogInfo.mPkg_id, mDialogInfo.mName,
						mDialogInfo.mDownload_link, mDialogInfo.mIcon,
						mDialogInfo.mPkg_ver, mDialogInfo.mSource,
						mDialogInfo.mId, mDialogInfo.mOpenType, "");
				dismiss();
			}
		}
	}

	Context mContext;

	public GameDialog(Context context) {
		mGameInfo = new GameInfo();
		mContext = context;
		DownloadManager.getInstance(mContext);
	}

	private void dismiss() {
		mDialog.dismiss();
		mDialog = null;
	}

	private void release() {

	}

	private void loadImage(final String url) {
		new YoukuAsyncTask<Void, Void, Bitmap>() {
			private boolean isLoaded = false;

			@Override
			protected Bitmap doInBackground(Void... params) {
				// Arms a ten-second timeout that calls cancel(true) on the task. It logs a failure
				// only if no dialog has been shown by then, since isLoaded is set only in
				// onPostExecute.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						if (!isLoaded) {
							Logger.d(TAG, "show dialog get image failed");
						}
						cancel(true);
					};
				}, TIME_OUT);
				return loadImageFromUrl(url);
			}

			protected void onPostExecute(Bitmap result) {
				// A dialog opens only for a decoded picture and a request that was not cancelled;
				// otherwise nothing is shown.
				if (result != null && !mIsCanceled) {
					isLoaded = true;
					mDialog = new YoukuGameDialog(mContext,
							R.style.GameDialog, mDialogInfo.mIsYouku);
					mDialog.show();
					// mDrawable was set in loadImageFromUrl together with the returned bitmap.
					mDialog.setGamePic(mDrawable);
					mDialog.setOnDismissListener(GameDialog.this);
					mDialog.setListener(new DownloadClickListener());
					sendTrack();
				}
			};

		}.execute();
	}

	/**
	 * Returns null when the stream cannot be decoded or decoding runs out of memory, which keeps
	 * the dialog from opening.
	 */
	private Bitmap loadImageFromUrl(String pathString) {
		URL url;
		Bitmap image = null;
		BitmapDrawable d = null;
		InputStream is = null;
		try {
			url = new URL(pathString);
			is = (InputStream) url.getContent();
		} catch (Exception e) {
			// a failed fetch leaves the stream null
			is = null;
		}
		try {
			d = (BitmapDrawable) BitmapDrawable.createFromStream(is, "src");
			if (null != d) {
				mDrawable = d;
				image = d.getBitmap();
			}
		} catch (OutOfMemoryError e) {
			return null;
		} catch (Throwable t) {
			throw t;
		}
		return image;
	}

	private void sendTrack() {
		String urlString = GameTrack.setBaseParam(mContext,
				URLContainer.GAME_POP_STATISTICS);
		new GameStatisticsTask(urlString, mContext).execute();
	}

	/**
	 * Null or invalid info is only logged. Any dialog from an earlier call is closed before the
	 * new picture starts loading.
	 */
	public void show(GameDialogInfo dialogInfo) {
		if (dialogInfo != null && dialogInfo.isValid()) {
			mDialogInfo = dialogInfo;
			if (null != mDialog) {
				mDialog.dismiss();
				mDialog = null;
			}
			mIsCanceled = false;
			Logger.d(TAG, "start to show dialog");
			loadImage(mDialogInfo.mPic_link);
		} else {
			Logger.d(TAG, "GameDialogInfo is not invalid ");
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		release();
	}

	public void cancel() {
		mIsCanceled = true;
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	public boolean isDismissed() {
		// Also true when no dialog has been built yet, for example while the picture is still
		// loading.
		return mDialog == null || !mDialog.isShowing();
	}
}
