/*
 * Drives the QR scan screen, from camera preview to acting on a decoded code. onCreate stores
 * display size, density and orientation in static fields and initializes CameraManager, which
 * onCreateView then asks for the scan rectangle to size the blue corner frame. The camera opens in
 * onResume if the preview surface already exists, or later from surfaceCreated; onPause stops the
 * decoding handler and closes the camera. Each decoded text goes to a server lookup, and the reply
 * is dispatched by its category to the player, a podcast page, scan login or a web page. Failures
 * show an error dialog, and dismissing it restarts decoding.
 */
package com.brareza.Zxing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.eltevel.android.TudouApi;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.CaptureResultAcitvity;
import com.eltevel.ui.activity.LoginActivity;
import com.eltevel.ui.activity.NewPodcastActivity;
import com.eltevel.ui.fragment.SubscribeFragment;
import com.youku.http.TudouURLContainer;
import com.youku.network.DefaultRequestCallback;
import com.youku.network.HttpIntent;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.service.login.ILogin;
import com.youku.service.login.LoginCallback;
import com.youku.service.login.LoginManagerImpl;
import com.youku.ui.YoukuFragment;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.Saosao;
import com.youku.vo.UserBean;
import com.youku.widget.CodeErrorDialog;
import com.youku.widget.YoukuLoading;
import com.syravel.apps.R;
import com.brareza.Zxing.camera.CameraManager;
import com.brareza.Zxing.decoding.CaptureActivityHandler;
import com.brareza.Zxing.decoding.InactivityTimer;
import com.brareza.Zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

@SuppressWarnings("deprecation")
public class CaptureFragment extends YoukuFragment implements Callback {

	/**
	 * Created in initCamera only after the camera opens, and cleared in onPause; while it is null
	 * no decoding runs.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; it decides whether onResume opens the
	 * camera at once or waits for the callback.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private static final long VIBRATE_DURATION = 200L;
	View view;
	private FrameLayout corner_blue;
	private TextView tishi;
	/**
	 * Screen metrics written in onCreate, kept public and static so they can be read without an
	 * instance.
	 */
	public static int HT =0;
	public static int Wt =0;
	public static boolean IsLandSpace=false;
	public static int Dp = 0;
	public ImageView saoHeart;
	/**
	 * Set false in onResume and true in onDestroy.
	 */
	public  static boolean isDestory =false;
	public void drawViewfinder(){
		viewfinderView.drawViewfinder();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加网络监听
		registerReceiver();
		
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		Wt=dm.widthPixels;
		HT=dm.heightPixels;
		Dp = dm.densityDpi;
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			IsLandSpace=true;
		}else{
			IsLandSpace=false;
		}
		Logger.d("CaptureActivity", "Wt:" + Wt +",ht:" + HT +",IsLandSpace:" + IsLandSpace);
		// Must run before onCreateView, which reads CameraManager.get().getpicRect().
		CameraManager.init(getActivity());
	}
	
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	
	/**
	 * 注册网络监听
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		getActivity().registerReceiver(networkReceiver, filter);
	}
	
	/** 移除网络监听 */
	private void unregisterReceiver() {
		getActivity().unregisterReceiver(networkReceiver);
		networkReceiver = null;
	}

	
	private void initView(View view) {
		// Argument TAG 15 hides the open hint, the my-code entry and the separator; dealWithData
		// treats the same value as login-only scanning.
		if(getArguments()!=null&&getArguments().getInt("TAG", 0)==15){
			view.findViewById(R.id.open).setVisibility(View.GONE);
			view.findViewById(R.id.my_code).setVisibility(View.GONE);
			view.findViewById(R.id.separator).setVisibility(View.GONE);
		}else{
			view.findViewById(R.id.open).setVisibility(View.VISIBLE);
			view.findViewById(R.id.my_code).setVisibility(View.VISIBLE);
			view.findViewById(R.id.separator).setVisibility(View.VISIBLE);		
		}
		// The hint text depends on whether a user is logged in.
		if (UserBean.getInstance().isLogin()) {
			((TextView) view.findViewById(R.id.appkey)).setText(R.string.saosao_texta3);
		} else {
			((TextView) view.findViewById(R.id.appkey)).setText(R.string.saosao_texta2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.f_capture, container, false);
		initView(view);
		initTitle(view);
		viewfinderView = (ViewfinderView) view.findViewById(R.id.viewfinder_view);
		Rect mrect = CameraManager.get().  getpicRect();
		corner_blue = (FrameLayout)view.findViewById(R.id.corner_blue);
		// The frame is as wide as the rectangle's right edge plus 5, and as tall as its top plus a
		// square of its width plus 5. For left 100, top 200 and right 500 that is 505 by 605, with
		// padding 95 left, 195 top and 182 bottom.
		LayoutParams blue_l =  new LayoutParams(mrect.right + 5, mrect.top + mrect.right - mrect.left + 5);
		corner_blue.setLayoutParams(blue_l);
		corner_blue.setPadding(mrect.left -5, mrect.top -5, 0,  mrect.top - 18);
		tishi = (TextView) view.findViewById(R.id.open);
		saoHeart = (ImageView)view.findViewById(R.id.sao_heart);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(getActivity());
		dialog = new CodeErrorDialog(getActivity());
		dialog.setCanceledOnTouchOutside(false);
		Window window = getActivity().getWindow();
		android.view.WindowManager.LayoutParams wlp = window.getAttributes();
		// The dialog takes the activity window's attributes with a vertical offset of -50.
		wlp.y = -50;
		dialog.getWindow().setAttributes(wlp);
		dialog.setNormalNegtiveBtn(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Dismissal, by the negative button or otherwise, is what resumes decoding through handler
		// after an error has been shown.
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				handler.restart();
			}
		});
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isDestory = false;
		SurfaceHolder surfaceHolder = ((SurfaceView) view.findViewById(R.id.preview_view)).getHolder();
		// With the surface already present no callback will fire, so the camera opens now;
		// otherwise surfaceCreated opens it.
		if(hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getActivity().getSystemService(getActivity().AUDIO_SERVICE);
		// The beep plays only in normal ringer mode; silent and vibrate modes turn it off, while
		// vibration stays on.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		
		initBeepSound();
		vibrate = true;
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The decode handler is stopped before the camera closes. Nulling it lets the next
		// initCamera build a fresh one.
		if(handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	public void onDestroy() {
		dialog = null;
		isDestory = true;
		// Pairs with registerReceiver in onCreate. Clearing dialog first makes the null checks in
		// the network and login callbacks skip showing errors after destruction.
		inactivityTimer.shutdown();
		unregisterReceiver();
		super.onDestroy();
	}

	/**
	 * Null while paused or before the camera has opened.
	 */
	public Handler getHandler() {
		return handler;
	}

	private void initTitle(View mView) {
		ImageView mHome = (ImageView) mView.findViewById(R.id.go_back);
		mHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		TextView temp = (TextView)mView.findViewById(R.id.txt_title);
		temp.setText(R.string.saosao_title);
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// If the camera cannot be opened, the method returns without creating a handler, so no
		// decoding starts.
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public void handleHeart(){
		// Cycles the tag. None or "heart" shows saosao_heart_m and becomes "clarity"; "clarity"
		// shows saosao_heart_m2 and becomes "heart".
		if(saoHeart.getTag()==null){
			saoHeart.setImageResource(R.drawable.saosao_heart_m);
			saoHeart.setTag("clarity");
		}else if("clarity".equalsIgnoreCase(String.valueOf(saoHeart.getTag()))){
			saoHeart.setImageResource(R.drawable.saosao_heart_m2);
			saoHeart.setTag("heart");
		}else if("heart".equalsIgnoreCase(String.valueOf(saoHeart.getTag()))){
			saoHeart.setImageResource(R.drawable.saosao_heart_m);
			saoHeart.setTag("clarity");
		}
	}
	
	public CodeErrorDialog dialog;

	public void handleDecode(Result result, Bitmap barcode) {
		// inactivityTimer is notified for every result, even one dropped because the error dialog
		// is still showing.
		inactivityTimer.onActivity();
		if(dialog != null && dialog.isShowing()) {
			return;
		}
		playBeepSoundAndVibrate();
		// The decoded text is sent to the server lookup unchanged.
		getVideo(result.getText());
	}

	private void getVideo(String result) {
		if (!Util.hasInternet()) {//没网络判断
			// Shown in the error dialog, whose dismissal resumes decoding.
			dialog.setMessage(R.string.request_error_no_net);
			showDialog();
			return;
		}
		// The loading indicator is dismissed in both callbacks, and again in goPlayer and
		// goPodcast.
		YoukuLoading.show(getActivity());
		String urlDecoded = result;
		Logger.d("二维码", "URLEncode 之前 result:" + result);
		Logger.d("二维码", "URLEncode 之后 result:" + urlDecoded);
		IHttpRequest mHttpRequest = YoukuService.getService(IHttpRequest.class, true);
		// The lookup URL is built by TudouURLContainer from the scanned text.
		String url = TudouURLContainer.getSaosaoUrl(urlDecoded);
		Logger.d("二维码", "url:" + url);
		mHttpRequest.request(new HttpIntent(url), new DefaultRequestCallback<Saosao>(new Saosao()) {
			@Override
			public void success(final Saosao saosao) {
				YoukuLoading.dismiss();
				dealWithData(saosao);
			}

			@Override
			public void failed(int errorCode, String cache, final Saosao saosao) {
				YoukuLoading.dismiss();
				if(dialog != null) {
					// A request failure is reported with the same dialog, whose dismissal resumes
					// scanning.
					dialog.setMessage("抱歉，获取视频失败");
					showDialog();
				}
			}
		});

	}
	
	private void dealWithData(Saosao arr) {
		// A null reply gets the generic not-found message.
		if(arr == null) {
			if(dialog != null) {
				dialog.setMessage("抱歉，没有扫到相关二维码信息");
				showDialog();
			}
			return;
		}
		// With TAG 15 only category "3" (scan login) is accepted; any other category is reported
		// as an invalid code.
		if(getArguments()!=null&&getArguments().getInt("TAG", 0)==15){
			if (!TextUtils.isEmpty(arr.category)&&"3".equals(arr.category))
		{
			Logger.d("二维码", "code : " + arr.code);
			scanLogin(arr.code);
		}
			else if(dialog != null) {
				dialog.setMessage("无效的二维码");
				showDialog();
			}
		}else if (!TextUtils.isEmpty(arr.category)&&"1".equals(arr.category) && TextUtils.equals("success", arr.status)) {
			goPlayer(arr);
		}else if (!TextUtils.isEmpty(arr.category)&&"2".equals(arr.category)) {
			goPodcast(arr);
		}else if (!TextUtils.isEmpty(arr.category)&&"3".equals(arr.category)) {
			Logger.d("二维码", "code : " + arr.code);
			scanLogin(arr.code);
		}else if (!TextUtils.isEmpty(arr.category)&&"4".equals(arr.category) && !TextUtils.isEmpty(arr.url)) {
			Util.goWebShow(getActivity(), arr.url, true);
		}else if(dialog != null) {
			dialog.setMessage("抱歉，没有扫到相关二维码信息");
			showDialog();
		}
	}

	private void goPodcast(Saosao arr) {
		YoukuLoading.dismiss();
		Intent intent = new Intent(getActivity(), NewPodcastActivity.class);
		Bundle bundle = new Bundle();
		// uid is turned into a string by concatenation, and the page opens with "from" set to
		// "attention".
		bundle.putString("userid", arr.uid+"");
		bundle.putString("from", "attention");
		intent.putExtras(bundle);
		Youku.startActivity(getActivity(), intent);
	}

	private void goResultActivity(String url) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), CaptureResultAcitvity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		intent.putExtras(bundle);
		Youku.startActivity(getActivity(), intent);
	}

	/**
	 * A logged-in user authorizes the scanned code. Otherwise the code logs in. A failure shows the
	 * error dialog.
	 */
	private void scanLogin(final String deviceId) { 
		ILogin mLogin = LoginManagerImpl.getInstance();
		if (UserBean.getInstance().isLogin()) {
			mLogin.scanAuthorize(deviceId, new LoginCallback() {
				
				@Override
				public void loginSuccess(UserBean userBean) {
					Util.showTips(R.string.request_success_authorized);
					finishLogin();
				}
				
				@Override
				public void loginFail(int errorCode) {
					if(dialog != null) {
						dialog.setMessage("抱歉，授权失败");
						showDialog();
					}
				}

			});
		} else {
			mLogin.scanLogin(deviceId,new LoginCallback() {
				
				@Override
				public void loginSuccess(UserBean userBean) {
					Util.showTips(R.string.request_error_login_success);
					finishLogin();
				}
				
				@Override
				public void loginFail(int errorCode) {
					if(dialog != null) {
						dialog.setMessage("抱歉，登录失败");
						showDialog();
					}
				}

			});
		}
	
	}
	
	private void finishLogin() {
		// Flags the subscribe list for refresh, closes any open LoginActivity and finishes the
		// scan screen's host activity.
		SubscribeFragment.mRefreshKey = true;
		if (LoginActivity.mActivity != null) {
			LoginActivity.mActivity.finish();
		}
		getActivity().finish();
	}

	void goPlayer(Saosao arr) {
		YoukuLoading.dismiss();
		if(arr != null){
			// The playlist code is passed only when the item has no album id; otherwise an empty
			// string goes through.
			goPlayer(arr.itemCode, arr.title, arr.point, Youku.Type.VIDEOID, arr.lang, TextUtils.isEmpty(arr.albumid)?arr.playlistCode:"");
		}
	}

	void goPlayer(String id ,String title ,String point,Youku.Type type,String lang, String playlistCode) {
		int p_point = 0;
		// Only an all-digit point is used, multiplied by 1000. For example "90" gives 90000, while
		// null, "12.5" or "-5" give 0.
		if(point != null && point.matches("\\d+")) {
			p_point = Integer.parseInt(point)*1000;
		}
		TudouApi.goPlayerWithpoint(getActivity() ,id, title,p_point, type, lang, playlistCode);
	}

	
	
	private void playBeepSoundAndVibrate() {
		// No beep when silenced, or when initBeepSound failed and left mediaPlayer null.
		if(playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if(vibrate) {
			Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try{
			// The guard keeps a repeated callback from opening the camera twice.
			if(hasSurface==false){
				hasSurface = true;
				initCamera(holder);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next onResume then waits for surfaceCreated again instead of opening the camera
		// directly.
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	private void initBeepSound() {
		// The player is created once and kept across resumes. Any setup failure nulls it, so
		// playback is skipped later.
		if (playBeep && mediaPlayer == null) {
			try {
				getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnCompletionListener(beepListener);
				AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (Exception e) {
				mediaPlayer = null;
			}
		}
	}

	private final OnCompletionListener beepListener = new OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds so the next start plays the beep from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Message 1 shows the error dialog on the thread mHandler belongs to.
			case 1:
				dialog.show();
				break;

			default:
				break;
			}
		}
	};

	private void showDialog() {
		// Posts message 1 to mHandler instead of showing the dialog directly, so callbacks from
		// the network and login services reach the dialog through mHandler's looper.
		mHandler.sendEmptyMessageAtTime(1, 100);
	}
}
