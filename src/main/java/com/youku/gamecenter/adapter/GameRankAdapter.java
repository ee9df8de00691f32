/*
 * Binds a list of GameInfo entries to rows of a game list, where each row shows an icon, a title,
 * size, download counts, a rating or a description, a recommendation badge and a download progress
 * area. getView reuses recycled rows through a ViewHolder kept in the row's tag. When a recycled
 * row last showed the same package and CommonUtils.isHighSdkVersion() is true, it refreshes only
 * the download-related views instead of rebinding everything. The tab id passed to the constructor
 * decides whether rows show a rating, which download count field is shown, and whether setSortType
 * can change the count label. Row and button clicks open the details screen or start the download
 * action, and log analytics events built from the category id and name when the source is "9".
 */
package com.youku.gamecenter.adapter;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.gamecenter.GameBaseActivity;
import com.youku.gamecenter.R;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.data.GameInfoStatus;
import com.youku.gamecenter.image.ImageLoaderHelper;
import com.youku.gamecenter.statistics.GameAnalytics;
import com.youku.gamecenter.util.AppClickActionUtils;
import com.youku.gamecenter.util.CommonUtils;
import com.youku.gamecenter.widgets.ProgressView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameRankAdapter extends BaseAdapter{

    /**
     * Set only by setData, which stores the caller's list itself; getCount, getItem and getView
     * all read this same list.
     */
    private List<GameInfo> mGameRankInfos;
    private View rootView;
    private LayoutInflater mInflater;
    private FragmentActivity mContext;
    private String mSource;
    private String mCategoryName;
    /**
     * Set only through setCategoryId and read only by the two tracking methods; it stays 0 if
     * setCategoryId is never called.
     */
    private int mCategoryId;
    /**
     * Compared with GameBaseActivity.GAME_RANK_TAB to choose rating versus description,
     * specific_downloads versus total_downloads, and whether setSortType's argument has any
     * effect.
     */
    private int mTabId;
    /**
     * A format string resource that getDownloadStr fills with a single download count; only
     * setSortType changes it.
     */
    private Integer mSortTypeResId = R.string.game_download_count;

    /**
     * Only the inflater, context, tab id and source are kept; category id, category name, sort
     * type and data are supplied later through the setters.
     */
    public GameRankAdapter(FragmentActivity context, boolean isDoExtration, int tabId,String source) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mTabId = tabId;
        mSource = source;
    }

    /**
     * Linear scan comparing each entry's packagename with equals, so every entry needs a non-null
     * packagename; with no data set, or a null argument, the result is false.
     */
    public boolean contains(String packagename) {
        if (mGameRankInfos != null) {
            for (GameInfo gameinfo : mGameRankInfos) {
                if (gameinfo.packagename.equals(packagename)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        // Returning 0 while no data is set keeps the list from asking for rows, which matters
        // because getView reads the list without a null check.
        return mGameRankInfos == null ? 0 : mGameRankInfos.size();
    }

    @Override
    public GameInfo getItem(int position) {
        // Positions at or past the end give null rather than throwing.
        return mGameRankInfos != null && position < mGameRankInfos.size() ? mGameRankInfos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a given id does not follow a game when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays false for freshly inflated rows, so a new row always gets a full bind.
        boolean isUpdatePartly = false;
        GameInfo gameRankInfo = mGameRankInfos.get(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_gamelist_item, null);
            viewHolder = initViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Must run before the package tag is overwritten below, because it compares the new
            // package with the one the row showed last.
            isUpdatePartly = isUpdatePartly(gameRankInfo.packagename, convertView);
        }

        // Stores the package under a separate tag id so it does not replace the ViewHolder kept in
        // the default tag.
        convertView.setTag(R.id.game_list_view_tag_id, gameRankInfo.packagename);

        // Example: a row last bound to package "a" and now bound to "a" again on a high SDK takes
        // the partial path, while a row recycled from package "b" takes the full path.
        if (isUpdatePartly) {
            setViewHolderDatasPartly(position, viewHolder, gameRankInfo);
        } else {
            setViewHolderDatas(position, viewHolder, gameRankInfo);
        }

        return convertView;
    }

    private ViewHolder initViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.icon = (ImageView) convertView.findViewById(R.id.list_item_icon);
        viewHolder.title = (TextView) convertView.findViewById(R.id.list_item_title);
        viewHolder.recommendType = (ImageView) convertView.findViewById(R.id.item_recommendtype);
        viewHolder.recommendTypeTop=(ImageView)convertView.findViewById(R.id.list_item_recommendtype);
        viewHolder.size = (TextView) convertView.findViewById(R.id.list_item_size);
        viewHolder.downloadTimes = (TextView) convertView.findViewById(R.id.list_item_downloadtimes);
        viewHolder.des = (TextView) convertView.findViewById(R.id.list_item_des);
        viewHolder.rate = (RatingBar) convertView.findViewById(R.id.list_item_rate);
        viewHolder.size_downloadTimesLayout = (RelativeLayout) convertView.findViewById(R.id.count_downloadtimes);
        viewHolder.progressLayout = (RelativeLayout) convertView.findViewById(R.id.progress_layout);
        viewHolder.progressView = (ProgressView) convertView.findViewById(R.id.rootview);
        viewHolder.progressRate = (TextView) convertView.findViewById(R.id.progress_rate);
        viewHolder.actionBtn = (TextView) convertView.findViewById(R.id.action_button);
        viewHolder.listItem = convertView.findViewById(R.id.list_item);
        viewHolder.size1 = (TextView) convertView.findViewById(R.id.list_item_size1);
        viewHolder.downloadVelocity = (TextView) convertView.findViewById(R.id.download_velocity);
        return viewHolder;
    }

    /**
     * Returns true only when the row's stored package is non-empty, equals the new package, and
     * CommonUtils.isHighSdkVersion() is true.
     */
    private boolean isUpdatePartly(String packageName, View convertView) {
        if (convertView.getTag(R.id.game_list_view_tag_id) != null) {
            String gameName = (String) convertView.getTag(R.id.game_list_view_tag_id);
            if (!TextUtils.isEmpty(gameName) && gameName.equals(packageName)) {
                return isHighSdkVersion();
            }
        }
        return false;
    }

    private void setViewHolderDatas(int position, ViewHolder viewHolder, final GameInfo gameInfo) {
        // 设置推荐类型图标
        setRecomUI(viewHolder, gameInfo);

        // Defaults for the download states: the progress area is shown and the size/count area
        // hidden, and the final else branch reverses both for every other status.
        viewHolder.progressLayout.setVisibility(View.VISIBLE);
        viewHolder.size_downloadTimesLayout.setVisibility(View.GONE);// gone

        // Paused, stopped and pending downloads share background style 1 and the muted size color;
        // pending then replaces the pause text on the next check.
        if (gameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_PAUSE
                || gameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_STOP
                || gameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_PENDING) {
            viewHolder.progressView.setBackgroud(1);
            viewHolder.progressView.setProgress(gameInfo.download_progress);
            // Shows the formatted downloaded length, a slash, then gameInfo.size exactly as
            // stored.
            viewHolder.size1.setText(CommonUtils.formatSize(gameInfo.currentLength) + "/" + gameInfo.size);
            viewHolder.downloadVelocity.setText(R.string.game_download_pause);
            viewHolder.size1.setTextColor(CommonUtils.getColorByResourse(mContext, R.color.game_gamelist_item_size_text_color));
            viewHolder.downloadVelocity.setTextColor(CommonUtils.getColorByResourse(mContext, R.color.game_gamelist_item_size_text_color));
            if (gameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_PENDING) {
                viewHolder.downloadVelocity.setText(R.string.game_download_pending);
            }
        } else if (gameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_ING) {
            viewHolder.progressView.setBackgroud(0);
            viewHolder.progressView.setProgress(gameInfo.download_progress);
            viewHolder.size1.setText(CommonUtils.formatSize(gameInfo.currentLength) + "/" + gameInfo.size);
            // Multiplying by 1.0F converts the velocity to float before formatting.
            viewHolder.downloadVelocity.setText(CommonUtils.formatDownloadVelocity(gameInfo.downloadVelocity * 1.0F));
            viewHolder.size1.setTextColor(CommonUtils.getColorByResourse(mContext, R.color.game_gamelist_item_downloading_color));
            viewHolder.downloadVelocity.setTextColor(CommonUtils.getColorByResourse(mContext, R.color.game_gamelist_item_downloading_color));
        } else {
            viewHolder.progressLayout.setVisibility(View.GONE);
            viewHolder.size_downloadTimesLayout.setVisibility(View.VISIBLE);
        }

        // The placeholder is set first so a recycled row does not keep the previous game's icon
        // while displayGameIcon supplies the new one.
        viewHolder.icon.setImageResource(R.drawable.game_list_item_default);
        ImageLoaderHelper.getInstance().displayGameIcon(gameInfo.getLogo(), viewHolder.icon);
        viewHolder.title.setText(gameInfo.appname);
        String formatStr = mContext.getString(R.string.game_size, gameInfo.size);
        viewHolder.size.setText(formatStr);

        // On the rank tab this is specific_downloads in the label chosen by setSortType; on other
        // tabs it is total_downloads in the default label.
        String downloadStr = getDownloadStr(gameInfo);

        viewHolder.downloadTimes.setText(downloadStr);

        // The rank tab shows the rating bar filled from score and hides the short description;
        // other tabs do the opposite.
        if (isShowRate()) {
            viewHolder.des.setVisibility(View.GONE);
            viewHolder.rate.setVisibility(View.VISIBLE);
            viewHolder.rate.setRating((float) (gameInfo.score));
        } else {
            viewHolder.des.setVisibility(View.VISIBLE);
            viewHolder.rate.setVisibility(View.GONE);
            viewHolder.des.setText(gameInfo.short_desc);
        }

        // 修改actionbtn text
        viewHolder.actionBtn.setText(gameInfo.status.detailPageTitleId);
        // The button's text, text color and background all come from the current status, so a
        // change in status changes the button's look on the next bind.
        viewHolder.actionBtn.setTextColor(CommonUtils.getColorByTheme(mContext,
                gameInfo.status.homeFragmnetButtonTextColorId));
        viewHolder.actionBtn.setBackgroundResource(gameInfo.status.actionButtonBg);
        // New listeners are made on every full bind and capture this position and GameInfo; a
        // partial bind does not replace them, so they keep what the last full bind captured.
        viewHolder.actionBtn.setOnClickListener(onActionButtonClickListener(position, viewHolder, gameInfo));
        viewHolder.listItem.setOnClickListener(onItemClickListener(position, gameInfo));
    }

    private String getDownloadStr(final GameInfo gameInfo) {
        String downloadStr;
        // Only the rank tab uses the period-specific count. On other tabs setSortType always
        // resets the label to game_download_count, so there the label never changes.
        if (mTabId == GameBaseActivity.GAME_RANK_TAB) {
            downloadStr = mContext.getString(mSortTypeResId, gameInfo.specific_downloads);
        } else {
            downloadStr = mContext.getString(mSortTypeResId, gameInfo.total_downloads);
        }
        return downloadStr;
    }

    /**
     * Refreshes only the download progress, download count, action button and rating or description. Everything
     * else keeps what the last full bind set.
     */
    private void setViewHolderDatasPartly(int position, ViewHolder viewHolder, final GameInfo gameInfo) {
        // Mirrors the status branches of setViewHolderDatas, so a change to one set of branches
        // should be made in both methods.
        viewHolder.progressLayout.setVisibility(View.VISIBLE);
        viewHolder.size_downloadTimesLayout.setVisibility(View.GONE);// gone
        viewHolder.actionBtn.setText(gameInfo.status.detailPageTitleId);
        viewHolder.actionBtn.setTextColor(CommonUtils.getColorByTheme(mContext,
                gameInfo.status.homeFragmnetButtonTextColorId));
        viewHolder.actionBtn.setBackgroundResource(gameInfo.status.actionButtonBg);
        if (gameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_PAUSE
                || gameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_STOP
                || gameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_PENDING) {
            viewHolder.progressView.setBackgroud(1);
            viewHolder.progressView.setProgress(gameInfo.download_progress);
            viewHolder.size1.setText(CommonUtils.formatSize(gameInfo.currentLength) + "/" + gameInfo.size);
            viewHolder.downloadVelocity.setText(R.string.game_download_pause);
            viewHolder.size1.setTextColor(CommonUtils.getColorByResourse(mContext, R.color.game_gamelist_item_size_text_color));
            viewHolder.downloadVelocity.setTextColor(CommonUtils.getColorByResourse(mContext, R.color.game_gamelist_item_size_text_color));
            if (gameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_PENDING) {
                viewHolder.downloadVelocity.setText(R.string.game_download_pending);
            }
        } else if (gameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_ING) {
            viewHolder.progressView.setBackgroud(0);
            viewHolder.progressView.setProgress(gameInfo.download_progress);
            viewHolder.size1.setText(CommonUtils.formatSize(gameInfo.currentLength) + "/" + gameInfo.size);
            viewHolder.downloadVelocity.setText(CommonUtils.formatDownloadVelocity(gameInfo.downloadVelocity * 1.0F));
            viewHolder.size1.setTextColor(CommonUtils.getColorByResourse(mContext, R.color.game_gamelist_item_downloading_color));
            viewHolder.downloadVelocity.setTextColor(CommonUtils.getColorByResourse(mContext, R.color.game_gamelist_item_downloading_color));
        } else {
            viewHolder.progressLayout.setVisibility(View.GONE);
            viewHolder.size_downloadTimesLayout.setVisibility(View.VISIBLE);
        }
        viewHolder.downloadTimes.setText(getDownloadStr(gameInfo));
        if (isShowRate()) {
            viewHolder.des.setVisibility(View.GONE);
            viewHolder.rate.setVisibility(View.VISIBLE);
            viewHolder.rate.setRating((float) (gameInfo.score));
        } else {
            viewHolder.des.setVisibility(View.VISIBLE);
            viewHolder.rate.setVisibility(View.GONE);
            viewHolder.des.setText(gameInfo.short_desc);
        }
    }

    /**
     * The click handler reads mSource when clicked rather than at bind time, and tracks a 1-based
     * position while passing the 0-based position to the details screen.
     */
    private View.OnClickListener onItemClickListener(final int position, final GameInfo gameInfo) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击统计
                if ("9".equals(mSource)) {
                    trackCategoryClick(position + 1, gameInfo.appname);
                }
                AppClickActionUtils.launchGameDetailsActivity(mContext, gameInfo.id, mSource, position);
            }
        };
    }

    private View.OnClickListener onActionButtonClickListener(final int position, final ViewHolder holder,
                                                             final GameInfo gameInfo) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击统计
                if ("9".equals(mSource) && gameInfo.status == GameInfoStatus.STATUS_NEW) {
                    trackDownload(position + 1, gameInfo.appname);
                }
                // The handler receives the icon view from the holder used at bind time and the
                // 1-based position.
                AppClickActionUtils.handleDownloadAction(mContext, holder.icon, position + 1, gameInfo, mSource, null);
            }
        };
    }

    private boolean isHighSdkVersion() {
        return CommonUtils.isHighSdkVersion();
    }

    private boolean isShowRate() {
        // True exactly when this adapter was created for the rank tab.
        return mTabId == GameBaseActivity.GAME_RANK_TAB ? true : false;
    }

    /**
     * Rows change only when the list view asks again, so callers need to notify the adapter after
     * calling this.
     */
    public void setData(List<GameInfo> data) {
        this.mGameRankInfos = data;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /**
     * 设置下载量数据的排序类型.
     */
    public void setSortType(String sortTypeParam) {
        // Outside the rank tab the argument is ignored and the default label is restored.
        if (mTabId != GameBaseActivity.GAME_RANK_TAB) {
            mSortTypeResId = R.string.game_download_count;
            return;
        }

        // Matching is exact and case-sensitive. Example: "week" selects game_download_count_week,
        // while "Week", or any other unknown value, falls back to game_download_count. The new
        // label only appears on rows bound after this call.
        if (TextUtils.isEmpty(sortTypeParam)) {
            mSortTypeResId = R.string.game_download_count;
        } else if (sortTypeParam.equals("total")) {
            mSortTypeResId = R.string.game_download_count_total;
        } else if (sortTypeParam.equals("month")) {
            mSortTypeResId = R.string.game_download_count_month;
        } else if (sortTypeParam.equals("week")) {
            mSortTypeResId = R.string.game_download_count_week;
        } else if (sortTypeParam.equals("day")) {
            mSortTypeResId = R.string.game_download_count_day;
        } else { // 未知排序类型
            mSortTypeResId = R.string.game_download_count;
        }
    }

    /**
     * initViewHolder fills these fields once per inflated row, and getView stores the holder in
     * the row's default tag so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        ImageView icon;
        TextView title;
        ImageView recommendType;
        ImageView recommendTypeTop;
        TextView size;
        TextView des;
        TextView downloadTimes;
        RatingBar rate;
        TextView progressRate;
        RelativeLayout size_downloadTimesLayout;
        RelativeLayout progressLayout;
        ProgressView progressView;
        TextView actionBtn;
        View listItem;
        TextView size1;
        TextView downloadVelocity;
    }

    public void setCategoryName(String name) {
        // Used only in the text of the analytics events; if it is never set, string concatenation
        // puts "null" into that text.
        this.mCategoryName = name;
    }

    public void setCategoryId(int id) {
        this.mCategoryId = id;
    }

    /**
     * 分类列表中的item点击统计
     * @param position 点击位置
     * @param gamename 游戏名称
     */
    private void trackCategoryClick(int position, String gamename) {
        // Example: category id 12, position 3 gives gameSelect_id "12" and spmd
        // "gameSelectList|gameClick|3"; the id is turned into text by string concatenation.
        HashMap<String, String> track = new HashMap<>();
        track.put("gameSelect_id", mCategoryId + "");
        track.put("gamename", gamename);
        String spmd = "gameSelectList|gameClick|" + position;
        String spmAHAT = "分类列表" + mCategoryName + "游戏区块" + position + "点击";
        String customPageName = "游戏分类列表";
        GameAnalytics.trackCustomClick(mContext, track, spmd, spmAHAT, customPageName);
    }

    /**
     * 分类列表中的下载点击统计
     * @param position 点击位置
     * @param gamename 游戏名称
     */
    private void trackDownload(int position, String gamename) {
        // Same map keys and page name as trackCategoryClick; only the action segment of spmd and
        // the event text differ, e.g. "gameSelectList|downloadClick|3" for position 3.
        HashMap<String, String> track = new HashMap<>();
        track.put("gameSelect_id", mCategoryId + "");
        track.put("gamename", gamename);
        String spmd = "gameSelectList|downloadClick|" + position;
        String spmAHAT = "分类列表" + mCategoryName + "下载" + position + "点击";
        String customPageName = "游戏分类列表";
        GameAnalytics.trackCustomClick(mContext, track, spmd, spmAHAT, customPageName);
    }

    private void setRecomUI(ViewHolder viewHolder, GameInfo gameInfo) {
        // 设置推荐类型图标
        // 有礼包时显示礼包图标，否则按推荐类型显示角标
        if (gameInfo.isPresent()) {
            viewHolder.recommendType.setVisibility(View.GONE);
            // Hidden badges also get their drawable cleared so a recycled row cannot show an image
            // left over from another game.
            viewHolder.recommendType.setImageDrawable(null);

            viewHolder.recommendTypeTop.setVisibility(View.VISIBLE);
            viewHolder.recommendTypeTop.setImageResource(R.drawable.game_reom_type_present);
        } else {
            viewHolder.recommendTypeTop.setVisibility(View.GONE);
            viewHolder.recommendTypeTop.setImageDrawable(null);

            if (TextUtils.isEmpty(gameInfo.recommend_type)) {
                viewHolder.recommendType.setVisibility(View.GONE);
                viewHolder.recommendType.setImageDrawable(null);
            } else {
                try {
                    // The value must be a plain integer string; for example " 1" or "abc" throws
                    // NumberFormatException and the catch hides the badge. Example: "2" shows the
                    // game_reom_type_jp drawable.
                    int recomType = Integer.valueOf(gameInfo.recommend_type);
                    viewHolder.recommendType.setVisibility(View.VISIBLE);
                    switch (recomType) {
                        case 1:
                            viewHolder.recommendType.setImageResource(R.drawable.game_reom_type_rm);
                            break;
                        case 2:
                            viewHolder.recommendType.setImageResource(R.drawable.game_reom_type_jp);
                            break;
                        case 3:
                            viewHolder.recommendType.setImageResource(R.drawable.game_reom_type_tj);
                            break;
                        case 4:
                            viewHolder.recommendType.setImageResource(R.drawable.game_reom_type_xp);
                            break;
                        case 5:
                        	viewHolder.recommendType.setImageResource(R.drawable.game_reom_type_sf);
                            break;
                        default:
                            // Numbers outside 1 to 5 only hide the badge; its drawable is not
                            // cleared here.
                            viewHolder.recommendType.setVisibility(View.GONE);
                            break;
                    }
                } catch (NumberFormatException e) {
                    viewHolder.recommendType.setVisibility(View.GONE);
                    viewHolder.recommendType.setImageDrawable(null);
                }
            }
        }
    }
}
