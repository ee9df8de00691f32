/*
 * Shows the outcome of a shake match. The Crash comes from the "crash" argument, and each onResume
 * schedules a message 500 ms later that fills in either the matched video or the no-result view.
 * From the result, the play controls open the player at the saved position, and the retry button
 * finishes the activity so the user returns to shake again.
 */
package com.eltevel.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.android.TudouApi;
import com.eltevel.android.Youku;
import com.youku.ui.YoukuFragment;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.Crash;
import com.youku.vo.UserBean;
import com.youku.widget.YoukuLoading;
import com.syravel.apps.R;

public class CrashResultFragment extends YoukuFragment implements View.OnClickListener{
	private String tag = "CrashResultAcitvity";
	private Crash crash;
	private TextView title;
	private ImageView img, img_play, retips;
	private Button mResaosao;
	private LinearLayout play;
	private TextView status;
	private View mNoResult, mHasResult;

	/**
	 * Message 0 calls getVideo; since onResume sends it every time, the result is redrawn on each
	 * return to the screen.
	 */
	private Handler hander = new Handler(){
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getVideo();
				break;
			default:
				break;
			}
		}
	};
    View view;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.crash_result, container, false);
		getIntentFromCrash();
		initView(view);
        return view;

	}

	private void getIntentFromCrash() {

		Bundle bundle= getArguments();
		if(bundle!=null){
			crash = (Crash) bundle.getSerializable("crash");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The 500 ms delay holds the result back briefly after the screen appears.
		hander.sendEmptyMessageDelayed(0, 500);
	}

	private void dumpTOFinish() {
		getActivity().finish();
	}

	@Override
	public void onDestroy() {
		YoukuLoading.dismiss();
		super.onDestroy();
	}
	/**
	 * A null crash, meaning no match or a failed request, shows the no-result view; without a
	 * network its text is replaced by the no-network message.
	 */
	private void getVideo() {
		if(crash!=null){
            getImageWorker().displayImage(crash.pic,img);
			title.setText(Html.fromHtml(crash.title));
			showNoResult(false);
		}else{
			showNoResult(true);
			if(!Util.hasInternet()){
				TextView mTextView = (TextView)view.findViewById(R.id.txt);
				mTextView.setText(getString(R.string.erro_no_net));
			}
		}
	}
	/**
	 * 是否有搜索到
	 */
	void showNoResult(boolean show){
		if(show){
			Util.trackExtendCustomEvent(getActivity(),"首页碰撞穿越失败",CrashResultFragment.class.getName(),"碰撞穿越-失败",UserBean.getInstance().getUserId(),null);
			mNoResult.setVisibility(View.VISIBLE);
			mHasResult.setVisibility(View.GONE);
		}else{
			status.setText("观看到:"+Util.formatTime2(crash.optime));
			mNoResult.setVisibility(View.GONE);
			mHasResult.setVisibility(View.VISIBLE);
		}
	}
	private void initTitle(View mView){
        Util.showsStatusBarView(mView.findViewById(R.id.status_view));
		View textview=mView.findViewById(R.id.layout_title);
		ImageView back = (ImageView) textview.findViewById( R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		TextView txt_title = (TextView) textview.findViewById(R.id.txt_title);
		txt_title.setText(getString(R.string.crash_result_title));
	}
	/**
	 * Both result views start hidden until the delayed getVideo picks one.
	 */
	private void initView(View mView){
		retips = (ImageView)mView.findViewById(R.id.retips);
		retips.setImageResource(R.drawable.app_noresult);
		mResaosao = (Button) mView.findViewById(R.id.saosao);
		mResaosao.setText(R.string.retips);
		mNoResult =  mView.findViewById(R.id.noresult);
		mHasResult =  mView.findViewById(R.id.has_result);
		title = (TextView) mView.findViewById(com.youku.gamecenter.R.id.title);
		status = (TextView) mView.findViewById(R.id.status);
		img = (ImageView) mView.findViewById(R.id.img);
		play = (LinearLayout) mView.findViewById(R.id.play);
		img_play = (ImageView) mView.findViewById(R.id.img_play);
		initTitle(mView);
		mResaosao.setOnClickListener(this);
		img_play.setOnClickListener(this);
		play.setOnClickListener(this);
		mNoResult.setVisibility(View.GONE);
		mHasResult.setVisibility(View.GONE);
	}
	/**
	 * Returns defValue when the label is missing, empty or reading it throws; printError only
	 * chooses which message is logged.
	 */
	public String getBundleValue(Bundle bundle, String label, String defValue,
			boolean printError) {
		String ret = null;

		try {
			ret = bundle.getString(label);
		} catch (Exception e) {
			if (printError) {
				Logger.e("Youku", "F.getBundleValue()", e);
			} else {
				Logger.e("Youku", "throw Exception:  get String Bundle label "
								+ label + " is null");
			}
		}

		if (ret == null || ret.length() == 0) {
			ret = defValue;
		}
		return ret;
	}
	/**
	 * The type is VIDEOID either way; the playlist code is passed only when there is no album id,
	 * otherwise it stays "".
	 */
	void goPlayer( ) {
		if(crash!=null){
			if(!Util.hasInternet()){
				Util.showTips(R.string.dialog_message2);
			}else{
				Util.trackExtendCustomEvent(getActivity(),"碰撞穿越视频播放",CrashResultFragment.class.getName(),"碰撞穿越-播放",UserBean.getInstance().getUserId(),null);
				Youku.Type type = null;
				String code = "";
				if(!TextUtils.isEmpty(crash.albumId)){

					type = Youku.Type.VIDEOID;
				}else{
					type = Youku.Type.VIDEOID;
					code = crash.playlistCode;
				}

				goPlayer(crash.itemCode,crash.title,String.valueOf(crash.optime==0 ? 0:crash.optime),type,crash.lang,code);
			}
		}

	}
	void goPlayer(String itemCode,String title,String optime,Youku.Type type,String lang,String listcode){
		// optime is in seconds and goes out in milliseconds, for example "90" becomes 90000; null
		// or anything not all digits, such as "-5", gives 0.
		TudouApi.goPlayerWithpoint(getActivity(), itemCode, title, optime!=null && optime.matches("\\d+")? Integer.parseInt(optime)*1000 : 0, type, lang, listcode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.saosao:// 开始搜索
			// The retry button only finishes this activity, returning the user to the shake
			// screen.
			dumpTOFinish();
			break;
		case R.id.play:
			goPlayer();
			break;
		case R.id.img_play:
			goPlayer();
			break;
		default:
			break;
		}

	}

}
