/*
 * Builds a dropdown menu in a PopupWindow with copy-link, refresh and open-in-browser items. Each
 * item closes the popup, then calls the matching OnPopItemClickListener method if a listener is
 * set. Every getInstance call builds a new manager and stores it in wbpManager. The static
 * showOtherBrowser flag is set before construction because initPopupWindow reads it to decide
 * whether the browser item and its divider appear and how wide the popup is.
 */
package com.youku.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.eltevel.android.R;
import com.youku.util.Util;

public class WebViewPopManager {
	static WebViewPopManager wbpManager;
	private PopupWindow wbPop;
	/**
	 * Static and shared by all managers; each getInstance call overwrites it before constructing.
	 */
	public static boolean showOtherBrowser = true;
	private Activity activity;
	private OnPopItemClickListener onItemClickListener;

	private WebViewPopManager(Activity activity){
		this.activity = activity;
		initPopupWindow();
	}
	
	public static WebViewPopManager getInstance(Activity activity){
		return getInstance(activity, true);
	}

	
	public static WebViewPopManager getInstance(Activity activity ,boolean showOtherBrowser){
		WebViewPopManager.showOtherBrowser = showOtherBrowser;
		wbpManager = new WebViewPopManager(activity);
		return wbpManager;
	}
	
	private void initPopupWindow(){
		final View contentView = LayoutInflater.from(activity)
                .inflate(R.layout.wb_pop_layout, null);
		View browserItem = contentView.findViewById(R.id.wb_go_to_browser);
		// With the browser item shown, the popup wraps its content; without it, the width is fixed
		// to subscribe_popup_width.
		if(showOtherBrowser){
			browserItem.setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.wb_item_divider1).setVisibility(View.VISIBLE);
			wbPop = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}else{
			wbPop = new PopupWindow(contentView, activity.getResources().getDimensionPixelSize(R.dimen.subscribe_popup_width), LayoutParams.WRAP_CONTENT);
			browserItem.setVisibility(View.GONE);
			contentView.findViewById(R.id.wb_item_divider1).setVisibility(View.GONE);
		}
		
		// Focusable lets the popup take key events, and the background drawable lets PopupWindow
		// handle outside touches and back-key dismissal.
		wbPop.setOutsideTouchable(true);
		wbPop.setFocusable(true);
		wbPop.setBackgroundDrawable(new BitmapDrawable());
		
		contentView.findViewById(R.id.wb_copy_link).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismissing first closes the menu even when no listener is set.
				wbPop.dismiss();
				if(onItemClickListener != null){
					onItemClickListener.copyLink();
				}
			}
		});
		
		contentView.findViewById(R.id.wb_refresh).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				wbPop.dismiss();
				if(onItemClickListener != null){
					onItemClickListener.refresh();
				}
			}
		});
		
		browserItem.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				wbPop.dismiss();
				if(onItemClickListener != null){
					// Passes on the activity given to getInstance.
					onItemClickListener.goInBrowser(activity);
				}
			}
		});
		
	}
	
	public  void setOnPopItemClickListener(OnPopItemClickListener listener){
		onItemClickListener = listener;
	}
	
	/**
	 * Toggles: a call while the popup is showing closes it instead. Otherwise the popup drops
	 * below the anchor's lower-left corner, shifted by the two offsets.
	 */
	public void show(View parentView){
		if(wbPop != null ){
			if(wbPop.isShowing()){
				wbPop.dismiss();
			}else{
				wbPop.showAsDropDown(parentView, -Util.px2dip(280), -Util.dip2px(4));
			}
		}
	}
	
	/** Shows the menu under anchor for the page at url; its items go to listener. */
	public void showPop(OnPopItemClickListener listener, View anchor, String url) {
		// Because show toggles, calling this while the menu is up closes it, though the listener
		// is still replaced.
		setOnPopItemClickListener(listener);
		show(anchor);
	}

	/**
	 * Each callback comes after the popup is dismissed; goInBrowser receives the activity the
	 * manager was built with.
	 */
	public static interface OnPopItemClickListener{
		public void copyLink();
		public void refresh();
		public void goInBrowser(Activity activity);
	}
}
