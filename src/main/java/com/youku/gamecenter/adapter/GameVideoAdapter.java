/*
 * Binds GameCenterVideoInfo entries into listview_video_item rows, each showing a video thumbnail
 * and title beside the linked game's icon, name and action button. getView reuses recycled rows
 * through a ViewHolder and stores the bound vid under game_list_view_tag_id. When a reused row
 * still shows the same vid and CommonUtils.isHighSdkVersion() holds, only the action button is
 * refreshed. Clicks go to AppClickActionUtils: the thumbnail and play icon open the video screen,
 * the game area opens game details, and the action button starts the download action.
 */
package com.youku.gamecenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.gamecenter.R;
import com.youku.gamecenter.data.GameCenterVideoInfo;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.image.ImageLoaderHelper;
import com.youku.gamecenter.util.AppClickActionUtils;
import com.youku.gamecenter.util.CommonUtils;

import java.util.List;

public class GameVideoAdapter extends BaseAdapter {
	private Context mContext;
	private List<GameCenterVideoInfo> mGameVideoInfos;
	private LayoutInflater mInflater;
	/**
	 * Set to "50" in the constructor and passed with every game-details and download click.
	 */
	private String mSource;


	static class ViewHolder {
		ImageView videoImage;
    	ImageView playImage;
		ImageView gameIcon;
    	TextView videoTitle;
    	TextView gameName;
		TextView actionBtn;
		View gameLayout;
	}
	
	public GameVideoAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext); 
		mSource = "50"; 
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is only called once setData has supplied data.
		return null == mGameVideoInfos ? 0 : mGameVideoInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mGameVideoInfos != null && position < mGameVideoInfos.size()
				? mGameVideoInfos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		final GameCenterVideoInfo gri = mGameVideoInfos.get(position);
		ViewHolder holder = null;
		boolean isUpdatePartly = false;
		if (view == null) {
			view = mInflater.inflate(R.layout.listview_video_item, null);
			holder = initViewHolder(view);
			view.setTag(holder);
		} else {// UI不用刷新时
			holder = (ViewHolder) view.getTag();
			// Compared before the tag is replaced below, so it sees the vid this row showed last.
			isUpdatePartly = isUpdatePartly(gri.vid,view);
		}
		view.setTag(R.id.game_list_view_tag_id, gri.vid);
		setViewHolderDatas(position,holder, gri,isUpdatePartly);
		return view;
	}

	private ViewHolder initViewHolder(View view){
		ViewHolder holder = new ViewHolder();
		holder.videoImage = (ImageView) view.findViewById(R.id.video_image_view);
		holder.playImage = (ImageView) view.findViewById(R.id.game_video_img_play);
		holder.gameIcon = (ImageView) view.findViewById(R.id.game_icon);
		holder.videoTitle = (TextView) view.findViewById(R.id.video_title);
		holder.gameName = (TextView) view.findViewById(R.id.game_name);
		holder.actionBtn = (TextView) view.findViewById(R.id.action_button);
		holder.gameLayout = view.findViewById(R.id.game_layout);
		return holder;
	}
	
	private boolean isHighSdkVersion(){
		return CommonUtils.isHighSdkVersion();
	}
	
	public void setData(List<GameCenterVideoInfo> mapList) {
		mGameVideoInfos = mapList;
	}
	/**
	 * True only when the stored vid is non-empty, equals vid and the SDK check passes; a freshly
	 * inflated row has no stored vid and gives false.
	 */
	private boolean isUpdatePartly(String vid,View view) {
		boolean isUpdatePartl = false;
		Object object = view.getTag(R.id.game_list_view_tag_id);
		if(object == null){
			return isUpdatePartl;
		}
		String vidInTag = (String)object;
		if (!TextUtils.isEmpty(vidInTag) && vidInTag.equals(vid)) {
			isUpdatePartl = true && isHighSdkVersion();
		}else{
			isUpdatePartl = false;
		}
		return isUpdatePartl;
	}

	private void setViewHolderDatas(int position,ViewHolder holder, GameCenterVideoInfo videoInfo ,boolean isUpdatePartly) {
		GameInfo gameInfo = videoInfo.gameInfo;
		// The action button reflects download status, so it is updated on every bind, partial ones
		// included; its text color is resolved for the current theme.
		holder.actionBtn.setText(gameInfo.status.detailPageTitleId);
		holder.actionBtn.setTextColor(CommonUtils.getColorByTheme(mContext, gameInfo.status.homeFragmnetButtonTextColorId));
		holder.actionBtn.setBackgroundResource(gameInfo.status.actionButtonBg);
		// Image loads, texts and listeners are skipped when the same video is rebound, and the
		// listeners from the earlier full bind, which already refer to this item, are kept.
		if(!isUpdatePartly){
			ImageLoaderHelper loaderHelper = ImageLoaderHelper.getInstance();
			if(!TextUtils.isEmpty(videoInfo.image)){
				loaderHelper.displayImage(videoInfo.image, holder.videoImage);
			}
			// Sets the placeholder first so a recycled row does not show another game's icon; the
			// placeholder stays when logo is empty.
			holder.gameIcon.setImageResource(R.drawable.game_list_item_default);
			if(!TextUtils.isEmpty(gameInfo.logo)){
				loaderHelper.displayGameIcon(gameInfo.logo, holder.gameIcon);
			}
			holder.videoTitle.setText(videoInfo.title);
			holder.gameName.setText(gameInfo.appname);
			holder.playImage.setOnClickListener(new OnImagePlayClickListener(videoInfo));
			holder.videoImage.setOnClickListener(new OnImagePlayClickListener(videoInfo));
			holder.gameLayout.setOnClickListener(new OnGameLayoutClickListener(position,gameInfo));
			holder.actionBtn.setOnClickListener(new OnActionButtonClickListener(position,holder,gameInfo));
		}
	}
	
	/**
	 * Matches on the nested game's packagename, not on the video id, and stops at the first hit;
	 * returns false when no list is set.
	 */
	public boolean contains(String packageName){
		boolean isCon = false;
		if(mGameVideoInfos != null){
			for(GameCenterVideoInfo info:mGameVideoInfos){
				if(info.gameInfo.packagename.equals(packageName)){
					isCon = true;
					break;
				}
			}
		}
		return isCon;
	}
	
	private class OnActionButtonClickListener implements OnClickListener{
		GameInfo info;
		ViewHolder holder;
		int position;

		public OnActionButtonClickListener(int position,ViewHolder holder,GameInfo info) {
			this.position = position;
			this.holder = holder;
			this.info = info;
		}

		@Override
		public void onClick(View v) {
			// The position is shifted to one-based, so the first row reports 1; the row's game
			// icon view is passed along with the game.
			AppClickActionUtils.handleDownloadAction(mContext, holder.gameIcon, position + 1,
					info, mSource, null);
		}
	}
	
	private class OnGameLayoutClickListener implements OnClickListener{
		GameInfo info;
		int position;

		public OnGameLayoutClickListener(int position, GameInfo info) {
			this.position = position;
			this.info = info;
		}

		@Override
		public void onClick(View v) {
			// Opens the game details with the zero-based row position.
			AppClickActionUtils
			.launchGameDetailsActivity(mContext, info.id, mSource, position);
		}
	}
	
	private class OnImagePlayClickListener implements OnClickListener{
		GameCenterVideoInfo info;

		public OnImagePlayClickListener(GameCenterVideoInfo info) {
			this.info = info;
		}

		@Override
		public void onClick(View view) {
			// Uses the video's vid, type and title, plus the linked game's package name.
			AppClickActionUtils.launchGameVideoActivity(mContext, info.vid, info.type,info.gameInfo.packagename,info.title);
		}
	};

}
