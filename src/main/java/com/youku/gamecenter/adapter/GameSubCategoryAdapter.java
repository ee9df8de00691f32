/*
 * Binds a list of GameInfo entries into rows of the listview_gamelist_item layout for a game list
 * screen. setData hands over the list, and getView inflates a row or reuses a recycled one,
 * keeping its child views in a ViewHolder and the bound package name under game_list_view_tag_id.
 * When a recycled row still shows the same package and CommonUtils.isHighSdkVersion() holds, only
 * the download progress, action button and description or rating are refreshed. Otherwise every
 * field and both click listeners are set again. setSortType changes the download-count format used
 * on the next full bind, and contains lets callers ask whether a package is in the current list.
 */
package com.youku.gamecenter.adapter;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.gamecenter.R;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.data.GameInfoStatus;
import com.youku.gamecenter.image.ImageLoaderHelper;
import com.youku.gamecenter.util.AppClickActionUtils;
import com.youku.gamecenter.util.ClickActionUtils;
import com.youku.gamecenter.util.CommonUtils;
import com.youku.gamecenter.widgets.ProgressView;

import java.util.List;

public class GameSubCategoryAdapter extends BaseAdapter {
	private  FragmentActivity mContext;
	private  LayoutInflater mInflater;
	private List<GameInfo> mGameRankInfos;
	/**
	 * Tab identifier fixed at construction; value 3 enables the period choice in setSortType, and
	 * values 1 and 2 show the short description instead of the rating.
	 */
	private int mTabId;
	/**
	 * Passed unchanged to the detail-screen launch and to the game action handler on clicks.
	 */
	private String mSource;
	/**
	 * String resource used by getDownloadStr to format the download count; it starts at
	 * game_download_count and only setSortType changes it.
	 */
	private Integer mSortTypeResId = R.string.game_download_count;

	public GameSubCategoryAdapter(FragmentActivity context,int tabId,String source) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mTabId = tabId;
		mSource = source;
	}

	/**
	 * Formats info.total_downloads with the current sort resource as its format argument, so after
	 * setSortType("week") on tab 3 the week variant is used.
	 */
	private String getDownloadStr(GameInfo info){
		return mContext.getString(mSortTypeResId, info.total_downloads);
	}
	
	/**
	 * Caches the row's child views so a recycled row needs no findViewById calls; it is stored as
	 * the row view's plain tag.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView title;
		ImageView recommendType;//item右上角分类的icon
		ImageView recommendTypeTop;//item右上角分类的icon
		TextView size;
		TextView downloadTimes;
		TextView des;
		RatingBar rate;
		RelativeLayout size_downloadTimesLayout;
		RelativeLayout progressLayout;
		ProgressView progressView;
		TextView progressRate;
		TextView actionBtn;	
		View listItem;
	}
	
	/**
	 * Looks up each child view once, from a freshly inflated listview_gamelist_item row.
	 */
	private ViewHolder initViewHolder(View view){
		ViewHolder holder = new ViewHolder();
		holder.icon = (ImageView) view.findViewById(R.id.list_item_icon);
		holder.title = (TextView) view.findViewById(R.id.list_item_title);
		holder.recommendType = (ImageView) view.findViewById(R.id.item_recommendtype);
		holder.recommendTypeTop = (ImageView) view.findViewById(R.id.list_item_recommendtype);
		holder.size = (TextView) view.findViewById(R.id.list_item_size);
		holder.downloadTimes = (TextView) view.findViewById(R.id.list_item_downloadtimes);
		holder.des = (TextView) view.findViewById(R.id.list_item_des);
		holder.rate = (RatingBar) view.findViewById(R.id.list_item_rate);
		holder.size_downloadTimesLayout = (RelativeLayout) view.findViewById(R.id.count_downloadtimes);
		holder.progressLayout = (RelativeLayout) view.findViewById(R.id.progress_layout);
		holder.progressView = (ProgressView) view.findViewById(R.id.rootview);
		holder.progressRate = (TextView) view.findViewById(R.id.progress_rate);
		holder.actionBtn = (TextView) view.findViewById(R.id.action_button);
		holder.listItem = (View) view.findViewById(R.id.list_item);
		return holder;
	}
	
	/**
	 * Chooses the download-count format. Any tab other than 3 gets game_download_count. On tab 3,
	 * "total", "month", "week" and "day" each pick their own resource, while null, empty or any
	 * other string falls back to the default. Rows already shown keep their text until rebound,
	 * and a partial rebind does not rewrite the count.
	 */
	public void setSortType(String s){
		if(mTabId != 3 ){
			mSortTypeResId = R.string.game_download_count;
	    }else{
	    	if(TextUtils.isEmpty(s)){
		    	mSortTypeResId = R.string.game_download_count;
		    }else{
		    	if(s.equals("total")){
		    		mSortTypeResId = R.string.game_download_count_total;
		    	}else if(s.equals("month")){
		    		mSortTypeResId = R.string.game_download_count_month;
		    	}else if(s.equals("week")){
		    		mSortTypeResId = R.string.game_download_count_week;
		    	}else if(s.equals("day")){
		    		mSortTypeResId = R.string.game_download_count_day;
		    	}else{
		    		mSortTypeResId = R.string.game_download_count;
		    	}
		    }
	    }
	}
	private boolean isHighSdkVersion(){
		return CommonUtils.isHighSdkVersion();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, which keeps the list view from calling getView before
		// setData has supplied data.
		return null == mGameRankInfos ? 0 : mGameRankInfos.size();
	}

	@Override
	public GameInfo getItem(int position) {
		// Returns null for positions past the end, or when no data is set, instead of throwing.
		return mGameRankInfos != null && position < mGameRankInfos.size()
				? mGameRankInfos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// No null check here: getView is only reached for positions below getCount, so the list is
		// non-null.
		final GameInfo gri = mGameRankInfos.get(position);
		ViewHolder holder = null;
		boolean isUpdatePartly = false;
		if (view == null) {
			view = mInflater.inflate(R.layout.listview_gamelist_item, null);
			holder = initViewHolder(view);
			view.setTag(holder);
		} else {// UI不用刷新时
			holder = (ViewHolder) view.getTag();
			// Must run before the tag is overwritten below, since it compares the package the row
			// last showed with the one it is about to show.
			isUpdatePartly = isUpdatePartly(gri.packagename,view);
		}
		// Records the package now bound, so the next reuse of this row can detect an unchanged
		// item.
		view.setTag(R.id.game_list_view_tag_id, gri.packagename);
		// A partial refresh keeps the icon, title, size, count and click listeners from the
		// earlier full bind, so the icon is not reloaded when only the progress changes.
		if (isUpdatePartly) {
			setViewHolderDatasPartly(position,holder, gri);
		} else {// UI要全部刷新时
			setViewHolderDatas(position,holder, gri);
		}
		return view;
	}
	
	public void setData(List<GameInfo> mapList) {
		mGameRankInfos = mapList;
	}
	/**
	 * True only when the row's stored package is non-empty, equals packageName and the SDK check
	 * passes; a row with no stored package, as on its first bind, gives false.
	 */
	private boolean isUpdatePartly(String packageName,View view) {
		boolean isUpdatePartl = false;
		Object object = view.getTag(R.id.game_list_view_tag_id);
		if(object == null){
			return isUpdatePartl;
		}
		String vid = (String)object;
		if (!TextUtils.isEmpty(vid) && vid.equals(packageName)) {
			isUpdatePartl = true && isHighSdkVersion();
		}else{
			isUpdatePartl = false;
		}
		return isUpdatePartl;
	}

	/**
	 * Full bind: sets the recommend badge, the progress or size/count block, icon, texts, rating
	 * or description, the action button and both listeners.
	 */
	private void setViewHolderDatas(int position, ViewHolder holder, GameInfo ai) {
		setRecomUI(holder, ai);
		// setDownloadUI
		holder.progressLayout.setVisibility(View.VISIBLE);
		holder.size_downloadTimesLayout.setVisibility(View.GONE);
		// Paused and stopped downloads share background 1 and active downloads use 0. For example,
		// a paused download at 40 shows the bar at 40 and the text "40%". Any other status hides
		// the bar and shows size and count instead.
		if (ai.status == GameInfoStatus.STATUS_DOWNLOAD_PAUSE || ai.status == GameInfoStatus.STATUS_DOWNLOAD_STOP) {
			holder.progressView.setBackgroud(1);
			holder.progressView.setProgress(ai.download_progress);
			holder.progressRate.setText(ai.download_progress + "%");
		} else if (ai.status == GameInfoStatus.STATUS_DOWNLOAD_ING) {
			holder.progressView.setBackgroud(0);
			holder.progressView.setProgress(ai.download_progress);
			holder.progressRate.setText(ai.download_progress + "%");
		} else {// 进度条不可见
			holder.progressLayout.setVisibility(View.GONE);
			holder.size_downloadTimesLayout.setVisibility(View.VISIBLE);
		}
		// Sets the placeholder first so a recycled row does not keep the previous game's icon
		// while the new one loads.
		holder.icon.setImageResource(R.drawable.game_list_item_default);
		ImageLoaderHelper.getInstance().displayGameIcon(ai.getLogo(), holder.icon);
		holder.title.setText(ai.appname);
		String sizeStr = mContext.getString(R.string.game_size, ai.size);
		holder.size.setText(sizeStr);
		String countStr = getDownloadStr(ai);
		holder.downloadTimes.setText(countStr);
		// Tabs 1 and 2 show the short description; every other tab shows the score as a rating.
		if(mTabId == 2 || mTabId == 1){
			holder.rate.setVisibility(View.GONE);
			holder.des.setVisibility(View.VISIBLE);
			holder.des.setText(ai.short_desc);
		}else{
			holder.des.setVisibility(View.GONE);
			holder.rate.setVisibility(View.VISIBLE);
			holder.rate.setRating((float) ai.score);
		}
		holder.actionBtn.setText(ai.status.detailPageTitleId);
		holder.actionBtn.setBackgroundResource(ai.status.actionButtonBg);
		// Listeners are recreated on each full bind so they capture this row's position and game.
		holder.actionBtn.setOnClickListener(onActionButtonClickListener(position,holder,ai));
		holder.listItem.setOnClickListener(onItemClickListener(position,ai));
	}

	/**
	 * Refreshes only the state that changes during a download, on a row that already shows this
	 * package.
	 */
	private void setViewHolderDatasPartly(int position,ViewHolder holder, GameInfo ai) {
		holder.progressLayout.setVisibility(View.VISIBLE);
		holder.size_downloadTimesLayout.setVisibility(View.GONE);
		holder.actionBtn.setText(ai.status.detailPageTitleId);
		holder.actionBtn.setBackgroundResource(ai.status.actionButtonBg);
		// setDownloadUI
		if (ai.status == GameInfoStatus.STATUS_DOWNLOAD_PAUSE || ai.status == GameInfoStatus.STATUS_DOWNLOAD_STOP) {
			holder.progressView.setBackgroud(1);
			holder.progressView.setProgress(ai.download_progress);
			holder.progressRate.setText(ai.download_progress + "%");
		} else if (ai.status == GameInfoStatus.STATUS_DOWNLOAD_ING) {
			holder.progressView.setBackgroud(0);
			holder.progressView.setProgress(ai.download_progress);
			holder.progressRate.setText(ai.download_progress + "%");
		} else {// 进度条不可见
			holder.progressLayout.setVisibility(View.GONE);
			holder.size_downloadTimesLayout.setVisibility(View.VISIBLE);
		}
		if(mTabId == 2 || mTabId == 1){
			holder.rate.setVisibility(View.GONE);
			holder.des.setVisibility(View.VISIBLE);
			holder.des.setText(ai.short_desc);
		}else{
			holder.des.setVisibility(View.GONE);
			holder.rate.setVisibility(View.VISIBLE);
			holder.rate.setRating((float) ai.score);
		}
	}

	/**
	 * With a present, the top badge replaces the regular one. Otherwise recommend_type is parsed
	 * as an integer, and 1 to 5 each select a drawable, e.g. "3" gives game_reom_type_tj. Other
	 * numbers such as "7" hide the badge, and non-numeric text such as "abc" reaches the
	 * NumberFormatException branch and hides it too.
	 */
	private void setRecomUI(ViewHolder holder, GameInfo ai) {
		if(ai.isPresent()){//如果有礼包那么显示助人图标，隐藏原来的分类图标
			holder.recommendType.setVisibility(View.GONE);
			holder.recommendType.setImageDrawable(null);
			holder.recommendTypeTop.setVisibility(View.VISIBLE);
			holder.recommendTypeTop.setImageResource(R.drawable.game_reom_type_present);
		}else{//如果没有礼包隐藏助人图标
			holder.recommendTypeTop.setVisibility(View.GONE);
			holder.recommendTypeTop.setImageDrawable(null);
			if (!TextUtils.isEmpty(ai.recommend_type)) {
				try {
					int recommentType = Integer.valueOf(ai.recommend_type);
					holder.recommendType.setVisibility(View.VISIBLE);
					switch (recommentType) {
					case 1:
						holder.recommendType.setImageResource(R.drawable.game_reom_type_rm);
						break;
					case 3:
						holder.recommendType.setImageResource(R.drawable.game_reom_type_tj);
						break;
					case 5:
						holder.recommendType.setImageResource(R.drawable.game_reom_type_sf);
						break;
					case 4:
						holder.recommendType.setImageResource(R.drawable.game_reom_type_xp);
						break;
					case 2:
						holder.recommendType.setImageResource(R.drawable.game_reom_type_jp);
						break;
					default :
						holder.recommendType.setVisibility(View.GONE);
					}
				} catch (NumberFormatException e) {
					holder.recommendType.setVisibility(View.GONE);
					holder.recommendType.setImageDrawable(null);
				}
			} else {
				holder.recommendType.setVisibility(View.GONE);
				holder.recommendType.setImageDrawable(null);
			}
		}
	}

	/**
	 * Opens the detail screen for info.id with the zero-based row position.
	 */
	private OnClickListener onItemClickListener(final int position,GameInfo info) {
		return new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				AppClickActionUtils
				.launchGameDetailsActivity(mContext, info.id, mSource, position);
			}
		};
	}

	/**
	 * Passes a one-based position (position + 1), so the first row reports 1, unlike the
	 * zero-based position used for item clicks; holder is not read.
	 */
	private OnClickListener onActionButtonClickListener(final int position,ViewHolder holder,GameInfo info) {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				ClickActionUtils.handleGameAction(mContext, info, mSource, position + 1,
						"", true);
			}
		};
	}
	
	/**
	 * Scans the current list in order for an entry whose packagename equals code, stopping at the
	 * first match; returns false when no list is set.
	 */
	public boolean contains(String code){
		boolean isCon = false;
		if(mGameRankInfos != null){
			for(GameInfo info:mGameRankInfos){
				if(info.packagename.equals(code)){
					isCon = true;
					break;
				}
			}
		}
		return isCon;
	}

}
