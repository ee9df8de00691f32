/*
 * Shows the membership purchase screen. It posts for the list of price plans, draws one row per
 * plan, and opens a purchase dialog when a row is tapped. Plan-list callbacks, user-info refreshes
 * and trade lookups all report back through mHandler, which parses the plans, repaints the rows
 * and tips, and reacts to trade results. When a logged-in user has a recent unconfirmed trade, a
 * Timer polls the last trade every 15 seconds. While that runs, isServiceStarting keeps failure
 * tips and repaints from overwriting the order-confirming state. finish() hands a refresh flag
 * back to the calling activity.
 */
package com.eltevel.ui.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.eltevel.ui.activity.CardViewAlivable;
import com.eltevel.ui.activity.LoginActivity;
import com.eltevel.ui.activity.VipMagicTabActivity;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuFragment;
import com.youku.util.Util;
import com.youku.vo.ListVipPayInfo;
import com.youku.vo.UserBean;
import com.youku.widget.HintView;
import com.youku.widget.VipBuyDialog;
import com.youku.widget.YoukuLoading;
import com.syravel.apps.R;

import java.util.Timer;
import java.util.TimerTask;

public class VipBuyFragment extends YoukuFragment {

    public static final int REQUESTCODE = 20002;
    /**
     * Result code that finish() sets on the host activity.
     */
    public static final int RESULTCODE = 20001;
    public static final String AGREEMENT_URL = "http://pay.video.example/agreement.html";

    /**
     * Message codes handled by mHandler; the two trade codes are public so they can be referenced
     * outside this class.
     */
    private static final int GET_VIP_INFO_SUCCESS = 100001;
    private static final int GET_VIP_INFO_FAILED = 100002;
    public static final int GET_TRADE_INFO_SUCCESS = 300003;
    public static final int GET_TRADE_INFO_FAILED = 300004;

    // 是否是会员的标志
    private boolean isVip = false;

    private LinearLayout linear_vip_pay;
    private TextView open_vip_tips;
    private ImageView img_donghua;
    private HintView hintView;
    private AnimationDrawable anim;

    private Timer mTimer;
    private TextView mTxtPhone;
    private View mRoot;
    private View mVIPCard;
    private View mGoVIPCard;
    private ScrollView dataScrollView;
	private TextView txt_title;
	/**
	 * Placeholder until GET_USERINFO_SUCCEEDED replaces it with convertDate output. That output is
	 * empty when no future expiry is known, and setTips then shows the unknown-days text.
	 */
	private String remain_days="XX天";

    /**
     * True only between startRequestTradeSchedule and stopRequestTradeSchedule; it stops a second
     * timer from starting and holds back failure tips and repaints while polling.
     */
    private boolean isServiceStarting = false;
    boolean isneedfesh = false;

    /**
     * Static flag; when it is set, the next onResume clears it and reloads the plan list.
     */
    public static boolean mRefreshKey = false;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, normally the main
     * thread, so messages posted from network callbacks and the Timer thread are handled on that
     * thread.
     */
    private Handler mHandler = new Handler(){
		@Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case GET_VIP_INFO_FAILED:
                        try {
                            hintView.showView(HintView.Type.NET_DISCONNECT);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // msg.obj carries the raw JSON response; a parse failure leaves vipinfo null
                    // and ends in LOAD_FAILED.
                    case GET_VIP_INFO_SUCCESS:
                        ListVipPayInfo vipinfo = null;
                        try {
                            vipinfo = new Gson().fromJson((String) msg.obj, ListVipPayInfo.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (vipinfo != null && vipinfo.results != null
                                && vipinfo.results.size() != 0) {
                            // Kept so a later user-info message can redraw the rows with fresh
                            // membership state.
                            mVipInfo = vipinfo;
                            setVipInfoData(vipinfo);
                            dataScrollView.setVisibility(View.VISIBLE);
                            hintView.dismiss();
                        } else {
                            hintView.showView(HintView.Type.LOAD_FAILED);
                        }

                        break;
                    case GET_TRADE_INFO_SUCCESS:
                        // Polling stops first, which clears isServiceStarting, so the
                        // GET_USERINFO_SUCCEEDED that follows this refresh is allowed to repaint.
                        stopRequestTradeSchedule();
                        UserBean.getInstance().getUserinfoFromNet(UserBean.getInstance().getUserId(),mHandler, false);
       		             break;
                    case GET_TRADE_INFO_FAILED:
                        // a refused or unpaid order; a failed confirmation is retried by the timer
                        if (!isServiceStarting) {
                            Util.showTips("支付失败");
                        }
                        break;
                    case Util.GET_USERINFO_SUCCEEDED:
                        // Rows are redrawn only when plans are already loaded and no polling is
                        // running, so the "confirming order" text stays in place during polling.
                        isVip = UserBean.getInstance().isVip;
                        remain_days = VipPrivilegeFragment.convertDate(UserBean.getInstance().getValid_time());
                        if (mVipInfo != null && !isServiceStarting) {
                            setVipInfoData(mVipInfo);
                        }
                        break;
                    // Both user-info failure codes fall through to stop polling.
                    case Util.GET_USERSTATUS_FAILED:
                    case Util.GET_USERINFO_FAILED:
        		        stopRequestTradeSchedule();
                        break;
                }
            }
        }
    };



    public void finish(){
        Intent intent = new Intent();
        // True when either flag is set; the caller receives it under "ifneedfesh".
        intent.putExtra("ifneedfesh", isneedfesh==true || isVip ==true ?true:false);
        getActivity().setResult(VipBuyFragment.RESULTCODE, intent);
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vip_buy, container, false);
        // buildView must run before initData, because initData uses dataScrollView.
        buildView();
        initData();
        return mRoot;
    }

    /**
     * Looks up and wires the static parts of the layout. The title depends on isVip and mmid; a
     * member whose mmid is neither 100002 nor 100004 keeps the layout's own title text.
     */
    private void buildView() {
        mRoot.findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
		
		txt_title = (TextView) mRoot.findViewById(R.id.title_text);
        UserBean userbean = UserBean.getInstance();
		if(userbean.isVip){
			if(userbean.mmid==100002){
				txt_title.setText("续费黄金会员");

				
			}else if(userbean.mmid==100004){
				txt_title.setText("开通黄金会员");
			}
		}else{
		txt_title.setText("开通黄金会员");
		}
        dataScrollView = (ScrollView) mRoot.findViewById(R.id.dataScrollView);
        dataScrollView.setVisibility(View.GONE);
		ImageView downloadimg = (ImageView) mRoot
                .findViewById(R.id.title_left_img);
        downloadimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        img_donghua = (ImageView) mRoot.findViewById(R.id.img_donghua);
        //动画
        img_donghua.setBackgroundResource(R.drawable.vipanim);
    	// The AnimationDrawable comes from the background just set; updatePaySuccessUI starts it
    	// later.
    	anim = (AnimationDrawable)img_donghua.getBackground();
        mVIPCard = mRoot.findViewById(R.id.vip_card);
        // The card is shown only if the user is logged in when the view is built.
        if(UserBean.getInstance().isLogin()){
        	mVIPCard.setVisibility(View.VISIBLE);
        }else{
        	mVIPCard.setVisibility(View.GONE);
        }
        mGoVIPCard = (TextView)mRoot.findViewById(R.id.vip_item_open_buttom);
        mVIPCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentvip = new Intent(getActivity(), CardViewAlivable.class);
                VipBuyFragment.this.startActivity(intentvip);
            }
        });
        mTxtPhone = (TextView)mRoot.findViewById(R.id.phone_num);
        mTxtPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.dial(getActivity(), mTxtPhone.getText().toString());
            }
        });
        
        TextView textlinkreg = (TextView) mRoot.findViewById(R.id.pay_tip_linkreg);
        textlinkreg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VipMagicTabActivity.hasEnter = false;
                VipMagicTabActivity.start(getActivity(), AGREEMENT_URL);
            }
        });
        
        linear_vip_pay = (LinearLayout) mRoot.findViewById(R.id.linear_vip_pay);
        hintView = (HintView) mRoot.findViewById(R.id.hint_view);
        // Tapping the hint view retries the whole plan load.
        hintView.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			hintView.showView(HintView.Type.LOADING);
    			initData();
    		}
    	});
        Util.showsStatusBarView(mRoot.findViewById(R.id.status_view));
    }
    
    /**
     * Treats the input as hundredths, for example 1990 becomes "￥19.90" and 5 becomes "￥0.05",
     * because "#0.00" keeps at least one integer digit. It returns "" if formatting throws.
     */
    public static String convertPrice(double price){
		  String priceString = "";
		  try {
		    java.text.DecimalFormat myformat = new java.text.DecimalFormat("#0.00"); 
		    priceString = myformat.format(price/100);
		    priceString = "￥" + priceString;
		  } catch (Exception e) {
		    e.printStackTrace();
		  }
		  return priceString;
		 }
    
    /**
     * Parses with Float.parseFloat and widens the result to double; null or non-numeric text is
     * caught and gives "".
     */
    public static String convertPrice(String priceString){
		  String s = "";
		  try {
		    double price = Float.parseFloat(priceString);
		    return convertPrice(price);
		  } catch (Exception e) {
		    e.printStackTrace();
		  }
		  return s;
	}
    
    /**
     * Same scaling with a "元" suffix and no currency sign, for example "2500" becomes "25.00元";
     * the parse runs before the try, so bad input throws to the caller.
     */
    public static String convertPriceYuan(String priceString){
        String s = "";
        double price = Float.parseFloat(priceString);
        try {
            java.text.DecimalFormat myformat = new java.text.DecimalFormat("#0.00");
            priceString = myformat.format(price/100);
            s = priceString + "元";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }
    
    /**
     * Hides the content, shows the loading overlay and posts for the plan list. Results are
     * relayed to mHandler unless onDestroy has already cleared it.
     */
    private void initData() {
        dataScrollView.setVisibility(View.GONE);
        YoukuLoading.show(getActivity());
        String url = TudouURLContainer.getVipListInfoUrl();        
        IHttpRequest request = YoukuService.getService(IHttpRequest.class, true);
        request.request(new HttpIntent(url,"POST"), new IHttpRequest.HttpRequestCallBack() {
			
			@Override
			public void onSuccess(String response) {
                YoukuLoading.dismiss();
                if (mHandler == null) {
                    return;
                }
                // User info is fetched alongside the plans. Whichever reply arrives second leaves
                // the rows drawn with the current isVip, because user info repaints only once
                // mVipInfo exists.
                UserBean.getInstance().getUserinfoFromNet(UserBean.getInstance()
                        .getUserId(), mHandler, false);                                  
                if (response != null) {
                    mHandler.sendMessage(mHandler.obtainMessage(VipBuyFragment.GET_VIP_INFO_SUCCESS, response));
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(
                            VipBuyFragment.GET_VIP_INFO_FAILED, null));
                }
			}
			
			@Override
			public void onFailure(String reason) {
                YoukuLoading.dismiss();
                if (mHandler == null) {
                    return;
                }
                mHandler.sendMessage(mHandler.obtainMessage(
                        VipBuyFragment.GET_VIP_INFO_FAILED, null));
			}
		});
    }
    
    /**
     * Fills the tip block and title. For a logged-in user it chooses the text by mmid and
     * remain_days, then tries to start trade polling. For a guest it shows a link to the login
     * screen.
     */
    private void setTips() {
        open_vip_tips = (TextView) mRoot.findViewById(R.id.open_vip_tips);
        View tips = mRoot.findViewById(R.id.tips);
        TextView loginTips = (TextView) mRoot.findViewById(R.id.login_tips);
        TextView open_vip_4text = (TextView) mRoot.findViewById(R.id.open_vip_4text);
        TextView open_vip_text = (TextView) mRoot.findViewById(R.id.open_vip_text);
        open_vip_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        open_vip_text.getPaint().setAntiAlias(true);
        if (UserBean.getInstance().isLogin()) {
			
            loginTips.setVisibility(View.VISIBLE);
            open_vip_4text.setVisibility(View.GONE);
            open_vip_text.setVisibility(View.GONE);
            tips.setClickable(false);
			
			txt_title = (TextView) mRoot.findViewById(R.id.title_text);
            UserBean userbean = UserBean.getInstance();
			if(userbean.mmid == 100002){
				open_vip_tips.setText("续费黄金会员");
				txt_title.setText("续费黄金会员");
			}else if(userbean.mmid == 100004){
				open_vip_tips.setText("开通黄金会员");
				txt_title.setText("开通黄金会员");
			}else{
				open_vip_tips.setText("开通黄金会员");
				txt_title.setText("开通黄金会员");
			}
            UserBean ub = UserBean.getInstance();
            if (ub.mmid == 100002) {
                // remain_days is empty when convertDate found no whole future day left.
                if (!TextUtils.isEmpty(remain_days)) {
                    loginTips.setText("亲，您的黄金会员" + remain_days
                            + "过期");
                } else {
                    loginTips.setText("亲，您的会员还有未知天数到期╮(╯_╰)╭");
                }

            } else if (ub.mmid == 100004) {
                if (!TextUtils.isEmpty(remain_days)) {
                    loginTips.setText("亲，您的白银会员" + remain_days
                            + "过期");
                } else {
                    loginTips.setText("亲，您的会员还有未知天数到期╮(╯_╰)╭");
                }
            }else{
            	loginTips.setText("亲,您还不是黄金会员呦,马上开通吧!");
            }
            img_donghua.setVisibility(View.GONE);
            // Runs on every repaint for a logged-in user; the guards in startRequestTradeSchedule
            // make repeat calls harmless.
            startRequestTradeSchedule();
        } else {
        	txt_title = (TextView) mRoot.findViewById(R.id.title_text);
	         txt_title.setText("开通黄金会员");
             open_vip_tips.setText("开通黄金会员");
            loginTips.setVisibility(View.GONE);
            img_donghua.setVisibility(View.GONE);
            open_vip_4text.setVisibility(View.VISIBLE);
            open_vip_text.setVisibility(View.VISIBLE);
            tips.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // Started from the activity, so the login result goes to the activity's
                    // onActivityResult, not to this fragment.
                    getActivity().startActivityForResult(intent, Util.REQUESTCODE);
                }
            });
        }
        
    }
    
    /**
     * The last parsed plan list, the plan tapped last, and the id code for the dialog, which stays
     * "3" until a row is tapped.
     */
    private ListVipPayInfo mVipInfo;
    private ListVipPayInfo.Result.PriceInfo finalpi;
    private String finalvipid = "3";
    
    /**
     * setTips runs before validation, so tips refresh even when the plans are bad. Only
     * results.get(0) is used, and rows are cleared before being rebuilt so repeated calls never
     * duplicate them.
     */
    private void setVipInfoData(final ListVipPayInfo vipinfo) {
    	setTips();
        if (vipinfo == null || vipinfo.results == null || vipinfo.results.size() == 0 || vipinfo.results.get(0).price_info == null 
                || vipinfo.results.get(0).price_info.size() == 0) {
            hintView.showView(HintView.Type.LOAD_FAILED);
            return;
        }else{
          hintView.dismiss();  
        }
        View convertView = null;        
        linear_vip_pay.removeAllViews();
        for (int i = 0; i < vipinfo.results.get(0).price_info.size(); i++) {
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.vip_buy_item, null);   
            View item_bg = convertView.findViewById(R.id.item_bg);
            TextView item_open_buttom = (TextView) convertView.findViewById(R.id.item_open_buttom);  
            // A member whose mmid is neither 100002 nor 100004 keeps the button text from the item
            // layout.
            if(isVip){
        		UserBean userbean = UserBean.getInstance();
				if(userbean.mmid==100002){
					item_open_buttom.setText("续费 >");
				}else if(userbean.mmid==100004){
					item_open_buttom.setText("开通 >");
				}
        	}else{
        		item_open_buttom.setText("开通 >");
        	}
            // Final so each row's click listener captures its own plan.
            final ListVipPayInfo.Result.PriceInfo pi = vipinfo.results.get(0).price_info.get(i);
            item_bg.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Example: a plan with a non-null tid gives "1"; otherwise a member gets "3"
                    // and a non-member gets "2".
                    finalvipid = (pi != null && pi.tid != null) ? "1" : (isVip ? "3" : "2");
                    finalpi = pi;
                    // Passes the field isVip as it stands when the row is tapped.
                    showVipBuyDialog(isVip);
                }
            });
            TextView productname = (TextView) convertView.findViewById(R.id.productname);
            productname.setText("会员"+pi.title+" : ");
            TextView saleprice = (TextView) convertView.findViewById(R.id.saleprice);           
            saleprice.setText(convertPrice(pi.sale_price));
            TextView productprice = (TextView) convertView.findViewById(R.id.productprice);
            productprice.setText("原价 : "+convertPrice(pi.price));
            // A strike-through marks the list price as the original one.
            productprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            productprice.getPaint().setAntiAlias(true);
            linear_vip_pay.addView(convertView);
        }
    }

	
	/**
	 * Starts polling only when all of these hold: not already polling, online, logged in, last
	 * trade status false, a trade time recorded (0 means none), that time within 10 minutes, and a
	 * non-empty trade id. For example, a trade 9 minutes old starts polling and one 11 minutes old
	 * does not. The window is checked only here; once polling has started, it ends only on trade
	 * success, a user-info failure or onDestroy.
	 */
	private void startRequestTradeSchedule(){
		if(isServiceStarting){
			return ;
		}
		if(!Util.hasInternet()){
			return ;
		}
		if(!UserBean.getInstance().isLogin()){
			return ;
		}
		if(UserBean.getInstance().getLastTradeStatus()){
        	return ;
        }
        if(UserBean.getInstance().getLastTradeTime()==0){
        	return ;
        }
        if(System.currentTimeMillis()-UserBean.getInstance().getLastTradeTime()>10*60*1000){//超过10分钟不请求
        	return ;
        }
		if(TextUtils.isEmpty(UserBean.getInstance().getLastTradeId())){
			return ;
		}
		
		mTimer = new Timer();
		// Set before updatePaySuccessUI, so later repaints triggered by user info skip the rows.
		isServiceStarting = true;
        updatePaySuccessUI();
		// The first lookup runs after 15 s and then every 15 s on the Timer's own thread. Each
		// tick reads mHandler afresh and passes it on, so replies come back as handler messages.
		mTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				UserBean.getInstance().getLastTradeInfoFromNet(mHandler);
			}
        }, 15*1000, 15*1000);
	}
	
	/**
	 * A cancelled Timer cannot be reused, so the next start creates a new one. Clearing the flag
	 * lets tips and repaints resume.
	 */
	private void stopRequestTradeSchedule(){
		if(mTimer!=null){
			mTimer.cancel();
		}
		isServiceStarting = false;
	}

    private void updatePaySuccessUI() {
        TextView loginTips = (TextView) mRoot.findViewById(R.id.login_tips);
        loginTips.setText("支付成功,正在确认订单");
    	img_donghua.setVisibility(View.VISIBLE);
        if (anim != null) {
            // Stop before start so the animation restarts from its first frame.
            anim.stop();
            anim.start();
		}
        txt_title.setText("订单确认中");
	}

	@Override
    public void onDestroy() {
		// The timer is stopped before the handler is cleared; callbacks that check mHandler for
		// null then drop late results.
		stopRequestTradeSchedule();
		mTimer = null;
		mHandler = null;
    	super.onDestroy();
    }
    
    @Override
    public void onResume() {
        if(mRefreshKey){
            mRefreshKey = false;
            initData();
        }
        super.onResume();
    }

	/**
	 * Returns early when Util.isGoOn rejects the call for this key and 500 ms interval, or when no
	 * plan has been chosen or the fragment is destroyed. The parameter shadows the field.
	 */
	public void showVipBuyDialog(boolean isVip){
		if( !Util.isGoOn("vip_buy_dialog", 500L)){
			return;
		}
		if(finalpi==null||mHandler==null){
			return;
		}
		new VipBuyDialog(getActivity(), mHandler, finalpi, finalvipid,isVip).show();
	}

}
