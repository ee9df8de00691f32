/*
 * Shows banner ads by setting up the shared refresh view with banner size, display and action
 * settings, and by turning the base view's generic events into JallaTixAdBannerListener callbacks.
 * Each constructor sets the size and animation fields before it calls initJallaTixAdView, which
 * reads mAdSize to work out pixel dimensions. After each ad load, generateSwitchAnime picks a
 * switch animation for viewSwitcher. When the out animation ends, its listener swaps frontWebView
 * and backWebView and clears the view that has moved to the back.
 */
package com.jallatix.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;

/**
 * 横幅广告视图 
 */
public final class JallaTixAdBanner extends  JallaTixAdRefreshView {
	/**
	 * Unexplained constant; it is assigned to mContentType during initJallaTixAdView.
	 */
	private static final long CONTENT_TYPE = 358L;
	/**
	 * Four bit flags ORed together, giving 15.
	 */
	private static final int  ACTION_TYPE  = 1 | 2 | 4 | 8;
	
	
	/**
	 * Size_NA selects the default 320x50 size computed in initJallaTixAdView.
	 */
	private JallaTixAdSize.Banner mAdSize;
	/**
	 * mAnimeType is the locally requested type, where 1 means random. mLastAnimeType remembers the
	 * type whose animations are currently installed on viewSwitcher.
	 */
	private int mAnimeType;
	private int mLastAnimeType;
	
	/**
	 * A config value of 0 defers to mAnimeType, and a resolved 1 becomes a random type, so config
	 * 0 with mAnimeType 1 still gives a random choice. If the result equals mLastAnimeType, the
	 * installed animations are kept. Otherwise new in and out animations are built for
	 * mDisplayType and mAdSize.
	 */
	private void generateSwitchAnime()
	{
		// 0：使用本地设置的动画；1：随机动画
		int animeType = (Integer)JallaTixConfigureModule.getInstance().getConfigureData("adanimation");
		if (animeType == 0) {
			animeType = mAnimeType;
		}
		if (animeType == 1) {
			animeType = JallaTixSwitchAnimeFactory.randomAnimeType();
		}
		
		if (mLastAnimeType == animeType) {
			return ;
		}
		mLastAnimeType = animeType;
		
		JallaTixSwitchAnime switchAnime = JallaTixSwitchAnimeFactory.getSwitchAnimation(animeType);
		
		viewSwitcher.setInAnimation(switchAnime.getSwichInAnime(mDisplayType,mAdSize));
		Animation outAnimation = switchAnime.getSwitchOutAnime(mDisplayType,mAdSize);
		// Only the out animation gets the listener, so the web view swap runs once per switch,
		// after the old ad has animated out.
		outAnimation.setAnimationListener(new SwicthAnimeListener());
		viewSwitcher.setOutAnimation(outAnimation);
	}
	
	public int getAnimeType()
	{
		return mAnimeType;
	}
	
	@Override
	protected void initJallaTixAdView(Context context) 
	{
		// These values are set here whatever was passed to the super constructor.
		mDisplayType = 0;
		mContentType = CONTENT_TYPE;
		mActionType = ACTION_TYPE;
		// Adapter: each generic event is forwarded to the matching banner callback only when a
		// developer listener is set; with none, the event is dropped.
		mMyListener = new IJallaTixAdViewListener() 
		{
			@Override
			public void onJallaTixAdViewClose(com.jallatix.android.JallaTixAdView jallaTixAdView) 
			{
				if (mDevListener != null) {
					mDevListener.onJallaTixBannerClose((JallaTixAdBanner)jallaTixAdView);
				}
			}
			
			@Override
			public void onJallaTixAdViewClick(
					com.jallatix.android.JallaTixAdView jallaTixAdView) 
			{
				if (mDevListener != null) {
					mDevListener.onJallaTixBannerClick((JallaTixAdBanner)jallaTixAdView);
				}
			}

			@Override
			public void onJallaTixAdViewError(JallaTixAdView jallaTixAdView) {
				if (mDevListener != null) {
					mDevListener.onJallaTixBannerError((JallaTixAdBanner)jallaTixAdView);
				}
			}

			@Override
			public void onJallaTixAdViewHide(JallaTixAdView jallaTixAdView) {
				if (mDevListener != null) {
					mDevListener.onJallaTixBannerHide((JallaTixAdBanner)jallaTixAdView);
				}
			}

			@Override
			public void onJallaTixAdViewShow(JallaTixAdView jallaTixAdView) {
				if (mDevListener != null) {
					mDevListener.onJallaTixBannerShow((JallaTixAdBanner)jallaTixAdView);
				}
			}

			@Override
			public void onJallaTixAdViewPopupWindow(JallaTixAdView jallaTixAdView) {
				if (mDevListener != null) {
					mDevListener.onJallaTixBannerPopupWindow((JallaTixAdBanner)jallaTixAdView);
				}
			}

			@Override
			public void onJallaTixAdViewHideWindow(JallaTixAdView jallaTixAdView)
			{
				if (mDevListener != null) {
					mDevListener.onJallaTixBannerHideWindow((JallaTixAdBanner)jallaTixAdView);
				}
			}
		};
		super.setJallaTixAdViewListener(mMyListener);
		
		// For example, with density 1.5 the default gives 480x75 pixels. Other sizes come straight
		// from JallaTixAdSize, with no density scaling here.
		if (mAdSize == JallaTixAdSize.Banner.Size_NA) 
		{
			// 默认尺寸 320x50
			mAdWidth    = (int)(JallaTixDeviceInfo.density * 320.0F);
			mAdHeight	= (int)(JallaTixDeviceInfo.density * 50.0F);
		}
		else {
			mAdWidth    = JallaTixAdSize.getBannerWidth(mAdSize);
			mAdHeight	= JallaTixAdSize.getBannerHeight(mAdSize);
		}
		// The real size starts out equal to the requested ad size.
		mRealWidth 	= mAdWidth;
		mRealHeight = mAdHeight;
		
		// Base initialisation runs last, after the listener and sizes are in place.
		super.initJallaTixAdView(context);
	}
	
	@Override
	protected void onLoadAdFinish()
	{
		// The animations are installed before the base class goes on with the loaded ad.
		generateSwitchAnime();
		super.onLoadAdFinish();
	}
	
	/**
	 * 设置切换动画效果
	 */
	public void setAnimeType(int animeType)
	{
		// The new type takes effect at the next ad load, because generateSwitchAnime reads it only
		// from onLoadAdFinish.
		mAnimeType = animeType;
	}

	@Override
	protected void switchAdView()
	{
		// This only resets adViewState; the web view references are exchanged in
		// SwicthAnimeListener.
		adViewState = 0;
	}
	
	private class SwicthAnimeListener implements Animation.AnimationListener 
	{
		@Override
		public void onAnimationEnd(Animation animation) 
		{
			// Exchanges the two references, then clears the cache, drawing cache and content of
			// the view that is now at the back.
			JallaTixAdWebView tempWebView = frontWebView;
			frontWebView = backWebView;
			backWebView = tempWebView;
			
			backWebView.clearCache(true);
			backWebView.destroyDrawingCache();
			backWebView.clearView();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
	}
	
	public JallaTixAdBanner(Context context) {
		// Default size; the animation type starts at 1 (random).
		this(context, JallaTixAdSize.Banner.Size_NA,1,1);
	}
	
	public JallaTixAdBanner(Context context,JallaTixAdSize.Banner adSize) {
		this(context, adSize,1,1);
	}
	
	/**
	 * mAdSize must be assigned before initJallaTixAdView, which reads it. The manager is
	 * initialised before the view.
	 */
	private JallaTixAdBanner(Context context, JallaTixAdSize.Banner adSize,int displayType,int contentType) {
		super(context,displayType,contentType);
		
		mAdSize = adSize;
		mAnimeType = 1;
		mLastAnimeType = 1;
		
		JallaTixManager.getInstance().initJallaTixManager(context);
		initJallaTixAdView(context);
	}

	/**
	 * Layout inflation path, which always uses the default size.
	 */
	public JallaTixAdBanner(Context context, AttributeSet attrs) {
		super(context, attrs);

		mAdSize = JallaTixAdSize.Banner.Size_NA;
		mAnimeType = 1;
		mLastAnimeType = 1;
		
		JallaTixManager.getInstance().initJallaTixManager(context);
		initJallaTixAdView(context);
	}
	
	/**
	 * Null means the banner callbacks are skipped.
	 */
	JallaTixAdBannerListener mDevListener;
	IJallaTixAdViewListener  mMyListener;
	
	/**
	 * 通过Listener获取广告相关事件，如Close等事件
	 */
	public void setJallaTixAdBannerListener(JallaTixAdBannerListener listener)
	{
		mDevListener = listener;
	}
}
