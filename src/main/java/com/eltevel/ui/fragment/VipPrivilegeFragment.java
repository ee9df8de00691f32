/*
 * Shows the membership card page: a title bar, an embedded list of member videos, and either a
 * purchase prompt or the member's details. Each onCreateView stores a weak reference to the
 * fragment, so the static setTipsLayoutVisibility can reach the live instance without keeping it
 * alive. For a logged-in user, LoginManager refreshes membership, and on either outcome
 * refreshVipStatus picks a panel by mmid. The member panel then fills in the avatar and name, and
 * a second refresh supplies the expiry text. onResume rebuilds everything when the static
 * mRefreshKey has been set.
 */
package com.eltevel.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltevel.service.classify.ClassifyManager;
import com.eltevel.ui.activity.BaseActivity;
import com.syravel.apps.R;
import com.youku.service.login.LoginManager;
import com.youku.ui.YoukuFragment;
import com.youku.util.Util;
import com.youku.vo.SkipInfo;
import com.youku.vo.UserBean;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VipPrivilegeFragment extends YoukuFragment {

	public static boolean mRefreshKey = false;
	
	private View mRoot;
	
	private View mVipDisableLayout;
	private View mVipEnableLayout;
	private View mTipsLayout;
	private TextView mVipStatusTv;
	private TextView mBuyTipsTv;
	private ImageView mVipImg;
	private ImageView mVipYearImg;
	private TextView username;
	private TextView left_days;
	private TextView desc;
	
	/**
	 * Replaced on every onCreateView, so static calls reach the instance created most recently.
	 */
	private static WeakReference<VipPrivilegeFragment> mWr;
	
	/**
	 * Does nothing when no instance is live, the reference has been cleared, or buildView has not
	 * yet found the tip layout.
	 */
	public static void setTipsLayoutVisibility(boolean isShow){
		if (mWr != null) {
			VipPrivilegeFragment vpf = mWr.get(); 
			if (vpf != null) {
				if(vpf.mTipsLayout != null){
					if(isShow){
						vpf.mTipsLayout.setVisibility(View.VISIBLE);
					}else{
						vpf.mTipsLayout.setVisibility(View.GONE);
					}
				}
			}
		}
		
	}
	
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState){
		mWr = new WeakReference<VipPrivilegeFragment>(this);
		mRoot = inflater.inflate(R.layout.vip_card, container,false);
		initTitle();
		buildView();
		return mRoot;			
	}
	
	
	/**
	 * Called again from onResume, so the video list fragment is replaced and reloaded on each
	 * rebuild.
	 */
	private void buildView(){
		getVipVideos();
		
		mVipStatusTv = (TextView) mRoot.findViewById(R.id.vip_status);
		mBuyTipsTv = (TextView)mRoot.findViewById(R.id.vip_card_buy_tips);
		mTipsLayout = mRoot.findViewById(R.id.transaction_tip_layout);
		mVipDisableLayout = mRoot.findViewById(R.id.go_buy_vip);
		mVipEnableLayout = mRoot.findViewById(R.id.vip_layout);
		if(UserBean.getInstance().isLogin()){
			getVipStatus(mVipDisableLayout, mVipEnableLayout);
		}else{
			mVipStatusTv.setText("黄金会员即可畅享全站超清影视，");
	        mBuyTipsTv.setText("马上开通>");
	        mVipDisableLayout.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            }
	        });
	        mVipEnableLayout.setVisibility(View.INVISIBLE);
	        mVipDisableLayout.setVisibility(View.VISIBLE);
		}
		
		
	}
	
	/**
	 * Sets the host activity's intent to carry skip_info and show_title before putting the list
	 * fragment into classify_selected_result_list. Any exception, such as no attached activity, is
	 * printed and the list stays as it was.
	 */
	private void getVipVideos(){
		try {
			Intent intent = new Intent();
			SkipInfo skipinfo = ClassifyManager.getVipFilterTag();
			intent.putExtra("skip_info", skipinfo);
			intent.putExtra("show_title", false);
		   
			getActivity().setIntent(intent);
			
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();			
			ClassifySelectedResultsForVIPFragment tlf = new ClassifySelectedResultsForVIPFragment();
			ft.replace(R.id.classify_selected_result_list, tlf);
			 ft.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
	}
	
	/**
	 * Both callbacks go to refreshVipStatus, so the panel follows whatever mmid UserBean holds
	 * after the attempt, even if the refresh failed.
	 */
	private void getVipStatus(final View vipDisableLayout, final View vipEnableLayout) {
		LoginManager.getInstance().updateMembership(new LoginManager.ActionIfVip() {
            @Override
            public void onSuccess() {
                refreshVipStatus(vipDisableLayout, vipEnableLayout);
            }
            
            @Override
            public void onFailed() {
                refreshVipStatus(vipDisableLayout, vipEnableLayout);
            }
        }, true);
		
	}
	
	/**
	 * Needs left_days and desc, which initVipViews finds first. The day count fills argument 0 of
	 * the R.string template. An empty count leaves the text blank, and any exception also blanks
	 * it.
	 */
	private void initData(){
		left_days.setText("");
		LoginManager.getInstance().updateMembership(new LoginManager.ActionIfVip() {
			@Override
			public void onSuccess() {
				UserBean userbean = UserBean.getInstance();
				if(userbean.mmid == 100002){
					desc.setText("星河黄金会员");
				}else if(userbean.mmid == 100004){
					desc.setText("星河银卡会员");
				}
				
				try{
					String leftday = convertDate(UserBean.getInstance().getValid_time());
					if(!TextUtils.isEmpty(leftday)){
						Resources res = getResources();
						String leftdays = leftday;
						String template = res.getString(R.string.youku_vip_time);
						String text = MessageFormat.format(template, leftdays);
						left_days.setText(text);
					}
				}catch(Exception e){
					left_days.setText("");
				}
			}
			@Override
			public void onFailed() {
				left_days.setText("您还不是会员");
			}
		}, false);
	}
	
	/**
	 * The avatar loads only when the host activity and its image loader exist. The renew label
	 * reads "续费 >" only for mmid 100002.
	 */
	private void initVipViews(){
		ImageView photo = (ImageView) mRoot.findViewById(R.id.account_photo);
		BaseActivity context = (BaseActivity) getActivity();
		if (context != null) {
			ImageLoader imageLoader = context.getImageWorker();
			if (imageLoader != null) {
				String rul = UserBean.getInstance().getUserPic();
				imageLoader.displayImage(rul, photo);
			}
		}
		//判断是不是达人
		ImageView vuser = (ImageView) mRoot.findViewById(R.id.account_vuser);
		if(UserBean.getInstance().isVuser == true){
			vuser.setVisibility(View.VISIBLE);
		}else{
			vuser.setVisibility(View.GONE);
        }

		username = (TextView) mRoot.findViewById(R.id.username);
		mVipImg = (ImageView) mRoot.findViewById(R.id.vip);
		mVipYearImg = (ImageView) mRoot.findViewById(R.id.vip_year);
		String name = UserBean.getInstance().getNickName();
		username.setText("账号 : " + name);
		left_days = (TextView) mRoot.findViewById(R.id.vip_reserve_value);
		
		// 续费/开通黄金会员按钮
		TextView renewButton = (TextView) mRoot.findViewById(R.id.vip_button);
		desc = (TextView) mRoot.findViewById(R.id.desc);
		UserBean userbean = UserBean.getInstance();
		if(userbean.mmid==100002){
			  renewButton.setText("续费 >");
		}else{
			 renewButton.setText("开通黄金会员 >");
		}
		renewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
	}
	
	/**
	 * Example: mmid 100004 shows the member panel, while any value other than 100002 or 100004
	 * shows the purchase panel. INVISIBLE keeps the hidden panel's space in the layout.
	 */
	private void refreshVipStatus(View vipDisableLayout, View vipEnableLayout){
		if(UserBean.getInstance().mmid != 100002 && UserBean.getInstance().mmid != 100004){
			mVipStatusTv.setText("黄金会员即可畅享全站超清影视，");
			mBuyTipsTv.setText("开通黄金会员>");
			vipDisableLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			vipEnableLayout.setVisibility(View.INVISIBLE);
			vipDisableLayout.setVisibility(View.VISIBLE);
		}else{
			initVipViews();
			initData();
			vipEnableLayout.setVisibility(View.VISIBLE);
			vipDisableLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	private void setRightDrawable(TextView username,int resId_vip,int resId_vipyear){
		mVipImg.setImageResource(resId_vip);
		// Sets the drawable level to vip_grade; for a level-list resource this picks the image by
		// grade.
		mVipImg.getDrawable().setLevel(UserBean.getInstance().vip_grade);
		mVipImg.setVisibility(View.VISIBLE);
		// The year badge appears only when vip_year is 1 and a nonzero resource is given.
		if(UserBean.getInstance().vip_year==1 && resId_vipyear!=0){
			mVipYearImg.setImageResource(resId_vipyear);
			mVipYearImg.setVisibility(View.VISIBLE);
		}else{
			mVipYearImg.setVisibility(View.GONE);
		}
	}
	
	private void setRightDrawableDisabled(TextView username) {
		username.setCompoundDrawables(null, null, null, null);
	}
	
	/**
	 * Parses the expiry in the default time zone and counts whole days left, truncated. For
	 * example, 36 hours ahead gives "1天", while 20 hours ahead, a past date or unparsable text
	 * gives "".
	 */
	public static String convertDate(String visitDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String mdate = "";
        try {
            Date date1 = sdf.parse(visitDate);
            Date date2 = new Date();
            long diff = date1.getTime() - date2.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            return days > 0 ? days+"天" : "";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mdate;
    }
	
	@Override
	public void onResume() {
	   // Consumes the flag so one request causes one rebuild.
	   if(mRefreshKey){
			mRefreshKey = false;
			buildView();
		}
		super.onResume();
	}
	
	
	/**
	 * Sets up the shared title bar: a fixed title, a back arrow that finishes the host activity,
	 * and a hidden right button.
	 */
	public void initTitle(){
		TextView mTitle=(TextView)mRoot.findViewById(com.syravel.apps.R.id.title_text);
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText("星河视频会员");
		ImageView downloadimg = (ImageView) mRoot
				.findViewById(com.syravel.apps.R.id.title_left_img);
		downloadimg.setImageResource(R.drawable.icon_back);
		downloadimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		downloadimg.setVisibility(View.VISIBLE);
		//隐藏右边侧目录按钮
		TextView mRight=(TextView)mRoot.findViewById(R.id.action_button);
		mRight.setVisibility(View.INVISIBLE);
		
		//适应沉浸
        Util.showsStatusBarView(mRoot.findViewById(R.id.status_view));

	}

}
