/*
 * Shows a paged list of presents: it requests one page at a time from GetPresentListService,
 * appends each result to mPresentList and hands that list to PresentTotalListAdapter. A new page
 * is requested when the list comes to rest at its last row or the footer is clicked, or when the
 * network returns after an offline attempt. mEndPage (pages loaded) and mPagecount (pages the
 * server reports) decide whether another page exists; isLoaddingDatas blocks a second request
 * while one is in flight. A full-screen LoadingView is used only for the first page; later pages
 * report progress and failure through the footer text. Call setUrl before the first fetchGameList,
 * and removeListener when done, since the constructor registers with the PresentButtonHelper
 * singleton.
 */
package com.youku.gamecenter.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.gamecenter.GameBaseActivity;
import com.youku.gamecenter.R;
import com.youku.gamecenter.adapter.PresentTotalListAdapter;
import com.youku.gamecenter.present.PresentButtonHelper;
import com.youku.gamecenter.present.PresentInfo;
import com.youku.gamecenter.present.PresentListInfo;
import com.youku.gamecenter.receivers.NetworkStateChangeReceiver;
import com.youku.gamecenter.services.GetPresentListService;
import com.youku.gamecenter.services.GetResponseService;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class PresentInfoList
  implements GetPresentListService.OnPresentListServiceListener, AbsListView.OnScrollListener, View.OnClickListener, NetworkStateChangeReceiver.OnNetworkAvailbleListener, PresentButtonHelper.onPresentStatusChangedListener
{
  public static int PRESENT_LIST = 11;
  public static int PRESENT_TOTAL = 10;
  private PresentTotalListAdapter mAdapter;
  private Context mContext;
  private View mFootView;
  private GameBaseActivity mGameBaseActivity;
  private boolean mIsAutoLoad = false;
  private boolean isLoaddingDatas = false;
  private ListView mListView;
  /**
   * Number of pages appended so far; updateUI raises it only for a non-empty page, so 0 means
   * nothing is shown yet and selects first-page behaviour throughout.
   */
  public int mEndPage = 0;
  public LoadingView mLoadingView;
  private RelativeLayout mNoResultView;
  /**
   * Starts at 1 so the first request is allowed, then is replaced by the page count from each
   * successful response.
   */
  private int mPagecount = 1;
  private RelativeLayout mParentLayout;
  private List<PresentInfo> mPresentList = new ArrayList();
  private PresentButtonHelper mPresentHelper;
  private String mSource;
  private String mUrl;

  /**
   * The context must be a GameBaseActivity, because initAdapter casts it. The adapter is built
   * before the views so that initListener can attach it to the list.
   */
  public PresentInfoList(Context context, View view, String source)
  {
    this.mSource = source;
    this.mContext = context;
    this.mPresentHelper = PresentButtonHelper.getInstance();
    initAdapter(context, this.mSource);
    initViews(view);
    initListener();
  }

  private void addIntervalFoot()
  {
    View view = LayoutInflater.from(this.mContext).inflate(R.layout.layout_game_rank_header, null);
    this.mListView.addFooterView(view);
  }

  private void createLoadingByTheme()
  {
    Context context = this.mContext;
    RelativeLayout parentLayout = this.mParentLayout;
    this.mLoadingView = new LoadingView(context, parentLayout, GameBaseActivity.isYoukuApp());
  }

  /**
   * Picks one of two strings depending on whether the network is available at the moment of the
   * call.
   */
  public static String getFootViewFaildTitle(Context context)
  {
    if (SystemUtils.isNetWorkAvaliable(context))
    {
      Resources resources = context.getResources();
      return resources.getString(R.string.game_center_tips_no_network_retry);
    }
    Resources resources = context.getResources();
    return resources.getString(R.string.game_center_tips_no_network);
  }

  private void handleLastPageRefresh()
  {
    this.mGameBaseActivity.showNetTips(this.mGameBaseActivity.getResources().getString(R.string.tab_last_page_prompt));
  }

  /**
   * True while at least one page remains: with mPagecount 3, mEndPage 2 gives 3 <= 3, so true, and
   * mEndPage 3 gives 4 <= 3, so false.
   */
  private boolean hasNextPage()
  {
    return 1 + this.mEndPage <= this.mPagecount;
  }

  /**
   * The footer starts GONE (8) and only becomes visible once a later page has something to report.
   * It is its own click target, and onClick turns a tap into loadNewPage.
   */
  private View initFootView(LayoutInflater inflater, ViewGroup group)
  {
    View view = inflater.inflate(R.layout.widget_game_loadding, group, false);
    view.setOnClickListener(this);
    view.setVisibility(8);
    return view;
  }

  private View initHeader(LayoutInflater inflater)
  {
    return inflater.inflate(R.layout.layout_game_rank_header, null);
  }

  private void initListener()
  {
    // A tap on the empty-result view retries with the current mUrl instead of moving on to the
    // next page.
    this.mNoResultView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        PresentInfoList.this.fetchGameList();
      }
    });
    this.mPresentHelper.addOnPresentStatusChangedListener(this);
    this.mListView.setAdapter(this.mAdapter);
  }

  private void initViews(View view)
  {
    this.mParentLayout = ((RelativeLayout)view.findViewById(R.id.gamecenter_group));
    this.mListView = ((ListView)view.findViewById(R.id.scrollcontainer));
    this.mNoResultView = ((RelativeLayout)view.findViewById(R.id.game_activity_no_result_layout));
    createLoadingByTheme();
    // The footer is kept in a field so that onClick can recognise it and so that it can be removed
    // later; the header is inflated fresh and not kept.
    this.mFootView = initFootView(LayoutInflater.from(this.mContext), null);
    View headerView = initHeader(LayoutInflater.from(this.mContext));
    this.mListView.addHeaderView(headerView);
    this.mListView.setOnScrollListener(this);
    this.mListView.setDivider(null);
    this.mListView.addFooterView(this.mFootView);
  }

  /**
   * Shared by scroll, footer click and network recovery. At the last page it only shows a prompt.
   * When offline it sets mIsAutoLoad so that onNetworkAvailable retries later. Otherwise it points
   * mUrl at page mEndPage + 1 and fetches it.
   */
  private void loadNewPage()
  {
    this.mIsAutoLoad = false;
    if (this.mEndPage == this.mPagecount)
    {
      handleLastPageRefresh();
      return;
    }
    if (!SystemUtils.isNetWorkAvaliable(this.mGameBaseActivity))
    {
      this.mIsAutoLoad = true;
      setFootViewFaildTitle();
      return;
    }
    setUrl(URLContainer.getGamePresentTotalUrlByPage(1 + this.mEndPage));
    fetchGameList();
  }

  /**
   * While pages remain, the footer stays visible as the load trigger. After the last page it is
   * swapped for an inflated rank-header layout, so the list ends without the loading footer.
   */
  private void removeFootViewAndAddIntervalFootWhenNotHasNextPage()
  {
    if (hasNextPage())
    {
      this.mFootView.setVisibility(0);
      return;
    }
    this.mListView.removeFooterView(this.mFootView);
    addIntervalFoot();
  }

  /**
   * Nothing changes while mEndPage is 0, because first-page failures are shown through
   * mNoResultView instead. The second line is shown only when the network is available.
   */
  private void setFootViewFaildTitle()
  {
    if (this.mEndPage != 0)
    {
      this.mFootView.setVisibility(0);
      TextView titleView1 = (TextView)this.mFootView.findViewById(R.id.widget_game_loadding_title1);
      Context context = this.mGameBaseActivity;
      String title = getFootViewFaildTitle(context);
      titleView1.setText(title);
      TextView titleView2 = (TextView)this.mFootView.findViewById(R.id.widget_game_loadding_title2);
      Context context2 = this.mGameBaseActivity;
      setTitle2Content(context2, titleView2);
    }
  }

  private void setFootViewLoaddingTitle()
  {
    if (this.mEndPage != 0)
    {
      ((TextView)this.mFootView.findViewById(R.id.widget_game_loadding_title1)).setText(R.string.game_center_tips_loadding);
      this.mFootView.findViewById(R.id.widget_game_loadding_title2).setVisibility(8);
    }
  }

  private void setTitle2Content(Context context, TextView textView)
  {
    if (SystemUtils.isNetWorkAvaliable(context))
    {
      textView.setVisibility(0);
      return;
    }
    textView.setVisibility(8);
  }

  /**
   * Pages accumulate because the list is never cleared here. An empty total shows the no-result
   * view and leaves mEndPage unchanged. The adapter refresh is posted through a new Handler, which
   * binds to the calling thread's Looper, and runs 40 ms later.
   */
  private void updateUI(List<PresentInfo> list)
  {
    this.mPresentList.addAll(list);
    if (this.mPresentList.size() == 0)
    {
      this.mNoResultView.setVisibility(0);
      this.mAdapter.setData(null);
      this.mAdapter.notifyDataSetChanged();
      return;
    }
    this.mNoResultView.setVisibility(8);
    this.mEndPage = (1 + this.mEndPage);
    this.mAdapter.setData(this.mPresentList);
    new Handler().postDelayed(new Runnable()
    {
      public void run()
      {
        PresentInfoList.this.mAdapter.notifyDataSetChanged();
      }
    }, 40L);
  }

  /**
   * Calling this clears mIsAutoLoad, and the offline branch sets it again. The isLoaddingDatas
   * guard makes overlapping calls return at once. A request is sent only when the loading
   * animation is not already running.
   */
  public void fetchGameList()
  {
    this.mIsAutoLoad = false;
    if ((this.mGameBaseActivity == null) || (this.isLoaddingDatas))
      return;
    if (!SystemUtils.isNetWorkAvaliable(this.mGameBaseActivity))
    {
      this.mIsAutoLoad = true;
      setFootViewFaildTitle();
      this.mNoResultView.setVisibility(0);
      this.mGameBaseActivity.showNetTipsAutomatic();
      return;
    }
    this.mNoResultView.setVisibility(8);
    // If the LoadingView was never created, it is rebuilt here over mParentLayout.
    if (this.mLoadingView == null)
    {
      GameBaseActivity activity = this.mGameBaseActivity;
      RelativeLayout parentLayout = this.mParentLayout;
      GameBaseActivity gameActivity = (GameBaseActivity)this.mContext;
      this.mLoadingView = new LoadingView(activity, parentLayout, GameBaseActivity.isYoukuApp());
    }
    if (!this.mLoadingView.isAniStart)
    {
      // Only the first page gets the full-screen animation; later pages rely on the footer text
      // that setFootViewLoaddingTitle sets.
      if (this.mEndPage == 0)
        this.mLoadingView.startAnimation();
      this.isLoaddingDatas = true;
      setFootViewLoaddingTitle();
      GameBaseActivity activity = this.mGameBaseActivity;
      new GetPresentListService(activity).fetchResponse(this.mUrl, this);
    }
  }

  public void initAdapter(Context context, String source)
  {
    this.mGameBaseActivity = ((GameBaseActivity)context);
    this.mContext = context;
    PresentTotalListAdapter adapter = new PresentTotalListAdapter(this.mGameBaseActivity, this.mPresentHelper);
    this.mAdapter = adapter;
  }

  public void onClick(View view)
  {
    if (this.mFootView == view)
      loadNewPage();
  }

  /**
   * Ignored once the activity is gone or finishing, so views are not touched after teardown. Items
   * already loaded stay visible; with none, the list gives way to the no-result view.
   */
  public void onFailed(GetResponseService.FailedInfo failedInfo)
  {
    if ((this.mGameBaseActivity == null) || (this.mGameBaseActivity.isFinishing()))
      return;
    this.isLoaddingDatas = false;
    this.mLoadingView.stopAnimation();
    setFootViewFaildTitle();
    if ((this.mPresentList != null) && (this.mPresentList.size() != 0))
    {
      this.mListView.setVisibility(0);
      this.mNoResultView.setVisibility(8);
      return;
    }
    this.mListView.setVisibility(8);
    this.mNoResultView.setVisibility(0);
  }

  /**
   * Retries only when an earlier offline attempt set mIsAutoLoad and pages still remain.
   */
  public void onNetworkAvailable()
  {
    if ((this.mEndPage != this.mPagecount) && (this.mIsAutoLoad))
      loadNewPage();
  }

  public void onPresentButtonClick(PresentInfo presentInfo)
  {
    this.mAdapter.refreshButtonStatus(presentInfo);
  }

  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
  }

  /**
   * State 0 is SCROLL_STATE_IDLE. getCount includes the header and footer views, so this fires
   * when the last row, usually the footer, is visible as scrolling stops.
   */
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
    if ((scrollState == 0) && (view.getLastVisiblePosition() == -1 + view.getCount()))
      loadNewPage();
  }

  /**
   * mPagecount is stored before the finishing check, so it is updated even when the rest is
   * skipped. An empty page keeps the existing items and shows the no-result view only if nothing
   * was ever loaded.
   */
  public void onSuccess(PresentListInfo listInfo)
  {
    this.mPagecount = listInfo.getPageCount();
    if ((this.mGameBaseActivity == null) || (this.mGameBaseActivity.isFinishing()))
      return;
    this.isLoaddingDatas = false;
    this.mLoadingView.stopAnimation();
    this.mListView.setVisibility(0);
    if (listInfo.getAllPresents().size() <= 0)
    {
      setFootViewFaildTitle();
      if (this.mPresentList.size() == 0)
        this.mNoResultView.setVisibility(0);
      return;
    }
    updateUI(listInfo.getAllPresents());
    removeFootViewAndAddIntervalFootWhenNotHasNextPage();
    this.mAdapter.notifyDataSetChanged();
  }

  public void refreshDatas()
  {
    this.mAdapter.notifyDataSetChanged();
  }

  public void removeListener()
  {
    this.mPresentHelper.removeOnPresentStatusChangedListener(this);
  }

  public void setUrl(String url)
  {
    this.mUrl = url;
  }
}
