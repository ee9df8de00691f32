/*
 * Grid cell that shows one recommended app and acts on taps. setRecommendItemInfo stores the app
 * data and fills the cell: initType compares the installed version code with the offered one to
 * choose download, update or open, then labels, icon and colours are set by client name. onClick
 * runs the chosen action, downloading through Util when online or opening the installed app. It
 * drops taps that come within 800 ms of the last accepted tap on any item.
 */
package com.syravel.apps.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syravel.apps.R;
import com.syravel.apps.image.ImageResizer;
import com.syravel.apps.recommend.activity.RecommendHomeActivity;
import com.syravel.apps.recommend.util.Util;
import com.syravel.apps.recommend.vo.NewRecommendApplications;

public class YoutuRecommendGridItem extends LinearLayout implements View.OnClickListener{
	
	private Context mContext;
	private View parentView;
	private ImageView appLogo,funcImage;
	private TextView appName,appDownloader,appIntro,funcName;
	private NewRecommendApplications mItemInfo;
	private final int YOUKU_RECOMMEND_DOWNLOAD = 0;
	private final int YOUKU_RECOMMEND_UPDATE = 1;
	private final int YOUKU_RECOMMEND_OPEN = 2;
	/**
	 * The chosen action, one of the three constants above. It starts at 0 (download) and is
	 * recomputed only when item info is set.
	 */
	private int type;
	/**
	 * May be null; the cell then shows the placeholder image instead of loading the logo.
	 */
	private ImageResizer mImageWorker;
	private String mTabId;
	
	public YoutuRecommendGridItem(Context context,String tabId,ImageResizer imageWorker) {
		super(context);
		this.mContext = context;
		initView(context);
		this.mTabId = tabId;
		this.mImageWorker = imageWorker;
	}
	
	
	
	private void initAppInfo(){
		initType();
		String name = mItemInfo.getName();
		String downloadCount = mItemInfo.getDownload_count();
		String intro = mItemInfo.getDescription();
		Drawable funcDrawable = null;
		String logo = mItemInfo.getLogo();
		// A null client name counts as "youku". Any name other than youku or tudou keeps the
		// default text colour and leaves the action icon null.
		String clientName = RecommendHomeActivity.sClientName;
		if(null == clientName){
			clientName = "youku";
		}
		

		
		if(clientName.equalsIgnoreCase("youku")){
			funcName.setTextColor(getResources().getColor(R.color.youku_blue));
		}
		if(clientName.equalsIgnoreCase("tudou")){
			funcName.setTextColor(getResources().getColor(R.color.tudou_orange));
		}
		switch (type) {
		case YOUKU_RECOMMEND_DOWNLOAD:
			funcName.setText("下载");
			if(clientName.equalsIgnoreCase("youku")){
				funcDrawable = getResources().getDrawable(R.drawable.grid_item_recommend_download_youku);
			}
			if(clientName.equalsIgnoreCase("tudou")){
				funcDrawable = getResources().getDrawable(R.drawable.grid_item_recommend_download_tudou);
			}
			break;
		case YOUKU_RECOMMEND_UPDATE:
			funcName.setText("更新");
			if(clientName.equalsIgnoreCase("youku")){
				funcDrawable = getResources().getDrawable(R.drawable.grid_item_recommend_update_youku);
			}
			if(clientName.equalsIgnoreCase("tudou")){
				funcDrawable = getResources().getDrawable(R.drawable.grid_item_recommend_update_tudou);
			}
			break;
		case YOUKU_RECOMMEND_OPEN:
			funcName.setText("打开");
			if(clientName.equalsIgnoreCase("youku")){
				funcDrawable = getResources().getDrawable(R.drawable.grid_item_recommend_open_youku);
			}
			if(clientName.equalsIgnoreCase("tudou")){
				funcDrawable = getResources().getDrawable(R.drawable.grid_item_recommend_open_tudou);
			}
			break;
		}
		if(null!=mImageWorker && !TextUtils.isEmpty(logo)){
			mImageWorker.loadImage(logo, appLogo);
		}else{
			Drawable d1 = getResources()
					.getDrawable(R.drawable.tip_no_img);
			appLogo.setImageDrawable(d1);
		}
		
		
		// Empty or null fields fall back to fixed texts. The download-count line is blanked rather
		// than given a default.
		if(!TextUtils.isEmpty(name)){
			appName.setText(name);
		}else{
			appName.setText("App应用");
		}
		if(!TextUtils.isEmpty(downloadCount)){
			appDownloader.setText("下载量："+downloadCount);
		}else{
			appDownloader.setText("");
		}
		if(!TextUtils.isEmpty(intro)){
			appIntro.setText(intro);
		}else{
			appIntro.setText("暂无简介");
		}
		funcImage.setImageDrawable(funcDrawable);
		// The listener is attached only after item info is set, and onClick checks for null item
		// info as well.
		parentView.setOnClickListener(this);
	}
	

	
	private void initView(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		parentView = inflater.inflate(R.layout.grid_item_recommend_topgame, this);
		appLogo = (ImageView)parentView.findViewById(R.id.img_recommend_item_icon);
		appName = (TextView)parentView.findViewById(R.id.recommend_name);
		appDownloader = (TextView)parentView.findViewById(R.id.recommend_downloader);
		appIntro = (TextView)parentView.findViewById(R.id.recommend_intro);
		funcImage = (ImageView)parentView.findViewById(R.id.img_recommend_func);
		funcName = (TextView)parentView.findViewById(R.id.txt_recommend_func_name);
	}
	
	private void initType(){
		String version_code = mItemInfo.getVersion_code();
		String pkgName = mItemInfo.getApk_package();
		// Both the package and the version code are needed. If either is empty, the app is offered
		// for download without checking whether it is installed.
		if(!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(version_code)){
			boolean isInstalled = Util.isInsatalled(pkgName, mContext);
			if(isInstalled){
				int current_Version_Code = Util.getCurrentVersionCode(
						pkgName, mContext);
				try{
					// Example: installed code 5 with offered "7" gives update; offered "5" or "3"
					// gives open.
					if(current_Version_Code < Integer.parseInt(version_code)){
						type = YOUKU_RECOMMEND_UPDATE;
					}else{
						type = YOUKU_RECOMMEND_OPEN;
					}
				}catch(NumberFormatException e){
					return;
				}
				
			}else{
				type = YOUKU_RECOMMEND_DOWNLOAD;
			}
			
		}else{
			type = YOUKU_RECOMMEND_DOWNLOAD;
			return;
		}
	}


	/**
	 * Shared by every grid item, so a tap on one cell also blocks a quick tap on another.
	 */
	private static long lastClickTime;
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();   
		long timeD = time - lastClickTime;
		// Only a positive gap under 800 ms rejects, so a clock that moved backwards lets the tap
		// through. Example: last accepted at 1000, a tap at 1500 is rejected and leaves
		// lastClickTime alone; a tap at 1900 is accepted and becomes the new reference.
		if ( 0 < timeD && timeD < 800) {   
			return true;   
		}   
		lastClickTime = time;   
		return false;   
	}

	@Override
	public void onClick(View view) {
		if(mItemInfo == null){
			return;
		}
		if(isFastDoubleClick()){
			return;
		}
		String url = mItemInfo.getApk_or_url();
		String pkgName = mItemInfo.getApk_package();
		String closeName = mItemInfo.getApk_class_name();
		switch (type) {
		case YOUKU_RECOMMEND_DOWNLOAD:
		case YOUKU_RECOMMEND_UPDATE:
			// Download and update take the same path. Without a network connection only a toast is
			// shown.
			boolean netAvail = Util.hasInternet(mContext);
			if(netAvail){
				Util.systemDownLoad(url,mContext,mTabId,mItemInfo.getId(),mItemInfo.getApplication_index());
			}else{
				Toast.makeText(mContext,"当前无网络连接，请检查您的网络", Toast.LENGTH_SHORT).show();
			}
			break;
		case YOUKU_RECOMMEND_OPEN:
			// The package and class name from the item data go straight to Util.openApp.
			Util.openApp(pkgName, closeName, mContext);
			break;
		}
	}

	public void setRecommendItemInfo(NewRecommendApplications itemInfo){
		this.mItemInfo = itemInfo;
		if(this.mItemInfo != null){
			initAppInfo();
		}
	}
	
}
