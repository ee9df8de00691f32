/*
 * Builds a four-tab bottom bar from the tudou_tabs layout and keeps two indices: the tab now shown
 * and the one shown before it. A tab change is reported by posting an empty message, whose what is
 * the tab index, to a Handler given through setHandler. Each button click first passes through the
 * timing wrapper from registerDoubleClickListener. That wrapper sends the click either to onClick
 * and then onTabClick, or to onDoubleClick and then onTabDoubleClick. When the tab actually
 * changes, both paths redraw icons and text styles through switchDrawable before moving mTabCur
 * into mTabOld and storing the new index. The two indices also feed the tab codes and labels sent
 * with each click's tracking event.
 */
package com.youku.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.android.R;
import com.eltevel.android.Youku;
import com.eltevel.ui.fragment.MyTudouFragment;
import com.eltevel.ui.fragment.SubscribeFragment;
import com.youku.data.SQLiteManagerTudou;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.GuideTab;
import com.youku.vo.Podcast;
import com.youku.vo.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TudouTab extends FrameLayout implements View.OnClickListener {

	/**
	 * Indices 0 to 3 match the four buttons; no switch in this class has a case for 4 to 7.
	 */
	public static final int HOME = 0;
	public static final int SUBSCRIBE = 1;
	public static final int DISCOVERY = 2;
	public static final int MY_TUDOU = 3;
	public static final int PUSH_DETAIL = 4;
	public static final int PUSH_DOWNLOAD = 5;
	public static final int PUSH_LIST = 6;
	public static final int PUSH_GAME_DETAIL = 7;
	/**
	 * onClick sets this to true on every click, and onTabClick or onTabDoubleClick sets it back to
	 * false when the 250 ms timing check drops the call.
	 */
	public static boolean IS_CLICK = false;
	private static final int TabCount = 4;
	/**
	 * mTabOld starts at 0 (HOME) and mTabCur at -1, so the first selectTab(HOME) from initView
	 * differs from the current value and switchDrawable does not return early.
	 */
	private int mTabOld = 0;
	private int mTabCur = -1;

	private View mHome;
	private ImageView mHomeImg;
	private TextView mHomeText;
	private View mSubscribe;
	private ImageView mSubscribeImg;
	private View mDiscovery;
	private ImageView mDiscoveryImg;
	private TextView mDiscoveryText;
	private View mMyTudou;
	private ImageView mMyTudouImg;
	private TextView mMyTudouText;
	public ImageView mSubscribeIcon;
	public ImageView mMineIcon;
	public ImageView mDiscoveryIcon;

	private View mTabView;
	private int mTabWidth;
	private Handler mHandler;
	private List<ImageView> mImageViews;
	private TextView mSubscribeText;
	/**
	 * Shared by all instances: the constructor first sets it from the tudou_tab_height dimension,
	 * then every onMeasure overwrites it with the offered height.
	 */
	public static int sTabHeight = 0;

	/**
	 * getTabCode and getCurTabCode map indices 0 to 3 to these codes for the tracking strings.
	 */
	public static final String home_5 = "home";
	public static final String subscribe_5 = "subscribe";
	public static final String find_5 = "find";
	public static final String mychannel_5 = "mychannel";
	
	Context context;
	public TudouTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Integer share of the screen width for one tab, e.g. 1080 px / 4 = 270 px; a 1081 px
		// screen also gives 270.
		mTabWidth = context.getResources().getDisplayMetrics().widthPixels / TabCount;
		sTabHeight = (int) (context.getResources().getDimension(R.dimen.tudou_tab_height));
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout to the FrameLayout and returns this, so
		// mTabView is the widget itself and initView searches its children.
		mTabView = inflater.inflate(R.layout.tudou_tabs, this);
		// Must follow inflation, because initView looks up the buttons in the inflated layout and
		// ends by selecting HOME.
		initView();
	}

	/**
	 * Returns null for any index outside 0..3, including the -1 that mTabCur holds before the
	 * first selection.
	 */
	private String getTabCode(int index){		
		String tabCode = null;
		switch (index) {
		case HOME:
			tabCode = home_5;
			break;
		case SUBSCRIBE:
			tabCode = subscribe_5;
			break;
		case DISCOVERY:
			tabCode = find_5;
			break;			
		case MY_TUDOU:
			tabCode = mychannel_5;
			break;	
		}
		return tabCode;
	}
	
	/**
	 * Gives t1.<old>_channelSelect.<cur>; moving from HOME to DISCOVERY yields
	 * t1.home_channelSelect.find, and an unmapped index shows as the text null.
	 */
	private String getTrackSt(){		
		String tabCode = null;
		String oldTabCode = getTabCode(mTabOld);
		String curTabCode = getTabCode(mTabCur);
		tabCode = "t1." + oldTabCode + "_" + "channelSelect" + "." + curTabCode;		
		return tabCode;
	}
	/**
	 * One refercode entry of the form old|cur, e.g. home|subscribe after moving from HOME to
	 * SUBSCRIBE.
	 */
	private HashMap<String, String>	gettrack(){
		HashMap<String, String> hashMap = new HashMap<String, String>();
		String oldTabCode = getTabCode(mTabOld);
		String curTabCode = getTabCode(mTabCur);
		hashMap.put("refercode",oldTabCode + "|" + curTabCode);
		return hashMap;
	}
	private void initView() {
		mHome = mTabView.findViewById(R.id.btn_home);
		mHomeImg = (ImageView) mTabView.findViewById(R.id.img_home);
		mHomeText = (TextView) mTabView.findViewById(R.id.text_home);

		mDiscovery = mTabView.findViewById(R.id.btn_discovery);
		mDiscoveryImg = (ImageView) mTabView.findViewById(R.id.img_discovery);
		mDiscoveryText = (TextView) mTabView.findViewById(R.id.text_discovery);

		mMyTudou = mTabView.findViewById(R.id.btn_my_tudou);
		mMyTudouImg = (ImageView) mTabView.findViewById(R.id.img_my_tudou);
		mMyTudouText = (TextView) mTabView.findViewById(R.id.text_my_tudou);

		mSubscribe = mTabView.findViewById(R.id.btn_subscribe);
		mSubscribeImg = (ImageView) mTabView.findViewById(R.id.img_subscribe);
		mSubscribeIcon = (ImageView) mTabView
				.findViewById(R.id.icon_subscribe_prompt);
		mSubscribeText = (TextView) mTabView.findViewById(R.id.text_subscribe);
		mMineIcon = (ImageView) mTabView.findViewById(R.id.icon_my_tudou);
		
		
		mDiscoveryIcon = (ImageView) mTabView.findViewById(R.id.icon_discovery);		
		mDiscoveryText = (TextView) mTabView.findViewById(R.id.text_discovery);

		// The button listeners are the timing wrappers, so TudouTab.onClick is reached only
		// through ondoubleClickListener.
		registerDoubleClickListener(mHome, ondoubleClickListener);
		registerDoubleClickListener(mDiscovery, ondoubleClickListener);
		registerDoubleClickListener(mMyTudou, ondoubleClickListener);
		registerDoubleClickListener(mSubscribe, ondoubleClickListener);

		mImageViews = new ArrayList<ImageView>();
		
		mImageViews.add(mHomeImg);
		mImageViews.add(mSubscribeImg);
		mImageViews.add(mMyTudouImg);
		mImageViews.add(mDiscoveryImg);
		// This first selection leaves mTabOld at its initial 0, which is also HOME.
		selectTab(HOME);
	}

	/**
	 * Goes through onTabClick, so the same checks apply; two calls in a row toggle between the
	 * last two tabs, e.g. after A to B the first call selects A and the second selects B again.
	 */
	public void backOldSelect(){
		onTabClick(mTabOld);
	}

	private  void setSelectBackground(View tabView) {
	}

	// 设置未选中时状态
	private  void setUnSelectBackground(View tabView) {
	}

	/**
	 * Removes queued messages whose what equals mTabOld, then posts the new index. onTabClick
	 * updates mTabOld first, so the removed messages belong to the tab just left. Does nothing
	 * until setHandler supplies a non-null handler.
	 */
	private void sendMessage(int index) {
		if (mHandler != null) {
			mHandler.removeMessages(mTabOld);
			mHandler.sendEmptyMessage(index);
		}
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void onClick(View v) {
		Util.LAST_EXIT_INTENT_TIME=0;
		IS_CLICK = true;

		// Each branch calls onTabClick before building its tracking data, so getOldTabString and
		// gettrack read the indices after any change. A click on the current tab, or a dropped
		// click, reports the tabs of the previous move.
		switch (v.getId()) {
			case R.id.btn_home:
			onTabClick(HOME);
			Util.trackExtendCustomEvent("首页Tab按钮点击", getOldTabString(), "首页tab", gettrack());
			break;
		case R.id.btn_my_tudou:
			onTabClick(MY_TUDOU);
			Util.trackExtendCustomEvent("我的Tab按钮点击", getOldTabString(), "我的tab", gettrack());
			break;
		case R.id.btn_discovery:
			onTabClick(DISCOVERY);
			Util.trackExtendCustomEvent("发现Tab按钮点击", getOldTabString(), "发现tab", gettrack());
			break;
		case R.id.btn_subscribe:
			onTabClick(SUBSCRIBE);
			Util.trackExtendCustomEvent("订阅Tab按钮点击", getOldTabString(), "订阅tab", gettrack());
			break;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Stores the size from the offered spec before super measures. With an AT_MOST or
		// UNSPECIFIED spec this is the limit, not necessarily the final height.
		sTabHeight = MeasureSpec.getSize(heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Same redraw and index shift as onTabClick, but with no Util.isGoOn checks, no lock and no
	 * message to mHandler. When index equals mTabCur, nothing is redrawn, yet mTabOld still
	 * becomes equal to mTabCur.
	 */
	public void onTabChange(int index) {
		switchDrawable(mTabCur, index);
		mTabOld = mTabCur;
		mTabCur = index;
	}

	// 单击事件
	public void onTabClick(int index) {
		// Locking on this object makes onTabClick and onTabDoubleClick run one at a time over
		// mTabCur and mTabOld.
		synchronized (this) {
			// Calls are dropped while Util.isGoOn("cacheedit") is false; unlike the timing check
			// below, this one leaves IS_CLICK as onClick set it.
			if(!Util.isGoOn("cacheedit")){
				return;
			}
			// 250ms 内重复点击不处理
			if (!Util.isGoOn("TudouTab", 250)) {
				IS_CLICK = false;
				return;
			}
			// These side effects run even when the tab is already current. MY_TUDOU sets
			// MyTudouFragment.mNeedToRefresh; SUBSCRIBE hides the prompt icon and clears the count
			// only if that icon was visible.
			if (index != HOME) {
				if (index == MY_TUDOU) {
					MyTudouFragment.mNeedToRefresh = true;
				} else if (index == SUBSCRIBE) {
					if (mSubscribeIcon.getVisibility() == View.VISIBLE) {
						mSubscribeIcon.setVisibility(View.GONE);
						SubscribeFragment.clearSubscribeCount();
					}
				}
			}
			Logger.d("Youku", "onTabClick tag = " + index);
			// Only a real change redraws, shifts the indices and notifies the handler; a click on
			// the current tab stops after the side effects above.
			if (mTabCur != index) {

				YoukuLoading.dismiss();

				// 切换背景
				switchDrawable(mTabCur, index);
				// Order matters: switchDrawable needs the old mTabCur, and sendMessage needs
				// mTabOld already holding the tab being left.
				mTabOld = mTabCur;
				mTabCur = index;

				sendMessage(index);

			}
		}
	}

	// 双击事件
	public void onTabDoubleClick(int index) {
		// Differs from onTabClick in three ways: it skips the cacheedit check, it does not dismiss
		// YoukuLoading, and it posts to mHandler even when the tab does not change, so a double
		// click on the current tab still reaches the handler.
		synchronized (this) {

			// 250ms 内重复点击不处理
			if (!Util.isGoOn("TudouTab", 250)) {
				IS_CLICK = false;
				return;
			}
			if (index != HOME) {
				if (index == MY_TUDOU) {
					MyTudouFragment.mNeedToRefresh = true;
				} else if (index == SUBSCRIBE) {
					if (mSubscribeIcon.getVisibility() == View.VISIBLE) {
						mSubscribeIcon.setVisibility(View.GONE);
						SubscribeFragment.clearSubscribeCount();
					}
				}
			}
			Logger.d("Youku", "onTabClick tag = " + index);
			if (mTabCur != index) {
				// 切换背景
				switchDrawable(mTabCur, index);
				mTabOld = mTabCur;
				mTabCur = index;
			}

			// Runs whether or not the tab changed. With no change, mTabOld is untouched, so
			// removeMessages clears the tab left earlier rather than the current one.
			sendMessage(index);

		}
	}

	/**
	 * 切换底部tab条
	 */

	public void switchDrawable(int oldIndex, int index) {
		// An equal index leaves everything as drawn. Otherwise every tab is reset to unselected
		// and then the tab at index is drawn selected, so oldIndex matters only for this check.
		if (oldIndex == index) {
			return;
		}

		mHomeImg.setImageResource(R.drawable.tudou_tab_home_unselect);
		mHomeText.setTextAppearance(context, R.style.tudou_tab_unselected);
		setUnSelectBackground(mHome);

		mDiscoveryImg.setImageResource(R.drawable.tudou_tab_find_unselect);
		mDiscoveryText.setTextAppearance(context, R.style.tudou_tab_unselected);
		setUnSelectBackground(mDiscovery);

		// The MY_TUDOU icon has VIP and non-VIP variants, chosen from UserBean.getInstance().isVip
		// at each redraw; refreshMyIcon redraws just this icon without switching tabs.
		if (UserBean.getInstance().isVip) {
			mMyTudouImg
					.setImageResource(R.drawable.tudou_tab_mychannel_unselect_vip);
		} else {
			mMyTudouImg.setImageResource(R.drawable.tudou_tab_mychannel_unselect);
		}

		mMyTudouText.setTextAppearance(context, R.style.tudou_tab_unselected);
		setUnSelectBackground(mMyTudou);

		mSubscribeImg.setImageResource(R.drawable.tudou_tab_subscribe_unselect);
		mSubscribeText
				.setTextAppearance(context, R.style.tudou_tab_unselected);
		setUnSelectBackground(mSubscribe);
		
		// An index with no case, such as PUSH_DETAIL, leaves every tab drawn unselected.
		switch (index) {
			case HOME:
			mHomeImg.setImageResource(R.drawable.tudou_tab_home_select);
			mHomeText.setTextAppearance(context, R.style.tudou_tab_selected);
			setSelectBackground(mHome);
			break;
		case MY_TUDOU:
			if (UserBean.getInstance().isVip) {
				mMyTudouImg.setImageResource(R.drawable.tudou_tab_mychannel_select_vip);
			} else {
				mMyTudouImg
						.setImageResource(R.drawable.tudou_tab_mychannel_select);
			}
			mMyTudouText.setTextAppearance(context, R.style.tudou_tab_selected);
			setSelectBackground(mMyTudou);

			break;
		case DISCOVERY:
			mDiscoveryImg.setImageResource(R.drawable.tudou_tab_find_select);
			mDiscoveryText.setTextAppearance(context, R.style.tudou_tab_selected);
			setSelectBackground(mDiscovery);
			break;
		case SUBSCRIBE:
			mSubscribeImg.setImageResource(R.drawable.tudou_tab_subscribe_select);
			mSubscribeText
					.setTextAppearance(context, R.style.tudou_tab_selected);
			setSelectBackground(mSubscribe);

			break;
		}
	}

	/** 隐藏我的tab提示图标 */
	public void setMyTudouIconGone() {
		if (mMineIcon != null) {
			// INVISIBLE rather than GONE keeps the space the icon takes in the layout.
			mMineIcon.setVisibility(View.INVISIBLE);
		}
	}

	/** 显示我的tab提示图标 */
	public void setMyTudouIconShow() {
		if (mMineIcon != null) {
			mMineIcon.setVisibility(View.VISIBLE);
		}
	}

	public void selectTab(int index) {
		// Unlike onTabClick, this runs no Util.isGoOn checks and sends nothing to mHandler.
		switchDrawable(mTabCur, index);
		// This sets mTabCur to index without changing mTabOld, so on the first call from
		// initView mTabCur goes from -1 to 0.
		mTabCur = index;
	}

	/**
	 * 获得当前是哪个tab
	 */
	public int getCurrentTab() {
		// Never -1 after construction, because initView selects HOME; after that it is whatever
		// index the last selection passed, unchecked against 0..3.
		return mTabCur;
	}

	/**
	 * The flag is saved before the list is read, so a run with no subscriptions still marks the
	 * dialog as shown. Each entry in subList.data.subs becomes one GuideTab: upic goes to avatar,
	 * id as a string to podcast_user_id, and unic to podcast_user_nick. A null list, data or subs,
	 * or an empty one, shows nothing.
	 */
	private void showSplashDialog() {
		boolean isShowed = Youku.getPreferenceBoolean(
				"splash_sub_dialog_showed", false);
		if (isShowed) {
			return;
		}
		Youku.savePreference("splash_sub_dialog_showed", true);
		Podcast subList = SQLiteManagerTudou.getAttentionList();
		List<GuideTab> tabs = new ArrayList<GuideTab>();
		if (subList != null && subList.data != null
				&& subList.data.subs != null) {
			for (int i = 0; i < subList.data.subs.size(); i++) {
				GuideTab tab = new GuideTab();
				tab.avatar = subList.data.subs.get(i).upic;
				tab.podcast_user_id = String.valueOf(subList.data.subs.get(i).id);
				tab.podcast_user_nick = subList.data.subs.get(i).unic;
				tabs.add(tab);
			}
		}
		if(tabs.size() == 0){
			return;
		}
		SplashSubedDialog dialog = new SplashSubedDialog(context, tabs);
		dialog.getWindow().setWindowAnimations(R.style.subed_dialog_animation);
		dialog.show();
	}

	/** Hears a tab's clicks: a single one chooses the tab, a quick second one is a double click. */
	public abstract class OnDoubleClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Forwards a single click to the enclosing TudouTab.onClick, which switches on the
			// view id, so subclasses supply only onDoubleClick.
			TudouTab.this.onClick(v);
		}

		public abstract void onDoubleClick(View v);
	}

	/**
	 * Maps each button id to onTabDoubleClick with that tab's index; other ids do nothing, and a
	 * double click sends no tracking event.
	 */
	OnDoubleClickListener ondoubleClickListener = new OnDoubleClickListener() {

		@Override
		public void onDoubleClick(View v) {
			switch (v.getId()) {
			case R.id.btn_home:
				onTabDoubleClick(HOME);
				break;
			case R.id.btn_my_tudou:
				onTabDoubleClick(MY_TUDOU);
				break;
			case R.id.btn_discovery:
				onTabDoubleClick(DISCOVERY);
				break;
			case R.id.btn_subscribe:
				onTabDoubleClick(SUBSCRIBE);
				break;
			}

		}
	};

	/**
	 * Replaces the view's click listener with a wrapper that keeps its own timing state per view;
	 * a null listener leaves the view's current listener in place.
	 */
	public static void registerDoubleClickListener(View view,
			OnDoubleClickListener onDoubleClickListener) {
		if (onDoubleClickListener != null) {
			view.setOnClickListener(new View.OnClickListener() {
				// The first click after registration, and every click after a completed pair,
				// always goes to onClick at once. The click after it goes to onDoubleClick only if
				// it comes within 400 ms of lastClickTime, which completes the pair, and otherwise to
				// onClick, which starts a new pair. lastClickTime is set on every click.
				private static final long MAX_DOUBLE_CLICK_TIME = 400;
				private boolean isDoubleClick = true;
				private long lastClickTime = System.currentTimeMillis();

				@Override
				public void onClick(View v) {
					if (isDoubleClick) {
						isDoubleClick = false;
						lastClickTime = System.currentTimeMillis();
						onDoubleClickListener.onClick(v);
					} else {
						long currentTime = System.currentTimeMillis();
						// Example: clicks at 0, 300 and 900 ms. The first goes to onClick; the
						// second is 300 ms later and becomes a double click; the third goes to
						// onClick again because isDoubleClick was reset. A gap of exactly 400 ms
						// still counts as a double click.
						if (currentTime - lastClickTime > MAX_DOUBLE_CLICK_TIME) {
							onDoubleClickListener.onClick(v);
						} else {
							onDoubleClickListener.onDoubleClick(v);
							isDoubleClick = true;
						}
						lastClickTime = currentTime;
					}
				}
			});
		}
	}

	/**
	 * Returns the labels onClick passes to Util.trackExtendCustomEvent, or null for any index
	 * outside 0..3.
	 */
	public String getCurTabString() {
		String tabString = null;
		
		
		switch (mTabCur) {
		case HOME:
			tabString = "首页tab";
			break;
		case SUBSCRIBE:
			tabString = "订阅tab";
			break;
		case DISCOVERY:
			tabString = "发现tab";
			break;			
		case MY_TUDOU:
			tabString = "我的tab";
			break;	
		}
		return tabString;
	}

	/**
	 * Same mapping applied to mTabOld; right after construction mTabOld is 0, so this gives the
	 * home label.
	 */
	public String getOldTabString() {
		String tabString = null;
		
		
		switch (mTabOld) {
		case HOME:
			tabString = "首页tab";
			break;
		case SUBSCRIBE:
			tabString = "订阅tab";
			break;
		case DISCOVERY:
			tabString = "发现tab";
			break;			
		case MY_TUDOU:
			tabString = "我的tab";
			break;	
		}
		return tabString;
	}

	
	/**
	 * Same mapping as getTabCode, fixed to mTabCur.
	 */
	public String getCurTabCode() {
		String tabCode = null;
		
		
		switch (mTabCur) {
		case HOME:
			tabCode = home_5;
			break;
		case SUBSCRIBE:
			tabCode = subscribe_5;
			break;
		case DISCOVERY:
			tabCode = find_5;
			break;			
		case MY_TUDOU:
			tabCode = mychannel_5;
			break;	
		}
		return tabCode;
	}

	public void refreshMyIcon() {
		// This redraws only the MY_TUDOU icon for the current VIP state and keeps its
		// selected or unselected look.
		if (mTabCur != MY_TUDOU) {
			if (UserBean.getInstance().isVip) {
				mMyTudouImg
						.setImageResource(R.drawable.tudou_tab_mychannel_unselect_vip);
			} else {
				mMyTudouImg
						.setImageResource(R.drawable.tudou_tab_mychannel_unselect);
			}
		} else {
			if (UserBean.getInstance().isVip) {
				mMyTudouImg
						.setImageResource(R.drawable.tudou_tab_mychannel_select_vip);
			} else {
				mMyTudouImg
						.setImageResource(R.drawable.tudou_tab_mychannel_select);
			}
		}
	}

}
