/*
 * Static helper that keeps a single referenced modal loading dialog. show() dismisses any dialog
 * still showing and opens a new one for the given context; dismiss() closes it and clears both
 * static references. The dialog picks its layout by client name and starts or stops the indicator
 * inside it alongside its own show and dismiss.
 */
package com.syravel.apps.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.syravel.apps.R;
import com.syravel.apps.recommend.activity.RecommendHomeActivity;

/**
 * 自定义的Loading，负责loading框的显示与隐藏
 */
public class YoutuLoading {

	/**
	 * Static, so the last dialog and the context it was built with stay referenced until dismiss()
	 * clears them.
	 */
	private static LoadingDialog mLoadingDialog;

	private static YoutuLoading mYoukuLoading;


	public static void dismiss() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()
				&& mLoadingDialog.getWindow() != null) {
			mLoadingDialog.dismiss();
		}
		mLoadingDialog = null;
		mYoukuLoading = null;
	}

	/**
	 * 显示loading
	 * @param context
	 */
	public static void show(Context context) {
		// A null context is ignored, and any current dialog is left as it is.
		if (context == null)
			return;

		if (mYoukuLoading != null)
			mYoukuLoading = null;

		if (mLoadingDialog != null && mLoadingDialog.isShowing()
				&& mLoadingDialog.getWindow() != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
		if (mYoukuLoading == null)
			mYoukuLoading = new YoutuLoading();

		// Must come after the clean-up above, because the reference is overwritten here and an
		// earlier showing dialog could not be dismissed through this class afterwards.
		mLoadingDialog = new LoadingDialog(context);
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.show();
	}


	/**
	 * 加载loading窗口
	 */
	private static class LoadingDialog extends Dialog {

		private Loading loading;

		public LoadingDialog(Context context) {
			super(context, R.style.recommend_LoadingDialog);
		}

		public LoadingDialog(Context context, boolean cancelable) {
			super(context, R.style.recommend_LoadingDialog);
			this.setCancelable(cancelable);
		}

		@Override
		public void dismiss() {
			super.dismiss();
			loading.stopAnimation();
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.recommend_loading);
			
			// Both layouts must contain a Loading with id recommendLoading for the cast below; the
			// name "tudou" (any case) picks the tudou layout.
			if(null!=RecommendHomeActivity.sClientName){
				
				if (RecommendHomeActivity.sClientName
						.equalsIgnoreCase("tudou")) {
					setContentView(R.layout.recommend_tudouloading);
				} else {
					setContentView(R.layout.recommend_loading);
				}
			}

			loading = (Loading) findViewById(R.id.recommendLoading);
		}

		@Override
		public void show() {
			super.show();
			// super.show() goes first because it creates the dialog and runs onCreate, which
			// assigns loading.
			loading.startAnimation();
		}

	}



}
