/*
 * Shows a paged list of games for a category (with a grid of its tags above the list), for a
 * single tag, or for a search result, chosen by the "from" intent extra. onCreate reads the extras
 * into fields, builds the list with its header and footer, registers this activity with
 * GameCenterModel and DelayNotifyHandler, and then asks for the first page. Each request goes
 * through GetGameListService for page mEndPage + 1, and onSuccess appends the results to mGameList
 * and advances mEndPage. Clicking the footer or the no-result view, scrolling to the end, or the
 * network coming back requests the next page, while a tag click resets the paging state and
 * reloads. Download progress events are merged through the delay handler and held back while the
 * list scrolls.
 */
package com.youku.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.gamecenter.DelayNotifyHandler.OnDelayNotifyListener;
import com.youku.gamecenter.data.CategoryInfo;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.data.GameInfoStatus;
import com.youku.gamecenter.data.GameListInfo;
import com.youku.gamecenter.image.ImageLoaderHelper;
import com.youku.gamecenter.receivers.NetworkStateChangeReceiver.OnNetworkAvailbleListener;
import com.youku.gamecenter.services.GetGameListService;
import com.youku.gamecenter.services.GetGameListService.OnGameListServiceListener;
import com.youku.gamecenter.services.GetResponseService.FailedInfo;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.util.AppClickActionUtils;
import com.youku.gamecenter.util.CommonUtils;
import com.youku.gamecenter.util.SystemUtils;
import com.youku.gamecenter.widgets.LoadingView;
import com.youku.gamecenter.widgets.ProgressView;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏分类列表页，游戏标签列表页，游戏搜索结果列表页
 */
public class GameSubCategoryActivity extends GameBaseActivity implements OnGameListServiceListener, OnGameInfoChangedListener,
        OnClickListener, OnNetworkAvailbleListener,OnScrollListener,OnDelayNotifyListener {
    /**
     * Accepted values of the "from" extra. Any other value, or none, leaves mValidPara false, so
     * nothing is ever requested.
     */
    public static final String FROM_CATEGORY = "category_page";
    public static final String FROM_DETAIL = "detail_page";
    public static final String FROM_SEARCH_RESULT = "searchresult_page";
    
    /** 页面标题 */
    private String mCardTitle;
    /** 主体列表 */
    private ListView mListView;
    /** 头部列表 */
    private GridView mHeaderTagView;
    /** 页面来源 */
    private String mFrom;
	/** 游戏列表适配器 */
    private GameSubCategoryAdapter mAdapter;
    private AppTagAdapter mAppTagAdapter;
    /**
     * True from sending a request until onSuccess or onFailed, so loadNewPage keeps only one
     * request in flight. clearCurrentTagDatas also resets it, and the older response is then
     * dropped by its request id.
     */
    private boolean isLoaddingDatas = false;
    /** 当前页码 */
    private int mEndPage;
    /** 全部页码 */
    private int mPageCount;
    /**
     * Set only on the detail entry. When true, mTagId is parsed as an integer category id in
     * getURL.
     */
    private boolean isCategory = false;
    /** 分类下的标签 */
    private List<CategoryInfo.TagKeyValue> mTags = new ArrayList<CategoryInfo.TagKeyValue>();
    /** 当前选中标签的位置，0 为分类本身 */
    private int mFocusedPosition;
    private int mCategoryId;
    private String mCategoryTitle;
    private String mTagId;
    
    /**
     * Pages accumulate here. The adapter receives this same list through setData, so clearing it
     * also empties the adapter.
     */
    private List<GameInfo> mGameList = new ArrayList<GameInfo>();
    /**
     * Defaults to "9" and becomes "11" for search results. It is handed to the adapter and passed
     * on by its click handlers.
     */
    private String mSource;
    /**
     * Id of the latest request. onSuccess ignores any response carrying a different id.
     */
    private String mRequestId;
    
    /**
     * Load-more or retry footer. After the last page it is replaced by mShortFootView, a spacer
     * footer.
     */
    private View mFootView;
    private View mShortFootView;
    private GameCenterModel mGameCenterModel = GameCenterModel.getInstance();
    private RelativeLayout mNoResultView;
    private RelativeLayout mParentLayout;
    private LoadingView mLoadingView;
    
    /**
     * Shared handler that keys this activity by hashCode(). The same key must be used to add,
     * remove and post.
     */
    private DelayNotifyHandler mDelayHandler = DelayNotifyHandler.getInstance();
	/**
	 * Set when loadNewPage finds no network, so that onNetworkAvailable retries by itself.
	 */
	private boolean mIsAutoLoad = false;//是否自动加载，
    /**
     * Written by onScroll: true when fewer rows are visible than the adapter holds, meaning the
     * list can scroll.
     */
    boolean isAllListItemShowInOnePage = false;
    /**滚动时就不要更新下载列表界面*/
    private boolean isScrolling = false;
    
    /**
     * True only when the entry mode is recognised and, for the category entry, at least one tag
     * was passed.
     */
    private boolean mValidPara;
	/**
	 * The constant is on the left, so a missing "from" extra simply yields false.
	 */
	private boolean fromCategory(){
    	return FROM_CATEGORY.equals(mFrom);
    }
    private boolean fromDetail(){
    	return FROM_DETAIL.equals(mFrom);
    }
    private boolean fromSearchResult(){
    	return FROM_SEARCH_RESULT.equals(mFrom);
    }
    @Override
    public void setLayout() {
        setContentView(R.layout.activity_game_center);
    }

    @Override
    String getPageName() {
        return "游戏分类列表";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // loadSavedInstance must run first because initViews reads mSource, mFrom, mTags and
        // mCardTitle. Listeners are registered before the first request goes out.
        super.onCreate(savedInstanceState);
        loadSavedInstance();
        initViews();
        registerReceivers();
        setOrLoadDatas();
    }
    
    
    private void setOrLoadDatas() {
        // All three recognised modes start the same way. An invalid entry leaves the screen empty.
        if(mValidPara){
	        if(fromCategory()){
	           loadNewPage();
	        }else if(fromSearchResult()){
	            loadNewPage();
	        }else if(fromDetail()){
	        	loadNewPage();
	        }
        }
    }
    
    private void loadSavedInstance(){
        Intent intent = getIntent();
        mSource = "9";
        //主要信息 
        mCardTitle = intent.getStringExtra("cardTitle");
        mTagId = intent.getStringExtra("tagId");
        mFrom = intent.getStringExtra("from");
       
        // Only the detail entry reads isCategory. Search forces it false, and the category entry
        // leaves its default of false.
        if(fromDetail()){
        	isCategory = intent.getBooleanExtra("isCategory", false);
        	mValidPara = true;
        }else if(fromSearchResult()){
        	mSource = "11";
        	isCategory = false;
        	mValidPara = true;
        }else if(fromCategory()){
        	mValidPara = true;
        	// Position 0 is the "all" cell that stands for the category itself. -1 means no cell
        	// is focused.
        	mFocusedPosition = intent.getIntExtra("focusPosition", -1);
        	mCategoryId = intent.getIntExtra("categoryId", -1);
        	mCategoryTitle = intent.getStringExtra("categoryTitle");
        	
        	// tagIds and tagTitles are parallel arrays read by the same index, so tagTitles must
        	// be at least as long as tagIds.
        	String[] tagIds = intent.getStringArrayExtra("tagIds");
        	String[] tagTitles = intent.getStringArrayExtra("tagTitles");
        	
        	final int size = tagIds.length;
        	for (int i = 0; i < size; i++) {
        		  mTags.add(new CategoryInfo.TagKeyValue(tagIds[i], tagTitles[i]));
			}
        	 // An empty tag array makes the category entry invalid, so no request is made.
        	 if(size == 0){
        		 mValidPara = false;
        	 }
        }else{
        	mValidPara = false;
        }
    	
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterReceivers();
        clearToast();
    }

    @Override
    public void onClick(View v) {
        // Compared by identity with the current footer. setUIChanged replaces mFootView, so this
        // check must keep reading the field.
        if (mFootView == v) {
            loadNewPage();
        }
    }

    /**
     * 加载新的一页
     */
    private void loadNewPage() {
        // Once every page is loaded, a further request only shows the last-page tip.
        if (isLastPage()) {
            handleLastPageRefresh();
        } else {
        	// Cleared on each attempt and set again only in the no-network branch.
        	mIsAutoLoad = false;
            if (!isLoaddingDatas) {
                        if (!SystemUtils.isNetWorkAvaliable(this)) {
                          mIsAutoLoad = true;
                          // Passing true suppresses the error toast for the no-network case.
                          setFaildUI(true);
                        } else {
                          showLoadingUI();
                          isLoaddingDatas = true;
                          // A new id for every request, so a response to an earlier request, for
                          // example one from a previous tag, fails isNewRequest.
                          mRequestId = generateRequestId();
		                  new GetGameListService(this,mRequestId)
		                     .fetchResponse(getURL(isCategoryClicked()),this);
                      }
                  }
        }
    }
    
    /**
     * Picks one of three URLs, always for page mEndPage + 1. For example, with isCategory false,
     * categoryClicked false, mTagId "12" and mEndPage 2, the result is getTagGamesUrl("12", 3).
     */
    private String getURL(boolean categoryClicked){
    	String url;
       if(isCategory){
    	   // Overwrites mCategoryId on every call. A non-numeric mTagId would throw here.
    	   mCategoryId = Integer.valueOf(mTagId);
    	   url = URLContainer.getGameSubCategoryUrlByPage(mCategoryId, mEndPage + 1);
       }else if(!categoryClicked){//点击推荐的某一个标签无需上传分类id
    	   url = URLContainer.getTagGamesUrl(mTagId, mEndPage + 1);
       }else{
    	   url = URLContainer.getGameSubCategoryUrlByPage(mCategoryId, mEndPage + 1);
       }
       
       return url;
    }
    
    private void clearToast() {
        Toast toast = getToast();
        if(toast != null) {
            toast.cancel();
        }
    }

    /**
     * 滚动到最后一页，按钮提示
     */
    private void handleLastPageRefresh() {
        showNetTips(getResources().getString(R.string.tab_last_page_prompt));
    }
    
    
    /**
     * True only for the category entry when the "all" cell (position 0) is focused. The URL then
     * uses the category id instead of a tag id.
     */
    private boolean isCategoryClicked(){
    	return mValidPara && fromCategory() && (mFocusedPosition == 0);
    }
    
    /**
     * 判断是否为最后一页
     * @return
     */
    private boolean isLastPage() {
        // Never true before the first success. Once any page is loaded, it is true when mEndPage
        // equals mPageCount; for example, mPageCount 3 and mEndPage 3 gives true.
        return (mEndPage == 0 || mEndPage != mPageCount) ? false : true;
    }
    
    /**
     * With mPageCount 3, mEndPage 1 gives true and mEndPage 3 gives false. setSuccessUI uses it
     * after mEndPage has been incremented.
     */
    private boolean hasNextPage(){
    	return (mEndPage + 1) <= mPageCount;
    }

    private void initViews() {
        mParentLayout = (RelativeLayout) findViewById(R.id.gamecenter_group);
        mNoResultView = (RelativeLayout) findViewById(R.id.game_activity_no_result_layout);
        mNoResultView.setOnClickListener(new NoResultViewClickListener());
        // LoadingView draws its animation inside mParentLayout. It is started only for the first
        // page and stopped on success or on a first-page failure.
        mLoadingView = new LoadingView(this, mParentLayout, isYoukuApp());
        // The header and footer must be added before setAdapter.
        View header = initHeader(LayoutInflater.from(this));
        mFootView = initFootView(LayoutInflater.from(this), null);
        mAdapter = new GameSubCategoryAdapter(this,mSource,mFrom);
        mListView = (ListView) findViewById(R.id.scrollcontainer);
        mListView.setOnScrollListener(this);
        mListView.setDivider(null);
        mListView.addHeaderView(header);
        mListView.addFooterView(mFootView);
        setTitlePageName(mCardTitle);
        /**如果是分类列表界面，则设置分类视图*/
        if(fromCategory()){
        	addTagsHeader();
            mListView.setAdapter(mAdapter);
        }else{
        	mListView.setAdapter(mAdapter);
        }
    }
    private class NoResultViewClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            loadNewPage();
        }
    }

    /**
     * The footer sends its clicks to onClick above and stays hidden until the first success or
     * failure.
     */
    private View initFootView(LayoutInflater inflater, ViewGroup parent) {
        View footView = inflater.inflate(R.layout.widget_game_loadding, parent,
                false);
        footView.setOnClickListener(this);
        footView.setVisibility(View.GONE);
        return footView;
    }
    
    private void addIntervalFoot(){
        // Removes any earlier spacer first, so repeated calls do not stack footers.
        if(null != mShortFootView){
            mListView.removeFooterView(mShortFootView);
        }
        mShortFootView = LayoutInflater.from(GameSubCategoryActivity.this).inflate(R.layout.layout_game_rank_header, null);
        mListView.addFooterView(mShortFootView);
    }
    
    private View initHeader(LayoutInflater inflater) {
        View header = inflater.inflate(R.layout.layout_game_rank_header, null);
        return header;
    }

    /**
     * Paired with unRegisterReceivers in onDestroy. The delay handler is keyed by hashCode(), the
     * same key that the progress callbacks post with.
     */
    public void registerReceivers() {
        mGameCenterModel.addOnGameInfoChangedListener(this);
        mGameCenterModel.addOnNetworkStateChangeReceiver(this);
        mDelayHandler.addListener(this.hashCode(), this);
    }
    
    public void unRegisterReceivers() {
        mGameCenterModel.removeOnGameInfoChangedListener(this);
        mGameCenterModel.removeOnNetworkStateChangeReceiver(this);
        mDelayHandler.removeListener(this.hashCode());
    }
    
    /**
     * Shows the retry text when a network is available and the no-network text otherwise.
     */
    public static String getFootViewFaildTitle(Context context) {
     return SystemUtils.isNetWorkAvaliable(context) ? context.getResources().getString(R.string.game_center_tips_no_network_retry):
                                   context.getResources().getString(R.string.game_center_tips_no_network);
 }
    
    private boolean isNewRequest(GameListInfo gameList){
    	String requestId = gameList.request_id;
    	// mRequestId is always set before a request is sent, so it is non-null whenever a response
    	// arrives.
    	return mRequestId.equals(requestId);
    }

    @Override
    public void onSuccess(GameListInfo gameList) {
        // Responses that arrive while the activity is finishing are ignored, so no views are
        // touched.
        if (!isFinishing()) {
        	//不是最新的请求直接不处理
        	if(!isNewRequest(gameList)){
        		return;
        	}
        	isLoaddingDatas = false;
            // An empty result takes the failure UI with true, so no toast is shown.
            if(!isValidResult(gameList)){
            	setFaildUI(true);
            }else{
              mPageCount = gameList.getPageCount();
              // Must run before mEndPage++ because it adds the promotion apps only while mEndPage
              // is still 0, placing them ahead of the first page.
              addPromotionAppsAt1stTime(gameList);
              mGameList.addAll(gameList.getGameList());
              mEndPage++;
              setSuccessUI();
            }
        }
    }

    @Override
    public void onFailed(FailedInfo failedInfo) {
        if (!isFinishing()) {
            // Clears the in-flight flag so the footer or the no-result view can retry.
            isLoaddingDatas = false;
            setFaildUI(false);
        }
    }

    /**
     * Valid when either list has entries. For example, an empty game list with two promotion apps
     * is still a valid result.
     */
    private boolean isValidResult(GameListInfo gameList){
    	if(gameList == null){
            return false;
        }
    	if(gameList.getGameList() == null || gameList.getGameList().size() == 0){
    		if(gameList.promotion_apps == null || gameList.promotion_apps.size() == 0){
                return false;
            }
    	}
    	return true;
    }
    
    
    
    private void addPromotionAppsAt1stTime(GameListInfo gameList) {
        if(mEndPage == 0){
            mGameList.addAll(gameList.getPromotion_apps());
          }
        }
    
    private void setSuccessUI(){
      mLoadingView.stopAnimation();
      // Shows the footer while more pages remain. Otherwise it swaps the footer for the spacer, so
      // scrolling and clicks no longer load.
      if(hasNextPage()){
    	  mFootView.setVisibility(View.VISIBLE);
      }else{
    	  mListView.removeFooterView(mFootView);
    	  addIntervalFoot();
      }
      mListView.setVisibility(View.VISIBLE);
      mNoResultView.setVisibility(View.GONE);
      mAdapter.setData(mGameList);
      mAdapter.notifyDataSetChanged();
    }
    
    private void setFaildUI(boolean fromNoNetwork) {
    	//如果是有网，服务异常，需要提示，从没网到有网，自动加载的就不需要再次提示了
    	if(!fromNoNetwork){
           showNetTipsAutomatic();
    	}
           // With nothing loaded, the whole list is replaced by the no-result view, whose click
           // retries. Otherwise the footer shows the retry text.
           if(mEndPage == 0){
              mLoadingView.stopAnimation();
              mListView.setVisibility(View.GONE);
              mNoResultView.setVisibility(View.VISIBLE);
           }else{
              mFootView.setVisibility(View.VISIBLE);
              ((TextView)mFootView.findViewById(R.id.widget_game_loadding_title1)).setText(getFootViewFaildTitle(this));
              setTitle2Content(this,(TextView)mFootView.findViewById(R.id.widget_game_loadding_title2));
           }
    }
    
    private void setFootViewLoaddingTitle(){
        // When no page is loaded yet, the footer is hidden, so only later pages restore the
        // footer's loading text.
        if(mEndPage != 0){
            ((TextView)mFootView.findViewById(R.id.widget_game_loadding_title1)).setText(R.string.game_center_tips_loadding);
            mFootView.findViewById(R.id.widget_game_loadding_title2).setVisibility(View.GONE);
        }
    }
    private void showLoadingUI(){
        mNoResultView.setVisibility(View.GONE);
        //初次进入加载
        if(mEndPage == 0){
            // The full-screen animation is used only for the first page. Later pages rely on the
            // footer text.
            mLoadingView.startAnimation();
        }
        setFootViewLoaddingTitle();
    }
    
    private void setTitle2Content(Context context, TextView title2){
        if (SystemUtils.isNetWorkAvaliable(context)) {
            // The second footer line is visible only when a network is present.
            title2.setVisibility(View.VISIBLE);
        }else{
            title2.setVisibility(View.GONE);
        }
    }
    private String generateRequestId(){
    	// Concatenates the tag id and the current time in milliseconds, so two requests for the
    	// same tag still get different ids.
    	return mTagId + System.currentTimeMillis();
    }
    
    
    @Override
    public void onNetworkAvailable() {
       // Retries only if the last attempt was blocked by a missing network and pages remain.
       if(!isLastPage()){
    	   if(mIsAutoLoad){
           loadNewPage();
    	   }
       }
    }
    
    @Override
    public void onGameInfoStatusChanged(String packagename) {
        super.onGameInfoStatusChanged(packagename);
        // A status change rebinds every row, but only when the package is in this list.
        if(mAdapter.contains(packagename)){
            mAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onGameInfoProgressChanged(String packagename) {
        super.onGameInfoProgressChanged(packagename);
        // Progress events come often, so they are merged through the delay handler instead of
        // rebinding right away.
        if(mAdapter.contains(packagename)){
            DelayNotifyHandler.sendSimpleMessage(mDelayHandler, this.hashCode());
        }
    }
    
    @Override
    public void onDelayNotify() {
    	//滚动中延后刷新
    	if(isScrolling){
    		DelayNotifyHandler.sendSimpleMessage(mDelayHandler, this.hashCode());
		}else{
		  mAdapter.notifyDataSetChanged();
		}
    }
    
    /**
     * Binds GameInfo rows from the list shared with the activity. getItem returns null, so row
     * data is always read from mList.
     */
    private static class GameSubCategoryAdapter  extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<GameInfo> mList;
        private FragmentActivity mContext;
        private String mSource;
        /**
         * Format string for the download count, filled in by getDownloadStr.
         */
        private Integer mSortTypeResId = R.string.game_download_count;
        public String mFrom;
           
        public GameSubCategoryAdapter(FragmentActivity context, String source, String from) {
            this.mContext = context;
            this.mSource = source;
            this.mFrom = from;
            mInflater = LayoutInflater.from(context);
        }
        private static class ViewHolder {
            ImageView icon;
            TextView title;
            ImageView recommendType;
            ImageView recommendTypeTop;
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
            TextView size1;
            TextView downloadVelocity;
        }
        
        public boolean contains(String packageName) {
            // A linear scan over the shared list by package name. It returns false before setData
            // has been called.
            if(mList != null) {
                for (GameInfo gameInfo : mList) {
                    if(gameInfo.packagename.equals(packageName))
                        return true;
                }
            }
            return false;
        }
        
        @Override
        public int getCount() {
            return (mList == null) ? 0 : mList.size();
        }

        @Override
        public GameInfo getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row whose tag still names the same package, on a high SDK version, is
            // updated only partly. This skips the icon reload and avoids flicker during download
            // progress.
            final GameInfo mAppInfo = mList.get(position);
            ViewHolder holder = null; 
            boolean needUpdatePartly = false;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_gamelist_item,
                        null);
                holder = initViewHolder(convertView);
                convertView.setTag(holder);
              }else{
                holder = (ViewHolder) convertView.getTag();
                //是否处于下载状态
                needUpdatePartly = isUpdatePartly(mAppInfo.packagename, convertView);
              }
            // Tagged after the check, so the next recycle of this row compares against this row's
            // package.
            convertView.setTag(R.id.game_list_view_tag_id, mAppInfo.packagename);
            //局部刷新
            if(needUpdatePartly){
                setViewHolderDatasPartly(position,holder, mAppInfo);
              }else{
                setViewHolderDatas(position,holder, mAppInfo);
               }
        return convertView;
       }  
        
    private boolean isHighSdkVersion(){
	  return CommonUtils.isHighSdkVersion();
	}
    private ViewHolder initViewHolder(View view){
	       ViewHolder holder = new ViewHolder();;
	       holder.icon = (ImageView) view.findViewById(R.id.list_item_icon);
	       holder.title = (TextView) view.findViewById(R.id.list_item_title);
	       holder.recommendType = (ImageView)view.findViewById(R.id.item_recommendtype);
	       holder.recommendTypeTop = (ImageView)view.findViewById(R.id.list_item_recommendtype);
	       holder.size = (TextView) view.findViewById(R.id.list_item_size);
	       holder.downloadTimes = (TextView) view.findViewById(R.id.list_item_downloadtimes);
	       holder.des = (TextView) view.findViewById(R.id.list_item_des);
	       holder.rate = (RatingBar) view.findViewById(R.id.list_item_rate);
	       holder.size_downloadTimesLayout = (RelativeLayout)view.findViewById(R.id.count_downloadtimes);
	       holder.progressLayout = (RelativeLayout)view.findViewById(R.id.progress_layout);
	       holder.progressView = (ProgressView) view.findViewById(R.id.rootview);
	       holder.progressRate = (TextView)view.findViewById(R.id.progress_rate);
	       holder.actionBtn = (TextView)view.findViewById(R.id.action_button);
	       holder.listItem = view.findViewById(R.id.list_item);
	       holder.size1 = (TextView) view.findViewById(R.id.list_item_size1);
	       holder.downloadVelocity = (TextView)view.findViewById(R.id.download_velocity);
	       return holder;
	}

	private boolean isUpdatePartly(String packageName, View convertView){
       // Rows that were just inflated have no tag yet and always get a full bind.
       if(convertView.getTag(R.id.game_list_view_tag_id) == null){
           return false;
       }
       String tag = (String) convertView.getTag(R.id.game_list_view_tag_id);
       return !TextUtils.isEmpty(tag) && tag.equals(packageName)&&
	    		   isHighSdkVersion();
    }

    public void setData(List<GameInfo> data) {
        mList = data;
    }
    
    /**
     * True only for a non-empty string that parses as an integer. For example, "3" gives true,
     * while "hot", "" and null give false.
     */
    private boolean isValidType(String type){
    	boolean result = false;
       if(!TextUtils.isEmpty(type)){
       	try {
		     Integer.valueOf(type);
		     result = true;
	    } catch (Exception e) {
	    	result = false;
	    }
       }
        return result;
    }
    
    
    private View.OnClickListener onActionButtonClickListener(final int position, final ViewHolder holder, final GameInfo mAppInfo){
        return new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action handler receives a 1-based position, while the item handler below
                    // receives the 0-based one.
                    AppClickActionUtils.handleDownloadAction(mContext, holder.icon, position + 1, mAppInfo, mSource,null);
                }
            };
        }
    
    private View.OnClickListener onItemClickListener(final int position, final GameInfo mAppInfo){
            return new OnClickListener() {
                @Override
                public void onClick(View v) {
                	AppClickActionUtils.launchGameDetailsActivity(mContext,mAppInfo.id,mSource,position);
                }
            };
        }
    
  private void setProgressUI(ViewHolder holder, final GameInfo mAppInfo){
	  holder.progressLayout.setVisibility(View.VISIBLE);
      holder.size_downloadTimesLayout.setVisibility(View.GONE);
      // Paused, stopped and pending downloads get background 1 and the pause text, and pending
      // then overrides that text. An active download gets background 0 and its speed. Any other
      // status hides the progress block and shows size and download count.
      if (mAppInfo.status == GameInfoStatus.STATUS_DOWNLOAD_PAUSE ||
                     mAppInfo.status == GameInfoStatus.STATUS_DOWNLOAD_STOP || mAppInfo.status == GameInfoStatus.STATUS_DOWNLOAD_PENDING) {
          holder.progressView.setBackgroud(1);
          holder.progressView.setProgress(mAppInfo.download_progress);
          holder.size1.setText(CommonUtils.formatSize(mAppInfo.currentLength) + "/" + mAppInfo.size);
          holder.downloadVelocity.setText(R.string.game_download_pause);
          holder.size1.setTextColor(CommonUtils.getColorByResourse(mContext, R.color.game_gamelist_item_size_text_color));
          holder.downloadVelocity.setTextColor(CommonUtils.getColorByResourse(mContext, R.color.game_gamelist_item_size_text_color));
          if (mAppInfo.status == GameInfoStatus.STATUS_DOWNLOAD_PENDING){
                 holder.downloadVelocity.setText(R.string.game_download_pending);
               }
          } else if (mAppInfo.status == GameInfoStatus.STATUS_DOWNLOAD_ING) {
          holder.progressView.setBackgroud(0);
          holder.progressView.setProgress(mAppInfo.download_progress);
          holder.size1.setText(CommonUtils.formatSize(mAppInfo.currentLength) + "/" + mAppInfo.size);
          holder.downloadVelocity.setText(CommonUtils.formatDownloadVelocity(mAppInfo.downloadVelocity * 1.0f));
          holder.size1.setTextColor(CommonUtils.getColorByResourse(mContext, R.color.game_gamelist_item_downloading_color));
          holder.downloadVelocity.setTextColor(CommonUtils.getColorByResourse(mContext, R.color.game_gamelist_item_downloading_color));
                } else {
                holder.progressLayout.setVisibility(View.GONE);
                holder.size_downloadTimesLayout.setVisibility(View.VISIBLE);
           }
	   }
    
    private void setRecomUI(ViewHolder holder, final GameInfo mAppInfo){
       // Priority is promotion, then present, then a numeric recommend_type from 1 to 5. Each
       // branch clears the image it hides, because holders are reused across rows.
       if(mAppInfo.isPromotion()){
           holder.recommendType.setVisibility(View.VISIBLE);
            holder.recommendType.setImageResource(R.drawable.game_reom_type_tg);
            holder.recommendTypeTop.setVisibility(View.GONE);
            holder.recommendTypeTop.setImageDrawable(null);
       }else if(mAppInfo.isPresent()){
           holder.recommendType.setVisibility(View.GONE);
            holder.recommendType.setImageDrawable(null);
            holder.recommendTypeTop.setVisibility(View.VISIBLE);
            holder.recommendTypeTop.setImageResource(R.drawable.game_reom_type_present);
       }else{
          holder.recommendTypeTop.setVisibility(View.GONE);
          holder.recommendTypeTop.setImageDrawable(null);

          if(!isValidType(mAppInfo.recommend_type)){
            holder.recommendType.setVisibility(View.GONE);
            holder.recommendType.setImageDrawable(null);
          }else{
               int type = Integer.valueOf(mAppInfo.recommend_type);
               holder.recommendType.setVisibility(View.VISIBLE);
            switch (type) {
                  case 1:
                     holder.recommendType.setImageResource(R.drawable.game_reom_type_rm);
                     break;
                     case 2:
                     holder.recommendType.setImageResource(R.drawable.game_reom_type_jp);
                     break;
                     case 3:
                     holder.recommendType.setImageResource(R.drawable.game_reom_type_tj);
                     break;
                      case 4:
                     holder.recommendType.setImageResource(R.drawable.game_reom_type_xp);
                     break;
                      case 5:
                     holder.recommendType.setImageResource(R.drawable.game_reom_type_sf);
                     break;
                     default:
                       // A numeric type outside 1 to 5 hides the badge.
                       holder.recommendType.setVisibility(View.GONE);
                       break;
                   }
                   }
             }
	}
    
    private String getDownloadStr(final GameInfo mAppInfo) {
        return mContext.getString(mSortTypeResId, mAppInfo.total_downloads);
    }

 private void setViewHolderDatas(final int position, ViewHolder holder, final GameInfo mAppInfo){
           setRecomUI(holder,mAppInfo);
           setProgressUI(holder,mAppInfo);
           // Resets to the default icon before the image loader fills in the logo, so a recycled
           // row does not briefly show the previous game.
           holder.icon.setImageResource(R.drawable.game_list_item_default);
           ImageLoaderHelper.getInstance().displayGameIcon(mAppInfo.getLogo(), holder.icon);
           holder.title.setText(mAppInfo.appname);
           String size = mContext.getString(R.string.game_size, mAppInfo.size);
           holder.size.setText(size);
           String downloadTimes = getDownloadStr(mAppInfo);
           holder.downloadTimes.setText(downloadTimes);
           holder.rate.setVisibility(View.GONE);
           holder.des.setVisibility(View.VISIBLE);
           holder.des.setText(mAppInfo.short_desc);
           holder.actionBtn.setText(mAppInfo.status.detailPageTitleId);
           holder.actionBtn.setTextColor(CommonUtils.getColorByTheme(mContext, mAppInfo.status.homeFragmnetButtonTextColorId));
           holder.actionBtn.setBackgroundResource(mAppInfo.status.actionButtonBg);
           holder.actionBtn.setOnClickListener(onActionButtonClickListener(position, holder, mAppInfo));
           holder.listItem.setOnClickListener(onItemClickListener(position, mAppInfo));
  }
    
 /**
  * Rebinds only the status-dependent parts: the button, the description and the progress block. It
  * repeats the branches of setProgressUI and leaves the icon and title as they are.
  */
 private void setViewHolderDatasPartly(final int position, ViewHolder holder, GameInfo mAppInfo){
        holder.progressLayout.setVisibility(View.VISIBLE);
        holder.size_downloadTimesLayout.setVisibility(View.GONE);
        holder.actionBtn.setText(mAppInfo.status.detailPageTitleId);
        holder.actionBtn.setTextColor(CommonUtils.getColorByTheme(mContext, mAppInfo.status.homeFragmnetButtonTextColorId));
        holder.actionBtn.setBackgroundResource(mAppInfo.status.actionButtonBg);
        holder.rate.setVisibility(View.GONE);
        holder.des.setVisibility(View.VISIBLE);
        holder.des.setText(mAppInfo.short_desc);
        if (mAppInfo.status == GameInfoStatus.STATUS_DOWNLOAD_PAUSE ||
             mAppInfo.status == GameInfoStatus.STATUS_DOWNLOAD_STOP || mAppInfo.status == GameInfoStatus.STATUS_DOWNLOAD_PENDING) {
        holder.progressView.setBackgroud(1);
        holder.progressView.setProgress(mAppInfo.download_progress);
        holder.size1.setText(CommonUtils.formatSize(mAppInfo.currentLength) + "/" + mAppInfo.size);
        holder.downloadVelocity.setText(R.string.game_download_pause);
        holder.size1.setTextColor(CommonUtils.getColorByResourse(mContext, R.color.game_gamelist_item_size_text_color));
        holder.downloadVelocity.setTextColor(CommonUtils.getColorByResourse(mContext, R.color.game_gamelist_item_size_text_color));
        if (mAppInfo.status == GameInfoStatus.STATUS_DOWNLOAD_PENDING) 
            holder.downloadVelocity.setText(R.string.game_download_pending);
        } else if (mAppInfo.status == GameInfoStatus.STATUS_DOWNLOAD_ING) {
            holder.progressView.setBackgroud(0);
            holder.progressView.setProgress(mAppInfo.download_progress);
            holder.size1.setText(CommonUtils.formatSize(mAppInfo.currentLength) + "/" + mAppInfo.size);
            holder.downloadVelocity.setText(CommonUtils.formatDownloadVelocity(mAppInfo.downloadVelocity * 1.0f));
            holder.size1.setTextColor(CommonUtils.getColorByResourse(mContext, R.color.game_gamelist_item_downloading_color));
            holder.downloadVelocity.setTextColor(CommonUtils.getColorByResourse(mContext, R.color.game_gamelist_item_downloading_color));
        }else {
        holder.progressLayout.setVisibility(View.GONE);
        holder.size_downloadTimesLayout.setVisibility(View.VISIBLE);
           }
       }
    }
    
    private void addTagsHeader(){
      // The tag grid lives in the activity layout, not in the list header. layout_tags is hidden
      // until this call.
      mHeaderTagView = (GridView) findViewById(R.id.gridview);
      findViewById(R.id.layout_tags).setVisibility(View.VISIBLE);
      mAppTagAdapter = new AppTagAdapter(this, mTags);
      mHeaderTagView.setAdapter(mAppTagAdapter);
      }
    
    private void clearCurrentTagDatas(){
    	// Resets all paging state for a new tag. Because mGameList is shared, the adapter empties
    	// too. mTagId stays "" when the "all" cell is chosen.
    	mTagId = "";
        mEndPage = 0;
        mPageCount = 0;
        mGameList.clear();
        // Allows the new tag to request at once even if an older request is pending. Its response
        // is then dropped by its request id.
        isLoaddingDatas = false;
    }
    
    private class TagOnClickListener implements OnClickListener{
    	private CategoryInfo.TagKeyValue mItem;
    	private int mPosition;
    	
    	public TagOnClickListener(CategoryInfo.TagKeyValue item,int position){
    		this.mItem = item;
    		this.mPosition = position;
    	}
    	
		@Override
		public void onClick(View v) {
			// A click on the cell that is already focused is ignored, so the list is not reloaded.
			if(mFocusedPosition == mPosition){//防止反复点击
			  return;
			}
			mFocusedPosition = mPosition;
			// Must run before loadNewPage so that the request starts from page 1 with an empty
			// list.
			clearCurrentTagDatas();
			if(mItem != null){
				mTagId = mItem.id;
				mCardTitle = mItem.name;
			}else{//mItem == null 表示点击了“全部” 选项
				mCardTitle = mCategoryTitle;
			}
		    loadNewPage();
		    // Runs after loadNewPage so the title, footer and grid focus show the new selection.
		    setUIChanged();
		}
    }
    
    private class AppTagAdapter extends BaseAdapter {
        private List<CategoryInfo.TagKeyValue> mTagsPair;
        private LayoutInflater mInflater;
        
        public AppTagAdapter(Context context, List<CategoryInfo.TagKeyValue> tagsPair){
            mTagsPair = tagsPair;
            mInflater = LayoutInflater.from(context);
        }
        
        @Override
        public int getCount() {
            if(mTagsPair == null){
              return 0;
            }
          // Adds one for the "all" cell and rounds up to a multiple of 4 to fill the grid rows.
          // For example, 5 tags give 6, remainder 2, so 8 cells.
          int size = mTagsPair.size() + 1;
          int extra = size % 4;
          return (extra == 0) ? size : (size + (4 - extra));
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	CategoryInfo.TagKeyValue item = getTagKeyValueFromPositon(position);
        	View contentView = inflateView();
        	setViewDatas(contentView, position, item);
            return contentView;
        }
        
        private View inflateView(){
        	return mInflater.inflate(R.layout.layout_game_subcategory_item, null);
        }
        
		private CategoryInfo.TagKeyValue getTagKeyValueFromPositon(int position) {
			CategoryInfo.TagKeyValue result = null;

			// Position 0 and out-of-range positions give null, padding cells give an empty pair,
			// and a real tag is at index position - 1.
			if (position < 0 || position >= getCount() || position == 0) {
				
			} else if (position >= mTags.size() + 1) {
				result = new CategoryInfo.TagKeyValue("", "");
			} else {
				result = mTagsPair.get(position - 1);
			}

			return result;
		}
        
		private void setViewDatas(View contentView, int position, CategoryInfo.TagKeyValue item) {
			TextView tagTextView = (TextView) contentView.findViewById(R.id.game_tag_item);
			contentView.findViewById(R.id.horizontal_line);
			contentView.findViewById(R.id.vertical_line);
			CharSequence title = (position == 0) ? mCategoryTitle
					: item.name;
			tagTextView.setText(title);
			
			// Padding cells have empty titles and get no background. The focused cell is drawn
			// pressed, with white text.
			if (TextUtils.isEmpty(title)){
				tagTextView.setBackgroundDrawable(null);
			}else{
				tagTextView.setBackgroundDrawable(getTextViewBg(position == mFocusedPosition));
				tagTextView.setTextColor((position == mFocusedPosition) ? Color.WHITE : 0xff333333);
			}
			
			
			// Only the "all" cell and real tags receive a click listener. Padding cells stay
			// inert.
			if(position < mTags.size() + 1){
				tagTextView.setOnClickListener(new TagOnClickListener(item,position));
			}
		}
		
		private Drawable getTextViewBg(boolean focus){
			return getResources().getDrawable(focus ? R.drawable.game_tag_gridview_item_pressed: R.drawable.game_tag_gridview_item_normal_tudou);
		}
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Reaching the last row at idle loads the next page, but only if the list is scrollable.
		// Any non-idle state marks scrolling, which defers progress refreshes.
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE){
			isScrolling = false;
			if(view.getLastVisiblePosition() == (view.getCount() - 1)){
				if(isAllListItemShowInOnePage){
					loadNewPage();
				}
			}
		}else{
			isScrolling = true;
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
			// Recomputed on every scroll callback, so it follows the current item count.
			isAllListItemShowInOnePage = !(visibleItemCount == totalItemCount);
	}
	
	/**一旦点击了标签，界面需要马上清空显示*/
	private void setUIChanged(){
		 setTitlePageName(mCardTitle);
		    // The footer is replaced rather than reset: the new one is hidden and carries the
		    // default loading text. mFootView is reassigned because onClick compares it by
		    // identity.
		    mListView.removeFooterView(mFootView);//先移除尾部视图
		    mFootView = initFootView(LayoutInflater.from(this), null);
		    mFootView.setVisibility(View.GONE);
		    mListView.addFooterView(mFootView);
		 mAdapter.notifyDataSetChanged();
		 // Redraws the grid so that the newly focused cell is highlighted.
		 mAppTagAdapter.notifyDataSetChanged();
	}
	
}
