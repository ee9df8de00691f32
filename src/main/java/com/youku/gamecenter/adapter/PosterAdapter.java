/*
 * Feeds an endless poster gallery from a list of GameInfo: getCount reports Integer.MAX_VALUE
 * whenever the list is non-empty, and getView wraps each position back onto the real list, reusing
 * each recycled view's layout through Holder. Each bind loads the poster image. It then shows
 * either a slider mark or an action button whose text, colour and background come from the game's
 * install status via translateGalleryStatus. The public receiver, once the owner registers it,
 * posts MSG_REFRESH to handler, which redraws the visible posters. setData only swaps the list and
 * does not redraw by itself.
 */
package com.youku.gamecenter.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.youku.gamecenter.R;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.data.GameInfoStatus;
import com.youku.gamecenter.fragment.GameBaseFragment;
import com.youku.gamecenter.image.ImageLoaderHelper;
import com.youku.gamecenter.util.ClickActionUtils;
import com.youku.gamecenter.util.UIUtils;

import java.util.List;

public class PosterAdapter extends BaseAdapter {

	public static final String ACTION_IMAGE_SUCESS = "com.eltevel.IMAGE_SUCCESS";
	public static final int MSG_REFRESH = 1;
	
	private List<GameInfo> mGameInfos;
	private GameBaseFragment mFragment;
	private LayoutInflater mInflater;
	private String mSource;
	/**
	 * Dimension resource id, resolved on each bind into the width of the spacer view to the right
	 * of the action button.
	 */
	private int mActBtnMarginRightResId;
	
	public PosterAdapter(GameBaseFragment fragment, String source,int rightMarginResId){
		mInflater = LayoutInflater.from(fragment.getActivity());
		mFragment = fragment;
		mSource = source;
		mActBtnMarginRightResId = rightMarginResId;
	}
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the adapter; any message other than MSG_REFRESH is ignored.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_REFRESH) {
				notifyDataSetChanged();
			}
		}
		
	};
	
	/**
	 * Inactive until the owner registers it; every broadcast it gets, whatever the intent, becomes
	 * one refresh message instead of a direct redraw.
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(MSG_REFRESH);
			
		}
	};
	
	/**
	 * Linear scan for an exact packagename match; stops at the first hit and returns false when no
	 * list has been set.
	 */
	public boolean containsGame(String packageName) {
		boolean ret = false;
		if (mGameInfos != null) {
			for (GameInfo gameInfo : mGameInfos) {
				if (gameInfo.packagename.equals(packageName)) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
	
	@Override
	public int getCount() {
		// Reports a near-infinite count so the gallery can scroll forever; getView maps positions
		// back with a modulo, e.g. 3 games and position 7 give 7 % 3 = 1, the second game.
		return mGameInfos != null && mGameInfos.size() != 0 ? Integer.MAX_VALUE : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * The real number of posters, for callers that need it instead of the inflated getCount value.
	 */
	public int getPicCount(){
		return mGameInfos != null? mGameInfos.size() : 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (mGameInfos.size() != 0) {
			// the gallery is endless, so wrap the position around the data
			int position = pos % mGameInfos.size();
			final GameInfo slide = mGameInfos.get(position);

			Holder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.game_top_gallery_phone,
						null);
				holder = initHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			setViewHolderDatas(slide, holder);
		}
		return convertView;
	}
	
	static class Holder {
		ImageView poster;
		TextView slider_mark;
		TextView action_button;
		View marginRightView;
	}

	private Holder initHolder(View v){
		Holder holder = new Holder();
		holder.poster = (ImageView) v.findViewById(R.id.poster);
		holder.slider_mark = (TextView) v.findViewById(R.id.slider_mark);
		holder.action_button = (TextView) v.findViewById(R.id.game_gallery_action_button);
		holder.marginRightView = v.findViewById(R.id.game_gallery_act_btn_margin_right_view);
		return holder;
	}
	
	/**
	 * The slider-mark check runs first because a game with a mark for this fragment gets no action
	 * button at all; the poster image is loaded in both cases.
	 */
	private void setViewHolderDatas(final GameInfo slide, Holder holder) {
		if (!setSliderMark(holder.slider_mark, slide,mFragment.getFragmentName())) {
			holder.marginRightView.setLayoutParams(new LayoutParams(mFragment.getResources().getDimensionPixelSize(mActBtnMarginRightResId),LayoutParams.MATCH_PARENT));  
			holder.action_button.setVisibility(View.VISIBLE);
			final GameGalleryButtonStatus galleryButtonStatus = translateGalleryStatus(slide.status);
			holder.action_button.setText(galleryButtonStatus.text);
			holder.action_button.setTextColor(mFragment.getResources().getColor(galleryButtonStatus.text_color));
			UIUtils.setBackground(holder.action_button, mFragment.getResources().getDrawable(galleryButtonStatus.container_bg));
			holder.action_button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A button in the ING state keeps its listener but swallows clicks, so only
					// OPEN, DOWNLOAD_DOWN and INSTALL reach handleGameAction.
					if (galleryButtonStatus == GameGalleryButtonStatus.ING) {
						return;
					}
					ClickActionUtils.handleGameAction(mFragment.getActivity(), slide, mSource,0,"",false);
				}
			});
		} else {
			holder.action_button.setVisibility(View.GONE);
		}
		
		ImageLoaderHelper.getInstance().displayListenerImage(slide.scoller, holder.poster);

	}
	
	public void setData(List<GameInfo> datas){
		mGameInfos = datas;
	}

	
	/**
	 * Returns true whenever slider_h5_activity has a key equal to the fragment name, even if its
	 * value is null; in that case the mark's visibility is left as it was.
	 */
	private boolean setSliderMark(TextView slider_mark, final GameInfo slide,String type) {
		boolean ret = false;
		if (slide.slider_h5_activity.containsKey(type)) {
			 
			if(slide.slider_h5_activity.get(mFragment.getFragmentName())!=null){
				slider_mark.setVisibility(View.VISIBLE);
			}
			ret = true;
		} else {
			slider_mark.setVisibility(View.INVISIBLE);
		}
		return ret;
	}

	/**
	 * Each constant bundles a string, a background drawable and a text colour resource, which
	 * setViewHolderDatas reads to style the action button.
	 */
	public enum GameGalleryButtonStatus {
		INSTALL(R.string.str_download,R.drawable.game_gallery_button_bg_bule_dr_selector_tudou,R.color.box_button_text_color_at_blue_background),
		ING(R.string.playview_str_ing,R.drawable.game_gallery_button_bg_grey,R.color.game_channel_gallery_text_color_disable),
		OPEN(R.string.playview_str_open,R.drawable.game_gallery_button_bg_tudou,R.color.box_button_text_color_at_blue_background),
		DOWNLOAD_DOWN(R.string.playview_str_install,R.drawable.game_gallery_button_bg_yellow,R.color.box_button_text_color_at_blue_background);
		
		public int text;
		public int container_bg;
		public int text_color;
		private GameGalleryButtonStatus(int text,int color,int text_color) {
			this.text = text;
			this.container_bg  = color;
			this.text_color = text_color;
		}
	}

	/**
	 * Checks run in order: STATUS_INSTALLED gives OPEN, STATUS_DOWNLOAD_DONE gives DOWNLOAD_DOWN,
	 * STATUS_NEW or STATUS_UPDATEABLE give INSTALL, and every other status, null included, falls
	 * through to ING.
	 */
	public GameGalleryButtonStatus translateGalleryStatus(GameInfoStatus current) {
		GameGalleryButtonStatus galleryButtonStatus = null;
		if (current == GameInfoStatus.STATUS_INSTALLED) {
			galleryButtonStatus = GameGalleryButtonStatus.OPEN;
		} else if (current == GameInfoStatus.STATUS_DOWNLOAD_DONE) {
			galleryButtonStatus = GameGalleryButtonStatus.DOWNLOAD_DOWN;
		} else if (isGameInstallable(current)) {
			galleryButtonStatus = GameGalleryButtonStatus.INSTALL;
		} else {
			galleryButtonStatus = GameGalleryButtonStatus.ING;
		}
		return galleryButtonStatus;
	}

	private boolean isGameInstallable(GameInfoStatus currentStatus) {
		boolean ret = false;
		if (currentStatus == GameInfoStatus.STATUS_NEW
				|| currentStatus == GameInfoStatus.STATUS_UPDATEABLE) {
			ret = true;
		}
		return ret;
	}

}
