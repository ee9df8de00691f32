/*
 * Keeps a disk-cached set of native ads and serves display, preroll and pauseroll ads from it. A
 * single shared instance stores its settings in managerContext through the setters, and these
 * should run before startNativeAdServer, which reads the folder paths and application context.
 * Start-up runs on a background thread: it loads the saved response, prunes files, and may ask a
 * batch proxy for fresh ad data. The proxy's listener then starts the asset downloader, whose
 * completion handler rewrites the response file and dispatches NATIVE_AD_SERVER_START_SUCCESS. The
 * mAllowNativeAdServing flag gates the ad getters throughout, and mState records the phase that
 * the network listener uses to pause or resume downloads.
 */
package com.zalmefen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zalmefen.ad.cfg.XAdSDKConf;
import com.zalmefen.download.XBatchAdCreativeAssetDownloader;
import com.zalmefen.events.XAdVPAIDAdEvent;
import com.zalmefen.proxy.BatchNativeAPIAdServerProxy;
import com.zalmefen.tracking.ReportManager;
import com.zalmefen.vo.XAdHttpTracking;
import com.zalmefen.vo.XAdInstance;
import com.zalmefen.vo.XNativeAdResponse;
import com.zalmefen.vo.XNativeAdResponsePackage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;
import org.ixvatro.common.util.FileSystemUtils;
import org.ixvatro.common.util.FileUtils;
import org.ixvatro.common.util.JsonPrettyPrinter;
import org.ixvatro.common.util.StringUtils;
import org.ixvatro.common.util.URIUtil;
import org.ixvatro.common.util.Utils;
import org.ixvatro.common.util.XFSDescriptor;
import org.ixvatro.constants.IOpenAdContants.AdSlotType;
import org.ixvatro.constants.IOpenAdContants.NetworkType;
import org.ixvatro.constants.IOpenAdEnum;
import org.ixvatro.controller.BasicNetworkBroadcastReceiver;
import org.ixvatro.controller.BasicNetworkController;
import org.ixvatro.events.IXYDEvent;
import org.ixvatro.events.IXYDEventDispatcher;
import org.ixvatro.events.IXYDEventListener;
import org.ixvatro.events.OpenAdNetworkEvent;
import org.ixvatro.events.XYDEvent;
import org.ixvatro.events.XYDEventDispatcher;
import org.ixvatro.gemo.CGSize;

/**
 * Dispatches NATIVE_AD_SERVER_START_SUCCESS when start-up reaches a servable state, and
 * AdImpression events from the slot callbacks.
 */
public class XNativeAdManager extends XYDEventDispatcher implements
		IXYDEventDispatcher {

	/**
	 * Phases of start-up, requesting and downloading. They are written by the listeners below and
	 * read by networkStatusListener.
	 */
	public static enum XNativeAdManagerState implements IOpenAdEnum {
		UNKNOWN("unknown"),

		AD_SERVER_START("ad_server_start"),

		AD_SERVER_STARTED("ad_server_started"),
		AD_SERVER_REQUESTING("ad_server_requesting"),
		AD_SERVER_REQUEST_ERROR("request_error"),
		AD_SERVER_REQUEST_SUCCESS("request_complete"),

		ASSET_DOWNLOAD_START("asset_download_start"),
		ASSET_DOWNLOAD_IN_PROGRESS("asset_download_in_progress"),
		ASSET_DOWNLOAD_PAUSED("asset_download_paused"),
		ASSET_DOWNLOAD_PENDING("asset_download_pending"),
		ASSET_DOWNLOAD_SUCCESS("asset_download_success"),

		NATIVE_DB_REFRESH_SUCCESS("native_db_refresh_success");

		/**
		 * True only in the two resting states, AD_SERVER_STARTED and ASSET_DOWNLOAD_SUCCESS. Every
		 * other state returns false.
		 */
		public Boolean allowRequestAdServer() {
			return this == AD_SERVER_STARTED || this == ASSET_DOWNLOAD_SUCCESS ? true
					: false;
		}

		/**
		 * Matches the stored value and ignores case, so "REQUEST_ERROR" yields
		 * AD_SERVER_REQUEST_ERROR even though its constant name differs. Returns null when nothing
		 * matches.
		 */
		public static XNativeAdManagerState parse(String value) {
			for (final XNativeAdManagerState item : values()) {
				if (item.value.equalsIgnoreCase(value)) {
					return item;
				}
			}
			return null;
		}

		private final String value;

		private XNativeAdManagerState(String value) {
			this.value = value;
		}

		@Override
		public String getValue() {
			return this.value;
		}
	}

	/**
	 * Stores the time of the last ad-server fetch in private SharedPreferences and decides whether
	 * another fetch is due. The in-memory adUpdateTime is read once, in the constructor.
	 * refershCachingTimestamp writes only the preferences, so allowRefreshCaching keeps using the
	 * value loaded at construction.
	 */
	class AdUpdateIndictor {

		private long adUpdateTime;
		private final String SHARED_PREFERENCES_NAME = "ad_caching_flag";
		private final static String KEY_AD_UPDATE_TIME = "__ad_update_time__master";
		private final static String TAG = "AdUpdateIndictor";

		private SharedPreferences mSharedPreferences;

		public AdUpdateIndictor(Context context) {
			mSharedPreferences = context.getSharedPreferences(
					SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
			mSharedPreferences
					.registerOnSharedPreferenceChangeListener(listener);
			// Long.MIN_VALUE is the default when the key is absent and marks "never fetched";
			// allowRefreshCaching checks for it explicitly.
			adUpdateTime = mSharedPreferences
					.getLong(KEY_AD_UPDATE_TIME, Long.MIN_VALUE);
			Log.i(TAG, "adUpdateTime=" + adUpdateTime);
		}

		/**
		 * Held in a field because SharedPreferences keeps registered listeners only weakly. It
		 * only logs the stored value.
		 */
		private SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {

			@Override
			public void onSharedPreferenceChanged(SharedPreferences sp,
					String key) {
				long start = mSharedPreferences.getLong(KEY_AD_UPDATE_TIME,
						Long.MIN_VALUE);
				Log.i(TAG, key + "--xx--" + start);
			}
		};

		public void refershCachingTimestamp() {
			SharedPreferences.Editor edit = mSharedPreferences.edit();
			edit.putLong(KEY_AD_UPDATE_TIME, System.currentTimeMillis());
			// commit() writes synchronously on the calling thread, which here is a listener
			// thread, not the UI thread.
			edit.commit();

		}

		/**
		 * Works in whole seconds since the last fetch. With mockInterval above zero it needs
		 * strictly more than that many seconds. Otherwise the value left in rtn is true once at
		 * least 120 seconds have passed; for example, a delta of 130000 ms gives 130, which is
		 * true.
		 */
		public Boolean allowRefreshCaching() {
			long delta = System.currentTimeMillis() - adUpdateTime;
			long interval = delta / 1000;
			Boolean rtn = true;
			if (managerContext.mockInterval > 0) {
				rtn = interval > managerContext.mockInterval ? true : false;
			} else {
				rtn = interval >= 60 * 60 * 24 ? true : false;
				rtn = interval >= 60 * 2 ? true : false;
			}
			// Needed for the first run: current millis minus Long.MIN_VALUE overflows to a
			// negative number, so rtn would be false. This check makes "never fetched" return
			// true.
			return adUpdateTime == Long.MIN_VALUE ? true : rtn;
		}
	}

	private static final String TAG = "XNativeAdManager";

	/**
	 * A public default that this class itself never reads; start-up compares free space against
	 * managerContext.mock_MIN_FREE_SIZE.
	 */
	public static final int MIN_FREE_SIZE = 500;
	public static final int MAX_NATIVE_VIDEO_AD_NUM = 10;
	/**
	 * Fallback response with one entry per supported slot, each with an empty VAL array. It is
	 * used when the saved file is missing or too short.
	 */
	public static final String DEFAULT_NATIVE_AS_RESPONSE_OK = "{'preroll': {'P': '7','VAL': []},'pauseroll': {'P': '10','VAL': []},'display': {'P': '12','VAL': []} }";
	/**
	 * Error object placed under every slot code by the constructor, before any response is read.
	 */
	public static final String DEFAULT_RESPONSE_ERR = "{'status':'failed','code':400,'desc':'default native response'}";

	/**
	 * The slots read from the response, in this order, to build mNativeAdResponsePKG.
	 */
	public static final AdSlotType[] SUPPORTED_AD_SLOT_TYPES = {
			AdSlotType.DISPLAY, AdSlotType.PREROLL, AdSlotType.PAUSEROLL };

	/**
	 * Built by readNativeAdResponse and null until then. The getters and refreshNativeAdServer
	 * skip their work while it is null.
	 */
	private XNativeAdResponsePackage mNativeAdResponsePKG;
	private BasicNetworkController mNetworkController;
	private static XNativeAdManager theInstance = null;
	private JSONObject mNativeASData = new JSONObject();
	private BatchNativeAPIAdServerProxy mBatchNativeAPIAdServerProxy;
	public static final String NATIVE_AD_SERVER_START_SUCCESS = "NATIVE_AD_SERVER_START_SUCCESS";
	public static final String NATIVE_AD_SERVER_START_FAILED = "NATIVE_AD_SERVER_START_FAILED";

	/**
	 * Shared configuration and paths. The same object is handed to the proxy and to each
	 * XNativeAdResponse.
	 */
	public XAdManagerContext managerContext = new XAdManagerContext();

	/**
	 * Gate checked by every ad getter. It is cleared while a request or batch download is active
	 * and set again when start-up settles.
	 */
	private AtomicBoolean mAllowNativeAdServing = new AtomicBoolean(true);

	AdUpdateIndictor mAdUpdateIndictor;
	private XNativeAdManagerState mState = XNativeAdManagerState.UNKNOWN;

	/**
	 * Seeds mNativeASData with DEFAULT_RESPONSE_ERR under every AdSlotType code. A JSONException
	 * here leaves the map partly filled.
	 */
	private XNativeAdManager() {
		try {
			Log.i(TAG, "new XNativeAdManager, set mAllowNativeAdServing as true");
			this.mAllowNativeAdServing.set(true);

			for (final AdSlotType adSlotType : AdSlotType.values()) {
				this.mNativeASData.put(adSlotType.getStringCode(),
						new JSONObject(DEFAULT_RESPONSE_ERR));
			}
		} catch (final JSONException e) {
		}
	}

	/**
	 * Requires mNativeAdResponsePKG, so it must follow readNativeAdResponse. It collects the local
	 * paths of the creatives still cached, plus the response and tracking files, and hands that
	 * list with the assets folder to FileUtils.deleteAll. It then drops zombie ads from the
	 * package and persists the result.
	 */
	private void clearNativeAds() {
		Log.i(TAG, "clearNativeAds");
		List<XAdInstance> validCachedAdAssets = mNativeAdResponsePKG
				.getCachedAdCreativeAsset();
		List<File> removeFiles = new ArrayList<File>();

		// 获取本地缓存到磁盘上的Ad Asset文件
		int size = validCachedAdAssets.size();
		for (int i = 0; i < size; i++) {
			removeFiles.add(new File(validCachedAdAssets.get(i).creativeLocalURL));
		}

		removeFiles.add(new File(managerContext.mNativeASResponsePath));
		removeFiles.add(new File(managerContext.mNativeTrackingPath));

		File folder = new File(managerContext.mNativeAdAssetsFolderPath);
		FileUtils.deleteAll(folder, removeFiles);
		this.mNativeAdResponsePKG.removeZombieAds();

		// Both flags are false, so this only rewrites the response file; serving and events are
		// left alone.
		this.refreshNativeAdServer(false, false);
	}

	@SuppressLint("SimpleDateFormat")
	private List<String> generateURLs4NativeTracking(List<XAdHttpTracking> list) {
		String nowStr = "" + System.currentTimeMillis();
		List<String> aList = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			XAdHttpTracking item = list.get(i);
			if (item.getSDK() == 9) {
				String newURI = URIUtil.addParameter(item.getUri(), "tm",
						nowStr, true);
				aList.add(newURI);
			}
		}
		return aList;
	}

	/**
	 * Lazily creates the shared instance on the first call.
	 */
	public static XNativeAdManager getInstance() {
		if (theInstance == null)
			theInstance = new XNativeAdManager();
		return theInstance;
	}

	/**
	 * Sets forcePuaseDownloading so that a downloader created later does not auto-resume, and
	 * pauses any existing downloader. Returns whether a downloader existed.
	 */
	private Boolean pauseDownloading() {
		this.forcePuaseDownloading.set(true);
		this.mState = XNativeAdManagerState.ASSET_DOWNLOAD_PAUSED;
		if (this.mBatchAdCreativeAssetDownloader != null) {
			this.mBatchAdCreativeAssetDownloader.pause();
		}
		this.refreshNativeAdServer(false, false);
		return this.mBatchAdCreativeAssetDownloader != null;
	}

	/**
	 * Reads the saved response file. If its trimmed length is not longer than
	 * DEFAULT_NATIVE_AS_RESPONSE_OK, the template is used; for example, an empty file gives length
	 * 0 and falls back. A JSONException in the slot loop ends the loop, so later slots are left
	 * out of the package.
	 */
	private void readNativeAdResponse() {
		String nativeAdResponseJSONStr = FileUtils.readFile2String(
				managerContext.mNativeASResponsePath, true);
		if (nativeAdResponseJSONStr.trim().length() <= DEFAULT_NATIVE_AS_RESPONSE_OK
				.length()) {
			nativeAdResponseJSONStr = DEFAULT_NATIVE_AS_RESPONSE_OK;
		}
		try {
			this.mNativeASData = new JSONObject(nativeAdResponseJSONStr);
		} catch (final JSONException e) {
			Log.i(TAG, e.getMessage());
		}

		/* read each ad slot native response */
		List<XNativeAdResponse> xNativeAdResponseList = new ArrayList<XNativeAdResponse>();

		try {
			for (int i = 0; i < SUPPORTED_AD_SLOT_TYPES.length; i++) {
				AdSlotType adSlotType = SUPPORTED_AD_SLOT_TYPES[i];

				// Looks up each slot by getValue(); a missing key throws and is handled by the
				// catch below.
				JSONObject data = (JSONObject) this.mNativeASData
						.get(adSlotType.getValue());
				XNativeAdResponse response = new XNativeAdResponse(
						this.managerContext, data, true);
				xNativeAdResponseList.add(response);
			}
		} catch (final JSONException e) {
			Log.i(TAG, e.getMessage());
		}

		this.mNativeAdResponsePKG = new XNativeAdResponsePackage(
				xNativeAdResponseList);
		Log.i(TAG, "mNativeAdResponsePKG=" + this.mNativeAdResponsePKG);
	}

	/**
	 * On a new thread, serializes the package to JSON, pretty-printing it when the mock flag is
	 * set, and writes it to mNativeASResponsePath. The flags then optionally re-enable serving and
	 * dispatch NATIVE_AD_SERVER_START_SUCCESS, both after the write.
	 */
	private void refreshNativeAdServer(Boolean forceAllowNativeServing,
			Boolean forceDispatchAdServingSuccess) {
		if (this.mNativeAdResponsePKG != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String jsonStr = XNativeAdManager.this.mNativeAdResponsePKG
							.toNativeJSONObject().toString();
					if (managerContext.mock_FORMAT_NATIVE_RESPONSE) {
						jsonStr = JsonPrettyPrinter.prettyPrintJson(jsonStr);
					}
					if (!FileUtils.writeString2File(
							managerContext.mNativeASResponsePath, jsonStr,
							false)) {

					}
					if (forceAllowNativeServing) {
						Log.i(TAG,
								"refreshNativeAdServer set mAllowNativeAdServing as true");
						XNativeAdManager.this.mAllowNativeAdServing
								.set(forceAllowNativeServing);
					}
					if (forceDispatchAdServingSuccess) {
						Log.i(TAG,
								"refreshNativeAdServer forceDispatchAdServingSuccess, set mAllowNativeAdServing as true");
						XNativeAdManager.this.mAllowNativeAdServing
								.set(forceDispatchAdServingSuccess);
						XNativeAdManager.this
								.dispatchEvent(new XYDEvent(
										NATIVE_AD_SERVER_START_SUCCESS));
					}
					Log.i(TAG, "xcost time=" + (System.currentTimeMillis() - startTime) + "ms, " +(System.currentTimeMillis() - startTime)/1000+"s" );
					// Measured from startTime, which is set just before the batch-complete handler
					// calls this method. Other callers measure from whatever startTime last held.
					costTime = System.currentTimeMillis() - startTime;

				}
			}).start();
		}
	}

	/**
	 * Clears the force-pause flag, marks the state in progress and resumes any existing
	 * downloader. Returns whether a downloader existed.
	 */
	private Boolean resumeDownloading() {
		this.forcePuaseDownloading.set(false);
		this.mState = XNativeAdManagerState.ASSET_DOWNLOAD_IN_PROGRESS;
		if (this.mBatchAdCreativeAssetDownloader != null) {
			this.mBatchAdCreativeAssetDownloader.resume();
		}
		return this.mBatchAdCreativeAssetDownloader != null ? true : false;
	}

	/**
	 * Makes startDownloadingRequest run its body at most once per instance.
	 */
	private Boolean isStartDownloadingRequestFired = false;
	/**
	 * Set by pauseDownloading and cleared by resumeDownloading. It decides whether a newly created
	 * downloader starts right away.
	 */
	private AtomicBoolean forcePuaseDownloading = new AtomicBoolean();

	/**
	 * Records the cached file count and, from the folder's free size, the acceptable maximum ad
	 * count. It then requests the ad server only when the update indicator exists and allows a
	 * refresh. On the other path it re-enables serving and dispatches no event.
	 */
	private void startDownloadingRequest() {
		if (!isStartDownloadingRequestFired) {
			isStartDownloadingRequestFired = true;
		} else {
			return;
		}
		this.managerContext.cachedAdNum = FileUtils
				.calculateSubFiles(this.managerContext.mNativeAdAssetsFolderPath);
		XFSDescriptor des = FileSystemUtils.getSDCardFSDesByPath(this.managerContext.mNativeAdAssetsFolderPath);
		managerContext.ACCEPTABLE_MAX_NATIVE_AD_NUM = XAdSDKConf.getInstance()
				.calculateAcceptableMaxAdNum(des.freeSize);
		Boolean allow = (this.mAdUpdateIndictor != null && this.mAdUpdateIndictor
				.allowRefreshCaching()) ? true : false;
		if (allow) {
			/* BatchNativeAPIAdServerProxy */
			this.mBatchNativeAPIAdServerProxy = new BatchNativeAPIAdServerProxy(
					this.mNativeAdResponsePKG, this.managerContext,
					this.managerContext.userAgent, this.managerContext.cookie);
			this.mBatchNativeAPIAdServerProxy.addEventListener(
					"EVENT_BATCH_REQUEST_START",
					this.batchAPIProxyASRequestListener);
			this.mBatchNativeAPIAdServerProxy.addEventListener(
					"EVENT_BATCH_REQUEST_DONE",
					this.batchAPIProxyASRequestListener);
			this.mBatchNativeAPIAdServerProxy.request();
		} else {
			Log.i(TAG, "startDownloadingRequest set mAllowNativeAdServing as true");
			this.mAllowNativeAdServing.set(true);
		}
	}

	/**
	 * Removes the listeners, stops the controller and clears the field, so the next successful
	 * request builds a new controller.
	 */
	private void stopNetworkListener() {
		if (this.mNetworkController != null) {
			this.mNetworkController.removeAllListeners();
			this.mNetworkController.stopNetworkListener();
			this.mNetworkController = null;
		}
	}

	/**
	 * Created per successful ad-server request in batchAPIProxyASRequestListener.
	 */
	private XBatchAdCreativeAssetDownloader mBatchAdCreativeAssetDownloader;

	/**
	 * Every download event first sets ASSET_DOWNLOAD_IN_PROGRESS. A batch start disables serving.
	 * A single completion refreshes the filtered ads of the response that owns the instance, so it
	 * relies on a non-null adInstance. A batch completion records SUCCESS or PENDING and then
	 * persists the package.
	 */
	private IXYDEventListener batchDownloadEventListener = new IXYDEventListener() {
		@Override
		public void run(IXYDEvent e) {
			XNativeAdManager.this.mState = XNativeAdManagerState.ASSET_DOWNLOAD_IN_PROGRESS;
			final XBatchAdCreativeAssetDownloader.InnerEvent ie = (XBatchAdCreativeAssetDownloader.InnerEvent) e;
			String extinfo = "";
			if (ie.adInstance != null) {
				extinfo = ", isCompleted=" + ie.success + ", ie="
						+ ie.adInstance.creativeID;
				extinfo += ", url=" + ie.adInstance.creativeRemoteURL;
			}
			Log.i(TAG, "type=" + e.getType() + extinfo);
			if ("BATCH_JOB_STARTED"
					.equalsIgnoreCase(ie.getType())) {
				Log.i(TAG, "batchDownloadEventListener, " + ie.getType()
						+ ", set mAllowNativeAdServing as false");
				XNativeAdManager.this.mAllowNativeAdServing.set(false);
			}
			if ("SINGLE_JOB_COMPLETED"
					.equalsIgnoreCase(ie.getType())) {
				ie.adInstance.getXAdResponse().refreshFiltedAds();
			}
			if ("BATCH_JOB_COMPLETED"
					.equalsIgnoreCase(ie.getType())) {
				Log.i(TAG, "batchDownloadEventListener, " + ie.getType()
						+ ", set mAllowNativeAdServing as false");
				XNativeAdManager.this.mAllowNativeAdServing.set(false);
				// PENDING is the state networkStatusListener pauses off Wi-Fi and resumes on
				// Wi-Fi.
				XNativeAdManager.this.mState = ie.success ? XNativeAdManagerState.ASSET_DOWNLOAD_SUCCESS
						: XNativeAdManagerState.ASSET_DOWNLOAD_PENDING;
				Log.i(TAG, JsonPrettyPrinter
						.prettyPrintJson(XNativeAdManager.this.mNativeAdResponsePKG
								.toTestNativeJSONObject().toString()));
				// Used only for the log line below.
				boolean isWIFI = Utils
						.getNetworkTypeEnum(XNativeAdManager.this.managerContext.mApplicationContext) == NetworkType.WIFI ? true
						: false;
				Log.i(TAG, "xcost batchDownloadEventListener isWIFI=" + isWIFI);

				startTime = System.currentTimeMillis();
				// Passing true twice makes the write re-enable serving and then dispatch
				// NATIVE_AD_SERVER_START_SUCCESS.
				XNativeAdManager.this.refreshNativeAdServer(true, true);
			}
		}
	};
	
	/**
	 * Stays -1 until a refresh finishes.
	 */
	public long costTime = -1;
	private long startTime = 0;
	/**
	 * On Wi-Fi, resumes downloading from PENDING or PAUSED. On any other network it pauses only
	 * from PENDING, so an in-progress or already paused download is left alone.
	 */
	private IXYDEventListener networkStatusListener = new IXYDEventListener() {
		@Override
		public void run(IXYDEvent e) {
			final NetworkType networkType = ((OpenAdNetworkEvent) e)
					.getNetworkType();
			final XNativeAdManagerState state = XNativeAdManager.getInstance()
					.getState();
			if (networkType == NetworkType.WIFI) {
				if (state == XNativeAdManagerState.ASSET_DOWNLOAD_PENDING
						|| state == XNativeAdManagerState.ASSET_DOWNLOAD_PAUSED) {
					XNativeAdManager.getInstance().resumeDownloading();
				}
			} else {
				if (state == XNativeAdManagerState.ASSET_DOWNLOAD_PENDING) {
					XNativeAdManager.getInstance().pauseDownloading();
				}
			}
		}
	};

	/**
	 * Handles the proxy events. A request start disables serving and marks REQUESTING. On
	 * completion, an error or a request that sent no HTTP call re-enables serving and dispatches
	 * the success event. Otherwise it prepares the asset download.
	 */
	private IXYDEventListener batchAPIProxyASRequestListener = new IXYDEventListener() {
		@Override
		public void run(IXYDEvent e) {
			final BatchNativeAPIAdServerProxy.InnerEvent ie = (BatchNativeAPIAdServerProxy.InnerEvent) e;
			final BatchNativeAPIAdServerProxy proxy = (BatchNativeAPIAdServerProxy) ie
					.getTarget();
			if ("EVENT_BATCH_REQUEST_START".equals(ie
					.getType())) {
				Log.i(TAG, "batchAPIProxyASRequestListener EVENT_BATCH_REQUEST_START set mAllowNativeAdServing as true");
				XNativeAdManager.this.mAllowNativeAdServing.set(false);
				XNativeAdManager.getInstance().mState = XNativeAdManagerState.AD_SERVER_REQUESTING;
			}
			if ("EVENT_BATCH_REQUEST_DONE".equals(ie
					.getType())) {
				XNativeAdManager.this.mState = ie.success ? XNativeAdManagerState.AD_SERVER_REQUEST_SUCCESS
						: XNativeAdManagerState.AD_SERVER_REQUEST_ERROR;
				
				if (XNativeAdManager.this.mState == XNativeAdManagerState.AD_SERVER_REQUEST_ERROR) {
					Log.i(TAG, "batchAPIProxyASRequestListener REQUEST_ERROR set mAllowNativeAdServing as true");
					XNativeAdManager.this.mAllowNativeAdServing.set(true);
					XNativeAdManager.this
							.dispatchEvent(new XYDEvent(
									NATIVE_AD_SERVER_START_SUCCESS));
					return;
				}

				if (ie.isHttpRequestingFired) {
					// The network controller is created once and then reused across requests until
					// stopNetworkListener clears it.
					if (XNativeAdManager.this.mNetworkController == null) {
						XNativeAdManager.this.mNetworkController = new BasicNetworkController(
								XNativeAdManager.this.managerContext.mApplicationContext);

						BasicNetworkBroadcastReceiver newBroadcastReceiver = new BasicNetworkBroadcastReceiver(
								XNativeAdManager.this.mNetworkController);
						XNativeAdManager.this.mNetworkController
								.setNetworkBroadcastReceiver(newBroadcastReceiver);
						XNativeAdManager.this.mNetworkController
								.addEventListener(
										"NetworkChanged",
										XNativeAdManager.this.networkStatusListener);
						XNativeAdManager.this.mNetworkController
								.startNetworkListener();
					}

					// Recorded only on this path. The indicator cannot be null here, because
					// startDownloadingRequest requests only when it exists.
					XNativeAdManager.this.mAdUpdateIndictor
							.refershCachingTimestamp();
					XNativeAdManager.this.mState = XNativeAdManagerState.ASSET_DOWNLOAD_START;

					// Saves the fresh package to disk before its assets start downloading.
					XNativeAdManager.this.refreshNativeAdServer(false, false);
					XNativeAdManager.this.mBatchAdCreativeAssetDownloader = new XBatchAdCreativeAssetDownloader(
							XNativeAdManager.this.managerContext.mApplicationContext,
							XNativeAdManager.this.mNativeAdResponsePKG);
					XNativeAdManager.this.mBatchAdCreativeAssetDownloader
							.addEventListener(
									"BATCH_JOB_STARTED",
									XNativeAdManager.this.batchDownloadEventListener);
					XNativeAdManager.this.mBatchAdCreativeAssetDownloader
							.addEventListener(
									"SINGLE_JOB_COMPLETED",
									XNativeAdManager.this.batchDownloadEventListener);
					XNativeAdManager.this.mBatchAdCreativeAssetDownloader
							.addEventListener(
									"BATCH_JOB_COMPLETED",
									XNativeAdManager.this.batchDownloadEventListener);
					// When a pause was requested earlier, the downloader waits until
					// resumeDownloading calls resume().
					if (!XNativeAdManager.this.forcePuaseDownloading.get()) {
						XNativeAdManager.this.mBatchAdCreativeAssetDownloader
								.resume();
					}
				}else {
					Log.i(TAG, "batchAPIProxyASRequestListener HttpRequestingFired not fired, set mAllowNativeAdServing as true");
					XNativeAdManager.this.mAllowNativeAdServing.set(true);
					XNativeAdManager.this.dispatchEvent(new XYDEvent(
							NATIVE_AD_SERVER_START_SUCCESS));
				}
			}
		}
	};

	/**
	 * Reports costTime, -1 before any refresh has finished.
	 */
	public long getNativeASResponseRefresingCostTime() {
		return this.costTime;
	}
	
	public String getNativeAdAssetFolderPath() {
		return this.managerContext.mNativeAdAssetsFolderPath;
	}

	public void onCreate() {

	}

	/**
	 * Releases the network controller and its listeners; the other lifecycle hooks do nothing.
	 */
	public void onDestory() {
		stopNetworkListener();
	}

	public void onPause() {

	}

	public void onRestart() {

	}

	public void onResume() {

	}

	public void onStart() {

	}

	public void onStop() {
		// Asks ReportManager to sync its local tracking file when the host stops.
		ReportManager.getInstance().rsyncLocalFile();
	}

	/**
	 * Fires the completion trackers on a background thread and dispatches AdImpression with the
	 * same type the start callback uses.
	 */
	public void onXAdSlotEnd(XAdInstance ai) {
		if (ai != null) {
			final List<String> urls = generateURLs4NativeTracking(ai.complete);
			new Thread(new Runnable() {
				@Override
				public void run() {
					ReportManager.getInstance().sendXAdHttpTracking(urls);
				}
			}).start();
			this.dispatchEvent(new XAdVPAIDAdEvent(
					"AdImpression", ai));
		}
	}

	/**
	 * A tracker matches only when its time equals progress exactly; for example, progress 15
	 * selects trackers at 15 and skips one at 14. With no matches, an empty list is still sent and
	 * AdImpression is still dispatched.
	 */
	public void onXAdSlotPlayingAtCuepoint(XAdInstance ai, int progress) {
		if (ai != null) {
			List<XAdHttpTracking> matchedList = new ArrayList<XAdHttpTracking>();
			int size = ai.cuepoint.size();
			for (int i = 0; i < size; i++) {
				if (progress == ai.cuepoint.get(i).getTime()) {
					matchedList.add(ai.cuepoint.get(i));
				}
			}
			final List<String> urls = generateURLs4NativeTracking(matchedList);
			new Thread(new Runnable() {
				@Override
				public void run() {
					ReportManager.getInstance().sendXAdHttpTracking(urls);
				}
			}).start();
			this.dispatchEvent(new XAdVPAIDAdEvent(
					"AdImpression", ai));
		}
	}

	/**
	 * Fires the impression trackers on a background thread, then dispatches AdImpression.
	 */
	public void onXAdSlotStart(XAdInstance ai) {
		if (ai != null) {
			final List<String> urls = generateURLs4NativeTracking(ai.impression);
			new Thread(new Runnable() {
				@Override
				public void run() {
					ReportManager.getInstance().sendXAdHttpTracking(urls);
				}
			}).start();
			this.dispatchEvent(new XAdVPAIDAdEvent(
					"AdImpression", ai));
		}
	}

	public void setAppVersion(String string) {
		this.managerContext.avs = string;
	}

	/**
	 * The update indicator is created only on the first call. ReportManager receives
	 * mNativeTrackingPath as it stands now, so setContentPath should run first for reports to go
	 * into the content folder.
	 */
	public void setApplicationContext(Context applicationContext) {
		if (this.mAdUpdateIndictor == null) {
			this.mAdUpdateIndictor = new AdUpdateIndictor(applicationContext);
		}

		this.managerContext.mApplicationContext = applicationContext;

		ReportManager
				.getInstance()
				.init(applicationContext, this.managerContext.mNativeTrackingPath, 2000, 2000, 1);
	}

	/**
	 * Ensures a trailing slash, so "cache/ads" becomes "cache/ads/". The response file then
	 * becomes "cache/ads/native_adserver.json" and the tracking file
	 * "cache/ads/native_report.txt".
	 */
	public void setContentPath(String string) {
		string = "/".equalsIgnoreCase(StringUtils.n2last(string, 1)) ? string
				: string + "/";
		this.managerContext.mNativeAdAssetsFolderPath = string;
		this.managerContext.mNativeASResponsePath = string
				+ "native_adserver.json";
		this.managerContext.mNativeTrackingPath = string + "native_report.txt";
	}

	public void setCookie(String cookie) {
		this.managerContext.cookie = cookie;
	}

	public void setDisplayMockAdServer(String displayMockAdServer) {
		this.managerContext.displayMockAdServer = displayMockAdServer;
	}

	public void setMockAdInterval(long l) {
		this.managerContext.mockInterval = l;

	}

	public void setMock_FORMAT_NATIVE_RESPONSE(
			Boolean mock_FORMAT_NATIVE_RESPONSE) {
		this.managerContext.mock_FORMAT_NATIVE_RESPONSE = mock_FORMAT_NATIVE_RESPONSE;
	}

	public void setMock_MAX_NATIVE_VIDEO_AD_NUM(int mock_MAX_NATIVE_VIDEO_AD_NUM) {
		this.managerContext.mock_MAX_NATIVE_VIDEO_AD_NUM = mock_MAX_NATIVE_VIDEO_AD_NUM;
	}

	public void setMock_MIN_FREE_SIZE(int mock_MIN_FREE_SIZE) {
		this.managerContext.mock_MIN_FREE_SIZE = mock_MIN_FREE_SIZE;
	}

	public void setOpenUDID(String openUDID) {
		// Null is stored as an empty string.
		this.managerContext.mOpenUDID = openUDID == null ? "" : openUDID;
	}

	public void setPID(String pid) {
		this.managerContext.pid = pid;
	}

	public void setPauserollMockAdServer(String pauserollMockAdServer) {
		this.managerContext.pauserollMockAdServer = pauserollMockAdServer;
	}

	public void setPrerollMockAdServer(String prerollMockAdServer) {
		this.managerContext.prerollMockAdServer = prerollMockAdServer;
	}

	public void setRST(String rst) {
		// "m3u8" in any letter case is stored as null; any other value is kept unchanged.
		this.managerContext.rst = "m3u8".equalsIgnoreCase(rst) ? null : rst;
	}

	public void setScreenDensity(int screenDensity) {
		this.managerContext.mScreenDensity = screenDensity;
	}

	public void setScreenSize(int width, int height) {
		this.managerContext.mScreenSize = new CGSize(width, height);
	}

	public void setSite(String string) {
		this.managerContext.site = string;
	}

	public void setUserAgent(String userAgent) {
		this.managerContext.userAgent = userAgent;
	}

	public void setVideoDuration(int duration) {
		this.managerContext.videoDuration = duration;
	}

	/**
	 * Acts only in UNKNOWN. The state changes at once, so repeated calls do nothing. The worker
	 * creates the folder, loads and prunes the cache, re-enables serving and marks
	 * AD_SERVER_STARTED. It then requests new ads or dispatches success.
	 */
	public void startNativeAdServer() {
		Log.i(TAG, this.mState.getValue());
		if (this.mState == XNativeAdManagerState.UNKNOWN) {
			this.mState = XNativeAdManagerState.AD_SERVER_START;
			new Thread(new Runnable() {
				@Override
				public void run() {
					FileUtils
							.createDirectory(XNativeAdManager.this.managerContext.mNativeAdAssetsFolderPath);
					XNativeAdManager.this.readNativeAdResponse();
					XNativeAdManager.this.clearNativeAds();
					final XFSDescriptor xfsDescriptor = FileSystemUtils
							.getSDCardFSDesByPath(XNativeAdManager.this.managerContext.mNativeAdAssetsFolderPath);
					int cachedAdAssetsNum = FileUtils
							.calculateSubFiles(XNativeAdManager.this.managerContext.mNativeAdAssetsFolderPath);
					Log.i(TAG,
							"startNativeAdServer, before fire NATIVE_AD_SERVER_START_SUCCESS, set mAllowNativeAdServing as true");
					XNativeAdManager.this.mAllowNativeAdServing.set(true);
					XNativeAdManager.this.mState = XNativeAdManagerState.AD_SERVER_STARTED;
					// For example, 3 cached video ads with a mock maximum of 10, and free size
					// above the mock minimum, lead to a request. Eleven cached videos skip the
					// request and dispatch success instead.
					if (XNativeAdManager.this.mNativeAdResponsePKG
							.getCachedVideoAdCreativeAsset().size() <= XNativeAdManager.this.managerContext.mock_MAX_NATIVE_VIDEO_AD_NUM
							&& xfsDescriptor.freeSize > XNativeAdManager.this.managerContext.mock_MIN_FREE_SIZE) {
						XNativeAdManager.this.startDownloadingRequest();
					} else {
						Log.i(TAG,
								"startNativeAdServer, no enough free space or out of max_native_video_ad_num, set mAllowNativeAdServing as true");
						XNativeAdManager.this.mAllowNativeAdServing.set(true);
						XNativeAdManager.this
								.dispatchEvent(new XYDEvent(
										NATIVE_AD_SERVER_START_SUCCESS));
					}
				}
			}).start();
			Log.i(TAG, "startNativeAdServer set mAllowNativeAdServing as false");
			// Runs on the calling thread after the worker has started.
			this.mAllowNativeAdServing.set(false);
		}
	}

	/**
	 * Returns null while the package is unread or serving is disabled. After a retrieval it
	 * persists the package.
	 */
	public XAdInstance getDisplayAd() {
		XAdInstance rtn = null;
		if (this.mNativeAdResponsePKG != null && this.mAllowNativeAdServing.get()) {
			rtn = this.mNativeAdResponsePKG.getDisplayXAdResponse()
					.retrieveBestXAd();
			this.refreshNativeAdServer(false, false);
		}
		return rtn;
	}

	/**
	 * Same gate and persistence as getDisplayAd, for the pauseroll slot.
	 */
	public XAdInstance getPauserollAd() {
		XAdInstance rtn = null;
		if (this.mNativeAdResponsePKG != null && this.mAllowNativeAdServing.get()) {
			rtn = this.mNativeAdResponsePKG.getPauserollXAdResponse()
					.retrieveBestXAd();
			this.refreshNativeAdServer(false, false);
		}
		return rtn;
	}

	/**
	 * Same gate and persistence as getDisplayAd, for the preroll slot.
	 */
	public XAdInstance getPrerollAd() {
		Log.i(TAG, "getPrerollAd");
		XAdInstance rtn = null;
		Log.i(TAG, "getPrerollAd can retrieve ad==" + this.mNativeAdResponsePKG + ", mAllowNativeAdServing=" + this.mAllowNativeAdServing.get());
		if (this.mNativeAdResponsePKG != null && this.mAllowNativeAdServing.get()) {
			rtn = this.mNativeAdResponsePKG.getPrerollXAdResponse()
					.retrieveBestXAd();
			this.refreshNativeAdServer(false, false);
		}
		return rtn;
	}

	public XNativeAdManagerState getState() {
		return this.mState;
	}

	/**
	 * Stores the folder name in managerContext.mockFolderName; no code shown here reads it.
	 */
	public void mockATMPath(String feedback_folder_name) {
		this.managerContext.mockFolderName = feedback_folder_name;
	}

}
