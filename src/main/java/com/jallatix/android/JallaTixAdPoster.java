/*
 * Interstitial ad view: construction sizes the view, registers an internal listener and
 * immediately sends an ad request. When the ad view reports it is shown, the listener files a
 * PosterEntity under this view's hashCode in JallaTixAdPosterDialog.sAdViewMap. show() opens a
 * translucent JallaTixAdPosterDialog only once that entry exists, and the dialog then takes this
 * view as its content. Events are passed on to the developer's JallaTixAdPosterListener when one
 * is set.
 */
package com.jallatix.android;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * 插屏广告
 */
public final class JallaTixAdPoster extends JallaTixAdView {

	/**
	 * Request parameters copied into the superclass fields mContentType and mActionType during
	 * initJallaTixAdView.
	 */
	private static final long CONTENT_TYPE = 358L;
	private static final int ACTION_TYPE = 15;

	private JallaTixAdSize.Poster mAdSize;

	JallaTixAdPosterListener mDevListener;
	IJallaTixAdViewListener mMyListener;

	/**
	 * <pre>
	 * 构造函数，以指定尺寸创建一个MobiSageAdPoster实例
	 * context                  当前Activity对象
	 * adSize                   插屏尺寸
	 * </pre>
	 */
	public JallaTixAdPoster(Context context, JallaTixAdSize.Poster adSize) {
		// The public constructor always uses position 1,1.
		this(context, adSize, 1, 1);
	}

	private JallaTixAdPoster(Context context, JallaTixAdSize.Poster adSize, int positionX, int positionY) {
		super(context, positionX, positionY);
		// mAdSize must be set before initJallaTixAdView, which reads it to choose the pixel size.
		this.mAdSize = adSize;
		JallaTixManager.getInstance().initJallaTixManager(context);
		this.initJallaTixAdView(context);
	}

	@Override
	int getRealHeight() {
		return this.getHeight();
	}

	@Override
	int getRealWidth() {
		return this.getWidth();
	}

	@Override
	protected void initJallaTixAdView(Context context) {
		mDisplayType = 1;
		mContentType = CONTENT_TYPE;
		mActionType = ACTION_TYPE;
		mMyListener = new IJallaTixAdViewListener() {

			@Override
			public void onJallaTixAdViewShow(JallaTixAdView mAdView) {
				JallaTixAdPosterDialog.PosterEntity entity = new JallaTixAdPosterDialog.PosterEntity();
				entity.mAdView = mAdView;
				JallaTixAdPosterDialog.sAdViewMap.put(mAdView.hashCode(), entity);
				if (mDevListener != null) {
					mDevListener.onJallaTixPosterPreShow();
				}
			}

			@Override
			public void onJallaTixAdViewHide(JallaTixAdView mAdView) {
				if (mDevListener != null) {
					mDevListener.onJallaTixPosterError();
				}
			}

			@Override
			public void onJallaTixAdViewClose(JallaTixAdView mAdView) {
				if (mDevListener != null) {
					mDevListener.onJallaTixPosterClose();
				}
			}

			@Override
			public void onJallaTixAdViewError(JallaTixAdView mAdView) {
				if (mDevListener != null) {
					mDevListener.onJallaTixPosterError();
				}
			}

			@Override
			public void onJallaTixAdViewHideWindow(JallaTixAdView mAdView) {

			}

			@Override
			public void onJallaTixAdViewClick(JallaTixAdView mAdView) {
				if (mDevListener != null) {
					mDevListener.onJallaTixPosterClick();
				}
			}

			@Override
			public void onJallaTixAdViewPopupWindow(JallaTixAdView mAdView) {

			}
		};
		super.setJallaTixAdViewListener(mMyListener);
		// Sizes are dp scaled by density: 300x250 at density 2.0 becomes 600x500 pixels; any other
		// Poster size leaves mAdWidth and mAdHeight unchanged.
		if (mAdSize == JallaTixAdSize.Poster.Size_300X250) {
			this.mAdWidth = (int) (300 * JallaTixDeviceInfo.density);
			this.mAdHeight = (int) (250 * JallaTixDeviceInfo.density);
		} else if (mAdSize == JallaTixAdSize.Poster.Size_320X480) {
			this.mAdWidth = (int) (320 * JallaTixDeviceInfo.density);
			this.mAdHeight = (int) (480 * JallaTixDeviceInfo.density);
		}
		// The real size is the whole screen, because the poster fills a full-window dialog.
		this.mRealWidth = JallaTixDeviceInfo.screenWidth;
		this.mRealHeight = JallaTixDeviceInfo.screenHeight;
		super.initJallaTixAdView(context);
		// The request is sent during construction, so show() does nothing until the ad has
		// reported it is shown and been registered.
		super.sendADRequest();
	}

	@Override
	void onDestroy() {
		// Closes a still-open dialog of this poster before the superclass teardown.
		if (JallaTixAdPosterDialog.sAdViewMap.containsKey(this.hashCode())) {
			JallaTixAdPosterDialog.PosterEntity entity = JallaTixAdPosterDialog.sAdViewMap.get(this.hashCode());
			if (entity != null) {
				if (entity.mDialog != null) {
					if (entity.mDialog.isShowing()) {
						entity.mDialog.dismiss();
					}
				}
			}
		}
		super.onDestroy();
	}
	
	/**
	 * 插屏事件监听器
	 * @param adListener
	 */
	public void setJallaTixAdPosterListener(JallaTixAdPosterListener adListener) {
		this.mDevListener = adListener;
	}

	/**
	 * 展示广告插屏
	 */
	public void show() {
		if (context != null) {
			if (JallaTixAdPosterDialog.sAdViewMap.containsKey(this.hashCode())) {
				// context must be an Activity; fullscreen host windows get the fullscreen
				// translucent theme, others the plain translucent one.
				boolean isFullScreen = (((Activity) context).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
				int theme;
				if (isFullScreen) {
					theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
				} else {
					theme = android.R.style.Theme_Translucent_NoTitleBar;
				}
				JallaTixAdPosterDialog adViewPopupWindow = new JallaTixAdPosterDialog(context, this.hashCode(), theme);
				adViewPopupWindow.show();
			}
		}
	}

	/**
	 * 展示广告插屏
	 * @param context An Activity.
	 */
	public void show(Context context) {
		// Same as show(), but the given Activity owns the dialog instead of the stored context.
		if (context != null) {
			if (JallaTixAdPosterDialog.sAdViewMap.containsKey(this.hashCode())) {
				boolean isFullScreen = (((Activity) context).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
				int theme;
				if (isFullScreen) {
					theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
				} else {
					theme = android.R.style.Theme_Translucent_NoTitleBar;
				}
				JallaTixAdPosterDialog adViewPopupWindow = new JallaTixAdPosterDialog(context, this.hashCode(), theme);
				adViewPopupWindow.show();
			}
		}
	}

}
