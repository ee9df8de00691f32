/*
 * Runs the live-room screen. It plays a room's video stream and shows chat and vote tabs. A
 * logged-in viewer can send chat, send stars and follow the anchor, and the screen also pushes
 * downloading the companion app. It binds two remote services, IDataManagerService for HTTP
 * requests and IChatManagerService for the chat socket; every callback from them, from the network
 * receiver and from the star timer becomes a MessageCode message on mHandler, so handleMessage
 * does all UI work on the main thread. Startup runs in a fixed chain: bind the data service; on
 * connect, bind the chat service and request the stream, star count and package URL; fetch the
 * chat gate, connect to its host and send EnterRoom; then set isEnter once the server confirms.
 * onStart/onResume and onStop pair up through MSG_ROOM_RESUME and MSG_ROOM_STOP, which rebuild and
 * tear down the player and the chat connection, while download prompts come from timed messages,
 * day counting in shared preferences and login-gated buttons.
 */
package com.youku.laifeng.sdk;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.corncop.LaiFengContant;
import com.corncop.MResource;
import com.corncop.pegasus.WaitingProgressDialog;
import com.corncop.virgo.VirgoNetWorkState;
import com.corncop.virgo.VirgoValueUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.youku.LaifengSDKApplication;
import com.youku.laifeng.libcuteroom.LibAppApplication;
import com.youku.laifeng.libcuteroom.MyLog;
import com.youku.laifeng.libcuteroom.base.AbsBaseActvity;
import com.youku.laifeng.libcuteroom.model.data.BeanHttpResponse;
import com.youku.laifeng.libcuteroom.model.data.ExpressionDict;
import com.youku.laifeng.libcuteroom.model.data.Gifts;
import com.youku.laifeng.libcuteroom.model.data.LevelStatic;
import com.youku.laifeng.libcuteroom.model.data.SDKRoomInfo;
import com.youku.laifeng.libcuteroom.model.data.SDKUserInfo;
import com.youku.laifeng.libcuteroom.model.data.bean.BeanSDKRoomInfo;
import com.youku.laifeng.libcuteroom.model.data.bean.BeanSDKUserInfo;
import com.youku.laifeng.libcuteroom.model.data.bean.BeanStarInfo;
import com.youku.laifeng.libcuteroom.model.loader.LOADTYPE;
import com.youku.laifeng.libcuteroom.model.loader.LevelProxy;
import com.youku.laifeng.libcuteroom.model.port.service.IChatManagerService;
import com.youku.laifeng.libcuteroom.model.port.service.IChatManagerServiceListener;
import com.youku.laifeng.libcuteroom.model.port.service.IDataManagerService;
import com.youku.laifeng.libcuteroom.model.port.service.IDataManagerServiceListener;
import com.youku.laifeng.libcuteroom.model.socketio.chatdata.AttentionMessage;
import com.youku.laifeng.libcuteroom.model.socketio.chatdata.ChatMessage;
import com.youku.laifeng.libcuteroom.model.socketio.chatdata.EnterMessage;
import com.youku.laifeng.libcuteroom.model.socketio.chatdata.EnterRoomMessage;
import com.youku.laifeng.libcuteroom.model.socketio.chatdata.FlashInfoMessage;
import com.youku.laifeng.libcuteroom.model.socketio.chatdata.GiftMessage;
import com.youku.laifeng.libcuteroom.model.socketio.chatdata.MessageInfo;
import com.youku.laifeng.libcuteroom.model.socketio.chatdata.StarMessage;
import com.youku.laifeng.libcuteroom.model.socketio.chatdata.UserCountMessage;
import com.youku.laifeng.libcuteroom.model.socketio.chatdata.UserListMessage;
import com.youku.laifeng.libcuteroom.model.socketio.chatdata.VoteMessage;
import com.youku.laifeng.libcuteroom.model.socketio.chatdata.VoteStatusMessage;
import com.youku.laifeng.libcuteroom.model.socketio.chatdata.VoteTopMessage;
import com.youku.laifeng.libcuteroom.model.socketio.send.EnterRoom;
import com.youku.laifeng.libcuteroom.service.NetStatusReceiver;
import com.youku.laifeng.libcuteroom.service.NetStatusReceiver.OnNetworkStatusListener;
import com.youku.laifeng.libcuteroom.utils.ChatRestAPI;
import com.youku.laifeng.libcuteroom.utils.LaifengReport;
import com.youku.laifeng.libcuteroom.utils.LaifengToken;
import com.youku.laifeng.libcuteroom.utils.RestAPI;
import com.youku.laifeng.libcuteroom.utils.SecurityMD5;
import com.youku.laifeng.libcuteroom.utils.Utils;
import com.youku.laifeng.libcuteroom.widget.timer.SYTimer;
import com.youku.laifeng.libcuteroom.widget.timer.SYTimerListener;
import com.youku.laifeng.libcuteroom.widget.timer.SYTimerTask;
import com.youku.laifeng.sdk.adapter.ChatExpressionPageAdapter;
import com.youku.laifeng.sdk.adapter.RoomTabPageAdapter;
import com.youku.laifeng.sdk.control.IExpressionSelectListener;
import com.youku.laifeng.sdk.download.DefaultRetryPolicy;
import com.youku.laifeng.sdk.download.DownloadConstants;
import com.youku.laifeng.sdk.download.DownloadRequest;
import com.youku.laifeng.sdk.download.DownloadRequest.Priority;
import com.youku.laifeng.sdk.download.DownloadStatusListener;
import com.youku.laifeng.sdk.download.RetryPolicy;
import com.youku.laifeng.sdk.download.StorageUtils;
import com.youku.laifeng.sdk.util.AnimationController;
import com.youku.laifeng.sdk.util.MessageCode;
import com.youku.laifeng.sdk.widget.CommonDialogDownload;
import com.youku.laifeng.sdk.widget.FixedSpeedScroller;
import com.youku.laifeng.sdk.widget.PagerExpression;
import com.youku.laifeng.sdk.widget.PlayerStateView;
import com.youku.laifeng.sdk.widget.RecommendRoomsView;
import com.youku.laifeng.sdk.widget.RecommendRoomsView.OnRoomClickListener;
import com.youku.laifeng.sdk.widget.TabViewPager;
import com.youku.laifeng.sdk.widget.jbox2dShow.Gift2DView;
import com.youku.laifeng.sdk.widget.jbox2dShow.GiftLogicFactory;
import com.youku.laifeng.sdk.widget.player.UVideoView;
import com.youku.laifeng.sdk.widget.player.UVideoView.OnPlayerListener;
import com.youku.laifeng.sdk.widget.supertoasts.SuperActivityToast;
import com.youku.laifeng.sdk.widget.supertoasts.SuperToast;
import com.youku.laifeng.sdk.widget.tab.chat.ViewTabChat;
import com.youku.laifeng.sdk.widget.tab.vote.ViewTabVote;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import lfsdk.LFSdkManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click, page-change and player callbacks itself, so the layout's buttons, the tab
 * pager and the UVideoView all report back to this one instance; onLongClick returns false, so
 * long presses are never consumed.
 */
public class LaifengLiveRoomActivity extends AbsBaseActvity implements OnClickListener, OnLongClickListener,
														OnPlayerListener, OnPageChangeListener
{
	private static final  String TAG = "LaifengLiveRoomActivity";
	private RoomTabPageAdapter mTabPageAdapter;
	
	/**
	 * Base for the view ids given to the expression page dots: dot i gets 0x1000 + i, so the first
	 * dot's id is 4096 and the second 4097.
	 */
	private static final int EXPRESSION_DOT_RES_ID_BASE = 0x1000;
	/**
	 * Number of automatic star-count refetches after MSG_STAR_GET_ERROR; with 3, a retry is posted
	 * while startLoopGet is 0, 1 or 2 and none after that.
	 */
	private static final int START_LOOP_GET_MAX = 3;
		
	/**
	 * Time of the back press that showed the exit toast; checkquit finishes the activity when the
	 * next press comes within 2000 ms of it.
	 */
	private long mExitTime;
	private LayoutInflater mInflater;
	private RelativeLayout mVideoContainer;
	private ImageView mBackButton,mShareButton;
	private TextView mTitleView;
	private LinearLayout mToolbarContainer,mPlayerContainer;
	private TabViewPager mTabViewPager;
	/**
	 * Pages for mTabViewPager in a fixed order, index 0 chat and index 1 vote, which
	 * onPageSelected and the tab clicks in onClick rely on.
	 */
	private List<View> mViewList = new ArrayList<View>();
	// emotion
	private ViewPager mExpressionViewPager;
	private ChatExpressionPageAdapter mExpressionAdapter;
	/**
	 * One dot per expression page, recolored by the expression pager's listener;
	 * initExpressionView creates the array 200 ms after initViews, so it is null until then.
	 */
	private ImageView[] mExpressionSelectDotIcon = null;
	private LinearLayout mExpressionSelectDotContainer;
	private ImageView mBtnExpression;
	private EditText mSendBox;
	private Button mBtnChatSend;
	/**
	 * True only after the chat server answers the enter command; every network change, socket
	 * error, socket close and closeChat clears it. It gates the local coin updates and the star
	 * animations in handleMessage.
	 */
	private boolean isEnter;
	/**
	 * Follow state shown by mFollowButton; isFollow seeds it from the room's attentioned key, and
	 * only SUCCESS replies to follow or unfollow change it afterwards.
	 */
	private boolean mIsFollow;
	private View mMainView;
	private TextView mFollowNumberText;
	private Animation mToolbarAnim;
	/**
	 * Parcelable HTTP responses passed in the starting intent; getIntentData feeds their bodies to
	 * the SDKRoomInfo and SDKUserInfo singletons.
	 */
	private BeanHttpResponse mPlayerArgs = null;
	private BeanHttpResponse mUserArgs = null;
	/**
	 * Playable stream addresses from the last stream reply. playVideo opens only the first entry,
	 * and a null or empty list makes it request the addresses again.
	 */
	private List<String> StreamUrl;
	private BeanSDKRoomInfo mRoomInfo = null;
	private BeanSDKUserInfo mUserInfo = null;
	/**
	 * Login cookie from the intent, passed to LoginByCookie when the viewer picks a recommended
	 * room.
	 */
	private String mCookie = "";
	/**
	 * Id sent as "id" when exchanging it through SDK_CPS_URL_EXCHANGE for the package download
	 * URL.
	 */
	private String mCPS = "";
	private RelativeLayout mBtnStarSend;
	private Button mSendStarButton;
	private TextView mStarCountView;
	private Display mDisplay;
	private ImageView mActorAvatar;
	private ImageView mActorLevel;
	private TextView mActorName;
	private TextView mOnlineNumberText;
	private ImageView mOnlineNumberSlideView;
	private LinearLayout mOnlineNumberLayout;
	private LinearLayout mGiftContainer;
	private LinearLayout mTabContainer;
	private Button mFollowButton;
	private LinearLayout mActorExtraInfoLayout;
	private Gift2DView mGift2DView;
	/**
	 * True for room type 3, as set in initTabVew; the chat listener then drops online-count
	 * events, and the star handler animates only the viewer's own stars.
	 */
	private boolean isLiveHouse;
	private LinearLayout mChatBg,mVoteBg;
	private ImageView mChatTabImage,mVoteTabImage;	
	private TextView mChatTabText,mVoteTabText;
	private ViewTabChat mViewChat;	
	private ViewTabVote mViewVote;
	private UVideoView mVideoView;
	
	private PlayerStateView mPlayerStateView;	
	private LinearLayout mLiveHouseChatContainer;

	private RecommendRoomsView mRecommendRoomsView;
	
	/**
	 * Remote data service, set in onServiceConnected and nulled by unbindService; most requests
	 * check it for null and do nothing without it.
	 */
	private IDataManagerService mRestAPIService;
	private IChatManagerService mChatService;
	/**
	 * bAPIServBind tracks the chat-service binding and bRestAPIServBind the data-service binding;
	 * unbindService unbinds only the connections these flags mark as bound.
	 */
	private boolean bAPIServBind;
	private boolean bRestAPIServBind;
	
	private LinearLayout mExpressionContainer;
	
	/**
	 * -1 for no connection, 0 for mobile and 1 for Wi-Fi, as set in onCreate and by
	 * mNetworkListener; the player error and completion callbacks read it to choose between a
	 * refetch and the no-network state.
	 */
	private int mNetworkStatus = -1;
	private NetStatusReceiver receiver;
	/**
	 * Taken from the application context when the activity object is built; used to hide the soft
	 * keyboard or toggle it from the expression button.
	 */
	private final InputMethodManager imm = (InputMethodManager) LibAppApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
	private AnimationController mAnimationController = new AnimationController();
	
	private SuperActivityToast mExitToast;
	/**
	 * Chat socket address from the gate reply; MSG_CHAT_GATE prefixes a scheme when it lacks one,
	 * before connectChat uses it.
	 */
	private String mIMAddr;
	
	/**
	 * mStarGet is the number of stars gained today and mStarGetMax the day's cap, both loaded by
	 * MSG_STAR_GET; timed star gains are scheduled only while mStarGet is below mStarGetMax.
	 */
	private int mStarGet, mStarGetMax;
	/**
	 * Counts failed star fetches and is never reset, so after the third failure no more automatic
	 * retries are posted for the life of this activity.
	 */
	private int startLoopGet = 0;
	/**
	 * True while an SYTimer notify for the next star is pending, so that at most one is scheduled
	 * at a time; the timer callback and MSG_STAR_GET clear it.
	 */
	private boolean mStarCycleRunning;
	
	private SuperActivityToast mStarSuccessToast;
	private SuperActivityToast mStarFailToast;
	/**
	 * Set before a star send request; the send, get or error reply clears it, so taps made while a
	 * send is pending are ignored.
	 */
	private boolean isStarSending = false ;
	private CommonDialogDownload mDownloadDialog = null;
	
	////////////////////////////for apk download//////////////////////////  
	RetryPolicy mRetryPolicy = new DefaultRetryPolicy();
	private RelativeLayout mDownloadLayout;
	private ViewSwitcher mDownloadSwitcher;
	private ProgressBar mDownloadProgressbar;
	private Button mDownloadButton;
	private ImageView mDownloadClose;
	/**
	 * Request 1 is the silent background download and request 2 the one the user starts, each with
	 * the id the download manager returned; the click handlers compare queued ids with
	 * mDownloadRequestId1 to attach a status listener to a silent download that is already
	 * running.
	 */
	private DownloadRequest mDownloadRequest1;
	private int mDownloadRequestId1 = 0;
	private DownloadRequest mDownloadRequest2;
	private int mDownloadRequestId2 = 0;

	/**
	 * Number of package-URL retries made so far; after three, the silent download falls back to
	 * mDefaultDownloadUrl.
	 */
	private int mRetryGetDownloadUrlCount = 0;

	private PowerManager pManager;
	/**
	 * onStart acquires this lock to keep the screen bright in the room; onStop releases it and
	 * drops the reference.
	 */
	private PowerManager.WakeLock mWakeLock; 
	/**
	 * Download URL used until a SUCCESS package-URL reply replaces it with its dl_url.
	 */
	private String mDefaultDownloadUrl = "http://package.liveroom.example/package/82001/app.apk";
	
	/**
	 * Intent last read by getIntentData, which includes intents delivered through onNewIntent.
	 */
	private Intent mIntent;
	
	// 网络改变监听器
	private OnNetworkStatusListener mNetworkListener = new OnNetworkStatusListener()
	{
		@Override
		public void onNetworkListener(int net)
		{
			// net is -1 with no connection, 1 for Wi-Fi and 0 for mobile, the same values onCreate
			// stores in mNetworkStatus.
			if(net != -1)
			{
				// only react when the network type really changed
				if(mNetworkStatus != net)
				{
					// Any real change of network drops the chat session. The Wi-Fi and mobile
					// messages both refetch the stream and the chat gate, which in turn reconnects
					// and re-enters the room.
					isEnter = false;
					if(net == 1)
					{
						mHandler.sendEmptyMessage(MessageCode.MSG_WIFI_CONNECT);
					}else if(net == 0)
					{
						mHandler.sendEmptyMessage(MessageCode.MSG_GPS_CONNECT);
					}
				}
			}else
			{
				// Loss of connection is posted on every callback, even when the status was already
				// -1, so the player is stopped and released again each time.
				isEnter = false;
				mHandler.sendEmptyMessage(MessageCode.MSG_NONE_NETWORK_CONNECT);
			}
			
			// Stored after the dispatch, so the comparison above always sees the previous status.
			mNetworkStatus = net;
		}
	};
	
	/**
	 * Binding to the data service starts the room: a successful connect posts
	 * MSG_GET_RESTAPI_SERVICE, whose handler binds the chat service and requests the stream, the
	 * star count and the package URL.
	 */
	private ServiceConnection mConnectionRestAPI = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			mRestAPIService = IDataManagerService.Stub.asInterface(service);
			if(mRestAPIService != null)
			{
				mHandler.sendEmptyMessage(MessageCode.MSG_GET_RESTAPI_SERVICE);
			}
			
			try
			{
				// The gift list is requested with no listener, so no callback for it reaches this
				// activity. Any failure here, including a null service, is caught and printed only
				// in debug builds.
				mRestAPIService.directRequestDataByAsyn(null, RestAPI.getInstance().SDK_GIFT_GET, null, LOADTYPE.HTTP_GET);
				
				//请求全网等级
				new LevelProxy(Looper.getMainLooper());
			}catch(Exception e)
			{
				if (LaiFengContant.DEBUG)
				{
					e.printStackTrace();
				}
			}
		}
		
		public void onServiceDisconnected(ComponentName className)
		{
			// Marks the binding as lost and binds again straight away, relying on BIND_AUTO_CREATE
			// to bring the service back.
			bRestAPIServBind = false;
			bindService();
		}
		
	};
	
	/**
	 * Chat service connection; on connect it posts MSG_GET_CHAT_SERVICE, so the gate lookup runs
	 * on the main thread.
	 */
	private ServiceConnection mConnection = new ServiceConnection()
	{
		
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			mChatService = IChatManagerService.Stub.asInterface(service);
			if(mChatService != null)
			{
				mHandler.sendEmptyMessage(MessageCode.MSG_GET_CHAT_SERVICE);
			}
		}
		
		public void onServiceDisconnected(ComponentName className)
		{
			// Rebinds immediately after an unexpected disconnect, turning the implicit action into
			// an explicit intent because newer platform versions refuse implicit intents for
			// bindService.
			bAPIServBind = false;
			Intent i = new Intent(IChatManagerService.class.getName());
			bAPIServBind = bindService(Utils.createExplicitFromImplicitIntent(LaifengLiveRoomActivity.this, i),
					mConnection, Context.BIND_AUTO_CREATE);
		}
	};
	
	/**
	 * Inserts a picked expression into the chat box at the cursor as an image span.
	 */
	private IExpressionSelectListener mExpressionListener = new IExpressionSelectListener()
	{	
		@Override
		public void onExpressionClick(String text, int res)
		{
			// The drawable is decoded and scaled to 18 dp square so that it sits in line with the
			// text; Utils.DpToPx turns dp into pixels.
			Bitmap bitmap = 	BitmapFactory.decodeResource(getResources(), res);
			Bitmap bitmapit = Bitmap.createScaledBitmap(bitmap, Utils.DpToPx(18), Utils.DpToPx(18), true) ;
			ImageSpan imageSpan = new ImageSpan(LibAppApplication.getInstance(), bitmapit);
	        SpannableString spannableString = new SpannableString(text);
	        // The span covers characters 0 to 4, so the image replaces the first four characters
	        // of the token on screen while the token text itself stays in the editable;
	        // sendChatMessage later converts it through ExpressionDict.
	        spannableString.setSpan(imageSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Inserted at the cursor rather than appended, so text typed after the cursor keeps
            // its place.
            int index = mSendBox.getSelectionStart();
	        mSendBox.getText().insert(index, spannableString);
		}
	};
	
	private OnFocusChangeListener mEditFocusListener = new OnFocusChangeListener()
	{
		
		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			// 点击editview 强制关闭表情Panel
			if (hasFocus)
			{
				MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_chat_click");
				// When the chat box gains focus, the expression panel is hidden and the window set
				// to resize, so the keyboard and the panel are not shown together.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);						
				if(mExpressionContainer != null)
					mExpressionContainer.setVisibility(View.GONE);
			}
		}
	};
	
	private OnTouchListener mEditTouchListener = new OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// On finger up the window goes back to resize mode and the panel is hidden; returning
			// false lets the EditText still handle the touch and bring up the keyboard.
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				mExpressionContainer.setVisibility(View.GONE);						
			}
			
			return false;
		}		
	};
		
	/**
	 * Receives the results of direct data-service requests on a binder thread and turns each into
	 * a handler message by matching paramName against the request names.
	 */
	private IDataManagerServiceListener mDirectResultListener = new IDataManagerServiceListener.Stub()
	{
			
		@Override
		public void onErrorReciveDirectListener(String paramName, int errorCode, BeanHttpResponse paramBeanHttpResponse)
				throws RemoteException
		{
			// All branches fill the same message, and the checks do not exclude one another, so
			// the last match sets what. When nothing matches, what stays 0 and an empty message is
			// still sent.
			Message msg = Message.obtain(mHandler);
			if (paramName.equals(RestAPI.getInstance().SDK_STAR_SEND))
			{
				msg.what = MessageCode.MSG_STAR_SEND_ERROR;
				msg.obj = paramBeanHttpResponse;
			}
			
			if (paramName.equals(RestAPI.getInstance().SDK_STAR_GET))
			{
				msg.what = MessageCode.MSG_STAR_GET_ERROR;
				msg.obj = paramBeanHttpResponse;
			}
			if (paramName.equals(RestAPI.getInstance().SDK_CPS_URL_EXCHANGE))
			{
				msg.what = MessageCode.MSG_GET_PACKAGE_URL_FAILED;
				msg.obj = paramBeanHttpResponse;
			}
			
			mHandler.sendMessage(msg);
		}
		
		@Override
		public void onDataReciveDirectListener(String paramName, BeanHttpResponse paramBeanHttpResponse)
				throws RemoteException
		{
			Message msg = Message.obtain(mHandler);
			if (paramName.equals(RestAPI.getInstance().SDK_STREAM))
			{
				msg.what = MessageCode.MSG_GET_STREAM_INFO;
				msg.obj = paramBeanHttpResponse;
			}
			
			// The chat gate request is identified by its gate/rid URL, the same string
			// connectChatGate builds.
			if (paramName.equals(mRoomInfo.getRoomInfoByKey("gate") + "/"
					+ mRoomInfo.getRoomInfoByKey("rid")))
			{
				msg.what = MessageCode.MSG_CHAT_GATE;
				msg.obj = paramBeanHttpResponse;
			}
			
			if (paramName.equals(RestAPI.getInstance().SDK_RECOMMEND_ROOMS))
			{
				msg.what = MessageCode.MSG_GET_RECOMMEND_ROOMS;
				msg.obj = paramBeanHttpResponse;
			}
			if (paramName.equals(RestAPI.getInstance().SDK_CHANGE_NICK_NAME))
			{
				msg.what = MessageCode.MSG_CHANGE_NICK_NAME;
				msg.obj = paramBeanHttpResponse;
			}
			if (paramName.equals(RestAPI.getInstance().SDK_SEND_CHAT_MESSAGE))
			{
				msg.what = MessageCode.MSG_CHAT_SEND;
				msg.obj = paramBeanHttpResponse;
			}
			// A star-count success carries no object; MSG_STAR_GET reads the data from the service
			// through getStarInfo instead.
			if (paramName.equals(RestAPI.getInstance().SDK_STAR_GET))
			{
				msg.what = MessageCode.MSG_STAR_GET;
			}
			if (paramName.equals((RestAPI.getInstance().SDK_STAR_SEND)))
			{
				msg.what = MessageCode.MSG_STAR_SEND;
				msg.obj = paramBeanHttpResponse;
			}
			if (paramName.equals(RestAPI.getInstance().SDK_ATTENTION))
			{
				msg.what = MessageCode.MSG_ATTENTION_ATT;
				msg.obj = paramBeanHttpResponse;
			}
			if (paramName.equals(RestAPI.getInstance().SDK_CANCEL_ATTENTION))
			{
				msg.what = MessageCode.MSG_ATTENTION_CANCEL;
				msg.obj = paramBeanHttpResponse;
			}
			
			if (paramName.equals(RestAPI.getInstance().SDK_CPS_URL_EXCHANGE))
			{
				msg.what = MessageCode.MSG_GET_PACKAGE_URL_SUCCESS;
				msg.obj = paramBeanHttpResponse;			
			}
			
			mHandler.sendMessage(msg);
		}
	};
	
	/**
	 * Called by SYTimer when the next star is due. It adds one to today's gain and to the
	 * available count in BeanStarInfo, then posts MSG_STAR_LOCAL_CIYCEL so that the counter and
	 * the next schedule are handled on the main thread.
	 */
	private SYTimerListener mTimerListener = new SYTimerListener()
	{
		@Override
		public void onNotify()
		{
			mStarGet++;
			BeanStarInfo.getInstance().setStarTodayGain(String.valueOf(mStarGet));		
			// Example: an available count of "4" becomes "5", and mStarGet goes from 9 to 10.
			int star  = Integer.valueOf(BeanStarInfo.getInstance().getStarAvail()).intValue();
			star++;	
			BeanStarInfo.getInstance().setStarAvail(String.valueOf(star));
			Message msg = Message.obtain(mHandler, MessageCode.MSG_STAR_LOCAL_CIYCEL);
			// Cleared before posting, so MSG_STAR_LOCAL_CIYCEL is free to schedule the next star.
			mStarCycleRunning = false;
			mHandler.sendMessage(msg);
		}
		
	};
	
	/**
	 * Requests the star count. It is posted once the data service is ready and reposted after
	 * failures by MSG_STAR_GET_ERROR; it does nothing while the service is unbound.
	 */
	private Runnable getStarTask = new Runnable()
	{
		@Override
		public void run()
		{
			if(mRestAPIService != null)
			{
				try
				{
					mRestAPIService.directRequestDataByAsyn(mDirectResultListener, RestAPI.getInstance().SDK_STAR_GET, null, LOADTYPE.HTTP_GET);
				} catch (RemoteException e)
				{
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Callbacks from the chat service; they arrive off the main thread, so each one only posts to
	 * mHandler or updates singletons.
	 */
	private IChatManagerServiceListener mChatListener = new IChatManagerServiceListener.Stub()
	{	
			
		@Override
		public void onReceiveMessage(String type) throws RemoteException
		{
			/*
			 * socket 接收消息
			 */
			
		}
		
		@Override
		public void onReceiveEvent(String eventName, List<String> mess)
				throws RemoteException
		{
			/*
			 * socket 事件
			 */
			for(int i= 0; i < mess.size(); i++)
			{
				// Each payload in mess is forwarded on its own, under the MessageCode chosen by
				// eventName, with the raw JSON string as the message object, so all parsing
				// happens in handleMessage.
				if(eventName.equals("chatMessage"))
				{
					Message msg = Message.obtain(mHandler);
					msg.what = MessageCode.MSG_SOCKET_IO_RECV_CHAT_MSG;
					msg.obj = mess.get(i);
					mHandler.sendMessage(msg);
				}
				
				// A result event for the enter command stores the server's uc and code and posts
				// MSG_SOCKET_IO_RECV_ENTER_ROOM_MSG, which sets isEnter; results for other
				// commands are ignored.
				if(eventName.equals("result"))
				{
					try
					{
						JSONObject obj = new JSONObject(mess.get(i));
						if(obj.optString("command").equals("enter"))
						{
							EnterRoomMessage.getInstance().setUc(obj.optString("uc"));
							EnterRoomMessage.getInstance().setCode(obj.optString("code"));
							mHandler.sendEmptyMessage(MessageCode.MSG_SOCKET_IO_RECV_ENTER_ROOM_MSG);						
						}
					} catch (JSONException e)
					{
						if (LaiFengContant.DEBUG)
						{
							e.printStackTrace();
						}
					}
				}
				
				if(eventName.equals("gift_reset"))
				{
					mHandler.sendEmptyMessage(MessageCode.MSG_SOCKET_IO_RECV_GIFT_RESET_MSG);
				}
				
				if(eventName.equals("userlist"))
				{
					Message msg = Message.obtain(mHandler);
					msg.what = MessageCode.MSG_SOCKET_IO_RECV_USER_LIST_MSG;
					msg.obj = mess.get(i);
					mHandler.sendMessage(msg);
				}
				
				if(eventName.equals("levelMsg"))
				{
					Message msg = Message.obtain(mHandler);
					msg.what = MessageCode.MSG_SOCKET_IO_RECV_ANCHOR_LEVEL_MSG;
					msg.obj = mess.get(i);
					mHandler.sendMessage(msg);
				}
				
				if(eventName.equals("usercount"))
				{
					// Online counts are dropped for live-house rooms, whose count layout
					// initTabVew hides.
					if(!isLiveHouse)
					{						
						Message msg = Message.obtain(mHandler);
						msg.what = MessageCode.MSG_SOCKET_IO_RECV_USER_COUNT_MSG;
						msg.obj = mess.get(i);
						mHandler.sendMessage(msg);
					}
				}
				if(eventName.equals("sendGift"))
				{
					Message msg = Message.obtain(mHandler);
					msg.what = MessageCode.MSG_SOCKET_IO_RECV_GIFT_MSG;
					msg.obj = mess.get(i);
					mHandler.sendMessage(msg);
				}
				if(eventName.equals("sendStar"))
				{
					Message msg = Message.obtain(mHandler);
					msg.what = MessageCode.MSG_SOCKET_IO_RECV_STAR_MSG;
					msg.obj = mess.get(i);
					mHandler.sendMessage(msg);
				}
				if(eventName.equals("enterMessage"))
				{
					Message msg = Message.obtain(mHandler);
					msg.what = MessageCode.MSG_SOCKET_IO_RECV_ENTER_MSG;
					msg.obj = mess.get(i);
					mHandler.sendMessage(msg);
				}
				if(eventName.equals("hornMessage"))
				{
					Message msg = Message.obtain(mHandler);
					msg.what = MessageCode.MSG_SOCKET_IO_RECV_HORN_MSG;
					msg.obj = mess.get(i);
					mHandler.sendMessage(msg);
				}
				if(eventName.equals("flashinfo"))
				{
					Message msg = Message.obtain(mHandler);
					msg.what = MessageCode.MSG_SOCKET_IO_RECV_PLAYER_MSG;
					msg.obj = mess.get(i);
					mHandler.sendMessage(msg);
				}
				if(eventName.equals("attention"))
				{
					Message msg = Message.obtain(mHandler);
					msg.what = MessageCode.MSG_SOCKET_IO_RECV_ATTENTION_MSG;
					msg.obj = mess.get(i);
					mHandler.sendMessage(msg);
				}
				if(eventName.equals("userRoomKickout"))
				{	
					Message msg = Message.obtain(mHandler);
					msg.what = MessageCode.MSG_SOCKET_IO_RECV_KICK_OUT_MSG;
					msg.obj = mess.get(i);
					mHandler.sendMessage(msg);
				}
				if(eventName.equals("sendBigGift"))
				{	
					Message msg = Message.obtain(mHandler);
					msg.what = MessageCode.MSG_SOCKET_IO_RECV_BIG_GIFT_MSG;
					msg.obj = mess.get(i);
					mHandler.sendMessage(msg);
				}
				
				if(eventName.equals("voteStatus"))
				{	
					Message msg = Message.obtain(mHandler);
					msg.what = MessageCode.MSG_SOCKET_IO_RECV_VOTE_STATUS_MSG;
					msg.obj = mess.get(i);
					mHandler.sendMessage(msg);
				}
				
				if(eventName.equals("voteTop"))
				{	
					Message msg = Message.obtain(mHandler);
					msg.what = MessageCode.MSG_SOCKET_IO_RECV_VOTE_TOP_MSG;
					msg.obj = mess.get(i);
					mHandler.sendMessage(msg);
				}
				
				if(eventName.equals("vote"))
				{	
					Message msg = Message.obtain(mHandler);
					msg.what = MessageCode.MSG_SOCKET_IO_RECV_VOTE_MSG;
					msg.obj = mess.get(i);
					mHandler.sendMessage(msg);
				}
				
			}
			
		}
		
		@Override
		public void onError(String reason) throws RemoteException
		{
			if (LaiFengContant.DEBUG)
			{
				Log.d(TAG, "onError" + reason);
			}
			
			// On error, the session is marked as not entered and the gate is fetched again, which
			// leads to a fresh connect through MSG_CHAT_GATE.
			isEnter = false;
			connectChatGate();
		}
		
		@Override
		public void onConnect() throws RemoteException
		{
			// Once connected, the room is entered with the user id, the room id and the room
			// token, plus a client descriptor built from the data channel, the version code and an
			// MD5 of LaifengToken's value.
			mChatService.sendEvent(new EnterRoom(mUserInfo.getUserInfoByKey("uid"), mRoomInfo
					.getRoomInfoByKey("rid"),
					mRoomInfo.getRoomInfoByKey("token"), "ct_" + Utils.getDataChannel() + ",dt_1_1001%7C"
							+ Utils.getVersionCode() + "%7C"
							+ SecurityMD5.ToMD5(LaifengToken.getLaifengToken(LibAppApplication.getInstance())) ));
		}
		
		@Override
		public void onClose() throws RemoteException
		{
			// On close, the entered flag and the enter, user-list and user-count singletons are
			// reset, so a reconnect starts clean.
			isEnter = false;
			EnterRoomMessage.getInstance().clean();
			UserListMessage.getInstance().clean();
			UserCountMessage.getInstance().clean();
		}
	};
	
	/**
	 * Wraps getStreamUrl in a runnable, so onStop can remove the delayed refetches posted by the
	 * player callbacks.
	 */
	private Runnable getStream = new Runnable()
	{
		
		@Override
		public void run()
		{
			getStreamUrl();
		}
	};
	
	@Override
	public boolean onLongClick(View v)
	{
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_normal_enter");
		pManager = (PowerManager) this.getSystemService(POWER_SERVICE); 
		// Routes the hardware volume keys to the music stream, the one video playback uses, rather
		// than to the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMainView = mInflater.inflate(
				MResource.getIdByName(this, "layout", "lf_activity_live_room"), null);

		setContentView(mMainView);
		
		mDisplay = getWindowManager().getDefaultDisplay();
		
		// The intent is read first; getIntentData always sets mRoomInfo and mUserInfo, so the
		// lifecycle calls that follow never see them null.
		getIntentData();
		initViews();
		initTabViewPager();
		
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mMobileNetworkInfo = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo mWifiNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Status from the current connections. Mobile is checked last, so with both Wi-Fi and
		// mobile up the status is 0.
		mNetworkStatus = -1;
		
		if (mWifiNetworkInfo != null && mWifiNetworkInfo.isConnected())
		{
			mNetworkStatus = 1;
		}
		
		if (mMobileNetworkInfo != null && mMobileNetworkInfo.isConnected())
		{
			mNetworkStatus = 0;
		}
		
		// The receiver is only created here; onStart registers it and onStop unregisters it.
		receiver = new NetStatusReceiver(mNetworkListener);
		
		// Binding the data service starts the request chain described on mConnectionRestAPI.
		bindService();
		sendDownMessage();
		
		WaitingProgressDialog.close();
	}
	
	/**
	 * Schedules the timed download prompts at 300000, 900000 and 1500000 ms, that is 5, 15 and 25
	 * minutes after onCreate; onDestroy removes any still pending. The message named after 10
	 * minutes fires at 15 and shows the FROM_TYPE_PLAY_15_MIN dialog.
	 */
	private void sendDownMessage()
	{	
		mHandler.sendEmptyMessageDelayed(MessageCode.MSG_SDK_5_MINUTE, 300000L);
		mHandler.sendEmptyMessageDelayed(MessageCode.MSG_SDK_10_MINUTE, 900000L);
		mHandler.sendEmptyMessageDelayed(MessageCode.MSG_SDK_25_MINUTE, 1500000L);
	}
	
	/**
	 * Asks for rooms related to this room's anchor aid; the reply arrives as
	 * MSG_GET_RECOMMEND_ROOMS. Does nothing while the data service is unbound.
	 */
	private void getRecommendRooms()
	{
		if (mRestAPIService != null)
		{
			try
			{
				JSONObject obj = new JSONObject();
				obj.put("aid", mRoomInfo.getRoomInfoByKey("aid"));
				
				mRestAPIService.directRequestDataByAsyn(mDirectResultListener,
						RestAPI.getInstance().SDK_RECOMMEND_ROOMS, obj.toString(), LOADTYPE.HTTP_GET);
			}
			catch(RemoteException e)
			{
				e.printStackTrace();
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sets the recommendation view up for this room type and handles taps on it. A tap hides the
	 * keyboard and the expression panel. With a network, it logs into the chosen room with the
	 * saved cookie; without one, it shows a toast.
	 */
	private void initRecommendRoomsView()
	{
		mRecommendRoomsView.init(mRoomInfo.getRoomInfoByKey("type"));
		mRecommendRoomsView.setOnRoomClickListener(new OnRoomClickListener()
		{
			
			@Override
			public void OnRoomClick(String rid)
			{
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);						
				mExpressionContainer.setVisibility(View.GONE);
				
				View v = getWindow().peekDecorView();
				if (null != v)
				{
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				
				if(VirgoNetWorkState.isNetworkConnected(LaifengLiveRoomActivity.this))
				{
					LaifengSDKApplication.getAppInstance().getEnterRoomApi().LoginByCookie(rid, mCookie);
					// The list is hidden and the loading state shown while the chosen room is
					// entered.
					mRecommendRoomsView.setGone();
					mPlayerStateView.setVideoLoadingVisible();
				}else
				{
					SuperActivityToast.create(LaifengLiveRoomActivity.this, getString(MResource.getIdByName(LaifengLiveRoomActivity.this, "string", "str_player_notice_video_error")),
							2000).show();
				}
			}
		});
	}
	
	/**
	 * Builds the chat and vote pages, in that order, and attaches them to mTabViewPager with this
	 * activity as page listener.
	 */
	private void initTabViewPager()
	{
		mViewChat = (ViewTabChat) mInflater.inflate(
				MResource.getIdByName(this, "layout", "lf_view_tab_chat"), null);
		
		mViewChat.initView();
		mViewList.add(mViewChat);

		mViewVote = (ViewTabVote) mInflater.inflate(
				MResource.getIdByName(this, "layout", "lf_view_tab_vote"), null);
		
		mViewVote.initView(this);
		// The vote tab shares the activity's download dialog, so initViews must have created
		// mDownloadDialog first, as the order in onCreate ensures.
		mViewVote.setDownloadDlg(mDownloadDialog);
		

		mViewList.add(mViewVote);
		
		try
		{
			// Replaces ViewPager's private mScroller by reflection with a FixedSpeedScroller to
			// set the speed of tab switches; a missing or inaccessible field is swallowed, and the
			// default scroller stays.
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			FixedSpeedScroller mScroller;
			mScroller = new FixedSpeedScroller(mTabViewPager.getContext());
			mField.set(mTabViewPager, mScroller);
		}catch(NoSuchFieldException | IllegalArgumentException | IllegalAccessException e){}
		
		mTabPageAdapter = new RoomTabPageAdapter(mViewList);
		mTabViewPager.setAdapter(mTabPageAdapter);
		mTabViewPager.setOnPageChangeListener(this);
		mTabViewPager.setCurrentItem(0);
	}
	
	/**
	 * Builds the expression pages and their indicator dots. It runs 200 ms after initViews through
	 * mHandler.
	 */
	private void initExpressionView()
	{
		mExpressionViewPager = (ViewPager) findViewById(MResource.getIdByName(this, "id", "expression_viewpager"));
		mExpressionViewPager.setOnPageChangeListener(new OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}
			
			@Override
			public void onPageSelected(int arg0)
			{
				// On a page change, every dot is reset to the normal drawable and the selected
				// one, if in range, marked as selected.
				for (int i = 0; i < mExpressionSelectDotIcon.length; i++)
				{
					mExpressionSelectDotIcon[i]
							.setImageResource(MResource.getIdByName(LaifengLiveRoomActivity.this,
									"drawable", "lf_expression_pager_dot_normal"));
				}
				
				if (arg0 < mExpressionSelectDotIcon.length)
				{
					mExpressionSelectDotIcon[arg0]
							.setImageResource(MResource.getIdByName(LaifengLiveRoomActivity.this,
									"drawable", "lf_expression_pager_dot_select"));
				}
			}
		});
		
		mExpressionSelectDotContainer = (LinearLayout) findViewById(MResource.getIdByName(
				this, "id", "expression_select_dot_container"));
		List<View> views = new ArrayList<View>();
		
		// Only one page is built, and with a single page the dot row is hidden.
		int expressionPages = 1;
		LinearLayout linearLayout = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "dot_layout_id"));
		if(expressionPages == 1)
			linearLayout.setVisibility(View.GONE);
		else
			linearLayout.setVisibility(View.VISIBLE);
		
		mExpressionSelectDotIcon = new ImageView[expressionPages];
		
		for (int i = 0; i < expressionPages; i++)
		{
			// Page i starts at expression 24·i. Page 0 gets 0 and 24, and later pages get 24·i and
			// 24·(i+1), so page 1 would get 24 and 48.
			PagerExpression mPagerExpression = (PagerExpression) mInflater.inflate(
					MResource.getIdByName(this, "layout", "lf_chat_pager_expression"), null);
			// each page holds a 4 x 6 grid of expressions
			if(i == 0)
				mPagerExpression.init(4 * 6 * i,
					4 * 6,
					mExpressionListener);
			else
				mPagerExpression.init(4 * 6 * i,
						4 * 6 * (i + 1),						
						mExpressionListener);
			views.add(mPagerExpression);
			
			mExpressionSelectDotIcon[i] = new ImageView(this);
			// Fixed ids, so each dot can be told apart inside mExpressionSelectDotContainer.
			mExpressionSelectDotIcon[i].setId(EXPRESSION_DOT_RES_ID_BASE + i);
			if (i == 0)
			{
				mExpressionSelectDotIcon[i]
						.setImageResource(MResource.getIdByName(this, "drawable",
								"lf_expression_pager_dot_select"));
			} else
			{
				mExpressionSelectDotIcon[i]
						.setImageResource(MResource.getIdByName(this, "drawable",
								"lf_expression_pager_dot_normal"));
			}
			mExpressionSelectDotContainer.addView(mExpressionSelectDotIcon[i]);
		}
		mExpressionAdapter = new ChatExpressionPageAdapter(views);
		mExpressionViewPager.setAdapter(mExpressionAdapter);
	}
	
	/**
	 * Registers mChatListener before connecting, so the onConnect callback that sends EnterRoom
	 * cannot be missed. An empty mIMAddr skips the connect; RemoteExceptions are printed only in
	 * debug builds.
	 */
	private void connectChat()
	{
		isEnter = false;
		
		if (mChatService != null)
		{
			try
			{
				mChatService.registerChatManagerListener(mChatListener);
				
				if (!Utils.isNull(mIMAddr))
				{
					mChatService.connect(mIMAddr);
				}
				
			} catch (RemoteException e)
			{
				if (LaiFengContant.DEBUG)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Refreshes the vote list and requests gate/rid from the data service; mDirectResultListener
	 * matches the reply by that URL and turns it into MSG_CHAT_GATE, which calls connectChat. Runs
	 * only with a bound chat service and a non-empty gate, and a RemoteException rebinds the data
	 * service.
	 */
	private void connectChatGate()
	{
		if (mChatService != null)
		{
			try
			{
				if (!Utils.isNull(mRoomInfo.getRoomInfoByKey("gate")))
				{
					mViewVote.getVoteListData(mRoomInfo.getRoomInfoByKey("rid"));
					mRestAPIService.directRequestDataByAsyn(mDirectResultListener, mRoomInfo
							.getRoomInfoByKey("gate")
							+ "/" + mRoomInfo.getRoomInfoByKey("rid"), null, LOADTYPE.HTTP_GET);
				}
				
			} catch (RemoteException e)
			{
				if (LaiFengContant.DEBUG)
				{
					e.printStackTrace();
				}
				bindService();
			}
		}
	}
	
	/**
	 * Clears isEnter, then unregisters before closing, so no callback from the closing socket
	 * reaches this activity.
	 */
	private void closeChat()
	{
		isEnter = false;
		
		try
		{
			if (mChatService != null)
			{
				mChatService.unregisterChatManagerListener(mChatListener);
				mChatService.close();
			}
		} catch (RemoteException e)
		{
			if (LaiFengContant.DEBUG)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Binds the data service with an explicit intent. It is called on create, start, resume, new
	 * intents and after remote failures, always with the same connection object.
	 */
	private void bindService()
	{
		bRestAPIServBind = bindService(Utils.createExplicitFromImplicitIntent(this,
				new Intent(IDataManagerService.class.getName())), mConnectionRestAPI,
				Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Back first closes an open expression panel and restores its icon; only when the panel is
	 * hidden does checkquit run. Menu key-downs are consumed by returning true, while all other
	 * events, including back and menu key-ups, go to the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{	
		boolean flag = true;
		
		int keyCode = event.getKeyCode();
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (mExpressionContainer.getVisibility() == View.VISIBLE)
			{
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);			
				mExpressionContainer.setVisibility(View.GONE);
				mBtnExpression.setImageResource(MResource.getIdByName(this, "drawable", "lf_chat_expression_btn_normal"));
			}else
			{
				flag = checkquit();
			}
		}else if(keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// the menu key is consumed
		}else
		{
			flag = super.dispatchKeyEvent(event);
		}
		
		return flag;
	}
	
	/**
	 * Outside portrait, a back press only switches back to portrait and returns false. In
	 * portrait, the first press shows the exit toast; a second press within 2000 ms finishes.
	 * Example: a press at 10000 ms shows the toast and one at 11500 ms exits, but one at 12500 ms
	 * shows the toast again and restarts the window.
	 */
	private boolean checkquit()
	{
		boolean flag = true;
		
		if(this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			flag = false;
		}else
		{
			if ((System.currentTimeMillis() - mExitTime) > 2000)
			{
				mExitToast = SuperActivityToast.create(this,
						getString(MResource.getIdByName(this, "string", "main_exit_room_tips")),
						2000);
				mExitTime = System.currentTimeMillis();
				mExitToast.show();
			} else
			{
				mExitToast.dismiss();
				finish();
			}
		}
		
		return flag;
	}
	
	/**
	 * Reads the room and user responses, the cookie and the CPS id from the intent, and fills the
	 * room and user singletons from the bodies. A missing extra gives an empty bean, so mRoomInfo
	 * and mUserInfo are never null afterwards.
	 */
	private void getIntentData()
	{
		mIntent = getIntent();
		mPlayerArgs = mIntent
				.getParcelableExtra("intent.data.come.in.room");
		mUserArgs = mIntent.getParcelableExtra("intent.data.come.in.user");
		mCookie = mIntent.getStringExtra("intent.data.come.in.user.cookie");
		
		mCPS = mIntent.getStringExtra("intent.data.come.in.cps");
		MyLog.i(TAG, "getIntentData[]>>>>>>m CPS = " + mCPS);
		if (mPlayerArgs != null)
		{
			SDKRoomInfo.getInstance().builderRoomInfo(mPlayerArgs.getBody());
			mRoomInfo = SDKRoomInfo.getInstance().getRoomInfo();
		} else
		{
			mRoomInfo = new BeanSDKRoomInfo();
		}
		
		if (mUserArgs != null)
		{
			SDKUserInfo.getInstance().builderUserInfo(mUserArgs.getBody());
			mUserInfo = SDKUserInfo.getInstance().getUserInfo();
		} else
		{
			mUserInfo = new BeanSDKUserInfo();
		}
	}
	
	/**
	 * Does nothing without a player. With no stream addresses it requests them, and
	 * MSG_GET_STREAM_INFO calls back here once they are parsed; otherwise it hides the
	 * recommendations, shows loading, opens the first address and runs the day-based download
	 * check.
	 */
	private void playVideo()
	{
		if (mVideoView != null)
		{           
			if (StreamUrl == null || StreamUrl.size() == 0)
			{
				getStreamUrl();
			} else
			{
				if (mRecommendRoomsView != null)
				{
					if (mRecommendRoomsView.isVisible())
					{
						mRecommendRoomsView.setGone();
					}
				}
				
				mPlayerStateView.setVideoLoadingVisible();
				if(StreamUrl.size() > 0) 
				{
					mVideoView.openVideo(StreamUrl.get(0));
				}
				
				checkUserNeedDownload();
			}
		}
	}
	
	/**
	 * Releases the native player and drops the field, so initVideoView would build a new one.
	 */
	private void releaseVideo()
	{
		if (mVideoView != null)
		{
			mVideoView.release();
			mVideoView = null;
		}
	}
	
	/**
	 * Exchanges mCPS for the package download URL. Success arrives as MSG_GET_PACKAGE_URL_SUCCESS;
	 * failure arrives as MSG_GET_PACKAGE_URL_FAILED, which schedules a retry.
	 */
	private void getDownloadApkUrl()
	{
		if (mRestAPIService != null)
		{
			try
			{
				JSONObject obj = new JSONObject();
				obj.put("id", mCPS);
				mRestAPIService.directRequestDataByAsyn(mDirectResultListener,
						RestAPI.getInstance().SDK_CPS_URL_EXCHANGE, obj.toString(), LOADTYPE.HTTP_GET);
			} catch (RemoteException e)
			{
				e.printStackTrace();
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the exact string "false" counts as logged out; any other value of the logined key
	 * counts as logged in.
	 */
	private boolean isLogin()
	{
		boolean flag = false;
		
		if (mUserInfo.getUserInfoByKey("logined").equals("false"))
		{
			flag = false;
		} else
		{
			flag = true;
		}
		
		return flag;
	}
	
	
	/**
	 * Posts a follow for the given id; the reply becomes MSG_ATTENTION_ATT. The button changes
	 * only on a SUCCESS reply, and errors are printed only in debug builds.
	 */
	private void attentionActor(String uid)
	{
		JSONObject data = new JSONObject();
		try
		{
			data.put("id", uid);
			mRestAPIService.directRequestDataByAsyn(mDirectResultListener,
					RestAPI.getInstance().SDK_ATTENTION, data.toString(), LOADTYPE.HTTP_POST);
		} catch (JSONException e)
		{	
			if (LaiFengContant.DEBUG)
			{
				e.printStackTrace();
			}
		} catch (RemoteException e)
		{	
			if (LaiFengContant.DEBUG)
			{
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Posts an unfollow for the given id; the reply becomes MSG_ATTENTION_CANCEL, and the button
	 * changes only on SUCCESS.
	 */
	private void cancelAttentionActor(String uid)
	{
		JSONObject data = new JSONObject();
		try
		{
			data.put("id", uid);
			mRestAPIService.directRequestDataByAsyn(mDirectResultListener,
					RestAPI.getInstance().SDK_CANCEL_ATTENTION, data.toString(), LOADTYPE.HTTP_POST);
		} catch (JSONException e)
		{	
			if (LaiFengContant.DEBUG)
			{
				e.printStackTrace();
			}
		} catch (RemoteException e)
		{	
			if (LaiFengContant.DEBUG)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Posts the new nickname to SDK_CHANGE_NICK_NAME; mDirectResultListener maps its reply to
	 * MSG_CHANGE_NICK_NAME.
	 */
	private void changeNickName(String nickName)
	{
		JSONObject data = new JSONObject();
		try
		{
			data.put("nickName", nickName);
			mRestAPIService.directRequestDataByAsyn(mDirectResultListener,
					RestAPI.getInstance().SDK_CHANGE_NICK_NAME, data.toString(), LOADTYPE.HTTP_POST);
		} catch (JSONException e)
		{	
			if (LaiFengContant.DEBUG)
			{
				e.printStackTrace();
			}
		} catch (RemoteException e)
		{	
			if (LaiFengContant.DEBUG)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Requests the stream list for the current room id; the reply becomes MSG_GET_STREAM_INFO. A
	 * RemoteException rebinds the data service, and without a bound service the call does nothing.
	 */
	private void getStreamUrl()
	{
		if (mRestAPIService != null)
		{
			JSONObject data = new JSONObject();
			try
			{
				data.put("roomId", mRoomInfo.getRoomInfoByKey("rid"));			
				mRestAPIService.directRequestDataByAsyn(mDirectResultListener,
						RestAPI.getInstance().SDK_STREAM, data.toString(), LOADTYPE.HTTP_GET);
			} catch (RemoteException e)
			{
				if (LaiFengContant.DEBUG)
				{
					e.printStackTrace();
				}
				
				bindService();
			} catch (JSONException e)
			{
				if (LaiFengContant.DEBUG)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Replaces StreamUrl with each entry's psUrl in server order. An empty array leaves the
	 * previous list untouched; entries that are not objects are skipped, and an entry without
	 * psUrl adds an empty string.
	 */
	private void parseStreamUrl(JSONArray jsonArray)
	{
		if (jsonArray.length() > 0)
		{
			if (StreamUrl != null)
			{
				StreamUrl.clear();
			} else
			{
				StreamUrl = new ArrayList<String>();
			}
		}
		
		for (int i = 0; i < jsonArray.length(); i++)
		{
			try
			{
				JSONObject obj = jsonArray.getJSONObject(i);
				StreamUrl.add(obj.optString("psUrl"));
			} catch (JSONException e)
			{
				if (LaiFengContant.DEBUG)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Shortens a count for display. Above 1000000000 it divides by 100000000, and above 100000 by
	 * 10000. An exact division prints a whole number and any other prints one decimal, each
	 * followed by its unit character; smaller counts are returned unchanged. Examples: 1500000
	 * gives 150, 123456 gives 12.3 and 99999 stays 99999. Input that is not a number parses as 0
	 * and comes back unchanged.
	 */
	public static String fixPeopleShow(String number)
	{
		String s = "";
		
		long count = 0;
		
		try{
			count = Long.valueOf(number);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Counts from 100000001 up to 1000000000 still use the 10000 divisor, so 500000000 is
		// shown as 50000.
		if(count > 1000000000l)
		{
			if(count % 100000000 == 0)
			{
				s = String.format(Locale.ENGLISH,"%d 亿", (int)count / 100000000);
			}else
			{
				s = String.format(Locale.ENGLISH,"%.1f 亿", (double)count / (100000000.0));
			}
		}else if(count > 100000)
		{
			if(count % 10000 == 0)
			{
				s = String.format(Locale.ENGLISH,"%d 万", (int)count / 10000);
			}else
			{
				s = String.format(Locale.ENGLISH,"%.1f 万", (double)count / (10000.0));
			}
		}else
		{
			s = number;
		}
		
		return s;
	}
	
	/**
	 * Passes the room's tiefen user list to the chat tab, when the room info has one.
	 */
	private void setTiefenInfo()
	{
		ArrayList tiefenUserList = mRoomInfo.getTiefenUserList();
		if(tiefenUserList != null)
		{
			mViewChat.upDataTieFenInfo(tiefenUserList);
		}
	}
	
	/**
	 * Fills the header from mRoomInfo: the theme as title, the round avatar, the level badge, the
	 * name, and the follower and online counts through fixPeopleShow. Also hands the user id to
	 * the vote tab.
	 */
	private void setActorInfo()
	{
		mTitleView.setText(mRoomInfo.getRoomInfoByKey("theme"));
		ImageLoader.getInstance().displayImage(mRoomInfo.getRoomInfoByKey("faceUrl"), mActorAvatar,
				LaifengSDKApplication.getAppInstance().getRoundOption());
		if(mRoomInfo.getRoomInfoByKey("type").equals("0"))
		{
			// Type 0 rooms show the anchor level image when LevelStatic has one for al; an al that
			// is missing or not a number falls back to -1. Type 3 rooms always hide it.
			int al = VirgoValueUtil.safeValueOf(mRoomInfo.getRoomInfoByKey("al"), -1);
			if (LevelStatic.getInstance().getAnchorLevelById(String.valueOf(al)) != null)
			{
				mActorLevel.setImageBitmap(LevelStatic.getInstance().getAnchorLevelById(String.valueOf(al)));
				mActorLevel.setVisibility(View.VISIBLE);
			} else
			{
				mActorLevel.setVisibility(View.GONE);
			}
		}else if(mRoomInfo.getRoomInfoByKey("type").equals("3"))
		{
			mActorLevel.setVisibility(View.GONE);
		}
		
		mActorName.setText(mRoomInfo.getRoomInfoByKey("nn"));
		mFollowNumberText.setText(fixPeopleShow(mRoomInfo.getRoomInfoByKey("an")) + "人");
		mOnlineNumberText.setText(fixPeopleShow(mRoomInfo.getRoomInfoByKey("onNum")) + "人");
		
		mViewVote.setUserId(mUserInfo.getUserInfoByKey("uid"));
		
		// Lets the chat box wrap its text over several lines.
		mSendBox.setInputType(EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
		mSendBox.setSingleLine(false);
	}
	
	private void judgeUserRight()
	{
		// Shows the server's kick-out message as a toast when roomKickOut is exactly "true".
		mRoomInfo.getRoomInfoByKey("roomBanSpeak");
		
		if (mRoomInfo.getRoomInfoByKey("roomKickOut").equals("true"))
		{
			SuperActivityToast.create(LaifengLiveRoomActivity.this,
					mRoomInfo.getRoomInfoByKey("roomKickOutMsg"),
					2000).show();
		}
	}
	
	/**
	 * Switches rooms in place. The new intent replaces the stored one and rebuilds mRoomInfo and
	 * mUserInfo, the previous room's chat lines are cleared, and a bind is requested; the onResume
	 * that follows then refreshes the header and sends MSG_ROOM_RESUME for the new room.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		getIntentData();
		
		if (mViewChat != null)
		{
			mViewChat.clearPreviousRoomMsg();
		}

		bindService();
	}
	
	/**
	 * Converts the expression tokens in the text through ExpressionDict and posts the result with
	 * the room id via ChatRestAPI; the reply arrives as MSG_CHAT_SEND, which clears the box only
	 * on SUCCESS.
	 */
	private void sendChatMessage(String rid, String message)
	{
		JSONObject jsonData = new JSONObject();
		try
		{
	
			jsonData.put("content",ExpressionDict.getInstance().getConvertStringWithResName(message));
			jsonData.put("roomId", rid);
			
			ChatRestAPI.sendMessage(mRestAPIService, mDirectResultListener, jsonData);
		} catch (JSONException e)
		{
			if (LaiFengContant.DEBUG)
			{
				e.printStackTrace();
			}
		}
	}
	
	private void sendStar()
	{
		// The anchor cannot send stars to their own room; that case only shows a toast.
		if (mRoomInfo.getRoomInfoByKey("aid").equals(mUserInfo.getUserInfoByKey("uid")))
		{
			SuperActivityToast.create(LaifengLiveRoomActivity.this,
					getString(MResource.getIdByName(this, "string", "star_do_not_send")),
					2000).show();
		} else
		{
			try
			{
				// One request at a time, and only when stars are available: an available count of
				// 0 shows the no-star toast and sends nothing. The send, get or error reply clears
				// isStarSending again.
				if(!isStarSending)
				{				
					int star = Integer.valueOf(BeanStarInfo.getInstance().getStarAvail());
					if (star > 0)
					{
						JSONObject jsonData = new JSONObject();
						jsonData.put("roomId", mRoomInfo.getRoomInfoByKey("rid"));
						isStarSending = true;
						mRestAPIService
								.directRequestDataByAsyn(
										mDirectResultListener,
										RestAPI.getInstance().SDK_STAR_SEND,
										jsonData.toString(),
										LOADTYPE.HTTP_POST);
					} else
					{
						SuperActivityToast.create(
								LaifengLiveRoomActivity.this,
								getString(MResource.getIdByName(this, "string",
										"star_no_star")), 2000).show();
					}
				}
			} catch (RemoteException e)
			{
				if (LaiFengContant.DEBUG)
				{
					e.printStackTrace();
				}
			} catch (JSONException e)
			{
				if (LaiFengContant.DEBUG)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Creates and attaches a new player only when none exists, which is the case after
	 * MSG_ROOM_STOP nulled it; this lets onStart and MSG_ROOM_RESUME rebuild playback after
	 * onStop.
	 */
	private void initVideoView()
	{
		if(mVideoView == null)
		{
			mVideoView = (UVideoView) mInflater.inflate(
					MResource.getIdByName(this, "layout", "lf_view_player"), null);
			mVideoView.initPlayer(mHandler, this);
			mPlayerContainer.addView(mVideoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}
	
	/**
	 * Looks up every view by name through MResource, wires the click listeners, and creates the
	 * player, the download dialog and the star toasts. mDownloadDialog is created first because
	 * initTabViewPager hands it to the vote tab.
	 */
	private void initViews()
	{
		mStarSuccessToast = SuperActivityToast.create(this, "成功赠送星星", 2000);
		mStarFailToast = SuperActivityToast.create(this, "很抱歉,赠送星星失败!", 2000);
		
		mDownloadDialog = new CommonDialogDownload(this);
		mTitleView = (TextView) findViewById(MResource
				.getIdByName(this, "id", "toolbar_text_title"));
		mBackButton = (ImageView) findViewById(MResource.getIdByName(this, "id",
				"toolbar_back"));
		mBackButton.setOnClickListener(this);
		
		mShareButton = (ImageView) findViewById(MResource.getIdByName(this, "id",
				"toolbar_share"));
		
		mShareButton.setOnClickListener(this);
		
		mFollowButton = (Button) findViewById(MResource.getIdByName(this, "id",
				"follow_button"));
		mFollowButton.setOnClickListener(this);
		
		mActorExtraInfoLayout = (LinearLayout) findViewById(MResource.getIdByName(this,"id", "actor_extra_layout"));
		mActorAvatar = (ImageView) findViewById(MResource.getIdByName(this, "id", "actor_avatar"));
		mActorLevel = (ImageView) findViewById(MResource.getIdByName(this, "id", "actor_level"));
		mActorName = (TextView) findViewById(MResource.getIdByName(this, "id", "actor_name"));
		mFollowNumberText = (TextView) findViewById(MResource.getIdByName(this, "id", "actor_extra_follow_text"));
		mOnlineNumberText = (TextView) findViewById(MResource.getIdByName(this, "id", "actor_extra_online_text"));
		mOnlineNumberSlideView = (ImageView) findViewById(MResource.getIdByName(this, "id", "actor_extra_slider_two"));
		mOnlineNumberLayout = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "actor_extra_online_layout"));
		
		// 初始化星星赠送view
		mBtnStarSend = (RelativeLayout) findViewById(MResource.getIdByName(this, "id",
				"send_star_layout"));
		
		mStarCountView = (TextView) findViewById(MResource.getIdByName(this, "id", "star_count_view"));
		mSendStarButton = (Button) findViewById(MResource.getIdByName(this, "id", "send_star_button"));
		mSendStarButton.setOnClickListener(this);
		
		//表情
		mExpressionContainer = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "expression_container"));
		// Deferred by 200 ms through mHandler; until this runs, mExpressionSelectDotIcon is null.
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				initExpressionView();
			}
		}, 200);
		
		mSendBox = (EditText) findViewById(MResource.getIdByName(this, "id",
				"edit_chat_tab_inputbox"));
		mSendBox.setOnFocusChangeListener(mEditFocusListener);
		mSendBox.setOnTouchListener(mEditTouchListener);

		
		mBtnExpression = (ImageView) findViewById(MResource.getIdByName(this, "id",
				"btn_chat_tab_expression"));
		mBtnExpression.setOnClickListener(this);
		
		mBtnChatSend = (Button) findViewById(MResource.getIdByName(this, "id", "btn_chat_send"));
		mBtnChatSend.setOnClickListener(this);
	
		mLiveHouseChatContainer = (LinearLayout) findViewById(MResource.getIdByName(this, "id", 
				"livehouse_chat_container"));
		
		mToolbarContainer = (LinearLayout) findViewById(MResource.getIdByName(this, "id", 
				"toolbar_container"));
		
		mVideoContainer = (RelativeLayout) findViewById(MResource.getIdByName(this, "id", 
				"video_container"));
		mPlayerContainer = (LinearLayout) findViewById(MResource.getIdByName(this, "id", 
				"player_container"));
		mVideoView = (UVideoView) mInflater.inflate(
				MResource.getIdByName(this, "layout", "lf_view_player"), null);
		mVideoView.setOnClickListener(this);
		mVideoView.setSoundEffectsEnabled(false);
		
		mPlayerStateView = (PlayerStateView) findViewById(MResource.getIdByName(this, "id",
				"playerState_container"));
		mVideoView.initPlayer(mHandler, this);
		mPlayerContainer.addView(mVideoView);
		
		mGiftContainer = (LinearLayout) findViewById(MResource.getIdByName(this, "id", 
				"gift_container"));
		
		// Starts the star animation logic, which onDestroy stops.
		GiftLogicFactory.getInstance().startStarLogic();
		
		mTabContainer = (LinearLayout) findViewById(MResource.getIdByName(this, "id", 
				"tab_toolbar_container"));
		
		mChatBg = (LinearLayout) findViewById(MResource.getIdByName(this, "id", 
				"room_chat_container"));
		mChatBg.setOnClickListener(this);
		mChatTabImage = (ImageView) findViewById(MResource.getIdByName(this, "id", 
				"room_chat_image"));
		mChatTabText = (TextView) findViewById(MResource.getIdByName(this, "id", 
				"room_chat"));
		mChatBg.setBackgroundResource(MResource.getIdByName(this, "drawable", 
				"lf_room_tab_select"));
		// The chat tab starts out selected, matching page 0 of the tab pager.
		mChatBg.setSelected(true);
		
		mVoteBg = (LinearLayout) findViewById(MResource.getIdByName(this, "id", 
				"room_vote_container"));
		mVoteBg.setOnClickListener(this);
		mVoteTabImage = (ImageView) findViewById(MResource.getIdByName(this, "id",
				"room_vote_image"));
		mVoteTabText = (TextView) findViewById(MResource.getIdByName(this, "id", 
				"room_vote"));
		
		//for	apk download
		mDownloadLayout = (RelativeLayout) findViewById(MResource.getIdByName(this, "id", 
				"lf_live_room_download_layout"));
		mDownloadSwitcher = (ViewSwitcher) findViewById(MResource.getIdByName(this, "id", 
				"lf_live_room_download_switcher"));
		mDownloadSwitcher.setOnClickListener(this);
		mDownloadButton = (Button) findViewById(MResource.getIdByName(this, "id", 
				"lf_live_room_download_install_button"));
		mDownloadButton.setOnClickListener(this);
		mDownloadProgressbar = (ProgressBar) findViewById(MResource.getIdByName(this, "id", 
				"lf_live_room_download_progress_bar"));
		
		mDownloadClose = (ImageView) findViewById(MResource.getIdByName(this, "id", 
				"lf_live_room_download_close"));
		mDownloadClose.setOnClickListener(this);
		
		mTabViewPager = (TabViewPager) findViewById(MResource.getIdByName(this, "id", "tab_pager"));

		// Logs the tab pager's height once, using 310 dp when it has not been measured yet.
		mVideoView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() 
		{      
		    @Override      
		    public void onGlobalLayout() 
		    {  
		    	int height = 0;
		    	
		    	if(mTabViewPager.getHeight() == 0)
		    	{
		    		height = Utils.DpToPx(310);
		    	}else
		    	{
		    		height = mTabViewPager.getHeight();
		    	}
		    	
		    	if(LaiFengContant.DEBUG)
		    	Log.i(TAG, "get tab view pager height = " + height);
		    	
		    	mTabViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		    }
		 });
	}
	
	/**
	 * Sizes the video area from the room type. Type 3 gets a 16:9 box and shows the tab bar; every
	 * other type gets 4:3, and type 0 also hides the tab bar and shows the online count. This
	 * method also sets isLiveHouse.
	 */
	private void initTabVew()
	{	
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVideoContainer.getLayoutParams();
		if(mRoomInfo.getRoomInfoByKey("type").equals("0"))
		{	
			// Integer division comes first: a width of 1080 pixels gives 1080/4*3 = 810 here, and
			// 1080/16*9 = 67*9 = 603 for type 3.
			params.height = getResources().getDisplayMetrics().widthPixels / 4 * 3;
			mTabContainer.setVisibility(View.GONE);
			mOnlineNumberSlideView.setVisibility(View.VISIBLE);
			mOnlineNumberLayout.setVisibility(View.VISIBLE);
			mTabViewPager.setCurrentItem(0);
			isLiveHouse = false;
		}else if(mRoomInfo.getRoomInfoByKey("type").equals("3"))
		{	
			params.height = getResources().getDisplayMetrics().widthPixels / 16 * 9;
			mTabContainer.setVisibility(View.VISIBLE);
			mOnlineNumberSlideView.setVisibility(View.GONE);
			mOnlineNumberLayout.setVisibility(View.GONE);
			isLiveHouse = true;
		}else
		{
			params.height = getResources().getDisplayMetrics().widthPixels / 4 * 3;
			
			isLiveHouse = false;
		}
		
		// The width comes from the display's real width; the gift view, the player container and
		// the state view all get the same box.
		params.width = Utils.getRealWidth(mDisplay);
		
		if(mGift2DView != null)
		{
			mGift2DView.setLayoutParams(params);
		}
		
		mVideoContainer.setLayoutParams(params);
			
		mPlayerContainer.setLayoutParams(new RelativeLayout.LayoutParams(params.width,
				params.height));
		mPlayerStateView.setLayoutParams(new RelativeLayout.LayoutParams(params.width,
				params.height));
		mPlayerStateView.setPlayerState(2);

	}	

	/**
	 * Fades the toolbar out after 3000 ms, over 100 ms. It then hides the toolbar and the anchor
	 * info and re-attaches the video click listener, so a tap on the video brings them back
	 * through onClick.
	 */
	private void startToolbar()
	{
		mToolbarAnim = new AlphaAnimation(1.0f, 0.0f);
		mToolbarAnim.setDuration(100);
		mToolbarAnim.setStartOffset(3000);
		
		mToolbarAnim.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{	
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{	
			}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{	
				mToolbarContainer.setVisibility(View.INVISIBLE);
				mActorExtraInfoLayout.setVisibility(View.INVISIBLE);
				
				if(mVideoView != null)
				{
					mVideoView.setOnClickListener(LaifengLiveRoomActivity.this);
				}
			}
		});
		
		mToolbarContainer.startAnimation(mToolbarAnim);
	}
	
	/**
	 * Records the days of year on which a room was played; asks for the download
	 * once a new day follows three recorded days, or when more than three are recorded.
	 */
	private boolean isNeedDownloadByDays()
	{
		// Example with day numbers. The first call, on day 100, stores {100} and returns false.
		// Days 101 and 102 grow the set to three and still return false. On day 103 the fourth day
		// is stored and true is returned, and every later call sees more than three days and
		// returns true without writing. A call on a day already among three stored days returns
		// false.
		boolean isNeed = true;
		SharedPreferences pre = getSharedPreferences("LF_PlayDays", 0);
		Calendar calendar = Calendar.getInstance();
		String day = String.valueOf(calendar.get(Calendar.DAY_OF_YEAR));
		Set<String> streetSet = new HashSet<String>();
		StringBuilder sb = new StringBuilder();
		sb.append(day);
		streetSet.add(sb.toString());
		
		Editor editor = pre.edit();
		// With nothing stored yet, the default set holds today, so a first run counts as one
		// recorded day.
		Set<String> roomIdSet = pre.getStringSet("days", streetSet);
		// Copied because the set returned by getStringSet must not be changed in place; the copy
		// is what gets written back.
		Set<String> total = new HashSet<String>();
		total.addAll(roomIdSet);
		
		if(roomIdSet != null)
		{
			if(roomIdSet.size() == 3)
			{
				if(roomIdSet.contains(day))
				{
					isNeed = false;
				}else
				{
					total.add(day);
					editor.putStringSet("days", total);
					editor.commit();
				}
			}else if(roomIdSet.size() < 3)
			{
				if(roomIdSet.size() == 1)
				{
					if(roomIdSet.contains(day))
					{
						editor.putStringSet("days", total);
						editor.commit();
					}else
					{
						total.add(day);
						editor.putStringSet("days", total);
						editor.commit();
					}
				}else if(!roomIdSet.contains(day))
				{
					total.add(day);
					editor.putStringSet("days", total);
					editor.commit();
				}
				
				isNeed = false;
			}
		}else
		{
			isNeed = false;
		}
		
		return isNeed;
	}
	
	/**
	 * The same rule, applied to distinct room ids within one day of the year. Example: rooms a, b
	 * and c on day 50 return false; a new room d that day returns true. On day 51, room a resets
	 * the stored set to {a} and returns false.
	 */
	private boolean isNeedDownloadByPlayTimes()
	{
		boolean isNeed = true;
		SharedPreferences prePlayTimes = getSharedPreferences("LF_OneDayPlayTimes", 0);
		Calendar calendar = Calendar.getInstance();
		String day = String.valueOf(calendar.get(Calendar.DAY_OF_YEAR));
		Editor editor = prePlayTimes.edit();
		
		String roomId = mRoomInfo.getRoomInfoByKey("rid");
		
		Set<String> streetSet = new HashSet<String>();
		StringBuilder sb = new StringBuilder();
		sb.append(roomId);
		streetSet.add(sb.toString());
		Set<String> roomIdSet = prePlayTimes.getStringSet("roomIds", streetSet);
		String dayUse =  prePlayTimes.getString("day", day);
		Set<String> total = new HashSet<String>();
		total.addAll(roomIdSet);
		
		if(roomIdSet != null)
		{
			// The stored day defaults to today, so the first call ever follows the same-day
			// branch.
			if(day.equals(dayUse))
			{
				//当天
				if(roomIdSet.size() == 3)
				{
					if(roomIdSet.contains(roomId))
					{
						isNeed = false;
					}else
					{
						total.add(roomId);
						editor.putString("day", day);
						editor.putStringSet("roomIds", total);
						editor.commit();
					}
				}else if(roomIdSet.size() < 3)
				{
					if(roomIdSet.size() == 1)
					{
						if(roomIdSet.contains(roomId))
						{
							editor.putString("day", day);
							editor.putStringSet("roomIds", total);
							editor.commit();
						}else
						{
							total.add(roomId);
							editor.putString("day", day);
							editor.putStringSet("roomIds", total);
							editor.commit();
						}
					}else if(!roomIdSet.contains(roomId))
					{
						total.add(roomId);
						editor.putString("day", day);
						editor.putStringSet("roomIds", total);
						editor.commit();
					}
					
					isNeed = false;
				}
			}else
			{
				editor.putString("day", day);
				editor.putStringSet("roomIds", streetSet);
				editor.commit();
				isNeed = false;
			}
			
		}else
		{
			isNeed = false;
		}
		
		return isNeed;
	}
	
	private void checkUserNeedDownload()
	{	
		// The three-days dialog appears only when LaifengSDKApplication.getSwitchOpenStatus is on
		// and the day count asks for it; the day check also records today, so days are counted
		// only while the switch is on.
		if(LaifengSDKApplication.getSwitchOpenStatus())
		{
			if(isNeedDownloadByDays())
			{
				runOnUiThread(new Runnable()
				{	
					@Override
					public void run()
					{
						showDownloadDialog(CommonDialogDownload.FROM_TYPE_THREE_DAYS);
					}
				});
			}
		}
	}
	
	/**
	 * Sets mIsFollow from the attentioned key and styles the button: followed shows the follow
	 * icon faded out, unfollowed shows the unfollow icon faded in.
	 */
	private void isFollow()
	{
		if (mRoomInfo.getRoomInfoByKey("attentioned").equals("true"))
		{
			mIsFollow = true;
		} else
		{
			mIsFollow = false;
		}

		if (mIsFollow)
		{
			mFollowButton.setBackgroundResource(MResource.getIdByName(this, "drawable",
					"lf_live_room_follow_icon"));
			mAnimationController.fadeOut(mFollowButton, 300, 400);
		} else
		{
			mFollowButton.setBackgroundResource(MResource.getIdByName(this, "drawable",
					"lf_live_room_unfollow_icon"));
			mAnimationController.fadeIn(mFollowButton, 300, 200);
		}
	}

	/**
	 * Closes the chat first, so its listener is unregistered before the binding goes, then unbinds
	 * each service whose flag says it is bound and drops its reference. Exceptions are swallowed.
	 */
	private void unbindService()
	{
		try
		{	
			if (bAPIServBind)
			{
				closeChat();
				unbindService(mConnection);
				mChatService = null;
			}

			if (bRestAPIServBind)
			{
				unbindService(mConnectionRestAPI);
				mRestAPIService = null;
			}
		}catch(Exception e)
		{
			if(LaiFengContant.DEBUG)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Registers the connectivity receiver, holds a screen-bright wake lock, rebuilds the player if
	 * onStop removed it, recreates the gift view when the CPU level is above 0, and binds the data
	 * service.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
	
		MyLog.i(TAG, "onStart[]");
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
		
		// onStop releases the lock and nulls it, so after a stop a new lock is created here.
		if(mWakeLock != null)
		{
			mWakeLock.acquire();
		}else
		{
			mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
		              	| PowerManager.ON_AFTER_RELEASE, TAG);
			mWakeLock.acquire();
		}
		
		initVideoView();
		
		if(LibAppApplication.getLibInstance().getCpuLevel() > 0)
		{
			if(mGift2DView != null)
			{
				// Any previous gift view is closed before a new one is added to mGiftContainer,
				// which onStop emptied.
				mGift2DView.close();
			}
			
			mGift2DView = null;
			mGift2DView = new Gift2DView(this);
			mGift2DView.setPortrait(true);
			mGiftContainer.addView(mGift2DView);
		}
		bindService();
	}

	/**
	 * Refreshes the download banner and dialog labels, depending on whether the companion app is
	 * installed or a valid package file is already downloaded, then rebuilds the header and layout
	 * and starts the toolbar fade.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		
		MobclickAgent.onResume(this);
		LaifengReport.reportActivityResume();
		
		if(StorageUtils.isLaifengInstalled(this))
		{
			MyLog.i(TAG, "onResume[]>>>>>laifeng has installed");
			mDownloadButton.setText("打开");
			
			if(mDownloadDialog != null)
			{
				mDownloadDialog.setInstallButtonText("打开");
				
				if(mDownloadDialog.isShowing())
				{
					mDownloadDialog.showSwitcherPrev();
				}
			}
			
			// Child 1 of the switcher is the progress view; once the app or the file is ready, it
			// goes back to child 0, the button.
			if(mDownloadSwitcher.getDisplayedChild() == 1)
			{
				mDownloadSwitcher.showPrevious();
			}
		}else
		{
			MyLog.i(TAG, "onResume[]>>>>>laifeng has not installed");
			if(checkIsAPKFileOK())
			{
				mDownloadButton.setText("安装");
				if(mDownloadDialog != null)
				{
					mDownloadDialog.setInstallButtonText("安装");
					if(mDownloadDialog.isShowing())
					{
						mDownloadDialog.showSwitcherPrev();
					}
				}
				
				if(mDownloadSwitcher.getDisplayedChild() == 1)
				{
					mDownloadSwitcher.showPrevious();
				}
			}
		}
		
		LFSdkManager.mHasEntered = false;
		mDownloadDialog.setOnDownloadDlgListener(mDownloadDlgListener);
		judgeUserRight();
		isFollow();
		setActorInfo();
		setTiefenInfo();
		initTabVew();
		startToolbar();
		
		bindService();		
		// A MSG_ROOM_STOP still pending from a quick stop and restart is removed before the resume
		// is posted, so the player and chat are not torn down right after being rebuilt.
		mHandler.removeMessages(MessageCode.MSG_ROOM_STOP);
		mHandler.sendEmptyMessage(MessageCode.MSG_ROOM_RESUME);
		mHandler.sendEmptyMessage(MessageCode.MSG_STAR_RESUME);
		
	}
	
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		MobclickAgent.onPause(this);
		mPlayerStateView.setPlayerStateViewGone();
	}
	
	/**
	 * Unregisters the receiver, cancels pending stream refetches and a pending resume, and posts
	 * MSG_ROOM_STOP so the player and chat are released on the handler; the gift view is closed
	 * and removed, recommendations are hidden and the wake lock is released.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		
		MyLog.i(TAG, "onStop[]");
		unregisterReceiver(receiver);
		
		mHandler.removeCallbacks(getStream);
		mHandler.removeMessages(MessageCode.MSG_ROOM_RESUME);
		mHandler.sendEmptyMessage(MessageCode.MSG_ROOM_STOP);
		mHandler.removeMessages(MessageCode.MSG_STAR_RESUME);
		
		if(mGift2DView != null)
		{
			mGift2DView.close();
		}
		
		mGiftContainer.removeAllViews();
		
		
		if(mRecommendRoomsView != null)
		{
			mRecommendRoomsView.setGone();
		}
		
		if(mWakeLock != null && mWakeLock.isHeld())
		{
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	
	@Override
	protected void onDestroy()
	{
		// Clears star data, unbinds both services and removes pending download and prompt
		// messages, then drops views and listeners and cancels downloads. Everything runs in one
		// try block, so an exception at any step skips all the steps after it.
		super.onDestroy();  
		
		MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_normal_exit");
		try
		{
			mRestAPIService.clearStarInfo();
			
			BeanStarInfo.getInstance().clear();

			unbindService();
			
			mHandler.removeMessages(MessageCode.MSG_GET_PACKAGE_URL_RETRY);
			mHandler.removeMessages(MessageCode.MSG_GET_PACKAGE_URL_FAILED);
			mHandler.removeMessages(MessageCode.MSG_GET_PACKAGE_URL_SUCCESS);
			
			mHandler.removeMessages(MessageCode.MSG_SDK_5_MINUTE);
			mHandler.removeMessages(MessageCode.MSG_SDK_10_MINUTE);
			mHandler.removeMessages(MessageCode.MSG_SDK_25_MINUTE);

			if(mMainView != null)
			{
				mMainView.destroyDrawingCache();
			}
			
			mMainView = null;
			
			mDirectResultListener = null;
			
			mChatListener = null;
			
			if(mExpressionContainer != null)
			{
				mExpressionContainer.removeAllViews();
			}
			
			mExpressionContainer = null;
			
			if(mGiftContainer != null)
			{
				mGiftContainer.removeAllViews();
			}
			
			mDisplay = null;
			mRoomInfo = null;		
			mPlayerArgs = null;
			
			if(mTabContainer != null)
			{
				mTabContainer.removeAllViews();
			}
			
			mTabContainer = null;
			
			if(mViewList != null){
				mViewList.clear();
				mViewList = null;
			}
			
			if(mViewVote != null)
			{
				mViewVote.removeAllViews();
			}
			mViewVote = null;
			
			if(mViewChat != null)
			{
				mViewChat.removeAllViews();
			}
			mViewChat = null;
			mTabViewPager = null;
			
			if(mPlayerContainer != null)
			{
				mPlayerContainer.removeAllViews();
			}
			
			mPlayerContainer = null;
			mExpressionSelectDotIcon = null;
			
			if(mExpressionSelectDotContainer != null)
			{
				mExpressionSelectDotContainer.removeAllViews();
			}
			
			mExpressionSelectDotContainer = null;
			mExpressionAdapter = null;
			
			UserListMessage.getInstance().clean();
			receiver.release();
			receiver = null;
			mNetworkListener = null;
			
			if(mBtnChatSend != null)
			{
				mBtnStarSend = null;
			}
			
			if(mStarCountView != null)
			{
				mStarCountView.setText("");
				mStarCountView = null;
			}
			
			releaseVideo();
		
			if(mGift2DView != null)
			{
				mGift2DView= null;
			}
			
			mAnimationController = null;			
			GiftLogicFactory.getInstance().stopStarLogic();
			
			cancelDownloadRequest();
			if(mDownloadDialog != null)
			{
				mDownloadDialog.dismiss();
				mDownloadDialog = null;
			}
			
		} catch(Exception e)
		{
			if(LaiFengContant.DEBUG)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Dispatches on the view id. Star, follow and chat-send actions need isLogin; without a login,
	 * the download dialog opens with the matching source type instead.
	 */
	@Override	
	public void onClick(View v)
	{
		if(v.getId() == mSendStarButton.getId())
		{
			if(isLogin())
			{
				MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_star_click");
				sendStar();
			}else
			{
				showDownloadDialog(CommonDialogDownload.FROM_TYPE_SEND_STAR);
			}
		}else if(v.getId() == mBtnExpression.getId())
		{
			// The expression button toggles between two states: the panel shown with the keyboard
			// hidden in pan mode, using the keyboard icon, or the panel hidden with the keyboard
			// toggled in resize mode, using the expression icon.
			if (mExpressionContainer.getVisibility() == View.GONE)
			{	
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
				mExpressionContainer.setVisibility(View.VISIBLE);
				View v1 = getWindow().peekDecorView();
				
				if (null != v1)
				{
					imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
				}
				mBtnExpression.setImageResource(MResource.getIdByName(this,
						"drawable", "lf_chat_keyboard_btn_normal"));
				
				MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_chatbtn_click");
			} else
			{
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);						
				mExpressionContainer.setVisibility(View.GONE);
				mBtnExpression.setImageResource(MResource.getIdByName(this,
						"drawable", "lf_chat_expression_btn_normal"));
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
				MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_face_click");
			}
		}else if( v.getId() == mBackButton.getId())
		{
			finish();
		}else if(v.getId() == mChatBg.getId())
		{
			// Tabs switch without smooth scrolling; the vote tab also hides the keyboard and the
			// expression panel first.
			mTabViewPager.setCurrentItem(0, false);
		}else if(v.getId() == mVoteBg.getId())
		{
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);						
			mExpressionContainer.setVisibility(View.GONE);
			View v1 = getWindow().peekDecorView();
			
			if (null != v1)
			{
				imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
			}
			
			mTabViewPager.setCurrentItem(1, false);
		}else if(v.getId() == mShareButton.getId())
		{
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);						
			mExpressionContainer.setVisibility(View.GONE);
			View v1 = getWindow().peekDecorView();
			
			if (null != v1)
			{
				imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
			}
			
			// Sharing goes through the host's LFSdkManager.mCB callback. It passes the anchor's
			// name formatted into share_word_actor as both title and text, the avatar and a room
			// URL built from the room id; with no callback set, nothing is shared.
			if(LFSdkManager.mCB != null)
			{
				String url = "http://www.liveroom.example/room/"  + mRoomInfo.getRoomInfoByKey("rid");
				String img_url = mRoomInfo.getRoomInfoByKey("faceUrl");
				String nn = mRoomInfo.getRoomInfoByKey("nn");
				String moreInfo = String.format(getResources().getString(MResource.getIdByName(
				this, "string", "share_word_actor")), nn);
				
				LFSdkManager.mCB.Share(this, moreInfo, moreInfo, img_url, url);
			}
		}else if(v.getId() == mVideoView.getId())
		{
			// A tap on the video toggles the toolbar. The anchor info toggles with it only while
			// no recommendation view exists or the view reports itself invisible.
			if(mToolbarContainer.getVisibility() == View.VISIBLE)
			{
				mAnimationController.fadeOut(mToolbarContainer, 300,  0);
				if(mRecommendRoomsView != null && mRecommendRoomsView.isInVisible())
				{
					mAnimationController.fadeOut(mActorExtraInfoLayout, 300,  0);
				}else if(mRecommendRoomsView == null)
				{
					mAnimationController.fadeOut(mActorExtraInfoLayout, 300,  0);
				}
			}else
			{
				mAnimationController.fadeIn(mToolbarContainer, 300,  0);
				if(mRecommendRoomsView != null && mRecommendRoomsView.isInVisible())
				{
					mAnimationController.fadeIn(mActorExtraInfoLayout, 300,  0);
				}else if(mRecommendRoomsView == null)
				{
					mAnimationController.fadeIn(mActorExtraInfoLayout, 300,  0);
				}
			}
			
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);						
			mExpressionContainer.setVisibility(View.GONE);
			
			View v1 = getWindow().peekDecorView();
			
			if (null != v1)
			{
				imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
			}
		}else if( v.getId() == mFollowButton.getId())
		{
			if(isLogin())
			{
				if (mIsFollow)
				{	
					MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_unfollow_click");
					cancelAttentionActor(mRoomInfo.getRoomInfoByKey("aid"));
				} else
				{
					MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_follow_click");
					attentionActor(mRoomInfo.getRoomInfoByKey("aid"));
				}
			}else
			{
				showDownloadDialog(CommonDialogDownload.FROM_TYPE_FOLLOW);
			}
			
		}else if(v.getId() == mBtnChatSend.getId())
		{	
			if(isLogin())
			{
				sendChatMessage(mRoomInfo.getRoomInfoByKey("rid"), mSendBox.getText()
						.toString());
			}else
			{
				showDownloadDialog(CommonDialogDownload.FROM_TYPE_SEND_CHAT_MESSAGE);
			}
		}else if(v.getId() == mDownloadSwitcher.getId())
		{	
		}else if(v.getId() == mDownloadButton.getId())
		{
			// The banner button opens the room in the companion app when it is installed, installs
			// a valid downloaded package, or else starts or adopts a download.
			if(StorageUtils.isLaifengInstalled(this))
			{
				MyLog.i(TAG, "click download button>>>>>has installed");
				MyLog.i(TAG, "click download button>>>>>has installed>>>>>>>>launch LAIFENG-APP");
				MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_top_tip_open");
				
				(LaifengSDKApplication.getAppInstance()).getEnterRoomApi()
				.doEnterLaifengLivingRoom(mRoomInfo.getRoomInfoByKey("rid"));
				
			}else
			{
				MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_top_tip_download");
				if(checkIsAPKFileOK())
				{
					installApk();
				}else
				{
					// With exactly one queued request, a silent download whose id matches
					// mDownloadRequestId1 gets the status listener, so its progress shows in the
					// banner. With several queued, everything is cancelled and a manual download
					// started; with none, a manual one starts. Every path switches the banner to
					// its progress child.
					int requestSize = LaifengSDKApplication.getDownloadManager().getCurrentQueueSize();
					MyLog.i(TAG, "mDownloadButton[] click[]>>>download task size = " + requestSize);
					if(requestSize > 0)
					{
						if(requestSize == 1)
						{
							for(DownloadRequest r : LaifengSDKApplication.getDownloadManager().getCurrentQueue()) 
							{
								if(r.getDownloadId() == mDownloadRequestId1)
								{
									mDownloadRequest1.setDownloadListener(new DefaultDownloadStatusListener());
								}
								
								if(mDownloadSwitcher.getDisplayedChild() == 0)
								{
									mDownloadSwitcher.showNext();
								}			
							}
						}else
						{
							LaifengSDKApplication.getDownloadManager().cancelAll();
							startDownloadRequestManual();
										
							if(mDownloadSwitcher.getDisplayedChild() == 0)
							{
								mDownloadSwitcher.showNext();
							}
						}
					}else
					{
						startDownloadRequestManual();
						if(mDownloadSwitcher.getDisplayedChild() == 0)
						{
							mDownloadSwitcher.showNext();
						}
					}
				}
			}
		}else if(v.getId() == mDownloadClose.getId())
		{	
			cancelDownloadRequest();
			removeDownloadLayout();
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2){}
	
	/**
	 * Keeps the tab bar in step with the pager. Page 0 selects the chat tab, shows the star button
	 * and chat input and scrolls chat to the bottom; page 1 selects the vote tab and hides both.
	 */
	@Override
	public void onPageSelected(int arg0)
	{
		switch(arg0)
		{
			case 0:
			{
				mChatBg.setBackgroundResource(MResource.getIdByName(this, "drawable", "lf_room_tab_select"));
				mVoteBg.setBackgroundColor(0);
				
				mChatTabImage.setSelected(true);
				mChatTabText.setSelected(true);
				mVoteTabImage.setSelected(false);
				mVoteTabText.setSelected(false);
				
				mBtnStarSend.setVisibility(View.VISIBLE);
				mLiveHouseChatContainer.setVisibility(View.VISIBLE);
				mViewChat.smoothScrollToBottom();
				break;
			}
			case 1:
			{
				mVoteBg.setBackgroundResource(MResource.getIdByName(this, "drawable", "lf_room_tab_select"));
				mChatBg.setBackgroundColor(0);
				mChatTabImage.setSelected(false);
				mChatTabText.setSelected(false);
				mVoteTabImage.setSelected(true);
				mVoteTabText.setSelected(true);
				
				mBtnStarSend.setVisibility(View.GONE);
				mLiveHouseChatContainer.setVisibility(View.GONE);
				break;
			}
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {}
	
	@Override
	public void onPlayerStarted()
	{
		mPlayerStateView.setPlayerStateViewGone();
		MyLog.d("OnPlayerListener", "onPlayerStarted[]");
	}
	
	/**
	 * Stops playback. Without a network it shows state 5 and waits for mNetworkListener to restart
	 * things; otherwise it shows state 1, clears the addresses and refetches them after 3000 ms
	 * through getStream, so the retry uses a new address list.
	 */
	@Override
	public void onPlayerError(int what, int extra)
	{
		mVideoView.stop();
		
		if(mNetworkStatus == -1)
		{
			mPlayerStateView.setPlayerState(5);
			MyLog.d("OnPlayerListener", "onPlayerError no network");
		}else
		{
			mPlayerStateView.setPlayerState(1);
			MyLog.d("OnPlayerListener", "onPlayerError[]");
			StreamUrl.clear();
			mHandler.postDelayed(getStream, 3000);
		}
	}
	
	/**
	 * An ended stream is handled like an interruption: state 5 is shown, and with a network the
	 * same 3000 ms refetch follows.
	 */
	@Override
	public void onPlayerCompletion()
	{
		mPlayerStateView.setPlayerState(5);
		mVideoView.stop();
		
		if(mNetworkStatus == -1)
		{
			MyLog.d("OnPlayerListener", "onPlayerCompletion no network");
		}else
		{
			MyLog.d("OnPlayerListener", "onPlayerCompletion[]");
			StreamUrl.clear();
			mHandler.postDelayed(getStream, 3000);
		}
	}
	
	/**
	 * Pauses while buffering; onPlayerLoadingEnd starts playback again and hides the loading view.
	 */
	@Override
	public void onPlayerLoadingBegin()
	{
		mVideoView.pause();
		mPlayerStateView.setVideoLoadingVisible();
		MyLog.d("OnPlayerListener", "onPlayerLoadingBegin[]");
	}
	
	@Override
	public void onPlayerLoadingEnd()
	{
		mVideoView.start();
		mPlayerStateView.setVideoLoadingGone();
		MyLog.d("OnPlayerListener", "onPlayerLoadingEnd[]");
	}
	
	/**
	 * Shows the dialog for the given source type, which its listener reports back for analytics
	 * and uses to decide whether closing finishes the activity; the install button label depends
	 * on whether the companion app is installed.
	 */
	private void showDownloadDialog(int type)
	{
		mDownloadDialog.show(type);
		
		if(StorageUtils.isLaifengInstalled(this))
		{
			mDownloadDialog.setInstallButtonText("打开");
		}else
		{
			mDownloadDialog.setInstallButtonText("安装");
		}
	}
	
	/**
	 * Handles every MessageCode that the service listeners, the network receiver, the timers and
	 * the delayed prompts post to mHandler. Any exception is caught at the end, and a
	 * RemoteException also rebinds the data service.
	 */
	@Override
	public void handleMessage(Message msg) throws JSONException
	{
		try
		{
			BeanHttpResponse response;
			ChatMessage chatMessage;
			JSONObject obj;
			
			switch (msg.what)
			{
				case MessageCode.MSG_CHAT_GATE:
					response = (BeanHttpResponse) msg.obj;
					obj = new JSONObject(response.getBody());
					
					mIMAddr = obj.optString("host");
					
					if(!Utils.isNull(mIMAddr))
					{
						if(!mIMAddr.substring(0, 4).equals("HTTP") && !mIMAddr.substring(0, 4).equals("http"))
						{
							mIMAddr = "http://"  + mIMAddr;
						}
							
						connectChat();
					}
					break;
					
				case MessageCode.MSG_GET_RESTAPI_SERVICE:
					MyLog.i(TAG, "rest api----------------------OK!!");
					// The data service is ready: bind the chat service, then request the package
					// URL, the stream list and the star count, show the star button and load the
					// gift map.
					bAPIServBind = bindService(Utils.createExplicitFromImplicitIntent(this,
							new Intent(IChatManagerService.class.getName())), mConnection,
							Context.BIND_AUTO_CREATE);
					
					//get download package url
					getDownloadApkUrl();
					getStreamUrl();
					mHandler.post(getStarTask);
					
					//sdk  star
					if (mBtnStarSend.getVisibility() != View.VISIBLE)
					{
						mBtnStarSend.setVisibility(View.VISIBLE);
					}
					
					try
					{
						Gifts.getInstance().updateGift(mRestAPIService.getGiftMap());
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
					
				case MessageCode.MSG_GET_CHAT_SERVICE:
					connectChatGate();
					break;
					
				case MessageCode.MSG_SOCKET_IO_RECV_CHAT_MSG:
					// Chat lines go to mViewChat; a NullPointerException from it is logged and
					// ignored, so one bad line does not abort the handler.
					chatMessage = new ChatMessage((String) msg.obj);
					
					try
					{
						mViewChat.setNewMsg(chatMessage);
					} catch (NullPointerException e)
					{
						MyLog.d("handleMessage", "Chat NullPointerException");
					}
					
					if (LaiFengContant.DEBUG)
					{
						Log.d("LiveRoomActivity", chatMessage.getMessageDetail());
					}
							
					break;

				case MessageCode.MSG_SOCKET_IO_RECV_USER_COUNT_MSG:
					UserCountMessage.getInstance().setData((String) msg.obj);
					mOnlineNumberText.setText(fixPeopleShow(UserCountMessage.getInstance().getCount()) + "人");
					break;
					
				case MessageCode.MSG_GET_STREAM_INFO:
					// Ignored while the player is torn down after onStop. A SUCCESS reply with
					// roomStatus "1" plays the parsed streams; any other status or a failed reply
					// shows state 4 and loads recommended rooms.
					if(mVideoView != null)
					{
						response = (BeanHttpResponse) msg.obj;
						obj = new JSONObject(response.getParserData());
						
						if(response.getExtraData().equals("SUCCESS"))
						{
							if(obj.optString("roomStatus").equals("1"))
							{
								parseStreamUrl(obj.optJSONArray("stream"));
								playVideo();
							}else
							{
								mPlayerStateView.setPlayerState(4);
								getRecommendRooms();
							}
						}else
						{
							mPlayerStateView.setPlayerState(4);
							getRecommendRooms();
						}
					}
					break;
					
				case MessageCode.MSG_WIFI_CONNECT:
					// Wi-Fi and mobile reconnects both refetch the stream and reconnect chat
					// through the gate, showing state 2 meanwhile.
					getStreamUrl();
					connectChatGate();
					mPlayerStateView.setPlayerState(2);
					break;
					
				case MessageCode.MSG_GPS_CONNECT:
					getStreamUrl();
					connectChatGate();
					mPlayerStateView.setPlayerState(2);
					break;
					
				case MessageCode.MSG_NONE_NETWORK_CONNECT:
					// Without a network the player is stopped and released but the field is kept;
					// the recommendations are hidden and state 5 is shown.
					mVideoView.stop();
					mVideoView.release();
					
					if(mRecommendRoomsView != null)
					{
						mRecommendRoomsView.setGone();
					}
					
					mPlayerStateView.setPlayerState(5);
					break;
					
				case MessageCode.MSG_GET_RECOMMEND_ROOMS:
					// The recommendation view is looked up and initialised again on every reply;
					// removeAllViews clears the previous room list first, and the anchor info is
					// hidden so it does not cover the list.
					mPlayerStateView.setPlayerStateViewGone();
					response = (BeanHttpResponse) msg.obj;
					if(mRecommendRoomsView == null)
					{
						mRecommendRoomsView = (RecommendRoomsView) findViewById(MResource.getIdByName(this, "id", "recommend_rooms"));
						initRecommendRoomsView();
					}else
					{
						mRecommendRoomsView.removeAllViews();
						mRecommendRoomsView = null;
						
						mRecommendRoomsView = (RecommendRoomsView) findViewById(MResource.getIdByName(this, "id", "recommend_rooms"));
						initRecommendRoomsView();
					}
					mRecommendRoomsView.setRecommendRoomsData(mRoomInfo, response.getBody());
					mActorExtraInfoLayout.setVisibility(View.GONE);
					break;
				case MessageCode.MSG_ROOM_RESUME:	
					// Paired with MSG_ROOM_STOP: rebuilds the player, refetches the stream,
					// reconnects chat through the gate and refreshes the star count.
					initVideoView();
					getStreamUrl();
					connectChatGate();
					/* get star number */
					if (mRestAPIService != null)
					{
						mRestAPIService.directRequestDataByAsyn(mDirectResultListener,
								RestAPI.getInstance().SDK_STAR_GET, null, LOADTYPE.HTTP_GET);
					}
					break;
				case MessageCode.MSG_ROOM_STOP:		
					// Releases the player, detaches it and nulls the field, so initVideoView
					// rebuilds it on resume; the chat socket is closed and old messages are
					// cleared.
					if(mVideoView !=  null)
					{
						mVideoView.release();
					}
					
					if(mPlayerContainer != null)
					{
						mPlayerContainer.removeAllViews();
					}
					
					mVideoView = null;
					closeChat();
					
					if (mViewChat != null)
					{
						mViewChat.clearPreviousRoomMsg();
					}
					
					break;
				case MessageCode.MSG_GET_STREAM_PLAY:
					playVideo();
					break;
				case MessageCode.MSG_CHAT_SEND:	
						
					try
					{
						// The send reply is wrapped in a "response" object. SUCCESS clears the
						// box, hides the keyboard and closes the panel; any other code shows the
						// server's message.
						obj = new JSONObject(((BeanHttpResponse) msg.obj).getBody());
						obj = obj.optJSONObject("response");
						
						if (obj.optString("code").equals("SUCCESS"))
						{
							MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_chat_sendsuccess");
							mSendBox.setText("");
							mSendBox.setHint(MResource.getIdByName(this, "string", "str_chatbox_hint"));	
							View v = getWindow().peekDecorView();
							
							if (null != v)
							{
								imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
							}
							
							if (mExpressionContainer.getVisibility() == View.VISIBLE)
							{	
								getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
										| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
								
								mExpressionContainer.setVisibility(View.GONE);
								mBtnExpression.setImageResource(MResource.getIdByName(this, "drawable", "lf_chat_expression_btn_normal"));
							}
						}else
						{
							SuperActivityToast.create(this, obj.optString("message"), 2000).show();
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
								
					
					break;
				case MessageCode.MSG_SOCKET_IO_RECV_ENTER_MSG:
					EnterMessage enterMessage = new EnterMessage((String) msg.obj);
					mViewChat.setNewMsg(enterMessage);
					break;
				case MessageCode.MSG_SOCKET_IO_RECV_GIFT_MSG:
					GiftMessage giftMessage = new GiftMessage((String) msg.obj);
					mViewChat.setNewMsg(giftMessage);			
					
					// Coins are adjusted locally only while entered: a gift message with source
					// MessageInfo.MSG_POST and a positive r adds r to the service's coin count, so
					// 100 coins and an r of 20 become 120.
					if (Integer.valueOf(giftMessage.getBodyValueByKey("r")).intValue() > 0
							&& giftMessage.getMesasgeSource() == MessageInfo.MSG_POST && isEnter)
					{
						String num = String.valueOf(Integer.valueOf(mRestAPIService.getUserInfo(null).getCoins())
								+ Integer.valueOf(giftMessage.getBodyValueByKey("r")));
						
						mRestAPIService.updateUserCoins(num);	
						
						if (giftMessage.hasGift())
						{
							String LuckyDialogMsg;										
							String format = getResources().getString(
									MResource.getIdByName(this, "string", "str_lucky_gift_dlg_msg"));
							String senderName = giftMessage.getBodyValueByKey("n");
							String  GiftName =  "xingmeng_gift_" + giftMessage.getBodyValueByKey("g");
							String  GiftNum = giftMessage.getBodyValueByKey("t");
							
							LuckyDialogMsg = String.format(format, senderName, GiftName, GiftNum);
									
							// The lucky-gift text is built from the sender n, a gift name made
							// from g, the count t, and one added line for each rd entry with a
							// non-zero r.
							JSONArray jsonArray = giftMessage.getBodyArrayByKey("rd");
							JSONObject jsonTemp ;
									
							for (int index=0; index < jsonArray.length(); index++)
							{
								jsonTemp = jsonArray.optJSONObject(index);
								if(jsonTemp.optInt("r") != 0)
								{
									format = getResources()
											.getString(MResource.getIdByName(this, "string",
											"str_lucky_gift_dlg_add_msg"));
									
									String item = String.format(format,
									jsonTemp.optString("r"), jsonTemp.optString("q"));
									LuckyDialogMsg += item;
								}
								
							}									
						}
					}
							
					// When this user is the gift's ti target, e is added to the coin count in the
					// same way.
					if (giftMessage.getBodyValueByKey("ti").equals(
					mUserInfo.getUserInfoByKey("uid"))
					&& isEnter)
					{
						String num = String.valueOf(Integer.valueOf(mRestAPIService.getUserInfo(null).getCoins())
								+ Integer.valueOf(giftMessage.getBodyValueByKey("e")));
						
						mRestAPIService.updateUserCoins(num);
					}
					break;
				case MessageCode.MSG_SOCKET_IO_RECV_ATTENTION_MSG:
					AttentionMessage attentionMessage = new AttentionMessage((String) msg.obj);
					if(mFollowNumberText != null)
					{	
						// The socket follower count is shown as a plain number, without
						// fixPeopleShow or the unit suffix.
						mFollowNumberText.setText(String.valueOf(attentionMessage.getAttentionCount()));
					}
					break;
				case MessageCode.MSG_SOCKET_IO_RECV_PLAYER_MSG:
					FlashInfoMessage flashInfoMessage = new FlashInfoMessage((String) msg.obj);
					// A play status of true means the stream has restarted, so the addresses are
					// refetched; false stops the player, clears the addresses and shows
					// recommendations.
					if(flashInfoMessage.getPlayStatus())
					{	
						//调度初始化后，拿到新的地址，并初始化播放器，开始播放
						getStreamUrl();
						mPlayerStateView.setPlayerState(2);
					}else
					{
						mVideoView.stop();
						mPlayerStateView.setPlayerState(4);
						
						StreamUrl.clear();
						getRecommendRooms();
					}
					break;
				case MessageCode.MSG_SOCKET_IO_RECV_ENTER_ROOM_MSG:
					isEnter = true;
					break;
				case MessageCode.MSG_SOCKET_IO_RECV_STAR_MSG:
					StarMessage starMessage = new StarMessage((String) msg.obj);
					if(isEnter)
					{
						boolean isSelf = starMessage.getBodyValueByKey("i").equals(mUserInfo.getUserInfoByKey("uid"));
						// In live-house rooms only the viewer's own stars are animated; elsewhere
						// every star is. Both cases need an entered session and an existing
						// Gift2DView.
						if ((isLiveHouse && isSelf) || !isLiveHouse)
						{
							if (mGift2DView != null)
							{
								GiftLogicFactory.getInstance().setGift2dview(mGift2DView)
								.showStarGift(starMessage, isSelf);
							}
						}
					}
					break;
				case MessageCode.MSG_SOCKET_IO_RECV_VOTE_STATUS_MSG:
					VoteStatusMessage voteStatusMessage = new VoteStatusMessage((String) msg.obj);
					
					mViewVote.setVoteStatusMessage(voteStatusMessage);
					break;
					
				case MessageCode.MSG_SOCKET_IO_RECV_VOTE_TOP_MSG:
					VoteTopMessage voteTopMessage = new VoteTopMessage((String) msg.obj);
					mViewVote.setVoteTopMessage(voteTopMessage);
					break;
					
				case MessageCode.MSG_SOCKET_IO_RECV_VOTE_MSG:
					VoteMessage voteMessage = new VoteMessage((String) msg.obj);
					mViewVote.setVoteMessage(voteMessage);
					break;
					
				case MessageCode.MSG_STAR_SEND_ERROR:				
					// A failed send allows sending again and shows the failure toast once,
					// clearing other toasts first.
					isStarSending = false ;
					if (mStarFailToast != null)
					{						
						if (!mStarFailToast.isShowing())
						{
							SuperActivityToast.clearSuperActivityToastsForActivity(this);
							mStarFailToast.show();
						}
					}
					
					break;
				case MessageCode.MSG_STAR_SEND:
					// After a send, the star data is reloaded from the service; a count of 0 or
					// less fades the counter out.
					BeanStarInfo.getInstance().parser(mRestAPIService.getStarInfo());
					mStarCountView.setText(BeanStarInfo.getInstance().getStarAvail());
					int sendStarCount = Integer.valueOf(BeanStarInfo.getInstance().getStarAvail());
					if(sendStarCount <= 0)
					{
						if (mStarCountView.getVisibility() == View.VISIBLE)
						{
							mAnimationController.fadeOut(mStarCountView, 300, 0);
						}
					}
					
					// If today's gain is below the cap, the available count is below the total
					// maximum and no timer is pending, the next star is scheduled getStarGap
					// seconds ahead; a gap of 60 gives 60000 ms.
					if (mStarGetMax - mStarGet > 0
							&& Integer.valueOf(BeanStarInfo.getInstance().getStarAvail())
									.intValue() < Integer.valueOf(
									BeanStarInfo.getInstance().getStarTotalMax()).intValue()
							&& !mStarCycleRunning)
					{			
						mStarCycleRunning = true;
						SYTimer.getInstance().addNotify(mTimerListener,
								Integer.valueOf(BeanStarInfo.getInstance().getStarGap()).intValue() * 1000,
								new SYTimerTask.SYTimerStepListener()
								{	
									@Override
									public void onStepNotify(long ms, long msLeft)
									{						
									}
									
									@Override
									public void onStepError(long ms, long msLeft) {}
								}, 10000);
					}	
					
					isStarSending = false ;
					if ((mStarSuccessToast != null))
					{
						if(!mStarSuccessToast.isShowing())
						{
							SuperActivityToast.clearSuperActivityToastsForActivity(this);
							MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_send_star_success");
							mStarSuccessToast.show();
						}
					}
					
					break;
				case MessageCode.MSG_STAR_GET_ERROR:
					// Each failure hides the counter and retries after 3000 ms while startLoopGet
					// is below START_LOOP_GET_MAX, so the first three failures retry and the
					// fourth stops the retries.
					mAnimationController.fadeOut(mStarCountView, 300, 0);
					if (startLoopGet < START_LOOP_GET_MAX)
					{
						mHandler.postDelayed(getStarTask, 3000);
					}
					
					startLoopGet ++;	
					isStarSending = false ;
					break;
				case MessageCode.MSG_STAR_LOCAL_CIYCEL:
					// Runs after each timed star gain: it shows the new count when positive, then
					// schedules the next gain under the same cap checks as MSG_STAR_SEND.
					int starAvail = Integer.valueOf(BeanStarInfo.getInstance().getStarAvail());
					if(starAvail > 0)
					{
						mStarCountView.setText(String.valueOf(Integer.valueOf(BeanStarInfo.getInstance().getStarAvail())));
						
						if(mStarCountView.getVisibility() != View.VISIBLE)
						{
							mAnimationController.fadeIn(mStarCountView, 300, 0);							
						}
					}
				
					//星星定时任务，在主线程执行面板上的刷新，在定时器线程执行星星任务增加
					if (mStarGetMax - mStarGet > 0
							&& Integer.valueOf(BeanStarInfo.getInstance().getStarAvail())
									.intValue() < Integer.valueOf(
									BeanStarInfo.getInstance().getStarTotalMax()).intValue()
							&& !mStarCycleRunning)
					{			
						mStarCycleRunning = true;
						SYTimer.getInstance().addNotify(mTimerListener,
								Integer.valueOf(BeanStarInfo.getInstance().getStarGap()).intValue() * 1000,
								new SYTimerTask.SYTimerStepListener()
								{	
									@Override
									public void onStepNotify(long ms, long msLeft)
									{					
									}
									
									@Override
									public void onStepError(long ms, long msLeft) {}
								}, 10000);
					}		
					break;
				case MessageCode.MSG_STAR_GET:		
					// A fresh star state replaces the local cycle. Any pending timer is cancelled,
					// today's gain and cap are reloaded, and the next star is scheduled after
					// getLeftSeconds seconds when that is positive, so 45 gives 45000 ms.
					BeanStarInfo.getInstance().parser(mRestAPIService.getStarInfo());
					BeanStarInfo.getInstance().setInit(true);
					mStarCountView.setText(BeanStarInfo.getInstance().getStarAvail());
					int starAvailCount = Integer.valueOf(BeanStarInfo.getInstance().getStarAvail());
					if (starAvailCount <= 0)
					{
						if (mStarCountView.getVisibility() == View.VISIBLE)
						{
							mAnimationController.fadeOut(mStarCountView, 300, 0);
						}
					} else
					{
						if (mStarCountView.getVisibility() != View.VISIBLE)
						{
							mAnimationController.fadeIn(mStarCountView, 300, 0);
						}
					}
					
					SYTimer.getInstance().cancelNotify(mTimerListener);
					mStarCycleRunning = false;
					mStarGet = Integer.valueOf(BeanStarInfo.getInstance().getStarTodayGain());
					mStarGetMax = Integer.valueOf(BeanStarInfo.getInstance().getStarTodayMax());
					int leftS = Integer.valueOf(BeanStarInfo.getInstance().getLeftSeconds());
					if (leftS > 0
							&& !mStarCycleRunning)
					{
						mStarCycleRunning = true;
						SYTimer.getInstance().addNotify(mTimerListener,
								Integer.valueOf(BeanStarInfo.getInstance().getLeftSeconds()).intValue() * 1000,
								new SYTimerTask.SYTimerStepListener()
								{
									@Override
									public void onStepNotify(long m, long n)
									{
									}

									@Override
									public void onStepError(long m, long n)
									{
									}
								}, 10000);
					}
					
					isStarSending = false ;
					break;			
					
				case MessageCode.MSG_SDK_5_MINUTE:
					MyLog.i(TAG, "MSG_SDK_5_MINUTE[]>>>>>>>>>");
					MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_5_show");
					// The timed prompts are skipped once the activity is finishing; called on the
					// UI thread, runOnUiThread runs the block at once.
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if(!isFinishing())
							{
								showDownloadDialog(CommonDialogDownload.FROM_TYPE_PLAY_5_MIN);
							}
						}
					});
					
					break;
					
				case MessageCode.MSG_SDK_10_MINUTE:
					MyLog.i(TAG, "MSG_SDK_10_MINUTE[]>>>>>>>>>");
					MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_10_show");
					
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if(!isFinishing())
							{
								showDownloadDialog(CommonDialogDownload.FROM_TYPE_PLAY_15_MIN);
							}
						}
					});
					
					break;
					
				case MessageCode.MSG_SDK_25_MINUTE:
					MyLog.i(TAG, "MSG_SDK_25_MINUTE[]>>>>>>>>>");
					MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_15_show");
					
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if(!isFinishing())
							{
								showDownloadDialog(CommonDialogDownload.FROM_TYPE_PLAY_25_MIN);								
							}
						}
					});
						
					break;
					
				case MessageCode.MSG_ATTENTION_ATT:
					/* follow room */
					try
					{
						// A SUCCESS follow marks the anchor as followed, fades the button out,
						// opens the follow download dialog and shows the server's message; any
						// other code changes nothing.
						JSONObject res = new JSONObject(((BeanHttpResponse) msg.obj).getBody())
								.optJSONObject("response");
						
						if (res.optString("code").equals("SUCCESS"))
						{
							MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_follow_success");
							mIsFollow = true;
							mFollowButton.setBackgroundResource(MResource.getIdByName(this, "drawable",
									"lf_live_room_follow_icon"));
							
							mAnimationController.fadeOut(mFollowButton, 300, 400);
							showDownloadDialog(CommonDialogDownload.FROM_TYPE_FOLLOW);
							SuperActivityToast.create(LaifengLiveRoomActivity.this,
									res.optString("message"), 2000).show();
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					break;
					
				case MessageCode.MSG_ATTENTION_CANCEL:
					/* unfollow room */
					try
					{
						// A SUCCESS unfollow sets the unfollow icon without an animation, opens
						// the unfollow dialog and shows the server's message.
						JSONObject res = new JSONObject(((BeanHttpResponse) msg.obj).getBody())
								.optJSONObject("response");
						
						if (res.optString("code").equals("SUCCESS"))
						{
							mIsFollow = false;
							mFollowButton.setBackgroundResource(MResource.getIdByName(this, "drawable",
									"lf_live_room_unfollow_icon"));
							showDownloadDialog(CommonDialogDownload.FROM_TYPE_UN_FOLLOW);
							SuperActivityToast.create(LaifengLiveRoomActivity.this,
									res.optString("message"), 2000).show();
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					break;
					
				case MessageCode.MSG_STAR_RESUME:
					// Restores the star counter on resume from the cached BeanStarInfo: faded in
					// when the count is positive, faded out when it is not; logged-out viewers
					// never see it.
					if (isLogin())
					{
						mStarCountView.setText(BeanStarInfo.getInstance().getStarAvail());
						if (Integer.valueOf(BeanStarInfo.getInstance().getStarAvail()).intValue() > 0)
						{
							if (mStarCountView.getVisibility() != View.VISIBLE)
							{
								mAnimationController.fadeIn(mStarCountView, 300, 0);
							}
						} else if (mStarCountView.getVisibility() == View.VISIBLE)
						{
							mAnimationController.fadeOut(mStarCountView, 300, 0);
						}
					} else
					{
						mStarCountView.setVisibility(View.INVISIBLE);
					}
					break;
					
				case MessageCode.MSG_GET_PACKAGE_URL_SUCCESS:			
					response = (BeanHttpResponse) msg.obj;
					
					// A SUCCESS reply's dl_url replaces mDefaultDownloadUrl; otherwise the default
					// stays. Either way, a silent download starts when it is enabled and the
					// companion app is absent.
					if (response.getExtraData().equals("SUCCESS"))
					{
						obj = new JSONObject(response.getParserData());
						if(null != obj)
						{
							mDefaultDownloadUrl = obj.optString("dl_url");
							MyLog.i(TAG, "MSG_GET_PACKAGE_URL_SUCCESS>>>>down load url = " + mDefaultDownloadUrl);
							
							if(LaifengSDKApplication.isOpenSilentDownload())
							{
								if(!StorageUtils.isLaifengInstalled(this))
								{
									startSilentDownloadTask();
								}
							}
						}
					}else
					{
						MyLog.i(TAG, "MSG_GET_PACKAGE_URL_SUCCESS>>>>but fail, without url, use default url = " + mDefaultDownloadUrl);
						if(LaifengSDKApplication.isOpenSilentDownload())
						{
							if(!StorageUtils.isLaifengInstalled(this))
							{
								startSilentDownloadTask();
							}
						}
					}
					
					break;
					
				case MessageCode.MSG_GET_PACKAGE_URL_FAILED:
					MyLog.i(TAG, "MSG_GET_PACKAGE_URL_FAILED[]>>res = " + msg.obj);
					// Retries the exchange up to three times, 3000 ms apart, then uses the default
					// URL for the silent download. The counter is never reset, so the three
					// retries are shared across the whole life of the activity.
					if(mRetryGetDownloadUrlCount < 3)
					{
						if(!isFinishing())
						{
							mHandler.sendEmptyMessageDelayed(MessageCode.MSG_GET_PACKAGE_URL_RETRY, 3000);
							mRetryGetDownloadUrlCount ++;
						}
					}else
					{
						if(LaifengSDKApplication.isOpenSilentDownload())
						{
							if(!StorageUtils.isLaifengInstalled(this))
							{
								startSilentDownloadTask();
							}
						}
					}
					break;
					
				case MessageCode.MSG_GET_PACKAGE_URL_RETRY:
					MyLog.i(TAG, "MSG_GET_PACKAGE_URL_RETRY[]>>getDownloadApkUrl---");
					getDownloadApkUrl();
					break;
			}
		} catch (Exception e)
		{
			if (e instanceof RemoteException)
			{
				bindService();
			}
			
			if (LaiFengContant.DEBUG)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Slides the download banner left by its own width over 300 ms, then hides it and lets the
	 * chat list and the vote view expand into the freed space.
	 */
	private void removeDownloadLayout()
	{
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(mDownloadLayout, "translationX", -mDownloadLayout.getWidth()));
		set.setDuration(300);
		set.setInterpolator(new AccelerateInterpolator());
		set.start();
		set.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation){}
			
			@Override
			public void onAnimationRepeat(Animator animation){}
			
			@Override
			public void onAnimationEnd(Animator animation)
			{
				mDownloadLayout.clearAnimation();
				mDownloadLayout.setVisibility(View.GONE);
				mViewChat.expandChatList();
				mViewVote.expandVoteView();
			}
			
			@Override
			public void onAnimationCancel(Animator animation){}
		});
		
		
	}
	
	/**
	 * Cancels anything already queued and queues a low-priority download of mDefaultDownloadUrl to
	 * DownloadConstants.mDestinationUri with no status listener; a later click can attach one by
	 * matching mDownloadRequestId1.
	 */
	private void startSilentDownloadTask()
	{
		int currentReqestSize = LaifengSDKApplication.getDownloadManager().getCurrentQueueSize();
		MyLog.i(TAG, "startSilentDownloadTask[]>>>>current request size = " + currentReqestSize);
		
		if(currentReqestSize > 0)
		{
			LaifengSDKApplication.getDownloadManager().cancelAll();
		}
		
		MyLog.i(TAG, "startSilentDownloadTask[]>>>>add a silent download task>>>");
		MyLog.i(TAG, "startSilentDownloadTask[]<<<<<download url = " + mDefaultDownloadUrl);
	
		mDownloadRequest1 = new DownloadRequest(Uri.parse(mDefaultDownloadUrl))
			.setDestinationURI(DownloadConstants.mDestinationUri)
			.setPriority(Priority.LOW)
			.setRetryPolicy(mRetryPolicy);
		mDownloadRequestId1 = LaifengSDKApplication.getDownloadManager().add(mDownloadRequest1);
		MyLog.i(TAG, "startSilentDownloadTask[]>>>>>request id1>>>> = " + mDownloadRequestId1);
	}
	
	
	/**
	 * Cancels every queued download and resets both progress displays: the banner back to its
	 * button child with an empty bar, and the dialog to its first child with zero progress.
	 */
	private void cancelDownloadRequest()
	{
		LaifengSDKApplication.getDownloadManager().cancelAll();	
		
		if(mDownloadSwitcher != null)
		{
			if(mDownloadSwitcher.getDisplayedChild() == 1)
			{
				mDownloadSwitcher.showPrevious();
			}
		}
		
		if(mDownloadProgressbar != null)
		{
			mDownloadProgressbar.setProgress(0);
		}
		
		if(mDownloadDialog != null)
		{
			mDownloadDialog.showSwitcherPrev();
			mDownloadDialog.updateDownloadProgress(0);
		}
	}
	
	/**
	 * Queues a normal-priority download to the same destination as the silent one, with
	 * DefaultDownloadStatusListener, so progress and completion reach the UI.
	 */
	private void startDownloadRequestManual()
	{	
		MyLog.i(TAG, "startDownloadRequestManual[]<<<<<download url = " + mDefaultDownloadUrl);
		mDownloadRequest2 =new DownloadRequest(Uri.parse(mDefaultDownloadUrl))
			.setDestinationURI(DownloadConstants.mDestinationUri)
			.setPriority(Priority.NORMAL)
			.setRetryPolicy(mRetryPolicy)
			.setDownloadListener(new DefaultDownloadStatusListener());
		mDownloadRequestId2 = LaifengSDKApplication.getDownloadManager().add(mDownloadRequest2);
	}
	
	/**
	 * Opens the downloaded file with the package-archive MIME type, so that the system installer
	 * handles it.
	 */
	private void installApk()
	{
		Intent intent0 = new Intent(Intent.ACTION_VIEW);
		intent0.setDataAndType(Uri.parse("file://" + DownloadConstants.mDestinationUri.getPath()),
		    "application/vnd.android.package-archive");
		
		startActivity(intent0);
	}
	
	
	/**
	 * 校验本地apk文件是否存在, 是否可用
	 * @return ture:	apk文件可用
	 *		   false:	apk文件不可用
	 */
	private boolean checkIsAPKFileOK()
	{
		// Every check must pass for true: the file exists, its path ends in .apk, it parses as a
		// package archive and it carries the expected package name. A file that does not parse,
		// such as an incomplete one, gives false.
		boolean flag = true;
		String apkFilePath = DownloadConstants.mDestinationUri.getPath();
		MyLog.i(TAG, "checkIsAPKFileOK[]>>>>>apk file path = " + apkFilePath);
		File file = new File(apkFilePath);
		
		if(file.exists() && apkFilePath.toLowerCase().endsWith(".apk"))
		{
			PackageManager pm = getPackageManager();
	      	PackageInfo info = pm.getPackageArchiveInfo(apkFilePath,PackageManager.GET_ACTIVITIES);
	      	
	      	if(info != null)
			{
	      		ApplicationInfo appInfo = info.applicationInfo;
				String appName = pm.getApplicationLabel(appInfo).toString();
				String packageName = appInfo.packageName;
				MyLog.i(TAG, "checkIsAPKFileOK[>>>>appName = " + appName);
				MyLog.i(TAG, "checkIsAPKFileOK[>>>>packageName = " + packageName);
				String laifengPN = "com.youku.crazytogether";
				if(packageName.equals(laifengPN))
				{
					flag = true;
				}else
				{
					flag = false;
				}
	      	}else
	      	{
	      		flag = false;
	      	}
		}else 
		{
			flag = false;
		}
		
		return flag;
		  
	}
	
	/**
	 * Reports download progress to the banner and the dialog, starts the install on completion,
	 * and resets both displays on failure.
	 */
	private class DefaultDownloadStatusListener implements DownloadStatusListener
	{	
		@Override
		public void onDownloadComplete(int id)
		{
			MyLog.i(TAG, "onDownloadComplete[]>>>id = " + id);
			
			SuperToast.create(LaifengLiveRoomActivity.this, "下载成功", 2000).show();
			
			installApk();
		}
		
		@Override
		public void onDownloadFailed(int id, int errorCode, String errorMessage)
		{		
			MyLog.i(TAG, "onDownloadFailed[]>>>id = " + id);
			MyLog.i(TAG, "onDownloadFailed[]>>>errorCode = " + errorCode);
			MyLog.i(TAG, "onDownloadFailed[]>>>errorMessage = " + errorMessage);
			
			// A toast is shown only for errorCode 1004; every failure sends the banner back to its
			// button and resets an open dialog.
			if(errorCode == 1004)
			{
				SuperToast.create(LaifengLiveRoomActivity.this, "下载失败，稍后重试", 2000).show();
			}
			
			if(mDownloadSwitcher != null)
			{
				if(mDownloadSwitcher.getDisplayedChild() == 1)
				{
					mDownloadSwitcher.showPrevious();
				}
			}
			
			if(mDownloadDialog != null)
			{
				if(mDownloadDialog.isShowing())
				{
					mDownloadDialog.showSwitcherPrev();
				}
			}
		}
		
		@Override
		public void onProgress(int id, long totalBytes, long downloadedBytes, int progress)
		{	
			MyLog.i(TAG, "onProgress[]>>>id = " + id);
			MyLog.i(TAG, "onProgress[]>>>progress = " + progress);
			
			if(mDownloadProgressbar != null)
			{
				// The bar moves only while the banner shows its progress child, and the dialog
				// only while it is showing.
				if(mDownloadSwitcher != null && mDownloadSwitcher.getDisplayedChild() == 1)
				{
					mDownloadProgressbar.setProgress(progress);
				}
			}
			
			if(mDownloadDialog != null)
			{
				if(mDownloadDialog.isShowing())
				{
					mDownloadDialog.updateDownloadProgress(progress);
				}
			}
		}
	}
	
	/**
	 * Handles the dialog's buttons. Download logs the source type, then opens the app, installs or
	 * downloads the same way the banner button does, but switches the dialog's own progress view.
	 * Close dismisses the dialog, logs, and cancels downloads.
	 */
	private CommonDialogDownload.OnDownloadDlgClickListener mDownloadDlgListener = new CommonDialogDownload.OnDownloadDlgClickListener()
	{
		
		@Override
		public void OnDownloadClick(int type)
		{
			switch(type)
			{
				case CommonDialogDownload.FROM_TYPE_FOLLOW:
					MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_follow_download");
					break;
				case CommonDialogDownload.FROM_TYPE_UN_FOLLOW:
					MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_unfollow_download");
					break;
				case CommonDialogDownload.FROM_TYPE_PLAY_5_MIN:
					MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_5_download");
					break;
				case CommonDialogDownload.FROM_TYPE_PLAY_15_MIN:
					MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_10_download");
					break;
				case CommonDialogDownload.FROM_TYPE_PLAY_25_MIN:
					MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_15_download");
					break;
				case CommonDialogDownload.FROM_TYPE_VOTE:
					MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_vote_download");
					break;
				case CommonDialogDownload.FROM_TYPE_SEND_CHAT_MESSAGE:
					MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_send_chat_message_download");
					break;
				case CommonDialogDownload.FROM_TYPE_SEND_STAR:
					MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_send_star_download");
					break;
				case CommonDialogDownload.FROM_TYPE_THREE_DAYS:
					MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_three_days_download");
					break;
				case CommonDialogDownload.FROM_TYPE_THREE_SHOWS:
					MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_three_shows_download");
					break;
				default:
					break;
			}
			
			// With the companion app installed, the room is opened there through
			// doEnterLaifengLivingRoom with this room id.
			if(StorageUtils.isLaifengInstalled(LaifengLiveRoomActivity.this))
			{	
				MyLog.i(TAG, "Dialog on download click--------LAIFENG-APP is installed");
				MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_dialog_open");
				
				(LaifengSDKApplication.getAppInstance()).getEnterRoomApi()
				.doEnterLaifengLivingRoom(mRoomInfo.getRoomInfoByKey("rid"));
			}else
			{	
				MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_dialog_download");
				if(checkIsAPKFileOK())
				{
					installApk();
				}else
				{
					// The same queue rules as the banner: adopt a single silent request, restart
					// when several are queued, or start a manual download when none is.
					int requestSize = LaifengSDKApplication.getDownloadManager().getCurrentQueueSize();
					MyLog.i(TAG, "Dialog on download click[]>>>>> download task size = " + requestSize);
					if(requestSize > 0)
					{
						if(requestSize == 1)
						{
							for(DownloadRequest r : LaifengSDKApplication.getDownloadManager().getCurrentQueue()) 
							{
								if(r.getDownloadId() == mDownloadRequestId1)
								{
									mDownloadRequest1.setDownloadListener(new DefaultDownloadStatusListener());
								}
								
								if(mDownloadDialog != null)
								{
									if(mDownloadDialog.isShowing())
									{
										mDownloadDialog.showSwitcherNext();
									}
								}		
							}
						}else
						{
							LaifengSDKApplication.getDownloadManager().cancelAll();
							startDownloadRequestManual();
		
							if(mDownloadDialog != null)
							{
								if(mDownloadDialog.isShowing())
								{
									mDownloadDialog.showSwitcherNext();
								}
							}
						}
					}else
					{	
						startDownloadRequestManual();	
						if(mDownloadDialog != null)
						{
							if(mDownloadDialog.isShowing())
							{
								mDownloadDialog.showSwitcherNext();
							}
						}
					}
				}	
			}
		}
		
		@Override
		public void OnCloseClick(int type)
		{
			// Dismissed before the type is checked, so the finishing cases below also close it.
			mDownloadDialog.dismiss();
			
			switch(type)
			{
			case CommonDialogDownload.FROM_TYPE_FOLLOW:
				MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_follow_wait");
				break;
			case CommonDialogDownload.FROM_TYPE_UN_FOLLOW:
				MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_unfollow_wait");
				break;
			case CommonDialogDownload.FROM_TYPE_PLAY_5_MIN:
				MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_5_wait");
				break;
			case CommonDialogDownload.FROM_TYPE_PLAY_15_MIN:
				MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_10_wait");
				break;
			case CommonDialogDownload.FROM_TYPE_PLAY_25_MIN:
				MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_15_wait");
				break;
			case CommonDialogDownload.FROM_TYPE_VOTE:
				MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_vote_wait");
				break;
			case CommonDialogDownload.FROM_TYPE_SEND_CHAT_MESSAGE:
				MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_send_chat_message_close");
				break;
			case CommonDialogDownload.FROM_TYPE_SEND_STAR:
				MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_send_star_close");
				break;
			case CommonDialogDownload.FROM_TYPE_THREE_DAYS:
				MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_three_days_close");
				// Closing the three-days or three-shows dialog also leaves the room.
				finish();
				break;
			case CommonDialogDownload.FROM_TYPE_THREE_SHOWS:
				MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_three_shows_close");
				finish();
				break;
			default:
				break;
			}
			
			MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_dialog_close");
			// Closing cancels every download, including a silent one started earlier.
			cancelDownloadRequest();
		}
	};
}
