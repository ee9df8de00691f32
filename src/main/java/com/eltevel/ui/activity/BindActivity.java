/*
 * A dialog that offers share targets for one video and starts the share for the one the user taps.
 * The constructor reads the caller's bundle into fields and builds newBundle through
 * refreshBundle; later clicks and the QQ bundle builders all read from newBundle. onCreate
 * inflates the layout, and initView routes every button to this dialog's onClick. onClick checks
 * for a network connection, logs the click through trackShareClick, then passes newBundle or a
 * per-target bundle to ShareUtil with a listener that shows a result tip. The integer share type
 * set by the caller picks the text format in each builder.
 */
package com.eltevel.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.eltevel.android.R;
import com.eltevel.android.Youku;
import com.eltevel.android.wxapi.WXEntryActivity;
import com.eltevel.videoshare.IShareListener;
import com.eltevel.videoshare.ShareUtil;
import com.youku.analytics.AnalyticsAgent;
import com.youku.util.Logger;
import com.youku.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class BindActivity extends Dialog implements View.OnClickListener{
    private Activity mActivity;
    private Bundle oldBundle;
    private Bundle newBundle;
    
    private Button mCancelButton;
    private ImageView mWeiboButton;
    private ImageView mOtherButton;
    private ImageView mQQButton;
    private ImageView mQQZoneButton;
    private ImageView mTencentWeibo;
    
    public static final String CID_DANMU = "1";
    public static final String CID_CARTOON = "9";
    public static final String CID_FILM = "22";
    public static final String CID_TV_PLAY = "30";
    public static final String CID_VARIETY = "31";
    public static long WXF_START=0;
    
    /**
     * Comes from the caller's int "shareType", 0 when absent; types 1, 2, 3 and 6 get their own
     * handling in the builders and in onClick, and other values take the common paths.
     */
    private int mShareType = 0;
    
    private boolean mIsUGC = false;
    
    private String mShareContent ;
    private String mEachTitle ;
    private String mItemCode;
    private String shortDes;
    private boolean isDanmu;
    private String mCid;
    private String mPlayCount;

	private String mColorWorld;


	private String mSinceWorld;
	ImageView mWxButton;
	private ImageView mWxSterButton;
    private boolean havestate = false;
	
	public BindActivity(Context context, Activity activity, Bundle bundle) {
		super(context, 2131624038);
		// mColorWorld, mSinceWorld, mActivity and mShareType must all be set before refreshBundle
		// runs, because it and the builders it calls read them; calling refreshBundle earlier
		// would fail on mActivity or build the text from unset values.
		mColorWorld = Util.getRandomColorWord();
		mSinceWorld = Util.getRandomWord();
		this.mActivity = activity;
		mShareType = bundle.getInt("shareType", 0);
		oldBundle = bundle;
		havestate = oldBundle.getBoolean("state");
		// newBundle is built once here and later changed by the two WeChat clicks, which write its
		// "shareType" key; oldBundle keeps the caller's values.
		newBundle = refreshBundle(oldBundle);
    }
	
	@SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(mActivity).inflate(2130903055, null, false);
        setContentView(view);

        initView();
    }

	@Override
	public void dismiss() {
		// Does nothing while the owning activity is null or finishing, and swallows any exception
		// from the platform dismiss, so callers can call dismiss at any time.
		if (mActivity != null
				&& ! mActivity.isFinishing()) {
			try {
			    super.dismiss();
			} catch (Exception e) {
	        }
		}
	}

	@Override
	public void show() {
		super.show();
	}

	private void initView() {
        mCancelButton = (Button) findViewById(R.id.bind_cancel);
        mCancelButton.setOnClickListener(this);

        mWeiboButton = (ImageView)findViewById(R.id.bind_sina_button);
        mWxButton = (ImageView)findViewById(R.id.bind_wx_button);
        mWxSterButton = (ImageView)findViewById(R.id.bind_wxf_button);
        mOtherButton = (ImageView)findViewById(R.id.bind_other_button);
        mQQZoneButton = (ImageView)findViewById(R.id.bind_qqzone_button);
        mQQButton = (ImageView)findViewById(R.id.bind_qq_button);

        
        mWeiboButton.setOnClickListener(this);
        mWxButton.setOnClickListener(this);
        mWxSterButton.setOnClickListener(this);
        mOtherButton.setOnClickListener(this);
        mQQZoneButton.setOnClickListener(this);
        mQQButton.setOnClickListener(this);
        findViewById(R.id.pwindow_parent_padding).setOnClickListener(this);
        
        mWeiboButton.setImageResource(2130840157);
        // Each image pair switches between two resource sets depending on whether the target app
        // is installed; the buttons stay clickable either way.
        if (WXEntryActivity.isWXInstalled()) {
        	mWxButton.setImageResource(2130840159);
        	mWxSterButton.setImageResource(2130839092);
        }else{
        	mWxButton.setImageResource(2130840160);
        	mWxSterButton.setImageResource(2130839093);
        }
		if (ShareUtil.isInstall(mActivity, "com.tencent.mobileqq")) {
        	mQQZoneButton.setImageResource(2130839341);
        	mQQButton.setImageResource(2130839339);
		}else{
			mQQZoneButton.setImageResource(2130839342);
        	mQQButton.setImageResource(2130839340);
		}
    }

    /**
     * Copies the caller's values into fields and into a fresh bundle under both the generic keys
     * and the QQ keys; "picUrl" is stored as both "picUrl" and "imageUrl", while the caller's
     * separate "imgUrl" is passed through unchanged.
     */
    private Bundle refreshBundle(Bundle bundle){

    	Bundle shareBundle = new Bundle();
    	String videoTitle = bundle.getString("videoTitle");
        String videoUrl = bundle.getString("videoUrl");
    	mItemCode = bundle.getString("itemCode");

    	
        String imgUrl = bundle.getString("picUrl");
        String shareDes = bundle.getString("summary");
        mIsUGC = bundle.getBoolean("isUGC");
        
    	shortDes = bundle.getString("shortDes");
    	isDanmu = bundle.getBoolean("isDanmu");
    	
    	mCid = bundle.getString("cid");
    	mEachTitle = bundle.getString("eachTitle");
    	mPlayCount = bundle.getString("playCount");
    	
    	Logger.d("TAG_TUDOU", "videoTitle=1="+videoTitle+"=mCid="+mCid+"=mEachTitle="+mEachTitle+"=mPlayCount="+mPlayCount);

        // Type 2 uses the caller's summary unchanged for both mShareContent and "shareContent";
        // other types get the generic text for the "other" target and the Sina-format text, which
        // is an empty string unless the type is 6 or 1.
        if (mShareType == 2) {
        	mShareContent = shareDes;
            shareBundle.putString("shareContent", shareDes);
        }else{
            mShareContent = buildShareContent(videoTitle, shareDes, videoUrl);
            shareBundle.putString("shareContent", buildSinaShareContent(videoTitle, shareDes, videoUrl));
        }
        
        shareBundle.putString("videoTitle", videoTitle);
        shareBundle.putString("itemCode", mItemCode);
        shareBundle.putString("picUrl", imgUrl);

        //qq 相关
        shareBundle.putInt("req_type", 1);
        shareBundle.putString("title", videoTitle);
        shareBundle.putString("summary", shareDes);
        shareBundle.putString("targetUrl", videoUrl);
        shareBundle.putString("imageUrl", imgUrl);
        shareBundle.putString("appName", "土豆视频客户端");// "用于聚合分享的应用名"
        //自己需要的相关
        shareBundle.putInt("mShareType", mShareType);
        
        shareBundle.putString("mColorWorld", mColorWorld);
        shareBundle.putString("shortDes", shortDes);
        shareBundle.putString("imgUrl", bundle.getString("imgUrl"));
        shareBundle.putBoolean("isUGC", mIsUGC);
    	shareBundle.putString("cid", mCid);
    	shareBundle.putString("eachTitle", mEachTitle);
    	shareBundle.putString("playCount", mPlayCount);
    	shareBundle.putBoolean("isDanmu", isDanmu);
        return shareBundle;
    
    }
    
    
    /**
     * Builds mColorWorld, then the title in angle brackets, the description only if non-empty, a
     * comma, the URL and a resource suffix; for example, title "Cat", empty description and URL
     * "v1" give the word + "<Cat>,v1" + suffix.
     */
    private String buildShareContent(String mVideoTitle, String mVideoDes, String mVideoUrl) {
        StringBuilder builder = new StringBuilder();
        String uWord = mActivity.getResources().getString(2131559014);
        builder.append(mColorWorld);
        builder.append("<").append(mVideoTitle).append(">");
        
        if (!TextUtils.isEmpty(mVideoDes)) {
            builder.append(mVideoDes);
        }
        
        builder.append(",").append(mVideoUrl);
        
        builder.append(uWord);
        
        return builder.toString();
    }
    
    
    
    /**
     * Only types 6 and 1 append anything, so any other type returns "". Within type 6, isDanmu
     * takes precedence over mIsUGC, and both take precedence over the play-count format.
     */
    private String buildSinaShareContent(String mVideoTitle, String mVideoDes, String mVideoUrl) {
        String uWord = mActivity.getResources().getString(2131559014);
        StringBuilder b =  new StringBuilder();
        if(mShareType == 6){//新浪微博
        	if(isDanmu){
        		 b.append("【土豆】")
                 .append(mVideoTitle + " ").append(mVideoUrl)
                 .append(" 中国弹幕哪家强？来土豆，找槽场")
                 .append(uWord);
        	}else if (mIsUGC) {
        		b.append("【土豆】")
                .append(mVideoTitle + " ").append(mVideoUrl)
                .append(uWord);
			}else{
				String playCount = "小伙伴们正在看";
				// The caller's play count replaces the fixed phrase only when it is non-empty and
				// Util.isNumeric rejects it; an empty count, or one that isNumeric accepts, keeps
				// the default phrase.
				if (!TextUtils.isEmpty(mPlayCount) && !Util.isNumeric(mPlayCount)) {
					playCount = mPlayCount+"小伙伴正在看";
				}
				
				// An empty shortDes, or one equal to the fixed placeholder text, is left out, so
				// only a real short description appears between the title and the URL.
				if (TextUtils.isEmpty(shortDes) || "朕已阅，爱卿莫辜负".equals(shortDes)) {
					b.append("【土豆】").append(playCount)
					 .append(" "+mVideoTitle + " ")
					 .append(mVideoUrl)
	        		 .append(uWord);
				}else{
					b.append("【土豆】").append(playCount)
					 .append(" "+mVideoTitle + " ")
					 .append(shortDes+" ")
					 .append(mVideoUrl)
	        		 .append(uWord);
				}
			}
        }else if (mShareType == 1){// 自频道门户获取的微博分享格式
        	// Type 1 text carries no video URL; it uses the random mSinceWorld in its place.
        	String btb = "#土豆自频道#";
        	b.append(btb)
            .append(mVideoTitle + " ")
            .append(mSinceWorld + " ")
            .append(uWord);
        }
        
        return b.toString();
        
    }
    
    //QQ分享的内容格式
    private String buildQQShareContent(String mVideoTitle, String mVideoDes, String mVideoUrl,boolean isQQZone) {
        StringBuilder builder = new StringBuilder();
        builder.append(mColorWorld);
        builder.append("<").append(mVideoTitle).append(">");
        
        if (!TextUtils.isEmpty(mVideoDes)) {
            builder.append(mVideoDes);
        }
        
        if (mShareType == 1) {
        	String btb = "视频大咖们都到我碗里来了，来土豆订阅吧！";
            builder.append(btb);
            if(!isQQZone){
            	builder.append(",").append(mVideoUrl);
            }
		}else{
			builder.append(",").append(mVideoUrl);
		}
        
        return builder.toString();
    }
    
    private Bundle getQQZoneShareBundle(){
    	Bundle msg = new Bundle();
    	String title = newBundle.getString("title");
    	String summary = newBundle.getString("summary");
    	String targetUrl = newBundle.getString("targetUrl");
    	String imageUrl = newBundle.getString("imageUrl");
    	
    	// req_type is 0 for type 3 and 1 otherwise; the value is passed to ShareUtil.doShareToQQ
    	// as it is.
    	if(mShareType == 3){
    		msg.putInt("req_type", 0);
    	}else{
    		msg.putInt("req_type", 1);
    	}
    	msg.putString("title", title);
        
        // The zone bundle takes the image as a one-element list, even when the URL is null.
        ArrayList<String> arr = new ArrayList<String>();
        arr.add(imageUrl);
        msg.putStringArrayList("imageUrl", arr);
        // Types 2 and 3 send the caller's summary as is; every other type sends the built QQ text
        // with isQQZone true.
        if(mShareType == 2 || mShareType == 3){
        	msg.putString("summary", summary);
        }else{
            String shareContent = buildQQShareContent(title, summary, targetUrl, true);
        	msg.putString("summary", shareContent);
        }
        msg.putString("targetUrl", targetUrl);
        msg.putString("appName", newBundle.getString("appName"));
        
        return msg;
    }
    
    private Bundle getQQShareBundle(){
    	Bundle msg = new Bundle();
    	String title = newBundle.getString("title");
    	String targetUrl = newBundle.getString("targetUrl");
    	
                
        msg.putInt("req_type",  1);//QQShare.SHARE_TO_QQ_TYPE_DEFAULT
        // Reads the raw summary from oldBundle, which is the same value refreshBundle copied into
        // newBundle.
        String summary = oldBundle.getString("summary");
        
        // Type 1 builds text that includes the URL and prefixes the title; every other type keeps
        // the raw summary and only loses a trailing slash from the target URL.
        if(mShareType == 1){
            summary = buildQQShareContent(title, summary, targetUrl, false);
            title = "分享自频道："+title;
        }else{
        	targetUrl = deletUrlGang(targetUrl);
        }
        msg.putString("title",title);
    	msg.putString("summary", summary);
        msg.putString("targetUrl", targetUrl);
        msg.putString("imageUrl", newBundle.getString("imageUrl"));
        msg.putString("appName", newBundle.getString("appName"));// "用于聚合分享的应用名"
        return msg;
    }

	/**
	 * Removes one trailing "/": "v/12/" becomes "v/12" and "v/12//" becomes "v/12/"; a null or
	 * empty value is returned unchanged.
	 */
	private String deletUrlGang(String url) {
		if(!TextUtils.isEmpty(url) && url.length() > 0
				&& "/".equals(url.substring(url.length()-1))){
			url = url.substring(0,url.length()-1);
		}
		return url;
	}

    /**
     * Logs the chosen target's label, and adds "vid" only when the item code is non-empty.
     */
    private void trackShareClick(String type){
		HashMap<String, String> args = new HashMap<String, String>();
    	args.put("type", type);
    	if(!TextUtils.isEmpty(mItemCode)){
    		args.put("vid", mItemCode);
    	}
    	Util.unionOnEvent("t1.share_sshare.shareclick", args);
    }
    
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    ShareUtil.mTencentWeibo.onActivityResult(requestCode, resultCode, data);  
	}  
    
    
	/**
	 * Writes the share type into newBundle before copying it into the intent, so the value stays
	 * in newBundle afterwards.
	 */
	private void goWXShare(String wxfType){
		Intent intent = new Intent(mActivity, WXEntryActivity.class);
        newBundle.putString("shareType", wxfType);
        intent.putExtras(newBundle);
        Youku.startActivity(mActivity, intent);
	}
	
	@Override
	public void onClick(final View v) {
		int id = v.getId();
		// Cancel and the outer padding close the dialog before the network check; only cancel also
		// logs an analytics event.
		if (id == R.id.bind_cancel) {
            AnalyticsAgent.trackExtendCustomEvent(mActivity,"分享取消按钮点击","分享页","分享取消按钮",null,null);
			dismiss();
		}else if (id == R.id.pwindow_parent_padding) {
			dismiss();
		}		
		else if(!Util.hasInternet()){
			Util.showTips(2131559107);
			return;
		}else if(id == R.id.bind_sina_button) {
			trackShareClick("新浪微博");
			
			ShareUtil.goShareSinaAdvance(mActivity,newBundle, new IShareListener() {
				
				@Override
				public void shareSuccess() {
					Util.showTips("分享成功");
				}
				
				@Override
				public void shareFail(String error) {
					if (!TextUtils.isEmpty(error)) {
						Util.showTips(error);
					}else {
						Util.showTips("分享失败");
					}
				}
			},"path");
			
		}else if(id == R.id.bind_wx_button) {
			trackShareClick("微信好友");

            // Overwrites the string "shareType" key on the shared newBundle; this is separate from
            // the int "mShareType" key that refreshBundle set.
            newBundle.putString("shareType","WX");
			ShareUtil.shareWX(mActivity, newBundle, new IShareListener() {
      			
      			@Override
      			public void shareSuccess() {
      				Util.showTips("分享成功");
      			}
      			
      			@Override
      			public void shareFail(String error) {
      				if (!TextUtils.isEmpty(error)) {
						Util.showTips(error);
					}else {
						Util.showTips("分享失败");
					}
      			}
      		},"path");
		}else if(id == R.id.bind_wxf_button) {//微信朋友圈
			trackShareClick("微信朋友圈");
			
            newBundle.putString("shareType","WXF");
			ShareUtil.shareWX(mActivity, newBundle, new IShareListener() {
      			
      			@Override
      			public void shareSuccess() {
      				Util.showTips("分享成功");
      			}
      			
      			@Override
      			public void shareFail(String error) {
      				if (!TextUtils.isEmpty(error)) {
						Util.showTips(error);
					}else {
						Util.showTips("分享失败");
					}
      			}
      		},"path");
			
		}else if(id == R.id.bind_qq_button) {
			trackShareClick("手机QQ");
			
			// The QQ targets get a bundle built fresh on each click from newBundle, not newBundle
			// itself.
			ShareUtil.doShareToQQ(mActivity,getQQShareBundle(), "TYPE_QQ", new IShareListener() {
    			
    			@Override
    			public void shareSuccess() {
    				Util.showTips("分享成功");
    			}
    			
    			@Override
    			public void shareFail(String error) {
    				if (!TextUtils.isEmpty(error)) {
						Util.showTips(error);
					}else {
						Util.showTips("分享失败");
					}
    			}
    		},"path");

		}else if(id == R.id.bind_qqzone_button) {
			trackShareClick("QQ空间");
			
			ShareUtil.doShareToQQ(mActivity,getQQZoneShareBundle(), "TYPE_QQ_ZONE", new IShareListener() {
    			
    			@Override
    			public void shareSuccess() {
    				Util.showTips("分享成功");
    			}
    			
    			@Override
    			public void shareFail(String error) {
    				if (!TextUtils.isEmpty(error)) {
						Util.showTips(error);
					}else {
						Util.showTips("分享失败");
					}
    			}
    		},"path");
		}else if(id == R.id.bind_other_button) {
			trackShareClick("分享到其它");
			
			// For type 3, mShareContent is replaced with the target URL and stays replaced; only
			// this branch dismisses the dialog after starting the share.
			if(mShareType == 3){
				mShareContent = newBundle.getString("targetUrl");
			}
            ShareUtil.share2Other(mActivity, mShareContent,null,"path");	
            dismiss();
		}
	}

}
