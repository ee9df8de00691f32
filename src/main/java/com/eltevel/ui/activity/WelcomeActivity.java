/*
 * Runs the launch splash screen: it shows a start image cached from an earlier launch's
 * configuration, asks for network consent when needed, then requests a start-page ad and
 * prefetches home-page data before moving on to HomePageActivity. Once stateJudge lets the flow
 * begin, goNextStep posts messages to WelHandler, which starts the ad and home requests and arms a
 * five-second fallback; the ad response, the poster download and user taps come back into
 * WelHandler as further messages. The handler weighs shared flags (isSplashFinish, isGoHome,
 * isAdImageReturn, isAdAPINoImage) and the time elapsed since startExcuteTaskTime to choose
 * between showing the poster, waiting out a minimum display time, or calling goHome(int), which
 * starts the next screen, finishes and drops the handler. The static loadStartImage writes the
 * '$'-joined start-page layout that setStartPageImage reads on the next launch, downloading its
 * images in between so they can be loaded synchronously then.
 */
package com.eltevel.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.mma.mobile.tracking.api.Countly;

import com.alibaba.fastjson.JSON;
import com.baseproject.image.ImageCallback;
import com.baseproject.image.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eltevel.android.TudouApi;
import com.eltevel.android.Youku;
import com.eltevel.guide.SplashSubManager;
import com.eltevel.ui.fragment.HomeFragment;
import com.eltevel.ui.fragment.LoginFragment;
import com.youku.analytics.AnalyticsAgent;
import com.youku.analytics.data.Device;
import com.youku.config.Profile;
import com.youku.gamecenter.download.DownloadManager;
import com.youku.http.LoadImgPosterThread;
import com.youku.http.TudouURLContainer;
import com.youku.http.URLContainer;
import com.youku.network.DisposableHttpTask;
import com.youku.network.ExposureAdHttpTask;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.service.device.IDevice;
import com.youku.service.tracker.TrackerImpl;
import com.youku.util.IAlertThree;
import com.youku.util.JsonUtils;
import com.youku.util.Logger;
import com.youku.util.UIUtils;
import com.youku.util.Util;
import com.youku.vo.AdStartpage;
import com.youku.vo.DeviceInfo;
import com.youku.vo.IndexPageData;
import com.youku.vo.SkipInfo;
import com.youku.vo.UserBean;
import com.youku.widget.TudouDialog;
import com.youku.widget.YoukuDialog;
import com.syravel.apps.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 闪屏页
 */
public class WelcomeActivity extends BaseActivity implements IAlertThree {

	/**
	 * Id shared by showDialog in stateJudge, the switch in onCreateDialog and both dismissDialog
	 * calls; as a managed dialog, all of them must use this same value.
	 */
	private final int DIALOG_CONTINUE_DATAFLOW = 0;
	/**
	 * 闪屏最长时间
	 */
	private static final int SPLASH_TIME = 5000;
	/**
	 * Intent extra key for the homeWay int passed to goHome(int): 0 from the timed and
	 * splash-finish paths, 3 when the mobile-data alert's middle button skips straight to home.
	 */
	public static final String GO_HOME_WAY = "home_way";
	/* 8：闪屏结束 */
	private static final int MSG_SPLASH_FINISH = 8;
	/* 15：加载图片完成 */
	private static final int MSG_AD_IMAGE_RETURN = 15;
	/* 17:闪屏结束，加载图片完成 */
	private static final int MSG_AD_IMAGE_RETURN_SHOW = 17;
	/* 22：曝光前 */
	private static final int MSG_AFTER_AD_GO_HOME = 22;
	/* 23：无广告 */
	private static final int MSG_NO_AD_GO_HOME = 23;
	/* 24：广告曝光，点击跳转 */
	private static final int MSG_AFTER_AD_GO_HOME_CLIK = 24;
	/**
	 * Posted by goHome() once the minimum display time has passed; WelHandler answers it with
	 * goHome(0).
	 */
	private static final int MSG_JUMP_TO_HOME = 200;

	/**
	 * Channel ids compared against Profile.getPid(); in this class only PID_FOR_360 is checked, in
	 * initView, to show the channel logo.
	 */
	public static final String PID_FOR_10010 = "YOUR_PID_FOR_10010";
	public static final String PID_FOR_360 = "YOUR_PID_FOR_360";
	public static final String PID_FOR_91 = "YOUR_PID_FOR_91";
	public static final String PID_FOR_ANDROID = "YOUR_PID_FOR_ANDROID";
	public static final String PID_FOR_ANZHI = "YOUR_PID_FOR_ANZHI";
	public static final String PID_FOR_BAIDU = "YOUR_PID_FOR_BAIDU";
	public static final String PID_FOR_BBG = "YOUR_PID_FOR_BBG";
	public static final String PID_FOR_HUAWEI = "YOUR_PID_FOR_HUAWEI";
	public static final String PID_FOR_JIFENG = "YOUR_PID_FOR_JIFENG";
	public static final String PID_FOR_JINSHAN = "YOUR_PID_FOR_JINSHAN";
	public static final String PID_FOR_JL = "YOUR_PID_FOR_JL";
	public static final String PID_FOR_KP = "YOUR_PID_FOR_KP";
	public static final String PID_FOR_LX = "YOUR_PID_FOR_LX";
	public static final String PID_FOR_MEIZU = "YOUR_PID_FOR_MEIZU";
	public static final String PID_FOR_OPPO = "YOUR_PID_FOR_OPPO";
	public static final String PID_FOR_QQ = "YOUR_PID_FOR_QQ";
	public static final String PID_FOR_SOUGOU = "YOUR_PID_FOR_SOUGOU";
	public static final String PID_FOR_SOUGOU_SHICHANG = "YOUR_PID_FOR_SOUGOU_SHICHANG";
	public static final String PID_FOR_TAOBAO = "YOUR_PID_FOR_TAOBAO";
	public static final String PID_FOR_TIANYI = "YOUR_PID_FOR_TIANYI";
	public static final String PID_FOR_TIANYU = "YOUR_PID_FOR_TIANYU";
	public static final String PID_FOR_UC = "YOUR_PID_FOR_UC";
	public static final String PID_FOR_WANDOUJIA = "YOUR_PID_FOR_WANDOUJIA";
	public static final String PID_FOR_WANDOUJIA1 = "YOUR_PID_FOR_WANDOUJIA1";
	public static final String PID_FOR_XM = "YOUR_PID_FOR_XM";
	public static final String PID_FOR_YIDONGMM = "YOUR_PID_FOR_YIDONGMM";
	public static final String PID_FOR_YINGYONGHUI = "YOUR_PID_FOR_YINGYONGHUI";
	public static final String PID_FOR_YUNOS = "YOUR_PID_FOR_YUNOS";

	/** 分隔符 **/
	private static final String SEPRATER = "$";

	/**
	 * 展示时长上限
	 */
	private static final int RETAIN_APP_SHOWTIME_MAX = 3000;

	/**
	 * 展示时长，网络设置值须在1s到3s之间
	 */
	private int RETAIN_APP_SHOWTIME = 1000;
	/**
	 * Set by goHome() as soon as a timed jump is scheduled; the ad-image and no-ad handler cases
	 * return early when it is true, so those paths schedule at most one jump.
	 */
	private boolean isGoHome = false;
	/**
	 * Every delayed step goes through this handler; onBackPressed and goHome(int) set it to null,
	 * after which the sendEmptyMessage wrappers silently drop new messages.
	 */
	private Handler mWelHandler;
	private ImageView mRootview;
	private ImageView logo;
	private ImageView logoTop;
	private ImageView startLogo;

	/**
	 * Filled in place by the ad response in excuteADTask and read by showSUS, showKnowMore,
	 * onKnowMoreClick and the end-exposure case; goHome(int) passes it to the home screen when
	 * mIsKnowMoreClick is set.
	 */
	private final AdStartpage mAdStartpage = new AdStartpage();

	// 曝光后跳转按钮
	private TextView mTxtKnowMore;
	private TextView mTxtKnowMoreContent;
	private TextView mTxtSkipIn;
	private View mKnowMoreLayout;
	private ImageView mImgChannel;
	// 广告图片
	private Bitmap posterBitmap;

	// 无广告或广告接口请求失败
	private boolean isAdAPINoImage;

	private SplashSubManager manager;

	/**
	 * Static because the static getBitmap uses it; setStartPageImage assigns it, so that
	 * assignment must happen before loadStartImage or getBitmap runs in the process.
	 */
	private static ImageLoader mImageLoader;

	/* 广告接口请求句柄 */
	private IHttpRequest mStartpageHttpRequest;
	/* 闪屏是否已结束 */
	private boolean isSplashFinish;
	/* 开始时间 */
	private long startExcuteTaskTime;

	/**
	 * Start times for the ad request, poster download and home prefetch; they are only used to log
	 * durations.
	 */
	private long mADStartTime = 0;
	private long mADPicStart = 0;
	private long mHomePageStart = 0;
	/* 广告图接口返回结果 */
	private boolean isAdImageReturn;
	/**
	 * True only while showSUS loops over the start exposures; onBackPressed ignores the back key
	 * during that window.
	 */
	private boolean mIsShowingSus = false;
	/**
	 * Set when a know-more tap is not a direct video jump (CUF other than 2); goHome(int) then
	 * attaches mAdStartpage to the home intent.
	 */
	private boolean mIsKnowMoreClick = false;

	/**
	 * True from onStart/onRestart until onStop; the SUE end exposures are only sent while it is
	 * true.
	 */
	private boolean isPageVisible;

	public static final String CONFIG_URL = "http://admaster.mobi/sdkconfig.xml";

	public static final String TEST_TRACKING_URL = "http://admaster.mobi/android/log/a222,c123,b132,";

	/**
	 * Set to true when loadFistPage starts the home prefetch; public and static so other screens
	 * can read it.
	 */
	public static boolean isLoadIndexAdvance = false;

	/**
	 * Set to true when the home request finishes, on success or failure alike, so it marks
	 * completion rather than success.
	 */
	public static boolean isHomeDataReturn = false;

	/**
	 * Cleared by goHome(int) so later onResume calls no longer run stateJudge once the jump has
	 * begun.
	 */
	private boolean mIsOnResumeValue = true;
	/**
	 * Guard in goNextStep: stateJudge runs on every resume and several dialog buttons also call
	 * goNextStep, but the loading sequence must start only once.
	 */
	private boolean mIsGoNextStep = false;

	// 闪屏页面初始化开始时间
	private static long mInitStartTime = 0;
	/**
	 * Taken in onCreate; onStart and onResume measure startup time from it.
	 */
	private long mOnCreateTime = 0;
	/**
	 * Set when the launch intent names the partner checked in onCreate; goHome(int) then finishes
	 * without starting HomePageActivity.
	 */
	private boolean isFromKuWo = false;

	private View mRealRootView;
	/**
	 * Bottom of the visible window frame, updated on each layout pass.
	 */
	private int mVisibleHeight = 0;

	/**
	 * Root view height minus the visible bottom, i.e. the strip covered at the bottom of the
	 * screen; showKnowMore lifts its buttons by this amount.
	 */
	private int mViewBottomMargin = 0;

	/**
	 * Status bar height read in showSkipButton and added to the skip button's top margin.
	 */
	private int mViewTopMargin = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Created before anything else because the consent dialogs and goNextStep post through it,
		// and all the sendEmptyMessage wrappers do nothing while it is null.
		mWelHandler = new WelHandler(this);

		// Consent was already accepted on an earlier launch, so the startup initialisation runs
		// here; on a first launch the same setup runs instead in the data-flow dialog's positive
		// button.
		if (Youku.getIsNotShowTips()) {
			Youku.registerNetReceiver();
			LoginFragment.updateCookie();
			Util.init(this);
			if (Countly.sharedInstance().getSdk() == null) {
				Countly.LOG = false;
				Countly.sharedInstance().init(getApplicationContext(), URLContainer.MMA_CONFIG_HOST);
				Countly.sharedInstance().setTrackLocation(true, getApplicationContext());
			}
			DownloadManager.getInstance(getApplicationContext()); // 初始化下载
		}
		mOnCreateTime = System.currentTimeMillis();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		Logger.d("TAG_TUDOU","WelcomeActivity====onCreate()====time====" + mOnCreateTime);
		mAjust = true;

		Logger.d("Youku", "dpi = " + dm.densityDpi + " density = " + dm.density);
		// Translucent status and navigation bars need KitKat, and window flags are added before
		// the content view is set; initView and showSkipButton then pad views to clear these bars.
		if (UIUtils.hasKitKat()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, which follows.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_welcome);

		mRealRootView = findViewById(com.youku.gamecenter.R.id.rootview);
		// Only registers a layout listener; the margins it computes become valid after the first
		// layout pass, well before showKnowMore needs them.
		getVisiableHeight();
		initView();

		// Shows the custom start page stored by an earlier loadStartImage call, if its images are
		// already cached.
		setStartPageImage();

		// 获取uri信息
		getUriData();

		Countly.sharedInstance().init(getApplicationContext(), "http://admaster.mobi/sdkconfig.xml");

		// 酷我唱吧需求
		Intent intent = getIntent();
		// A launch whose cooperateName extra matches this partner opens detail through TudouApi
		// and later skips the home screen (see isFromKuWo).
		if (intent != null && intent.getExtras() != null) {
			String cooperateName = intent.getExtras().getString("cooperateName");
			if (cooperateName != null && cooperateName.equalsIgnoreCase("kuwo")) {
				isFromKuWo = true;
				TudouApi.goDetailFromKuWo(this, intent);
			}
		}
	}

	/**
	 * 获取uri数据
	 */
	private void getUriData() {
		String scheme = this.getIntent().getDataString();
		if (scheme == null || scheme.length() == 0) {
			return;
		}
		// A URI without "adext" or without '=' in an item throws an index exception here; it is
		// caught and logged, leaving both fields unchanged.
		try {
			String items[] = scheme.split("adext")[1].split(",");
			if (items != null && items.length > 2) {
				Youku.advertPreStr = items[0].split("=")[1];
				Youku.advertPauseStr = items[2].split("=")[1];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getVisiableHeight() {

		// The listener is never removed, so it runs on every layout pass and the margins always
		// follow the latest window frame.
		mRealRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						Rect r = new Rect();
						mRealRootView.getWindowVisibleDisplayFrame(r);

						mVisibleHeight = r.bottom;

						// Example: a root height of 1920 with the visible frame ending at 1776
						// gives a bottom margin of 144 px.
						mViewBottomMargin = mRealRootView.getRootView().getHeight() - mVisibleHeight;
						Logger.d("TAG_TUDOU","===Top====" + r.top + "====Bottom====" + r.bottom);
						Logger.d("TAG_TUDOU","height=====" + mRealRootView.getRootView().getHeight());
						Logger.d("TAG_TUDOU","device modle======" + DeviceInfo.MODEL);
					}
				});
	}

	private void initView() {
		mRootview = (ImageView) findViewById(R.id.imgview_start);
		logo = (ImageView) findViewById(R.id.header_logo_middle);
		logoTop = (ImageView) findViewById(R.id.header_logo_top);
		startLogo = (ImageView) findViewById(R.id.ivstart_logo);
		mTxtKnowMore = (TextView) findViewById(R.id.txt_knowmore);
		mKnowMoreLayout = findViewById(R.id.img_knowmore_layout);
		mTxtKnowMoreContent = (TextView) findViewById(R.id.img_knowmore_content);
		mTxtSkipIn = (TextView) findViewById(R.id.txt_skipin);
		mImgChannel = (ImageView) findViewById(R.id.splash_channel_logo);

		// On KitKat and later the navigation bar is translucent (set in onCreate), so the channel
		// logo's bottom margin is raised by the virtual key height on top of its existing margin.
		if (UIUtils.hasKitKat()) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImgChannel
					.getLayoutParams();
			// Falls back to match-parent by wrap-content params when the view has none yet.
			if (null == params) {
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
			}
			params.setMargins(0, 0, 0,
					Util.getvirtualkeyHeight(this) + params.bottomMargin);
			mImgChannel.setLayoutParams(params);
		}

		/* 360渠道显示渠道图片 */
		if (Profile.getPid().equals(PID_FOR_360)) {
			mImgChannel.setVisibility(View.VISIBLE);
			mImgChannel.setImageResource(R.drawable.loading_ledian);
		} else {
			mImgChannel.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("static-access")
	private void setImageGone() {
		// Only logo is null-checked; the other three views are assumed to have been found together
		// with it in initView.
		if (logo != null) {
			logo.setVisibility(View.GONE);
			startLogo.setVisibility(View.GONE);
			mImgChannel.setVisibility(View.GONE);
			logoTop.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the "type_show" preference written by loadStartImage: fields joined by '$', namely the
	 * display method, the keep time, then image URLs and the foreground position, depending on the
	 * method. The cached images are shown only when the stored URL matches the configured one and
	 * loadImageSync returns a bitmap; otherwise a download is started that records the URL, so the
	 * image appears on a later launch.
	 */
	@SuppressWarnings("static-access")
	public void setStartPageImage() {
		mImageLoader = ImageLoaderManager.getInstance();
		String showInfo = Youku.getPreference("type_show");
		Logger.d("TAG_TUDOU","showInfo===" + showInfo);
		if (!TextUtils.isEmpty(showInfo)) {
			// '$' is a regex metacharacter, so it is escaped. Example:
			// "normal$2000$bgA$fgB$middle" splits into 5 parts: method, time, background URL,
			// foreground URL, position.
			String[] splits = showInfo.split("\\" + SEPRATER);
			for (int i = 0; i < splits.length; i++) {
				Logger.d("TAG_TUDOU","spit==" + i + "==" + splits[i]);
			}
			if (splits.length >= 1) {
				if ("normal".equals(splits[0])) {
					// Each method needs an exact field count (normal 5, bg_only 3, fg_only 4); a
					// string of any other length shows nothing and leaves the display time
					// unchanged.
					if (splits.length == 5) {
						String bgUrl = Youku.getPreference("bg_image_url");
						String fgUrl = Youku.getPreference("fg_image_url");
						Logger.d("TAG_TUDOU","bgUrl===" + bgUrl + "fgUrl===" + fgUrl);
						if (splits[2].equals(bgUrl) && splits[3].equals(fgUrl)) {
							Bitmap oldBg = mImageLoader.loadImageSync(bgUrl);
							// The background is not loadable from the cache, so it is fetched
							// again and nothing custom is drawn on this launch.
							if (oldBg == null) {
								getBitmap(splits[2], new ImageCallback() {
									public void imageLoaded(Bitmap bitmap, String imagePath) {
										Youku.savePreference("bg_image_url", imagePath);
									}
								});
							} else {
								mRootview.setImageBitmap(oldBg);

								// 设置前景图
								Bitmap oldFg = mImageLoader.loadImageSync(fgUrl);
								if (oldFg == null) {
									getBitmap(splits[3], new ImageCallback() {

										public void imageLoaded(Bitmap bitmap, String imagePath) {
											Youku.savePreference("fg_image_url", imagePath);
										}
									});
								} else {
									if ("middle".equals(splits[4])) {
										logo.setVisibility(View.VISIBLE);
										logoTop.setVisibility(View.GONE);
										logo.setImageBitmap(oldFg);
									} else {
										logo.setVisibility(View.GONE);
										logoTop.setVisibility(View.VISIBLE);
										logoTop.setImageBitmap(oldFg);
									}
									// The configured keep time applies only once both custom
									// images are actually on screen.
									setStartPageTime(splits[1]);
								}

							}
						} else if (TextUtils.isEmpty(bgUrl)) {
							getBitmap(splits[2], new ImageCallback() {
								public void imageLoaded(Bitmap bitmap, String imagePath) {
									Youku.savePreference("bg_image_url", imagePath);
								}
							});
						} else if (TextUtils.isEmpty(fgUrl)) {
							getBitmap(splits[3], new ImageCallback() {
								public void imageLoaded(Bitmap bitmap, String imagePath) {
									Youku.savePreference("fg_image_url", imagePath);
								}
							});
						}
					}
				} else if ("bg_only".equals(splits[0])) {
					if (splits.length == 3) {
						String bgUrl = Youku.getPreference("bg_image_url");
						Logger.d("TAG_TUDOU","bgUrl===" + bgUrl);
						if (splits[2].equals(bgUrl)) {
							Bitmap oldBg = mImageLoader.loadImageSync(bgUrl);
							if (oldBg == null) {
								getBitmap(splits[2], new ImageCallback() {
									public void imageLoaded(Bitmap bitmap, String imagePath) {
										Youku.savePreference("bg_image_url", imagePath);
									}
								});
							} else {
								mRootview.setImageBitmap(oldBg);

								// In background-only mode the middle logo is hidden so only the
								// full-screen image shows.
								logo.setVisibility(View.GONE);
								setStartPageTime(splits[1]);
							}
						} else if (TextUtils.isEmpty(bgUrl)) {
							getBitmap(splits[2], new ImageCallback() {
								public void imageLoaded(Bitmap bitmap, String imagePath) {
									Youku.savePreference("bg_image_url", imagePath);
								}
							});
						}
					}
				} else if ("fg_only".equals(splits[0])) {
					// In foreground-only mode splits[2] is the foreground URL and splits[3] its
					// position.
					if (splits.length == 4) {
						String fgUrl = Youku.getPreference("fg_image_url");
						Logger.d("TAG_TUDOU","fgUrl===" + fgUrl);
						if (splits[2].equals(fgUrl)) {
							Bitmap oldFg = mImageLoader.loadImageSync(fgUrl);
							if (oldFg == null) {
								getBitmap(splits[2], new ImageCallback() {
									public void imageLoaded(Bitmap bitmap, String imagePath) {
										Youku.savePreference("fg_image_url", imagePath);
									}
								});
							} else {
								if ("middle".equals(splits[3])) {
									logo.setVisibility(View.VISIBLE);
									logoTop.setVisibility(View.GONE);
									logo.setImageBitmap(oldFg);
								} else {
									logo.setVisibility(View.GONE);
									logoTop.setVisibility(View.VISIBLE);
									logoTop.setImageBitmap(oldFg);
								}
								setStartPageTime(splits[1]);
							}
						} else if (TextUtils.isEmpty(fgUrl)) {
							getBitmap(splits[2], new ImageCallback() {
								public void imageLoaded(Bitmap bitmap, String imagePath) {
									Youku.savePreference("fg_image_url", imagePath);
								}
							});
						}
					}
				}
			}
		}
	}

	/**
	 * Builds the '$'-joined "type_show" string from the start-page config and starts the image
	 * downloads whose callbacks record each URL. Example: method normal with keep time 2000 saves
	 * "normal$2000$<bg>$<fg>$<pos>". When the config or its method is missing, "type_show" is
	 * cleared so the next launch shows the default page; when a method's required image is empty,
	 * nothing is saved and the old value stays.
	 */
	public static void loadStartImage() {
		// 初始化启动页
		if (Youku.mInitial != null && Youku.mInitial.start_page != null
				&& !TextUtils.isEmpty(Youku.mInitial.start_page.display_method)) {

			// 闪屏页时间
			String time = Youku.mInitial.start_page.display_method + SEPRATER
					+ Youku.mInitial.start_page.keep_time;
			Logger.d("TAG_TUDOU","save type===" + Youku.mInitial.start_page.display_method
					+ "===save pos====" + Youku.mInitial.start_page.fg_image_pos);
			if ("normal".equals(Youku.mInitial.start_page.display_method)) {
				if (!TextUtils.isEmpty(Youku.mInitial.start_page.bg_image)
						&& !TextUtils.isEmpty(Youku.mInitial.start_page.fg_image)) {

					time = time + SEPRATER + Youku.mInitial.start_page.bg_image + SEPRATER
							+ Youku.mInitial.start_page.fg_image + SEPRATER
							+ Youku.mInitial.start_page.fg_image_pos;
					Youku.savePreference("type_show", time);
					getBitmap(Youku.mInitial.start_page.bg_image, new ImageCallback() {
						public void imageLoaded(Bitmap bitmap, String imagePath) {
							Youku.savePreference("bg_image_url", imagePath);
						}
					});

					getBitmap(Youku.mInitial.start_page.fg_image, new ImageCallback() {
						public void imageLoaded(Bitmap bitmap, String imagePath) {
							Youku.savePreference("fg_image_url", imagePath);
						}
					});
				}
			} else if ("bg_only".equals(Youku.mInitial.start_page.display_method)) {
				if (!TextUtils.isEmpty(Youku.mInitial.start_page.bg_image)) {
					time = time + SEPRATER + Youku.mInitial.start_page.bg_image;
					Youku.savePreference("type_show", time);
					getBitmap(Youku.mInitial.start_page.bg_image, new ImageCallback() {
						public void imageLoaded(Bitmap bitmap, String imagePath) {
							Youku.savePreference("bg_image_url", imagePath);
						}
					});
				}
			} else if ("fg_only".equals(Youku.mInitial.start_page.display_method)) {
				if (!TextUtils.isEmpty(Youku.mInitial.start_page.fg_image)) {
					time = time + SEPRATER + Youku.mInitial.start_page.fg_image + SEPRATER
							+ Youku.mInitial.start_page.fg_image_pos;
					Youku.savePreference("type_show", time);
					getBitmap(Youku.mInitial.start_page.fg_image, new ImageCallback() {
						public void imageLoaded(Bitmap bitmap, String imagePath) {
							Youku.savePreference("fg_image_url", imagePath);
						}
					});
				}
			}
		} else {
			Youku.savePreference("type_show", "");
		}
	}

	@SuppressWarnings("static-access")
	private static void getBitmap(final String url, final ImageCallback aCallBack) {
		mImageLoader.loadImage(url, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					aCallBack.imageLoaded(loadedImage, url);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	/**
	 * Replaces the splash with the poster stretched to full screen, shows skip and know-more,
	 * cancels the five-second fallback so it cannot cut the ad short, and schedules the end-of-ad
	 * step three seconds later.
	 */
	@SuppressLint("NewApi")
	public void setPosterImage() {

		if (mRootview != null) {
			setImageGone();
			mRootview.setImageBitmap(posterBitmap);
			mRootview.setScaleType(ImageView.ScaleType.FIT_XY);
			showKnowMore();
			if (mWelHandler != null && mWelHandler.hasMessages(MSG_SPLASH_FINISH)) {
				mWelHandler.removeMessages(MSG_SPLASH_FINISH);
			}
			sendEmptyMessageDelayed(MSG_AFTER_AD_GO_HOME, 3 * 1000);
		}
	}

	/**
	 * 请求开屏广告接口
	 */
	private void excuteADTask() {
		// The request handle is kept so onBackPressed and onDestroy can cancel it; the URL carries
		// the Device.wt and Device.ht dimensions.
		mStartpageHttpRequest = YoukuService.getService(IHttpRequest.class, true);
		String url = URLContainer.getAdStartpageUrl(Device.wt, Device.ht);
		HttpIntent intent = new HttpIntent(url);
		Logger.d("TAG_TUDOU","广告请求url=====" + url);
		mADStartTime = System.currentTimeMillis();
		mStartpageHttpRequest.request(intent, new IHttpRequest.IHttpRequestCallBack() {

			@Override
			public void onSuccess(HttpRequestManager task) {

				String result = task.getDataString();
				Logger.d("TAG_TUDOU","广告请求成功=====" + result + "========"
						+ "用时:" + (System.currentTimeMillis() - mADStartTime));
				try {
					JSONObject json = new JSONObject(result);
					// For the partner entry matching this build's PID, a non-empty url replaces
					// URLContainer.REVIEW_URL.
					if (json.has("partner")) {
						JSONArray partnerArray = json.getJSONArray("partner");
						if (partnerArray.length() > 0) {
							mAdStartpage.partner = JSON.parseObject(json.toString(),
									AdStartpage.class).partner;
							for (AdStartpage.Partner item : mAdStartpage.partner) {
								if (Profile.getPid().equals(item.pid)) {
									if (!"".equals(item.url)) {
										URLContainer.REVIEW_URL = item.url;
									}
								}
							}
						}
					}
					// The choice between the no-ad and poster paths is made only inside this
					// block; a response without "adv_page" triggers neither, leaving the
					// five-second MSG_SPLASH_FINISH to end the splash.
					if (json.has("adv_page")) {
						JSONObject pageObj = json.optJSONObject("adv_page");
						JSONArray array = pageObj.optJSONArray("VAL");
						// Only the first VAL entry is used; when it is absent, RS stays as before
						// and decides the path below.
						JSONObject objResult = array.optJSONObject(0);
						if (objResult != null) {
							mAdStartpage.TI = objResult.optString("TI");
							// SUS and SUE become parallel arrays of URL and SDK flag; if either
							// array is missing, optJSONArray gives null, length() throws, and the
							// catch below treats the response as having no ad.
							JSONArray showUrls = objResult.optJSONArray("SUS");
							int showUrlsCount = showUrls.length();
							mAdStartpage.SUS = new String[showUrlsCount];
							mAdStartpage.SUSSDK = new int[showUrlsCount];
							for (int i = 0; i < showUrlsCount; i++) {
								mAdStartpage.SUS[i] = showUrls.getJSONObject(i).optString(
										"U");
								mAdStartpage.SUSSDK[i] = showUrls.getJSONObject(i)
										.optInt("SDK");
							}

							JSONArray showExposures = objResult.optJSONArray("SUE");
							int showExposuresCount = showExposures.length();

							mAdStartpage.SUE = new String[showExposuresCount];
							mAdStartpage.SUESDK = new int[showExposuresCount];
							for (int i = 0; i < showExposuresCount; i++) {
								mAdStartpage.SUE[i] = showExposures.getJSONObject(i)
										.optString("U");
								mAdStartpage.SUESDK[i] = showExposures
										.getJSONObject(i).optInt("SDK");
							}

							mAdStartpage.RS = objResult.optString("RS");
							mAdStartpage.CU = objResult.optString("CU");
							// Click data is parsed only when a click URL CU exists; CUU is read
							// only for a nonzero CUF.
							if (!TextUtils.isEmpty(mAdStartpage.CU)) {
								mAdStartpage.CUF = objResult.optInt("CUF");
								if (mAdStartpage.CUF != 0) {
									mAdStartpage.CUU = JsonUtils.getJsonString(
											objResult, "CUU");
								}
								JSONArray clickMonitorArray = JsonUtils.getJsonArray(objResult,
										"CUM");
								if (clickMonitorArray != null && clickMonitorArray.length() > 0) {
									int clickMonitorUrlsCount = clickMonitorArray.length();
									mAdStartpage.CUM = new String[clickMonitorUrlsCount];
									mAdStartpage.CUMSDK = new int[clickMonitorUrlsCount];
									for (int i = 0; i < clickMonitorArray.length(); i++) {
										JSONObject tmp = JsonUtils.getJsonObject(clickMonitorArray,
												i);
										mAdStartpage.CUM[i] = JsonUtils.getJsonString(
												tmp, "U");
										mAdStartpage.CUMSDK[i] = JsonUtils
												.getJsonInt(tmp, "SDK");
									}
								}
							}
						}

						// An empty image address means no ad; otherwise the start exposures are
						// sent before the image is even loaded, then the poster is fetched.
						if (TextUtils.isEmpty(mAdStartpage.RS)) {
							adApiNoImage();
						} else {
							Logger.d("TAG_TUDOU","广告素材地址不为空，显示前曝光");
							showSUS();
							excutePosterTask();
						}
					}
				} catch (Exception e) {
					adApiNoImage();
					Logger.d("TAG_TUDOU","广告接口转义异常======" + (e == null ? "null" : e.getMessage()));
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String failData) {
				Logger.d("TAG_TUDOU","广告请求失败=====" + failData + "========"
						+ "用时:" + (System.currentTimeMillis() - mADStartTime));
				adApiNoImage();
			}
		});
	}

	private void excutePosterTask() {
		// A different RS than the cached bitmap_url means a new download; the same RS reuses the
		// file in POSTER_DIR named by its URL trait, and if that file is gone the cache key is
		// cleared and the image downloaded again.
		if (mAdStartpage.RS != null
				&& !Youku.getPreference("bitmap_url").equals(mAdStartpage.RS)) {
			loadAdImage();
		} else if (Youku.getPreference("bitmap_url").equals(mAdStartpage.RS)) {
			String trait = Util
					.getPosterImgUrlTrait(Youku.getPreference("bitmap_url"));
			File imageFile = new File(LoadImgPosterThread.POSTER_DIR, trait);
			if (imageFile.exists() && imageFile.isFile()) {
				Logger.d("TAG_TUDOU","广告图片本地已存在，加载本地图片");
				Logger.d("TAG_TUDOU","imageFile.getAbsolutePath()===" + imageFile.getAbsolutePath());
				// decodeFile can return null; the handler then goes home instead of showing a
				// poster.
				posterBitmap = BitmapFactory.decodeFile(LoadImgPosterThread.POSTER_DIR
						+ File.separator + trait);
				isAdImageReturn = true;
				sendEmptyMessage(MSG_AD_IMAGE_RETURN);
			} else {
				Logger.d("TAG_TUDOU","广告图片本地未保存成功，加载网络图片");
				Logger.d("TAG_TUDOU","imageFile.getAbsolutePath()===" + imageFile.getAbsolutePath());
				Logger.d("TAG_TUDOU","imageFile.exists()===" + imageFile.exists()
						+ ",imageFile.isFile()===" + imageFile.isFile());
				// bitmapUrl中的图片本地不存在，重置缓存
				Youku.savePreference("bitmap_url", "");
				loadAdImage();
			}
		}
	}

	/**
	 * 加载广告页面的图片
	 */
	private void loadAdImage() {
		// LoadImgPosterThread downloads into POSTER_DIR; the callback records the URL as cached
		// only for a non-null bitmap, but always marks the return and posts MSG_AD_IMAGE_RETURN so
		// WelHandler decides what to show on its own thread.
		Logger.d("TAG_TUDOU","下载广告图片=====" + mAdStartpage.RS);
		mADPicStart = System.currentTimeMillis();
		LoadImgPosterThread thread = new LoadImgPosterThread(mAdStartpage.RS,
				LoadImgPosterThread.POSTER_DIR);
		thread.setImageCallBack(new LoadImgPosterThread.ImageCallBack() {

			public void imageLoaded(Bitmap bitmap) {
				posterBitmap = bitmap;
				Logger.d("TAG_TUDOU","广告图片下载完成=====" + "用时:"
						+ (System.currentTimeMillis() - mADPicStart));
				if (posterBitmap != null) {
					Youku.savePreference("bitmap_url", mAdStartpage.RS);
				}
				isAdImageReturn = true;

				sendEmptyMessage(MSG_AD_IMAGE_RETURN);
			}
		});

		thread.start();
	}

	/**
	 * 加载首页接口 - 首页接口提前
	 */
	private void loadFistPage() {
		// Starts the guess-list and home requests in parallel; their results go into HomeFragment
		// statics and are announced by broadcasts.
		mHomePageStart = System.currentTimeMillis();
		isLoadIndexAdvance = true;
		getIndexGuessInfo();
		getIndexNet();
	}

	/**
	 * 获取首页猜你喜欢接口
	 */
	private void getIndexGuessInfo() {
		String url = TudouURLContainer.getIndexGuess();
		HttpIntent intent = new HttpIntent(url, false);
		IHttpRequest mHttpReq = YoukuService.getService(IHttpRequest.class, true);
		mHttpReq.request(intent, new IHttpRequest.IHttpRequestCallBack() {

			@Override
			public void onSuccess(HttpRequestManager task) {
				String content = task.getDataString();
				boolean result = HomeFragment.parseGuessList(content);
				// Only a successful parse is broadcast; a request failure is silent.
				if (result) {
					setState("guess_sucess");
				}
			}

			@Override
			public void onFailed(String Dirpath) {
			}

		});
	}

	/**
	 * 首页数据 - 首页接口提前
	 */
	private void getIndexNet() {
		Logger.d("TAG_TUDOU","开始预加载首页数据");
		String url = TudouURLContainer.getHomeV5();
		HttpIntent intent = new HttpIntent(url, false);
		IHttpRequest mHttpRequest = YoukuService.getService(IHttpRequest.class, true);
		mHttpRequest.request(intent, new IHttpRequest.IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager task) {
				String response = task.getDataString();
				// Both the parsed page and its target list are stored before the broadcast, so a
				// receiver can read them.
				HomeFragment.mIndexPageData = IndexPageData.parseIndexPageData(response);
				HomeFragment.mTargetList = HomeFragment
						.getTargetDetailList(HomeFragment.mIndexPageData);

				setState("index_sucess");
				Logger.d("TAG_TUDOU","首页数据==欢迎====成功");
				isHomeDataReturn = true;
			}

			@Override
			public void onFailed(String Dirpath) {
				setState("index_failed");
				Logger.d("TAG_TUDOU","首页数据==欢迎====失败");
				isHomeDataReturn = true;
			}
		});
	}

	/**
	 * Sends a broadcast whose action string is the whole payload, with no extras.
	 */
	private void setState(String action) {
		Intent intent = new Intent(action);
		sendBroadcast(intent);
	}

	private void adApiNoImage() {
		Logger.d("TAG_TUDOU","没有广告或广告接口请求失败");
		// The flag must be set before the message is sent, because the MSG_NO_AD_GO_HOME case acts
		// only when it is true.
		isAdAPINoImage = true;
		sendEmptyMessage(MSG_NO_AD_GO_HOME);
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while start exposures are being sent. Otherwise pending steps are
		// removed and the handler dropped so no delayed jump fires after exit, and the ad request
		// is cancelled.
		if (!mIsShowingSus) {
			if (mWelHandler != null) {
				mWelHandler.removeMessages(MSG_SPLASH_FINISH);
				mWelHandler.removeMessages(MSG_AD_IMAGE_RETURN);
				mWelHandler.removeMessages(MSG_AFTER_AD_GO_HOME);
				mWelHandler.removeMessages(MSG_JUMP_TO_HOME);
				mWelHandler = null;
			}

			if (mStartpageHttpRequest != null) {
				Logger.d("TAG_TUDOU","退出客户端 删除广告的请求");
				mStartpageHttpRequest.cancel();
				mStartpageHttpRequest = null;
			}
			super.onBackPressed();
		}
	}

	private void goNextStep() {
		// Runs once; startExcuteTaskTime is the reference for both the minimum display time and
		// the three-second poster window. TASK_INIT does nothing, MSG_SPLASH_FINISH is the
		// five-second fallback, and TASK_DATA_LOAD starts the ad and home requests.
		if (!mIsGoNextStep) {
			mIsGoNextStep = true;
			if (mWelHandler != null) {
				if (mWelHandler.hasMessages(MSG_SPLASH_FINISH)) {
					mWelHandler.removeMessages(MSG_SPLASH_FINISH);
				}
				startExcuteTaskTime = System.currentTimeMillis();
				Logger.d("TAG_TUDOU","开始======goNextStep");
				sendEmptyMessage(TASK_INIT);
				sendEmptyMessageDelayed(MSG_SPLASH_FINISH, SPLASH_TIME);
				sendEmptyMessage(TASK_DATA_LOAD);
			}
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		mRootview = null;
		logo = null;
		startLogo = null;
		// The poster bitmap belongs only to this activity, so it is recycled here; the pending ad
		// request is cancelled as well.
		if (posterBitmap != null && !posterBitmap.isRecycled()) {
			posterBitmap.recycle();
			posterBitmap = null;
		}
		if (mStartpageHttpRequest != null) {
			Logger.d("TAG_TUDOU","退出客户端 删除广告的请求");
			mStartpageHttpRequest.cancel();
			mStartpageHttpRequest = null;
		}
		Logger.d("TAG_TUDOU","WelcomeActivity onDestroy!");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.d("TAG_TUDOU","WelcomeActivity=======onPause");
		Util.dismissDialog();
	}

	@Override
	protected void onRestart() {
		isPageVisible = true;
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.d("TAG_TUDOU","WelcomeActivity=======onResume");

		// stateJudge runs on every resume until goHome(int) clears the flag; the guard in
		// goNextStep makes repeated calls harmless.
		if (mIsOnResumeValue) {
			stateJudge();
		}

		if (mIsOnResumeValue) {
			Logger.d("TAG_TUDOU","WelcomeActivity====OnResume====end " + "到OnResume结束总时间===="
					+ (System.currentTimeMillis() - mOnCreateTime));
		}
	}

	/**
	 * 按入口来判断显示不同的弹框
	 */
	private void stateJudge() {
		// One device model only gets an unsupported-device message whose single button closes the
		// app. Otherwise: no accepted consent shows the data-flow dialog; a specific partner PID
		// whose one-time alert is still pending shows that alert; every other case proceeds
		// directly.
		if ("Slate+21".equals(DeviceInfo.MODEL)) {
			final TudouDialog dialog = new TudouDialog(this);
			dialog.setTitle("欢迎使用土豆客户端");
			dialog.setMessage("您好，该应用暂时不支持在您的设备上运行，为了您能有更好的体验，请您在应用商店下载并使用土豆HD版本进行观看。谢谢。");
			dialog.setCancelable(false);
			dialog.setNormalPositiveBtn("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					finish();
				}
			});
			dialog.show();
		} else {
			if (!Youku.getIsNotShowTips()) {
				showDialog(DIALOG_CONTINUE_DATAFLOW);
			} else if (Profile.getPid().equals("YOUR_PARTNER_PID") // 该渠道只需要提示一次
					&& Youku.getPreferenceBoolean("isNeedalert", true)) {
				final TudouDialog dialog = new TudouDialog(this);
				dialog.setTitle("欢迎使用土豆客户端");
				dialog.setMessage("欢迎使用土豆视频客户端！\r\n"
						+ "本软件完全免费，我们将为您提供优质的视频内容，在使用过程中会产生流量费，接入互联网所产生的费用由运营商收取。"
						+ "WLAN/3G流量费用请咨询当地运营商。若同意建立连接请点击确定。\r\n"
						+ "确定后，我们将使用您的网络通讯、存储器、摄像头、电话、系统工具等功能，以便更好的为您服务。");
				dialog.setCancelable(false);
				dialog.setNormalPositiveBtn("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Youku.savePreference("isNeedalert", false);
						// Proceeds only on Wi-Fi and when Util.issave returns false; on mobile
						// data or without network judgeNet shows its own alert, whose callbacks
						// continue the flow.
						if (judgeNet() && !Util.issave(WelcomeActivity.this)) {
							goNextStep();
						}
					}
				});

				dialog.setNormalNegtiveBtn("退出应用", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();
					}
				});
				dialog.show();
			} else {
				goNextStep();
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Unknown ids return null.
		Dialog dialog = null;
		switch (id) {
		case DIALOG_CONTINUE_DATAFLOW:
			dialog = showDataflowTipsDialog();
			break;
		}
		return dialog;
	}

	/**
	 * Builds the first-launch data-flow dialog. Exit finishes; start checks the network and may
	 * call goNextStep, then performs first-launch setup and saves the checkbox as "not_show_tips",
	 * so later launches skip this dialog and run their setup in onCreate.
	 */
	private Dialog showDataflowTipsDialog() {
		final YoukuDialog dialog = new YoukuDialog(this, YoukuDialog.TYPE.attention);

		dialog.setNormalNegtiveBtn(R.string.exit_app, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog(DIALOG_CONTINUE_DATAFLOW);
				finish();
			}
		});

		dialog.setNormalPositiveBtn(R.string.start_use, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog(DIALOG_CONTINUE_DATAFLOW);
				// goNextStep only posts messages; the handler and this click both run on the main
				// thread, so the setup below finishes before TASK_DATA_LOAD starts any request.
				if (judgeNet() && !Util.issave(WelcomeActivity.this)) {
					goNextStep();
				}
				if (!Youku.getIsNotShowTips()) // 首次使用，在此完成初始化

				{
					LoginFragment.updateCookie();
					DownloadManager.getInstance(getApplicationContext()); // 初始化下载
					YoukuService.getService(IDevice.class).init();
					// 生成guid
					String guid = Util.getGUID();
					Youku.savePreference("guid", guid);
					Youku.GUID = guid;

					// 性能统计用 设备信息参数
					URLContainer.getStatisticsParameter();

					DeviceInfo.ACTIVE_TIME = String.valueOf(System.currentTimeMillis());
					Youku.savePreference("active_time", DeviceInfo.ACTIVE_TIME);

					TrackerImpl.startNewSession(Youku.context);

					Util.init(WelcomeActivity.this);
					if (Countly.sharedInstance().getSdk() == null) {
						Countly.LOG = false;
						Countly.sharedInstance().init(getApplicationContext(),
								URLContainer.MMA_CONFIG_HOST);
						Countly.sharedInstance().setTrackLocation(true, getApplicationContext());
					}

					Youku.registerNetReceiver();

					AnalyticsAgent.setDebugMode(false);
					AnalyticsAgent.setTestHost(false);
					AnalyticsAgent.setTest(false);

					AnalyticsAgent.init(Youku.context, Youku.User_Agent, Profile.getPid(),
							Youku.appName);
					// Sessions are continued across gaps of up to 5 * 60 * 1000 = 300000 ms.
					AnalyticsAgent.setContinueSessionMillis(5 * 60 * 1000L);

					// 登录 检测登录并且更新
					LoginFragment.autoLogin();
				}

				Youku.savePreference("not_show_tips", dialog.isCheckBoxChecked());
			}
		});
		dialog.setCancelable(false);
		dialog.setMessage(getString(R.string.alert_dataflow_tips));
		return dialog;
	}

	private void showKnowMore() {
		// The skip button always shows with the poster, but know-more shows only when there is a
		// click URL; with a title the text layout is used, otherwise the plain button.
		showSkipButton();
		if (!TextUtils.isEmpty(mAdStartpage.CU)) {
			boolean hasTitle = !TextUtils.isEmpty(mAdStartpage.TI);

			// Buttons are lifted only when part of the screen is covered at the bottom. Example: a
			// 20 px dimen with a 144 px bottom margin gives a plain-button bottom margin of 164
			// px.
			if (mViewBottomMargin > 0) {
				if (hasTitle) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mKnowMoreLayout
							.getLayoutParams();
					params.bottomMargin = mViewBottomMargin;
					mKnowMoreLayout.setLayoutParams(params);
				} else {
					int margin = (int) getResources().getDimension(
							R.dimen.splash_knowmore_margin_bottom);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTxtKnowMore
							.getLayoutParams();
					params.rightMargin = margin;
					params.bottomMargin = margin + mViewBottomMargin;
					mTxtKnowMore.setLayoutParams(params);
				}
			}

			if (hasTitle) {
				mTxtKnowMore.setVisibility(View.GONE);
				mKnowMoreLayout.setVisibility(View.VISIBLE);
				mTxtKnowMoreContent.setText(mAdStartpage.TI);
				mKnowMoreLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onKnowMoreClick();
					}
				});
			} else {
				mTxtKnowMore.setVisibility(View.VISIBLE);
				mKnowMoreLayout.setVisibility(View.GONE);
				mTxtKnowMore.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onKnowMoreClick();
					}
				});
			}
		}
	}

	/**
	 * With no network only a toast is shown and the ad timer keeps running. For CUF 2 it opens the
	 * album (numeric CUU) or video, cancels the end-of-ad step, sends the click monitors, hits the
	 * click URL and finishes without the home screen. For any other CUF it flags the click and
	 * runs the end-of-ad step now, so the home screen receives the ad.
	 */
	private void onKnowMoreClick() {
		// 曝光后更多点击事件
		HashMap<String, String> hp = new HashMap<String, String>();
		if (!TextUtils.isEmpty(mAdStartpage.TI)) {
			hp.put("title", mAdStartpage.TI);
		}
		Util.unionOnEvent("t1.firstscreen_sadvert.advertclick", hp);

		if (!Util.hasInternet()) {
			Util.showTips(R.string.alert_no_network);
		} else {
			if (mAdStartpage.CUF == 2) {
				SkipInfo skipInfo = new SkipInfo();
				skipInfo.skip_type = "video";

				// 广告点击跳转
				skipInfo.isGoAD = true;
				if (Util.isNumeric(mAdStartpage.CUU)) {
					skipInfo.album_id = mAdStartpage.CUU;
				} else {
					skipInfo.video_id = mAdStartpage.CUU;
				}
				skipInfo.skip(WelcomeActivity.this);

				mWelHandler.removeMessages(MSG_AFTER_AD_GO_HOME);
				if (mAdStartpage.CUM != null && mAdStartpage.CUM.length > 0) {
					int length = mAdStartpage.CUM.length;
					for (int i = 0; i < length; i++) {
						// CUMSDK is parallel to CUM; flag 1 reports through Countly, anything else
						// through a plain HTTP hit carrying "ad_cookie".
						if (mAdStartpage.CUMSDK[i] == 1) {
							Countly.sharedInstance().onExpose(mAdStartpage.CUM[i]);
						} else {
							new ExposureAdHttpTask(mAdStartpage.CUM[i], "ad_cookie")
									.start();
						}
					}
				}

				if (!TextUtils.isEmpty(mAdStartpage.CU)) {
					excuteUrl(mAdStartpage.CU);
				}
				mIsKnowMoreClick = false;
				finish();
			} else {
				mIsKnowMoreClick = true;
				if (mWelHandler != null) {
					mWelHandler.removeMessages(MSG_AFTER_AD_GO_HOME);
					mWelHandler.sendEmptyMessage(MSG_AFTER_AD_GO_HOME);
				}
			}
		}
	}

	/**
	 * Fires a GET to the click-counting URL; the result is only logged.
	 */
	private void excuteUrl(String url) {
		HttpIntent intent = new HttpIntent(url, "GET");
		IHttpRequest httpRequestManager = YoukuService.getService(IHttpRequest.class, true);
		httpRequestManager.request(intent, new IHttpRequest.IHttpRequestCallBack() {

			@Override
			public void onSuccess(HttpRequestManager task) {
				Logger.d("TAG_TUDOU","了解更多点击统计成功======" + task.getDataString());
			}

			@Override
			public void onFailed(String failData) {
				Logger.d("TAG_TUDOU","了解更多点击统计失败======" + failData);
			}
		});
	}

	/**
	 * Sends every start exposure, choosing the channel per URL by the parallel SUSSDK flag.
	 */
	private void showSUS() {
		mIsShowingSus = true;

		int length = mAdStartpage.SUS.length;
		for (int i = 0; i < length; i++) {
			String sus = mAdStartpage.SUS[i];
			if (mAdStartpage.SUSSDK[i] == 1) {
				Logger.d("TAG_TUDOU","发送====Countly.sharedInstance().onExpose====" + sus);
				// 若SDK Type为1，以SDK方式发送广告曝光消息
				Countly.sharedInstance().onExpose(sus);
			} else {
				Logger.d("TAG_TUDOU","发送====new DisposableHttpTask====" + sus);
				new ExposureAdHttpTask(sus, "ad_cookie").start();
			}
		}
		mIsShowingSus = false;
	}

	private void showSkipButton() {
		// A positive status bar height moves the skip button down by the dimen plus that height.
		mViewTopMargin = Youku.getstatHeight();
		if (mViewTopMargin > 0) {
			int margin = (int) getResources().getDimension(R.dimen.symbby_skipin_margin_top);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTxtSkipIn
					.getLayoutParams();
			params.rightMargin = margin;
			params.topMargin = margin + mViewTopMargin;
			mTxtSkipIn.setLayoutParams(params);
		}
		mTxtSkipIn.setVisibility(View.VISIBLE);
		mTxtSkipIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping skip logs the event, then replaces the pending three-second end step
				// with an immediate one.
				if (mWelHandler != null) {
					// 跳过点击事件
					HashMap<String, String> hp = new HashMap<String, String>();
					if (!TextUtils.isEmpty(mAdStartpage.TI)) {
						hp.put("title", mAdStartpage.TI);
					}
					Util.unionOnEvent("t1.firstscreen_sadvert.skip", hp);

					mWelHandler.removeMessages(MSG_AFTER_AD_GO_HOME);
					mWelHandler.sendEmptyMessage(MSG_AFTER_AD_GO_HOME);
				}
			}
		});
	}

	/**
	 * Queries the launcher favorites provider for a row titled with the app name, using the
	 * authority that matches the SDK level (below 8 or 8 and above). Any exception, such as a
	 * missing provider or permission, yields false.
	 */
	public boolean hasShortcut() {
		boolean isInstallShortcut = false;

		try {
			StringBuilder sb = new StringBuilder();

			sb.append("content://com.android.");
			if (Build.VERSION.SDK_INT < 8) {
				sb.append("launcher");
			} else {
				sb.append("launcher2");
			}
			sb.append(".settings/favorites?notify=true");

			Uri CONTENT_URI = Uri.parse(sb.toString());

			Cursor c = getContentResolver().query(CONTENT_URI, null, "title = ?",
					new String[] { getString(R.string.app_name) }, null);

			if (c != null && c.getCount() > 0) {
				isInstallShortcut = true;
			}

			if (c != null) {
				c.close();
			}
		} catch (Exception e) {
		}

		return isInstallShortcut;
	}

	/**
	 * 添加应用桌面快捷方式
	 */
	private void addShortcut() {
		Logger.d("TAG_TUDOU","手机型号：" + DeviceInfo.MODEL);
		// Acts only when no shortcut was requested before and none is found; the flag is saved
		// after the broadcast whether or not the launcher accepted it.
		if (Youku.getPreferenceBoolean(Shot_Cut) == false && !hasShortcut()) {

			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
			shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			shortcutIntent.setComponent(new ComponentName(getPackageName(),
					WelcomeActivity.class.getName()));

			shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			Intent intent = new Intent();
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
			intent.putExtra("duplicate", false);
			intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			sendBroadcast(intent);

			Youku.savePreference(Shot_Cut, true);

			boolean judge = false;
			for (int i = 0; i < BLACK_LIST.length; i++) {
				if (BLACK_LIST[i].equals(DeviceInfo.BRAND)) {
					judge = true;
					Logger.d("TAG", "使用系统提示");
					break;
				}
			}
			if ("L55t".equals(DeviceInfo.MODEL)) {
				judge = true;
			}

			// The app's own tip is skipped for brands in BLACK_LIST and for one model.
			if (!judge) {
				Util.showTips(R.string.www_tips);
			}
		}
	}

	/**
	 * Matched exactly and case-sensitively against DeviceInfo.BRAND.
	 */
	private static final String[] BLACK_LIST = { "AMOI",  "samsung" }; // 这些品牌使用系统提示

	@Override
	public void alertNegative(int requestCode) {
		// Request codes come from judgeNet: 2 for no network, 3 for mobile data; the negative
		// button closes the app for both.
		if (requestCode == 3
				|| requestCode == 2) {
			finish();
		}
	}

	@Override
	public void alertNegativeMiddle(int requestCode) {

		// The middle button goes straight home with way 3, without loading the ad or the home
		// prefetch.
		if (requestCode == 3
				|| requestCode == 2) {
			goHome(3);
		}
	}

	@Override
	public void alertPositive(int requestCode) {

		// Code 2 opens Wi-Fi settings; code 3 accepts mobile data and starts the loading sequence.
		if (requestCode == 2) {
			// 设置网络
			Logger.d("TAG_TUDOU","设置网络");

			Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
			Youku.startActivity(this, intent);
		} else if (requestCode == 3) {
			Logger.d("TAG_TUDOU","3G网络继续使用");
			goNextStep();
		}
	}

	/**
	 * 判断有没有网络
	 */
	private boolean judgeNet() {
		// Returns true only on Wi-Fi; otherwise it shows an alert with this activity as the
		// callback and returns false, and the flow continues in the alert methods.
		boolean result = false;

		if (Util.hasInternet()) {
			if (Util.isWifi()) {
				Logger.d("TAG_TUDOU","当前是wifi网络");
				result = true;
			} else {
				Logger.d("TAG_TUDOU","当前是3G网络");

				Util.alertDelete(WelcomeActivity.this,
						getString(R.string.alert_no_wifi_title),
						getString(R.string.www_ok_without_setting), WelcomeActivity.this,
						3);
			}
		} else {
			Logger.d("TAG_TUDOU","当前无网");

			Util.alertDelete(WelcomeActivity.this,
					getString(R.string.alert_no_wifi_and_3g_title),
					getString(R.string.www_ok), WelcomeActivity.this,
					2);
		}

		return result;
	}

	@Override
	public void finish() {
		super.finish();
		Logger.d("TAG_TUDOU","WelcomActivity finish()");
	}

	/**
	 * Broadcasts a launcher shortcut install whose target is a VIEW intent on a fixed
	 * custom-scheme URI, with duplicates disallowed.
	 */
	private void test (){
		Intent intent = new Intent("android.intent.action.MAIN");
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("tudou://albumid=85643"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		Intent shortcutIntent = new Intent();
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "视频点播");
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
		shortcutIntent.putExtra("duplicate", false);
		shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		sendBroadcast(shortcutIntent);
	}

	/**
	 * Passes the page and argument through, tagged with this class name.
	 */
	public static void trackExtendCustomEvent(String page, String arg1) {
		Util.trackExtendCustomEvent(page, WelcomeActivity.class.getName(), arg1);
	}

	@Override
	protected void onStart() {
		Logger.d("TAG_TUDOU","WelcomeActivity=======onStart");
		isPageVisible = true;
		super.onStart();

		// Reports startup time once consent has been accepted. Example: onCreate at 1000 ms and
		// onStart at 1350 ms report s = 350.
		long mInitEndTime = System.currentTimeMillis();

		HashMap<String, String> map = new HashMap<String, String>();
		map.clear();
		map.put("pltype", "appload");
		map.put("st", mOnCreateTime + "");
		map.put("et", mInitEndTime + "");
		map.put("s", (mInitEndTime - mOnCreateTime) + "");

		if (Youku.getIsNotShowTips()) {
			Util.trackExtendCustomEvent(this, "app启动", WelcomeActivity.class.getName(), "app启动",
					UserBean.getInstance().getUserId(), map);
		}
	}

	public void goHome(int homeWay) {
		// Requests a shortcut, builds the home intent, stops onResume from rerunning stateJudge,
		// starts the home screen unless this is a partner launch, finishes, and drops the handler
		// so later messages posted through the wrappers are ignored.
		synchronized (this) {
			addShortcut();

			Intent intent = new Intent();
			intent.setClass(WelcomeActivity.this, HomePageActivity.class);
			Bundle bundle = new Bundle();
			if (mIsKnowMoreClick) {
				bundle.putParcelable(AdStartpage.class.getName(), mAdStartpage);
			}
			intent.putExtras(bundle);
			intent.putExtra(GO_HOME_WAY, homeWay);

			mIsOnResumeValue = false;
			if (!isFromKuWo) {
				startActivity(intent);
			}
			finish();

			mWelHandler = null;
		}
	}

	/**
	 * 异步到消息执行完毕，执行跳转
	 */
	private void goHome() {
		// Enforces the minimum display time counted from startExcuteTaskTime. Example: with 1000
		// ms, an elapsed 400 ms delays the jump by 600 ms, and an elapsed 1200 ms jumps at once.
		isGoHome = true;
		long current = System.currentTimeMillis();
		long leftTime = current - startExcuteTaskTime;
		if (leftTime > RETAIN_APP_SHOWTIME) {
			sendEmptyMessage(MSG_JUMP_TO_HOME);
		} else {
			sendEmptyMessageDelayed(MSG_JUMP_TO_HOME, RETAIN_APP_SHOWTIME - leftTime);
		}
	}

	@Override
	protected void onStop() {
		// Cleared before super.onStop so end exposures stop once the page is hidden.
		isPageVisible = false;
		Logger.d("TAG_TUDOU","WelcomeActivity=======onStop");
		super.onStop();

	}

	private void sendEmptyMessage(int aWhat) {
		// These wrappers are needed because the handler becomes null after goHome(int) or a back
		// press.
		if (mWelHandler != null) {
			mWelHandler.sendEmptyMessage(aWhat);
		}
	}

	private void sendEmptyMessageDelayed(int aWhat, long delayMills) {
		if (mWelHandler != null) {
			mWelHandler.sendEmptyMessageDelayed(aWhat, delayMills);
		}
	}

	/**
	 * Takes a View so it can serve as a layout onClick handler; it sends a fixed exposure URL
	 * through Countly.
	 */
	public void sendExposeMsg(View v) {
		Countly.sharedInstance().onExpose("http://admaster.mobi/android/log/a222,c123,b132,");
	}

	/**
	 * Preference key recording that a shortcut install was already broadcast.
	 */
	private static final String Shot_Cut = "shot_cut";

	private static final String BitmapUrl = "bitmap_url";

	/**
	 * 广告接口 显示时长 
	 * @param netTime
	 */
	private void setStartPageTime(String netTime) {
		try {
			int time = Integer.valueOf(netTime);
			if (time >= 1000 && time <= RETAIN_APP_SHOWTIME_MAX) {
				this.RETAIN_APP_SHOWTIME = time;
				Logger.d("TAG_TUDOU","set_net_time====" + RETAIN_APP_SHOWTIME);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Static with a weak reference so delayed messages of up to five seconds do not keep the
	 * activity alive; messages that arrive after the activity is collected are ignored.
	 */
	public static class WelHandler extends Handler {
		private final WeakReference<WelcomeActivity> mOuterActivity;

		public WelHandler(WelcomeActivity activity) {
			mOuterActivity = new WeakReference<WelcomeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WelcomeActivity outer = mOuterActivity.get();
			if (outer != null) {
				switch (msg.what) {
				case WelcomeActivity.TASK_INIT:
					break;

				case WelcomeActivity.TASK_DATA_LOAD:
					outer.excuteADTask();
					outer.loadFistPage();
					break;

				// Ignored once the splash has finished or a jump is scheduled. At three seconds or
				// more since start, it shows the poster or goes home at once; otherwise it waits
				// until the display time is reached plus 5 ms. Example: display time 1000 and
				// elapsed 300 give a 705 ms delay; a negative delay is treated by Handler as zero.
				case WelcomeActivity.MSG_AD_IMAGE_RETURN: // 广告图片接口返回
					Logger.d("TAG_TUDOU","MSG_AD_IMAGE_RETURN=====isSplashFinish:"
							+ outer.isSplashFinish + ",isGoHome:" + outer.isGoHome);
					if (outer.isSplashFinish || outer.isGoHome) {
						return;
					}

					long current = System.currentTimeMillis();
					long leftTime = current - outer.startExcuteTaskTime;
					if (leftTime >= WelcomeActivity.RETAIN_APP_SHOWTIME_MAX) {
						// 已经展示到第3秒了，停留在背景图片页面
						if (outer.posterBitmap != null) {
							outer.setPosterImage();
						} else {
							outer.goHome();
						}
					} else {
						sendEmptyMessageDelayed(MSG_AD_IMAGE_RETURN_SHOW, outer.RETAIN_APP_SHOWTIME
								- leftTime + 5);
					}
					break;
				// By now the minimum display time has passed, so a null poster means the download
				// or decode failed and the splash ends.
				case WelcomeActivity.MSG_AD_IMAGE_RETURN_SHOW:
					Logger.d("TAG_TUDOU","MSG_AD_IMAGE_RETURN_SHOW=====isSplashFinish:"
							+ outer.isSplashFinish + ",isGoHome:" + outer.isGoHome);
					if (outer.isSplashFinish || outer.isGoHome) {
						return;
					}
					if (outer.posterBitmap != null) {
						outer.setPosterImage();
					} else {
						outer.goHome();
					}
					break;
				// The five-second fallback acts only if no jump is scheduled and no ad image came
				// back; it jumps with way 0 straight away, bypassing the minimum-display delay.
				case WelcomeActivity.MSG_SPLASH_FINISH:
					Logger.d("TAG_TUDOU","MSG_SPLASH_FINISH=====isGoHome:"
							+ outer.isGoHome + ",isAdAPINoImage:"
							+ outer.isAdAPINoImage);
					if (!outer.isGoHome && !outer.isAdImageReturn) { // 如果没有显示广告图片
						// 闪屏页展示完成，若已经判断跳转，则不再往下执行
						outer.isSplashFinish = true;
						outer.goHome(0);
					}

					break;
				// Ignored when a jump or splash end already happened; acts only after adApiNoImage
				// set its flag.
				case WelcomeActivity.MSG_NO_AD_GO_HOME:
					if (outer.isSplashFinish || outer.isGoHome) {
						return;
					}
					// 无广告素材，或者请求广告接口失败
					if (outer.isAdAPINoImage) {
						outer.goHome();
					}
					break;
				case WelcomeActivity.MSG_AFTER_AD_GO_HOME_CLIK:
				// End exposures are sent only while the page is visible. The poster is shown only
				// after the display time has passed, so the goHome() that follows normally jumps
				// at once.
				case WelcomeActivity.MSG_AFTER_AD_GO_HOME:
					if (outer.isPageVisible) {
						Logger.d("TAG_TUDOU","页面可见，展示后曝光");

						int length = outer.mAdStartpage.SUE.length;
						for (int i = 0; i < length; i++) {
							String url = outer.mAdStartpage.SUE[i];
							if (outer.mAdStartpage.SUESDK[i] == 1) {
								Countly.sharedInstance().onExpose(url);
							} else {
								new DisposableHttpTask(url).start();
							}
						}
					}

					Logger.d("TAG_TUDOU","MSG_AFTER_AD_GO_HOME=====曝光后goHome()");
					outer.goHome();
					break;
				case MSG_JUMP_TO_HOME:
					Logger.d("TAG_TUDOU","MSG_JUMP_TO_HOME=====直接跳转首页");
					outer.goHome(0);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Task ids sharing the handler with the MSG_ codes, so they must not collide with 8, 15, 17,
	 * 22, 23, 24 or 200.
	 */
	private final static int TASK_INIT = 1;
	private final static int TASK_DATA_LOAD = 2;
}
