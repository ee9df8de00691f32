/*
 * Fragment that loads the user's subscription status over HTTP and builds a two-page pager around
 * the result. Each callback of the background request posts a message to mHandler, which updates
 * the UI on the handler's thread and picks the adapter mode from the returned bean. Static flags
 * (mIsGetStateSuccess, isStop, isAlbumEnable) carry lifecycle and page state into the static
 * connectivity receiver, which then asks for the update count. Expected order: onCreate sets
 * mRefreshKey and registers the receiver, onResume loads when mRefreshKey is set, onStop clears
 * it, and onDestroy unregisters and nulls the handler.
 */
package com.eltevel.ui.fragment;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baseproject.image.ImageLoaderManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eltevel.adapter.SubscribeFragmentStatePagerAdapter;
import com.eltevel.android.R;
import com.eltevel.ui.activity.HomePageActivity;
import com.youku.http.JsonTudouParser;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.IHttpRequest;
import com.youku.network.IHttpRequest.IHttpRequestListener;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuFragment;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.SubscribeStatusBean;
import com.youku.widget.HintView;
import com.youku.widget.HintView.Type;
import com.youku.widget.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import com.youku.widget.YoukuLoading;

public class SubscribeFragment extends YoukuFragment {

	private View mSubscribeView;

	private TextView subscribeAll, subscribeAlbum;
	private View subscribeList;
	private ViewPager mSubscribeViewPager;
	private HintView mHintView;
	/**
	 * Set to true once a status reply reaches the handler; nothing in this class sets it back to
	 * false, and the static receiver needs it before requesting counts.
	 */
	public static boolean mIsGetStateSuccess = false;
	/**
	 * True between onStop and the next onResume, so network changes while stopped send no count
	 * request.
	 */
	public static boolean isStop = false;
	/**
	 * Mirrors "page 1 is showing"; it is cleared on each status result and on a resume reload, and
	 * while it is true the receiver skips count requests.
	 */
	public static boolean isAlbumEnable = false;
	private TextView btnLogin;
	private HomePageActivity mContext;

	private View no_sub;
	private View my_sub;
	private RelativeLayout mTitleRec;
	private TextView mRefresh;
	private View mSubscribeListRec;
	private ImageView mImage1_2;
	private ImageView mImage2_2;
	private ImageView mImage3_2;
	private ImageView mImage1_2_rec;
	private ImageView mImage2_2_rec;
	private ImageView mImage3_2_rec;
	private SubscribeStatusBean mSubscribeStatusBean;
	private boolean showLocalData = true;


	/**
	 * Gates the reload in onResume. onCreate and Refresh set it, a successful HTTP reply clears
	 * it, and onStop clears it too, so coming back from the background does not reload.
	 */
	public static boolean mRefreshKey = false;

	public SubscribeFragmentStatePagerAdapter mSubscribeFragmentStatePagerAdapter;

	/**
	 * Message codes posted by sendStatusMessage and switched on in mHandler.
	 */
	private static final int GET_STATUS_SUCESS = 20001;
	private static final int GET_STATUS_FAILED = 20002;

	/**
	 * Page-1 state handed to the adapter's scrollToHome when this fragment's page is selected.
	 */
	private boolean isAlbum = false;
	
	public static final String ACTION_SUBSCRIBE_COUNT = "com.eltevel.subscribe.UPDATE_COUNT";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment returns the view and its container attaches
		// it.
		mSubscribeView = inflater.inflate(R.layout.subscribe, container, false);

		buildView();
		return mSubscribeView;
	}

	/**
	 * Looks up every view and wires the listeners. Refresh calls it again, so the same views are
	 * found again and their click listeners are replaced rather than added.
	 */
	private void buildView() {

		mHintView = (HintView) mSubscribeView.findViewById(R.id.hint_view);
		// The hint is prepared in the failed-load state but stays hidden until a failure shows it;
		// tapping it retries initData.
		mHintView.showView(Type.LOAD_FAILED);
		mHintView.setVisibility(View.GONE);

		subscribeAll = (TextView) mSubscribeView
				.findViewById(R.id.subscribe_all);
		subscribeAlbum = (TextView) mSubscribeView
				.findViewById(R.id.subscribe_album);
		subscribeList = mSubscribeView.findViewById(R.id.tv_subscribe_list);

		btnLogin = (TextView) mSubscribeView.findViewById(R.id.btn_login);
		mTitleRec = (RelativeLayout) mSubscribeView
				.findViewById(R.id.subscibe_title_rec);
		mRefresh = (TextView) mSubscribeView.findViewById(R.id.tv_by);
		mRefresh.setVisibility(View.GONE);
		mRefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Refresh();
			}
		});

		mSubscribeListRec = (View) mSubscribeView
				.findViewById(R.id.subscribe_list_rec);
		mSubscribeListRec.setVisibility(View.GONE);
		mSubscribeListRec.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the recommendation row only reveals the refresh button, which in turn
				// calls Refresh.
				setRefreshVisibility(View.VISIBLE);
			}
		});

		no_sub = mSubscribeView.findViewById(R.id.no_sub);
		my_sub = mSubscribeView.findViewById(R.id.my_sub);
		mImage1_2 = (ImageView) mSubscribeView.findViewById(R.id.image1_2);
		mImage2_2 = (ImageView) mSubscribeView.findViewById(R.id.image2_2);
		mImage3_2 = (ImageView) mSubscribeView.findViewById(R.id.image3_2);
		mImage1_2_rec = (ImageView) mSubscribeView
				.findViewById(R.id.image1_2_rec);
		mImage2_2_rec = (ImageView) mSubscribeView
				.findViewById(R.id.image2_2_rec);
		mImage3_2_rec = (ImageView) mSubscribeView
				.findViewById(R.id.image3_2_rec);

		mHintView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});

		mSubscribeViewPager = (ViewPager) mSubscribeView
				.findViewById(R.id.subscribe_viewpager);

		// Below API 14 swiping is turned off; the two tab labels still switch pages through
		// setCurrentItem.
		if (Build.VERSION.SDK_INT < 14) {
			mSubscribeViewPager.setPagingEnabled(false);
		}

		mSubscribeViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The home controller intercepts on any page but the first. For example, position
				// 1 gives setIntercept(true), isAlbum true and the second tab selected.
				mContext.getHomePageController().setIntercept(position != 0);
				isAlbum = position == 1;
				isAlbumEnable = position == 1;
				subscribeAll.setSelected(position == 0);
				subscribeAlbum.setSelected(position == 1);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		btnLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login failures are only logged, so a tap that fails to open login leaves the
				// screen unchanged.
				try {
					((HomePageActivity) mActivity).startLoginActivity();
				} catch (Exception e) {
					Logger.d("TAG_TUDOU", "login failed====" + e.getMessage());
				}
			}
		});
		subscribeAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSubscribeViewPager.setCurrentItem(0);
			}
		});
		subscribeAlbum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSubscribeViewPager.setCurrentItem(1);
			}
		});
		subscribeList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the list hides both the recommendation row and the refresh button.
				setSubscribeRecVisibility(View.GONE);
				setRefreshVisibility(View.GONE);
			}
		});

		Util.showsStatusBarView(mSubscribeView.findViewById(R.id.menubar_container));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before anything else so the first onResume after creation runs initData.
		mRefreshKey = true;
		super.onCreate(savedInstanceState);
		mContext = (HomePageActivity) getActivity();
		registerNetReceiver();
	}

	
	
	@Override
	public void onDestroy() {
		try {
			// Unregistering is guarded because registration can also fail and is only logged, and
			// unregistering a receiver that is not registered throws.
			mContext.unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
			Logger.d("TAG_TUDOU", "unregist failed====" + (e == null ? "" : e.getMessage()));
		}
		// With the handler null, sendStatusMessage drops any reply that arrives after destruction.
		mHandler = null;
		super.onDestroy();
	}

	@Override
	public void onStop() {
		mRefreshKey = false;
		isStop = true;
		super.onStop();
	}

	@Override
	public void onPageSelected() {
		super.onPageSelected();
		// The adapter stays null until the first successful status reply, so selecting the page
		// earlier does nothing.
		if (null != mSubscribeFragmentStatePagerAdapter) {
			mSubscribeFragmentStatePagerAdapter.scrollToHome(isAlbum);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isStop = false;
		if (mRefreshKey) {
			initData();
			isAlbumEnable = false;
		}
	}

	/**
	 * Forces a full reload: the flag is set, views and listeners are rebuilt, then the status is
	 * fetched again.
	 */
	public void Refresh(){
		mRefreshKey = true;
		buildView();
		initData();
	}
	
	/**
	 * Resets the screen to a loading state, hiding the hint, recommendation row and refresh
	 * button, then requests the status. Each outcome, success or failure, reaches the UI only
	 * through sendStatusMessage.
	 */
	public void initData() {
		mHintView.setVisibility(View.GONE);
		YoukuLoading.show(mContext);
		mSubscribeListRec.setVisibility(View.GONE);
		mRefresh.setVisibility(View.GONE);
		final String subscribeUrl = TudouURLContainer.getSubscribeStatusUrl();
		HttpIntent httpIntent = new HttpIntent(subscribeUrl, true);
		IHttpRequest service = YoukuService.getService(IHttpRequest.class,
				true);
		service.request(httpIntent, new IHttpRequestListener() {
			@Override
			public void onRequestSuccess(String result) {
				Logger.d("TAG_TUDOU", "result : " + result);
				// Cleared on any HTTP success, even when parsing then fails, so a failed parse is
				// not retried on the next resume.
				mRefreshKey = false;
				mSubscribeStatusBean = JsonTudouParser.getSubscribeStatus(result, subscribeUrl, false, false);
				// A null bean or a status of "error" is reported as a failure.
				if (mSubscribeStatusBean != null
						&& !"error".equals(mSubscribeStatusBean.status)) {
					sendStatusMessage(GET_STATUS_SUCESS, mSubscribeStatusBean);
				} else {
					sendStatusMessage(GET_STATUS_FAILED, null);
				}
			}
			@Override
			public void onRequestStart() {
			}
			@Override
			public void onRequestFail(int statusCode, Exception e) {
				sendStatusMessage(GET_STATUS_FAILED, null);
			}

			@Override
			public void onNoNetWork() {
				sendStatusMessage(GET_STATUS_FAILED, null);
			}
		});
	}

	private void sendStatusMessage(int what, Object obj) {
		// The field is read once into a local, so onDestroy nulling it cannot cause a null
		// dereference between the check and the send.
		Handler handler = mHandler;
		if (handler != null) {
			handler.obtainMessage(what, obj).sendToTarget();
		}
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the fragment, so
	 * handleMessage runs there.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_STATUS_SUCESS:
				SubscribeStatusBean bean = null;
				mIsGetStateSuccess = true;
				YoukuLoading.dismiss();
				if (msg != null && msg.obj != null) {
					bean = (SubscribeStatusBean) msg.obj;
					mSubscribeStatusBean = bean;
					// "1" means subscribed. initData had set the recommendation row to GONE, so
					// setSubListPic here fills the plain row's images, and only afterwards is the
					// row made visible. In the other branch the row stays hidden, the controller
					// intercepts, and the adapter is built with false.
					if ("1".equals(bean.isSubscribed)) {	
						setSubListPic(bean.subscribe_item_one,
								bean.subscribe_item_two,
								bean.subscribe_item_three);
						setSubscribeRecVisibility(View.VISIBLE);
						mContext.getHomePageController().setIntercept(false);
						isAlbum = false;
						isAlbumEnable = false;
						// A new adapter is built for every successful reply and replaces the old
						// one on the pager.
						mSubscribeFragmentStatePagerAdapter = new SubscribeFragmentStatePagerAdapter(
								getChildFragmentManager(), mContext, true);
					} else {
						setSubscribeRecVisibility(View.GONE);
						mContext.getHomePageController().setIntercept(true);
						isAlbum = false;
						isAlbumEnable = false;
						mSubscribeFragmentStatePagerAdapter = new SubscribeFragmentStatePagerAdapter(
								getChildFragmentManager(), mContext, false);
					}
					mSubscribeViewPager
							.setAdapter(mSubscribeFragmentStatePagerAdapter);
					mIsGetStateSuccess = true;
					// Once the pager is set up, the update count is fetched.
					getSubscribeCount();
				} else {
					// A success message with no bean shows the same failed state as
					// GET_STATUS_FAILED.
					mHintView.showView(Type.LOAD_FAILED);
					mHintView.setVisibility(View.VISIBLE);
					setSubscribeRecVisibility(View.GONE);
					setRefreshVisibility(View.GONE);
					YoukuLoading.dismiss();
				}
				break;
			case GET_STATUS_FAILED:
				mHintView.showView(Type.LOAD_FAILED);
				mHintView.setVisibility(View.VISIBLE);
				setSubscribeRecVisibility(View.GONE);
				setRefreshVisibility(View.GONE);
				YoukuLoading.dismiss();
				break;
			default:
				break;
			}
		}

	};

	
	
	/**
	 * Empty callbacks; displayImage gets this listener, but loading results do not change any
	 * state here.
	 */
	private ImageLoadingListener mImageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};

	/**
	 * Puts the three URLs into one of two rows of images in reverse order: pic1 goes to the third
	 * image and pic3 to the first. A null or empty URL shows the default background instead.
	 */
	public void setSubListPic(String pic1, String pic2, String pic3) {
		Logger.d("subListPic", "1=" + pic1);
		Logger.d("subListPic", "2=" + pic2);
		Logger.d("subListPic", "3=" + pic3);

		ImageView image1 = null, image2 = null, mImage3 = null;

		image1 = mImage3_2_rec;
		image2 = mImage2_2_rec;
		mImage3 = mImage1_2_rec;

		// Without the recommendation row, the pictures go to the plain subscription row
		if (mSubscribeListRec.getVisibility() == View.GONE) {
			Logger.d("subListPic", "no_sub GONE");
			image1 = mImage3_2;
			image2 = mImage2_2;
			mImage3 = mImage1_2;
		}

		if (!TextUtils.isEmpty(pic1)) {
			mContext.getImageWorker().displayImage(pic1, image1, ImageLoaderManager.getRoundPicOpt(), mImageLoadingListener);
		} else {
			image1.setImageResource((R.drawable.rec_sub_bg_1));
		}

		if (!TextUtils.isEmpty(pic2)) {
			mContext.getImageWorker().displayImage(pic2, image2, ImageLoaderManager.getRoundPicOpt(), mImageLoadingListener);
		} else {
			image2.setImageResource(R.drawable.rec_sub_bg_1);
		}

		if (!TextUtils.isEmpty(pic3)) {
			mContext.getImageWorker().displayImage(pic3, mImage3, ImageLoaderManager.getRoundPicOpt(), mImageLoadingListener);
		} else {
			mImage3.setImageResource((R.drawable.rec_sub_bg_1));
		}
	}

	public void setRefreshVisibility(int visibility) {
		mRefresh.setVisibility(visibility);
	}

	public void setTitleRecVisibility(int visibility) {
		mTitleRec.setVisibility(visibility);
	}

	public void setMySubVisibility(int visibility) {
		my_sub.setVisibility(visibility);
	}

	public void setSubscribeRecVisibility(int visibility) {
		mSubscribeListRec.setVisibility(visibility);
	}

	public void registerNetReceiver()
    {
       // Listens only for connectivity changes and registers on the activity's context.
       IntentFilter filter = new IntentFilter();
       filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
       try
       {
           mContext.registerReceiver(mBroadcastReceiver, filter);
       }
       catch (Exception e)
       {
           Logger.d("TAG_TUDOU", "regist failed====" + (e == null ? "" : e.getMessage()));
       }
    }
	
	/**
	 * Static, so it can only use static state. On each network change it requests the count only
	 * when a status has loaded, the fragment is not stopped and page 1 is not showing.
	 */
	private static BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
        	Logger.d("TAG_TUDOU", "receive : " + intent.getAction());
        	if (mIsGetStateSuccess && !isStop && !isAlbumEnable)
        	{
        		getSubscribeCount();
        	}
        }
    };
    
    
    /**
     * Fetches the update count. optInt returns 0 when "count" is missing, and malformed JSON
     * prints a stack trace and leaves count at 0. The value is only logged, and failures are
     * ignored.
     */
    public static void getSubscribeCount(){
		IHttpRequest service = YoukuService.getService(IHttpRequest.class, true);
		service.request(new HttpIntent(TudouURLContainer.getSubscribeUpdateCount(), true), new IHttpRequestListener() {
			@Override
			public void onRequestSuccess(String result) {
				int count = 0;
				if(!TextUtils.isEmpty(result)){
					JSONObject json;
					try {
						json = new JSONObject(result);
						count = json.optInt("count");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Logger.d("TAG_TUDOU", "subscribe count : " + count);
			}
			@Override
			public void onRequestStart() {
			}
			@Override
			public void onRequestFail(int statusCode, Exception e) {
			}
			@Override
			public void onNoNetWork() {
			}
		});
	}
    
    /**
     * Sends a POST to clear the update count; only success is logged, and failure and no-network
     * cases do nothing.
     */
    public static void clearSubscribeCount(){
    	IHttpRequest service = YoukuService.getService(IHttpRequest.class, true);
		service.request(new HttpIntent(TudouURLContainer.clearSubscribeUpdateCount(), "POST", true, null), new IHttpRequestListener() {
			@Override
			public void onRequestSuccess(String result) {
				Logger.d("TAG_TUDOU", "subscribe count cleared");
			}
			@Override
			public void onRequestStart() {
			}
			@Override
			public void onRequestFail(int statusCode, Exception e) {
			}
			@Override
			public void onNoNetWork() {
			}
		});
    }
	
	
}
