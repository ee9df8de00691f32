/*
 * A LinearLayout that shows one streamer's avatar, level icons, name and next broadcast time, plus
 * up to three recommended rooms. Nothing is inflated until init picks a layout by room type and
 * wires the slot click handlers; initView then looks up the shared child views. Every setter below
 * relies on those fields, so init must run first. setRecommendRoomsData parses the result string
 * through DataFactory into a BeanRecommendRoom, shows or hides the rooms strip, then feeds
 * setActorInfo and setRecommendRoomsInfo. Tapping a slot passes that slot's room id from
 * mRoomsArrayList to the registered OnRoomClickListener.
 */
package com.youku.laifeng.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.corncop.MResource;
import com.corncop.virgo.VirgoValueUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.LaifengSDKApplication;
import com.youku.laifeng.libcuteroom.model.data.LevelStatic;
import com.youku.laifeng.libcuteroom.model.data.bean.BeanRecommendRoom;
import com.youku.laifeng.libcuteroom.model.data.bean.BeanRecommendRoom.RecommendRoom;
import com.youku.laifeng.libcuteroom.model.data.bean.BeanSDKRoomInfo;
import com.youku.laifeng.libcuteroom.model.factory.DataFactory;
import com.youku.laifeng.libcuteroom.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class RecommendRoomsView extends LinearLayout {

	/**
	 * Callback for taps on a room slot; it receives the room id of the entry at that slot's index.
	 */
	public interface OnRoomClickListener {
		void OnRoomClick(String recommendRoomId);
	}
	
	private View mView;
	private Context mContext;
	
	private RelativeLayout mLiveHouseRoom1Layout;
	private RelativeLayout mLiveHouseRoom2Layout;
	private RelativeLayout mLiveHouseRoom3Layout;
	
	private LinearLayout mRoom1Layout;
	private LinearLayout mRoom2Layout;
	private LinearLayout mRoom3Layout;

	private LinearLayout mRecommendRoomsLayout;
	private LinearLayout mActorLayout;
	private TextView mRoomOneName;
	private TextView mRoomTwoName;
	private TextView mRoomThreeName;
	private ImageView mRoomOneImage;
	private ImageView mRoomTwoImage;
	private ImageView mRoomThreeImage;
	
	/**
	 * Rooms last passed to setRecommendRoomsInfo, indexed by the click handlers as slots 0, 1 and
	 * 2. It starts empty, so taps before data arrive fail the size checks and do nothing.
	 */
	ArrayList<RecommendRoom> mRoomsArrayList = new ArrayList<BeanRecommendRoom.RecommendRoom>();
	private OnRoomClickListener mListener;
    /*actor info*/
	private ImageView mActorAvatar;
	private ImageView mActorLevel;
	private ImageView mActorGuizuLevel;
	private TextView mActorName;
	private TextView mNextPlayTime;
	private TextView mRecommendRoomLabel;
	/**
	 * Room count given to setRecommendRoomsInfo, which decides whether two or three slots are
	 * filled.
	 */
	private int mNumber;
	/**
	 * Set by init. The values "0" and "3" choose the layout and the branches below. It stays empty
	 * until init, so before then every equals check here is false.
	 */
	private String mRoomType = "";
	/**
	 * Level icons are filled only for type "0" and hidden for type "3"; for any other type they
	 * are left untouched.
	 */
	public void setActorInfo(BeanSDKRoomInfo roomInfo) {
		ImageLoader.getInstance().displayImage(roomInfo.getRoomInfoByKey("faceUrl"), mActorAvatar, LaifengSDKApplication.getAppInstance().getRoundOption());
		if(mRoomType.equals("0")){
			// The level is read with safeValueOf, given -1 as its default, then turned back into a
			// string key for LevelStatic. A null bitmap hides the icon with GONE, so it takes no
			// space.
			int alll = VirgoValueUtil.safeValueOf(roomInfo.getRoomInfoByKey("al"), -1);
			String ac = String.valueOf(alll);		
			if(LevelStatic.getInstance().getAnchorLevelById(ac) != null){
				mActorLevel.setImageBitmap(LevelStatic.getInstance().getAnchorLevelById(ac));
				mActorLevel.setVisibility(View.VISIBLE);
			}else {
				mActorLevel.setVisibility(View.GONE);
			}
		}else if(mRoomType.equals("3")){
			mActorLevel.setVisibility(View.GONE);
		}
		if(mRoomType.equals("0")){
			int ull = VirgoValueUtil.safeValueOf(roomInfo.getRoomInfoByKey("ul"), -1);
			String uc = String.valueOf(ull);
			if(LevelStatic.getInstance().getUserLevelById(uc) != null){
				mActorGuizuLevel.setImageBitmap(LevelStatic.getInstance().getUserLevelById(uc));
				mActorGuizuLevel.setVisibility(View.VISIBLE);
			}else {
				mActorGuizuLevel.setVisibility(View.GONE);
			}
		}else if(mRoomType.equals("3")){
			mActorGuizuLevel.setVisibility(View.GONE);
		}
		mActorName.setText(roomInfo.getRoomInfoByKey("nn"));
		// "ns" is used as epoch milliseconds via Long.valueOf and setTimeInMillis. The value "0"
		// hides the time line instead. Calendar.getInstance uses the device's default time zone
		// and locale.
		if (roomInfo.getRoomInfoByKey("ns").equals("0")) {
			mNextPlayTime.setVisibility(View.GONE);
		} else {
			String time = roomInfo
					.getRoomInfoByKey("ns");
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(Long.valueOf(time));
			// Calendar.MONTH is zero-based, hence the +1: January comes back as 0 and is shown as
			// 1.
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DATE);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			// A zero minute is written as "00", so 20:00 shows as "20 : 00" rather than "20 : 0".
			// Other minutes are appended as a plain integer.
			if (minute == 0) {
				mNextPlayTime.setText("\u76f4\u64ad\u65f6\u95f4\uff1a" + month + "\u6708"
						+ day + "\u65e5" + "  " + hour + " : "  + "00");
			} else {
				mNextPlayTime.setText("\u76f4\u64ad\u65f6\u95f4\uff1a" + month + "\u6708"
						+ day + "\u65e5" + "  " + hour + " : " + minute);
			}
		}
	}

	public RecommendRoomsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RecommendRoomsView(Context context) {
		this(context, null);
	}
	
	/**
	 * All constructors end here and only keep the context; child views are looked up later in
	 * init.
	 */
	public RecommendRoomsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}
	
	private void setRecommendRoomsVisible(){
		mRecommendRoomsLayout.setVisibility(View.VISIBLE);
	}
	
	private void setRecommendRoomsGone(){
		mRecommendRoomsLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Call once, before any setter. inflate with attachToRoot true adds the layout's children to
	 * this view and returns this view as the root, so later findViewById calls on mView search
	 * those children.
	 */
	public void init(String roomtype){
		mRoomType = roomtype;
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// The screen width in pixels is only used to size the slots in the type "0" layout.
		int width = wm.getDefaultDisplay().getWidth();
		if(mRoomType.equals("3")){
			mView = LayoutInflater.from(mContext).inflate(MResource.getIdByName(getContext(), "layout", "lf_view_recommend_rooms_livehouse"), this , true);			
			mLiveHouseRoom1Layout = (RelativeLayout) mView.findViewById(MResource.getIdByName(getContext(), "id", "live_house_recommend_room_one"));
			mLiveHouseRoom1Layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each handler checks the list size before get. The first and second slots act
					// only when the list holds more than one entry, the third only when it holds
					// more than two. mListener must be set by then, because it is called directly.
					if (mRoomsArrayList.size() > 1) {
						mListener.OnRoomClick(mRoomsArrayList.get(0)
								.getRoomId());
					}
				}
			});
			mLiveHouseRoom2Layout = (RelativeLayout) mView.findViewById(MResource.getIdByName(getContext(), "id", "live_house_recommend_room_two"));
			mLiveHouseRoom2Layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mRoomsArrayList.size() > 1) {
						mListener.OnRoomClick(mRoomsArrayList.get(1)
								.getRoomId());
					}
				}
			});	
			mLiveHouseRoom3Layout = (RelativeLayout) mView.findViewById(MResource.getIdByName(getContext(), "id", "live_house_recommend_room_three"));
			mLiveHouseRoom3Layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mRoomsArrayList.size() > 2) {
						mListener.OnRoomClick(mRoomsArrayList.get(2)
								.getRoomId());
					}
				}
			});	
		}else if(mRoomType.equals("0")){
			mView = LayoutInflater.from(mContext).inflate(MResource.getIdByName(getContext(), "layout", "lf_view_recommend_rooms"), this , true);
			mRoom1Layout = (LinearLayout) mView.findViewById(MResource.getIdByName(getContext(), "id", "recommend_room_one"));            		
    		// A single LayoutParams object is applied to all three slots, so they share one size.
    		// Example: for a width of 1080 where DpToPx(50) returns 150 and DpToPx(36) returns
    		// 108, the width is (1080-150)/3 = 310 and the height is 310*4/5+108 = 356.
    		LayoutParams param = (LayoutParams) mRoom1Layout.getLayoutParams();
    		param.width = (width - Utils.DpToPx(50))/3;
    		param.height = param.width * 4 / 5 + Utils.DpToPx(36);
    		mRoom1Layout.setLayoutParams(param);
    		mRoom1Layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mRoomsArrayList.size() > 1) {
						mListener.OnRoomClick(mRoomsArrayList.get(0)
								.getRoomId());
					}
				}
			});
    		mRoom2Layout = (LinearLayout) mView.findViewById(MResource.getIdByName(getContext(), "id", "recommend_room_two"));
    		mRoom2Layout.setLayoutParams(param);
    		mRoom2Layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mRoomsArrayList.size() > 1) {
						mListener.OnRoomClick(mRoomsArrayList.get(1)
								.getRoomId());
					}
				}
			});
    		mRoom3Layout = (LinearLayout) mView.findViewById(MResource.getIdByName(getContext(), "id", "recommend_room_three"));
    		mRoom3Layout.setLayoutParams(param);
    		mRoom3Layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mRoomsArrayList.size() > 2) {
						mListener.OnRoomClick(mRoomsArrayList.get(2)
								.getRoomId());
					}
				}
			});
			// The label is only looked up in the type "0" layout, so every use of
			// mRecommendRoomLabel is guarded by the same type check.
			mRecommendRoomLabel = (TextView) mView.findViewById(MResource.getIdByName(getContext(), "id", "live_room_recommend_label"));
		}
		initView();
	}
	
	/**
	 * Looks up ids that both layouts are expected to contain. It is public, but it needs the mView
	 * set by init.
	 */
	public void initView(){
		mActorLayout = (LinearLayout) mView.findViewById(MResource.getIdByName(getContext(), "id", "actor_info_layout"));
		mRecommendRoomsLayout = (LinearLayout) mView.findViewById(MResource.getIdByName(getContext(), "id", "recommend_rooms_layout"));
		mRoomOneImage = (ImageView) mView.findViewById(MResource.getIdByName(getContext(), "id", "recommend_room_one_image"));
		mRoomTwoImage = (ImageView) mView.findViewById(MResource.getIdByName(getContext(), "id", "recommend_room_two_image"));
		mRoomThreeImage = (ImageView) mView.findViewById(MResource.getIdByName(getContext(), "id", "recommend_room_three_image"));
		mRoomOneName = (TextView) mView.findViewById(MResource.getIdByName(getContext(), "id", "recommend_actor_one_name"));
		mRoomTwoName = (TextView) mView.findViewById(MResource.getIdByName(getContext(), "id", "recommend_actor_two_name"));
		mRoomThreeName = (TextView) mView.findViewById(MResource.getIdByName(getContext(), "id", "recommend_actor_three_name"));

		mActorAvatar = (ImageView) mView.findViewById(MResource.getIdByName(getContext(), "id", "actor_avatar"));
		mActorLevel = (ImageView) mView.findViewById(MResource.getIdByName(getContext(), "id", "actor_level"));
		mActorGuizuLevel = (ImageView) mView.findViewById(MResource.getIdByName(getContext(), "id", "actor_guizu_level"));
		mActorName = (TextView) mView.findViewById(MResource.getIdByName(getContext(), "id", "actor_name"));
		mNextPlayTime = (TextView) mView.findViewById(MResource.getIdByName(getContext(), "id", "play_time_view"));
	}
	
	/**
	 * Returns true for both GONE and INVISIBLE, while isVisible is true only for VISIBLE.
	 */
	public boolean isInVisible(){
		return View.GONE == getVisibility() || View.INVISIBLE == getVisibility();
	}
	
	public boolean isVisible(){
		return getVisibility() == View.VISIBLE;
	}
	
	public void setGone(){
		setVisibility(View.GONE);
	}
	
	public void setVisible(){
		setVisibility(View.VISIBLE);
	}
	
	public void setOnRoomClickListener(OnRoomClickListener l){
		this.mListener = l;
	}
	
	public void setRecommendRoomsData(BeanSDKRoomInfo roomInfo,
			String finalResult) {
		// The actor layout's params are changed in place and reapplied. The width is MATCH_PARENT
		// when rooms are shown beside it and WRAP_CONTENT when it stands alone.
		LayoutParams param = (LayoutParams) mActorLayout.getLayoutParams();
		BeanRecommendRoom recommendRoom = (BeanRecommendRoom) DataFactory
				.getFactory()
				.make(BeanRecommendRoom.class, finalResult);
		// A list of zero or one room counts as nothing to recommend. In that case only the actor
		// info is shown, but the view itself is still made visible.
		if (recommendRoom.getRecommendRoomList().size() > 1) {	
			setVisible();
			param.width = LayoutParams.MATCH_PARENT;
			mActorLayout.setLayoutParams(param);
			setRecommendRoomsVisible();
			if(mRoomType.equals("0")){
				mRecommendRoomLabel .setVisibility(View.VISIBLE);
		}			
			setActorInfo(roomInfo);
			setRecommendRoomsInfo(recommendRoom.getRecommendRoomList(),
					recommendRoom.getRecommendRoomList().size());
		} else {
			setVisible();
			setRecommendRoomsGone();
			param.width = LayoutParams.WRAP_CONTENT;
			mActorLayout.setLayoutParams(param);
			if(mRoomType.equals("0")){
				mRecommendRoomLabel .setVisibility(View.GONE);
			}
			setActorInfo(roomInfo);
		}
	}
	
	
	public void setRecommendRoomsInfo(
			ArrayList<RecommendRoom> recommendRoomList, int size) {
		// Stores the list itself for the click handlers, with the count passed separately. A count
		// of 2 makes the third slot INVISIBLE, which keeps its space. A count of 3 or more fills
		// all three slots and ignores any extras. A count of 0 or 1 changes nothing here.
		this.mRoomsArrayList = recommendRoomList;
		this.mNumber = size;
		if (mNumber == 2) {	
			if(mRoomType.equals("3")){
				mLiveHouseRoom3Layout.setVisibility(View.INVISIBLE);
			}else if(mRoomType.equals("0")){
				mRoom3Layout.setVisibility(View.INVISIBLE);
			}
			mRoomOneName.setText(recommendRoomList.get(0).getNickName());
			mRoomTwoName.setText(recommendRoomList.get(1).getNickName());
			ImageLoader.getInstance().displayImage(recommendRoomList.get(0).getHeaderUrl(), mRoomOneImage, LaifengSDKApplication.getAppInstance().getRectOption());
			ImageLoader.getInstance().displayImage(recommendRoomList.get(1).getHeaderUrl(), mRoomTwoImage, LaifengSDKApplication.getAppInstance().getRectOption());
		} else if (mNumber >= 3) {
			if(mRoomType.equals("3")){
				mLiveHouseRoom3Layout.setVisibility(View.VISIBLE);
			}else if(mRoomType.equals("0")){
				mRoom3Layout.setVisibility(View.VISIBLE);
			}
			mRoomOneName.setText(recommendRoomList.get(0).getNickName());
			mRoomTwoName.setText(recommendRoomList.get(1).getNickName());
			mRoomThreeName.setText(recommendRoomList.get(2).getNickName());
			ImageLoader.getInstance().displayImage(recommendRoomList.get(0).getHeaderUrl(), mRoomOneImage, LaifengSDKApplication.getAppInstance().getRectOption());
			ImageLoader.getInstance().displayImage(recommendRoomList.get(1).getHeaderUrl(), mRoomTwoImage, LaifengSDKApplication.getAppInstance().getRectOption());
			ImageLoader.getInstance().displayImage(recommendRoomList.get(2).getHeaderUrl(), mRoomThreeImage, LaifengSDKApplication.getAppInstance().getRectOption());
			}
	}
}
