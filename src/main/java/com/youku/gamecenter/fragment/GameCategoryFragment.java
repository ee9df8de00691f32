/*
 * Shows the game category tab: doRequest asks GetCategoriesService for the category URL with this
 * fragment as listener, and onSuccess records the page-load event, stores the CategoriesInfo and
 * calls updateUI, where the parent's UI update runs before one card per category is appended to
 * the contents layout. Each card gets a title colour and icon chosen by category id, with the
 * title hidden when the id has no colour, plus a six-cell tag grid; tapping the title or a tag
 * opens the sub-category screen. A failed request logs the error and switches to the inherited
 * failed state.
 */
package com.youku.gamecenter.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.GameBaseActivity;
import com.youku.gamecenter.R;
import com.youku.gamecenter.data.CategoriesInfo;
import com.youku.gamecenter.data.CategoryInfo;
import com.youku.gamecenter.services.GetCategoriesService;
import com.youku.gamecenter.services.GetResponseService;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.statistics.GameAnalytics;
import com.youku.gamecenter.util.AppClickActionUtils;

import java.util.HashMap;
import java.util.List;

public class GameCategoryFragment extends GameRequestFragment implements GetCategoriesService.OnCategoriesServiceListener {
	private static final String TAG = "GameCategory";
	private LinearLayout mContentsLayout;
	/**
	 * Null until the first successful response, and isGamesValid reports only whether it is set.
	 */
	private CategoriesInfo mCategoriesInfo;

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container) {
		ViewGroup view = (ViewGroup)inflater.inflate(R.layout.fragment_game_category_new, container, false);
		mContentsLayout = (LinearLayout)view.findViewById(R.id.categories);
        super.initBaseViews(view, view);
		return view;
	}
	
	@Override
	protected String getURL(int which) {
		// The page index is ignored; every request goes to the same category URL.
		return URLContainer.getGameCategoryUrl();
	}

	@Override
	protected String getSource() {
		return null;
	}

	@Override
	protected int getTabId() {
		return GameBaseActivity.GAME_CATEGORY_TAB;
	}

	@Override
	protected boolean contains(String packageName) {
		return false;
	}
	
	@Override
	public void notifyFragmentFocused() {
	}

	@Override
	protected void addHeader(ListView listview, LayoutInflater inflater) {
	}

	@Override
	protected boolean isGamesValid() {
		// Counts as valid once any response is stored, even one with no categories.
		if(mCategoriesInfo != null ){
			return true;
		}
		return false;
	}

	@Override
    protected void doRequest(int why) {
		// The reason code is not used; getURL(-1) works because getURL ignores its argument, and
		// this fragment receives the onSuccess or onFailed callback.
		new GetCategoriesService(mBaseActivity).fetchResponse(getURL(-1), this);
	}
	
	private void updateDatas(CategoriesInfo info) {
		// The parent's bookkeeping runs first, then the fragment keeps its own typed reference for
		// building cards.
		super.updateDatas(info);
		mCategoriesInfo = info;
	}
	
	@Override
    public void onSuccess(CategoriesInfo categories) {
        // Results that arrive after the activity is gone or finishing are dropped so no views are
        // touched.
        if (isActivityValid()) {
        	// Called on both success and failure so the load time is measured whichever way the
        	// request ends; the trackedPageLoad check inside sends it only once.
        	trackPageLoad();
        	updateDatas(categories);
        	updateUI();
        }
    }

    @Override
    public void onFailed(GetResponseService.FailedInfo error) {
        if (isActivityValid()) {
        	trackPageLoad();
            dumpLogs("onFailed,\t" + error.errorCode + " " + error.errorDesc);
            setLoadingFailedDatas();
            setLoadingFailedView();
        }
    }
    
    @Override
    protected void updateUI() {
    	super.updateUI();
    	// Cards are built only after the parent's updateUI has run.
    	addCategoryViews();
    }
    
    /**
     * Walks the categories in order and flags only the final one, e.g. with 3 categories indexes 0
     * and 1 get false and index 2 gets true; an empty list adds no cards.
     */
    private void addCategoryViews() {
    	if(mCategoriesInfo != null) {
    		for(int i = 0; i < mCategoriesInfo.mCategoryInfos.size(); i++) {
        		if(i == mCategoriesInfo.mCategoryInfos.size() - 1){
        			addCategoryItemCard(mCategoriesInfo.mCategoryInfos.get(i), true);
        		}else{
        			addCategoryItemCard(mCategoriesInfo.mCategoryInfos.get(i), false);
        		}
        	}
    	}
    	
    }
    
    private void addCategoryItemCard(CategoryInfo categoryInfo, boolean isLast) {
    	final LinearLayout itemView = (LinearLayout)LayoutInflater.from(mBaseActivity).inflate(R.layout.layout_game_category_tags_item, null, false);
    	View cardTitle = itemView.findViewById(R.id.game_tag_title_layout);
    	TextView cardTitleTextView = (TextView)itemView.findViewById(R.id.game_tag_title);
    	ImageView cardIcon = (ImageView)itemView.findViewById(R.id.game_tag_icon);
    	View titleImageViewMarginTop = itemView.findViewById(R.id.game_tag_title_imageview_margintop);
    	View titleImageViewMarginBottom = itemView.findViewById(R.id.game_tag_title_imageview_marginbottom);
    	// Colour and icon are both looked up from the same category id.
    	int cardTitleColor = getColorType(categoryInfo.id);
    	int cardTitleIcon = getDrawableType(categoryInfo.id);
    	cardTitleTextView.setText(categoryInfo.name);
    	cardIcon.setImageDrawable(mBaseActivity.getResources().getDrawable(cardTitleIcon));
    	// A category with an unmapped id such as 5 gets the default colour, so its title text and
    	// the two spacer views around the icon are hidden and only the default icon shows.
    	if(cardTitleColor != R.color.game_category_default){
    		cardTitleTextView.setTextColor(getResources().getColor(cardTitleColor));
    	}else{
    		cardTitleTextView.setVisibility(View.GONE);
    		titleImageViewMarginTop.setVisibility(View.GONE);
    		titleImageViewMarginBottom.setVisibility(View.GONE);
    	}
    	
    	// The title click passes no tag id and focus position 0, while tag cells pass their tag id
    	// and a 1-based position.
    	cardTitle.setOnClickListener(new TitleClickListener(mBaseActivity, categoryInfo, null, 0, categoryInfo.name));
    	GridView gridView = (GridView)itemView.findViewById(R.id.gridview);
    	gridView.setAdapter(new GridViewItemAdapter(mBaseActivity, categoryInfo));
    	// Only the final card drops its bottom divider and gets the rank header layout added at
    	// its end.
    	if(isLast){
    		itemView.findViewById(R.id.view_bottom).setVisibility(View.GONE);
    		View headView = LayoutInflater.from(mBaseActivity).inflate(R.layout.layout_game_rank_header, null);
    		itemView.addView(headView);
    	}
    	// Each card fills the width and wraps its height inside the vertical contents layout.
    	mContentsLayout.addView(itemView, getLayoutParams());
    }
    
    /**
     * Ids 1, 3, 4, 6, 7, 9, 10, 11, 12, 14, 16 and 17 have their own colour, and any other id
     * keeps the default; getDrawableType maps the same ids, so a new category needs both switches
     * updated.
     */
    private int getColorType(int categoryId) {
    	int colorType = R.color.game_category_default;
    	
    	switch (categoryId) {
		case 1:
			colorType = R.color.game_category_color1;
			break;
		case 7:
			colorType = R.color.game_category_color7;
			break;
		case 10:
			colorType = R.color.game_category_color10;
			break;
		case 11:
			colorType = R.color.game_category_color11;
			break;
		case 3:
			colorType = R.color.game_category_color3;
			break;
		case 17:
			colorType = R.color.game_category_color17;
			break;
		case 9:
			colorType = R.color.game_category_color9;
			break;
		case 12:
			colorType = R.color.game_category_color12;
			break;
		case 4:
			colorType = R.color.game_category_color4;
			break;
		case 6:
			colorType = R.color.game_category_color6;
			break;
		case 14:
			colorType = R.color.game_category_color14;
			break;
		case 16:
			colorType = R.color.game_category_color16;
			break;

		default:
			break;
		}
    	return colorType;
    }
    
    /**
     * Falls back to the default icon for unmapped ids, matching the default-colour case in
     * getColorType.
     */
    private int getDrawableType(int categoryId) {
    	int drawableType = R.drawable.game_category_icon_default;
    	
    	switch (categoryId) {
		case 1:
			drawableType = R.drawable.game_category_icon_1;
			break;
		case 7:
			drawableType = R.drawable.game_category_icon_7;
			break;
		case 10:
			drawableType = R.drawable.game_category_icon_10;
			break;
		case 11:
			drawableType = R.drawable.game_category_icon_11;
			break;
		case 3:
			drawableType = R.drawable.game_category_icon_3;
			break;
		case 17:
			drawableType = R.drawable.game_category_icon_17;
			break;
		case 9:
			drawableType = R.drawable.game_category_icon_9;
			break;
		case 12:
			drawableType = R.drawable.game_category_icon_12;
			break;
		case 4:
			drawableType = R.drawable.game_category_icon_4;
			break;
		case 6:
			drawableType = R.drawable.game_category_icon_6;
			break;
		case 14:
			drawableType = R.drawable.game_category_icon_14;
			break;
		case 16:
			drawableType = R.drawable.game_category_icon_16;
			break;

		default:
			break;
		}
    	return drawableType;
    }
    
    /**
     * A static nested class, so it holds the context and category it is given but no reference to
     * the fragment.
     */
    static class TitleClickListener implements View.OnClickListener{
    	private Context mContext;
    	private String mTagId;
    	private int mFocusPosition;
    	private CategoryInfo mCategory;
    	private String mCardTitle;
    	
    	public TitleClickListener(Context context, CategoryInfo category, String tagId, int focusPosition, String cardTitle) {
    		mContext = context;
    		mTagId = tagId;
    		mFocusPosition = focusPosition;
    		mCategory = category;
    		mCardTitle = cardTitle;
    	}

		@Override
		public void onClick(View v) {
			// Every click opens the sub-category screen with the "category_page" source and the
			// stored tag, title, position and category.
			AppClickActionUtils.launchGameSubCategoryActivity(mContext, "category_page", mTagId, mCardTitle, mFocusPosition, true, mCategory);
		}
    }
    
    /**
     * Backs a card's grid with a fixed number of cells, filling them from the category's tags and
     * padding the rest with blanks.
     */
    private static class GridViewItemAdapter extends BaseAdapter {
    	private Context mContext;
    	private LayoutInflater mInflater;
    	private CategoryInfo mCategory;
    	private List<CategoryInfo.TagKeyValue> mTags;
    	private static final int SUMCOUNT = 6;
    	static class ViewHolder {
    		TextView name;
    		View horizontal_line;
    		View vertical_line;
    	}

    	public GridViewItemAdapter(Context context, CategoryInfo category) {
    		this.mContext = context;
    		mInflater = LayoutInflater.from(context);
    		mCategory = category;
    		mTags = category.tags;
    		showCount = getShowCount();
    	}

    	@Override
    	public int getCount() {
    		// Always six cells whatever the tag count, so short tag lists are padded with blank
    		// cells.
    		return SUMCOUNT;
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
    	 * Instance field initializers run before the constructor body even when declared later, so
    	 * the value assigned by getShowCount in the constructor is the one that stays.
    	 */
    	private int showCount = SUMCOUNT;
        /**
         * The smaller of the tag count and six, e.g. 4 tags gives 4 and 9 tags gives 6.
         */
        public int getShowCount() {
            int maxRows = SUMCOUNT;
            if (mTags.size() <= maxRows) {
                maxRows = mTags.size();
            }
            return maxRows;
        }
        
        @Override
    	public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh cell on every call instead of reusing convertView, so the
            // visibility changes below always start from the layout's defaults.
            View view = inflateViewByDevice();
    		ViewHolder holder = initViewHolder(view);
    		// With 4 tags, positions 0 to 3 show tags and positions 4 and 5 become blank cells.
    		if (position < showCount) {
    			CategoryInfo.TagKeyValue tag = mTags.get(position);
    			setViewHolderDatas(position ,holder, tag, mCategory);
    		} else if (position < SUMCOUNT) {
    			setViewHolderDatas(position ,holder, null, null);
    		} 
    		return view;
    	}
        
        private View inflateViewByDevice() {
            View rst = mInflater.inflate(R.layout.layout_game_category_tags_item_gridview_item, null);
            return rst;
        }
    
        private ViewHolder initViewHolder(View view) {
    		ViewHolder holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.game_tag_title);
    		holder.horizontal_line = view.findViewById(R.id.horizontal_line);
    		holder.vertical_line = view.findViewById(R.id.vertical_line);
    		return holder;
    	}
    	
        private void setViewHolderDatas(int position, ViewHolder holder,
                CategoryInfo.TagKeyValue tag, CategoryInfo category) {
            if (tag != null) {
                holder.name.setText(tag.name);
    			// position + 1 gives the 1-based tag position passed to the sub-category screen.
    			holder.name.setOnClickListener(new TitleClickListener(mContext, category, tag.id, position+1, tag.name));
    		} else {
                holder.name.setText("");
    			// Blank padding cells get empty text and a white background and no click listener.
    			holder.name.setBackgroundColor(Color.WHITE);
    		}
    		// Hides the vertical divider on every third cell, positions 2 and 5.
    		if ((position + 1) % 3 == 0) {
    			holder.vertical_line.setVisibility(View.INVISIBLE);
    		}
    		// getCount() - 3 is 3, so positions 3, 4 and 5 hide their horizontal divider.
    		if (position >= getCount() - 3) {
    			holder.horizontal_line.setVisibility(View.INVISIBLE);
    		} 
    	}   
    }
    
	@Override
	protected void trackPageLoad() {
		// trackedPageLoad and mStartTime are inherited; the flag makes the load event go out only
		// while it is still unset.
		if(!trackedPageLoad){
			GameAnalytics.trackPageLoad(getActivity(), "分类页加载", "gameSelectLoad", mStartTime, System.currentTimeMillis(), "游戏分类");
			trackedPageLoad = true;
		}
	}
	
    private static void logs(String string) {
        Logger.d(TAG, string);
    }
    
    private ViewGroup.LayoutParams getLayoutParams() {
        return new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        	loadDatas();
        }
    }
    
    /**
     * Sends the category id as a string under "gameSelect_id" with the label
     * "gameSelect|gameSelectClick|" followed by the position, e.g. position 2 gives
     * "gameSelect|gameSelectClick|2".
     */
    private void trackCategoryClick(final int id, final int position){
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("gameSelect_id", id+"");
		GameAnalytics.trackCustomClick(getActivity(), map, "gameSelect"+"|"+"gameSelectClick"+"|" + position, "游戏分类区块点击", "游戏分类");

    }
    
}
