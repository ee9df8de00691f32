/*
 * Shows a weekly ranking in a pull-to-refresh list, with the top entry in a header view above the
 * list. Data loads only through the pull-down refresh listener, which calls getTheShowRank. That
 * method first shows any cached copy of the ranking once, then fetches the ranking and posts
 * SUCCESS or FAILED to mHandler, which updates all the views. On SUCCESS, setInitData picks the
 * display mode and starts a one-second countdown, and setListViewHeader then fills the header
 * according to that mode. A separate GiftFragment slides up in a container and is removed on a
 * background tap or a back press.
 */
package com.eltevel.ui.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eltevel.adapter.TheShowRankAdapter;
import com.eltevel.android.TudouApi;
import com.eltevel.android.Youku;
import com.eltevel.player.PlayerIntent;
import com.eltevel.player.TudouPlayerConstants;
import com.eltevel.ui.activity.AdvertisementActivity;
import com.eltevel.ui.activity.LoginActivity;
import com.eltevel.ui.activity.PlayerActivity;
import com.eltevel.ui.activity.TheShowRankHistoryActivity;
import com.youku.analytics.UMengAgent;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuFragment;
import com.youku.user.UserManager;
import com.youku.util.Util;
import com.youku.vo.TheShowRankResults;
import com.youku.vo.TheShowRankResults.TheShowRankResult;
import com.youku.widget.HintView;
import com.syravel.apps.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Both click handler and gift animation callback: it is registered as the listener for the back
 * button, history button, hint view and gift background, and passes itself to each GiftFragment it
 * creates.
 */
public class TheShowRankFragment extends YoukuFragment implements OnClickListener, GiftFragment.GiftFragmentAnimationCallBack {

    /**
     * Display modes chosen in setInitData and handed to the adapter: HISTORY when a past issue was
     * requested, otherwise LIVE or ONDEMAND.
     */
    public static final int LIVE = 1;
    public static final int ONDEMAND = 2;
    public static final int HISTORY = 3;

    /**
     * Message codes handled by mHandler; LOCAL_* report the cached copy, SUCCESS and FAILED report
     * the network fetch, and TIMER drives the countdown.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private static final int TIMER = 3;
    private static final int LOCAL_SUCCESS = 4;
    private static final int LOCAL_FAILED = 5;

    private View mView;

    private PullToRefreshListView mListView;
    /**
     * -1 means no past issue was requested, so the current ranking is loaded; getIntentData
     * replaces both values from the launching intent, and mYear other than -1 selects HISTORY
     * mode.
     */
    private int mYear = -1;
    private int mNum = -1;
    /**
     * Room used when the live panel opens the player; replaced by the roomId of each successful
     * result.
     */
    private String mRoomId = "159";
    private int mType;

    private TheShowRankAdapter mAdapter;

    /**
     * mResult holds network results and is the list the adapter is built with; mLocalResult holds
     * the cached copy shown by LOCAL_SUCCESS until the network data arrives.
     */
    private ArrayList<TheShowRankResult> mResult;
    private ArrayList<TheShowRankResult> mLocalResult;

    private HintView mHintView;
    private TextView mNextTime;
    /**
     * Seconds left in the countdown, taken from the result's resttime and lowered by one per TIMER
     * message; 0 means no countdown is running or shown.
     */
    private int mTimer = 0;
    private TextView mTitle;
    private TextView mDate;
    private TextView mRightText;
    private View mBack;
    private String mZBPic = "";
    private View mHeaderView;
    /**
     * True until the first load, so the cached copy is read at most once per fragment instance.
     */
    private boolean mIsLocalData = true;

    private TextView mHistory;
    private TheShowRankResults mResults;

    private TextView mWNO;

    private Handler mHandler;
    private View mLoadComplete;

    /**
     * Static, so shared by every instance; onResume reads it and sets it back to true, so a false
     * value skips only one automatic refresh.
     */
    public static boolean mNeedRefresh = true;

    private View mGiftFragmentBackground;
    private View mGiftFragmentContainer;
    private GiftFragment mGiftFragment;
    /**
     * Item code of the top-ranked entry, passed to the gift panel; set only in LIVE and ONDEMAND
     * modes.
     */
    private String mHeaderItemCode;

    public View mMiddle;

    public TextView mHistoryDate;

    /**
     * Slides a view by its own height: when showing, it moves from one full height below (1.0) up
     * to its place (0.0), and it moves the other way when hiding. It runs for 300 ms and keeps the
     * final position, because fillAfter is set.
     */
    private TranslateAnimation createAnimation(boolean isShow) {
        float fromY = isShow ? 1.0f : 0.0f;
        float toY = isShow ? 0.0f : 1.0f;
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, fromY, TranslateAnimation.RELATIVE_TO_SELF, toY);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    public TheShowRankFragment() {
        super();

        // The no-argument Handler binds to the looper of the thread that constructs the fragment.
        // The handler touches views created in initView, so no message may arrive before
        // onCreateView.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case SUCCESS:
                        // Any result ends the pull-to-refresh spinner first, whether the list is
                        // empty or not.
                        if (mListView.isRefreshing()) {
                            mListView.onRefreshComplete();
                        }
                        // An empty result hides the list and shows the no-data hint; this also
                        // covers a null parse, because the success callback clears mResult before
                        // adding anything.
                        if (mResult.size() == 0) {
                            mHintView.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                            mHintView.showShortHintWithoutIcon("没有数据");
                        } else {
                            // setInitData must run before setListViewHeader, because it sets
                            // mType, which the header reads; in the other order the header would
                            // use the previous mode.
                            setInitData(mResults);
                            mHeaderView.setVisibility(View.VISIBLE);
                            setListViewHeader(mHeaderView, mResult.get(0));

                            mListView.setVisibility(View.VISIBLE);
                            mHintView.setVisibility(View.GONE);
                            mAdapter.setWNO(mResults.wno);
                            mAdapter.setData(mResult);
                            mAdapter.setResultItem(mTimer, mResults.endTime, mRoomId);
                            mAdapter.notifyDataSetChanged();

                            // The footer is removed before it may be added, so repeated refreshes
                            // never stack a second footer. Fewer than 20 rows shows the
                            // load-complete footer: 12 rows add it, 20 rows do not.
                            mListView.removeFooterView(mLoadComplete);
                            if (mResult.size() < 20) {
                                mListView.addFooterView(mLoadComplete);
                            }
                        }
                        break;

                    case LOCAL_SUCCESS:
                        // Cached rows are shown with a countdown of -1 and an empty room, so the
                        // adapter gets no live timing from stale data.
                        mAdapter.setData(mLocalResult);
                        mAdapter.setResultItem(-1, "", "");
                        mAdapter.notifyDataSetChanged();
                        break;

                    case LOCAL_FAILED:
                        break;

                    case FAILED:
                        // The loading-failed tip appears only when a network is present; the
                        // no-network case already showed its own tip in getTheShowRank.
                        if (Util.hasInternet()) {
                            Util.showTips(R.string.loading_failed);
                        }
                        // A failure replaces the list with the no-data hint only while a countdown
                        // is running; otherwise whatever is on screen, such as cached rows, stays
                        // visible.
                        if (mTimer != 0) {
                            mHintView.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                            mHintView.showShortHintWithoutIcon("没有数据");
                            mNextTime.setVisibility(View.VISIBLE);
                        }
                        break;

                    case TIMER:
                        // The timer text is shown before mTimer is lowered, and the next tick is
                        // queued while time remains. With mTimer at 3, the text shows 00:03, 00:02
                        // and 00:01 a second apart. When mTimer reaches 0, the chain stops and
                        // only the network check runs.
                        mNextTime.setText(getTime(mTimer));
                        mTimer--;
                        if (mTimer > 0)
                            mHandler.sendEmptyMessageDelayed(TIMER, 1 * 1000);
                        else if (mTimer == 0) {
                            if (!Util.hasInternet()) {
                                Util.showTips(R.string.tudou_noavailablenetwork);
                            }
                        }
                        break;
                }
            }
        };
    }

    /**
     * Loads the ranking for a year and issue number; (-1, -1) asks for the current ranking. Both
     * the cached and the network path report through mHandler rather than touching views directly.
     */
    private void getTheShowRank(int year, int wno) {
        String url = TudouApi.formatURL(TudouURLContainer.getTheShowRankUrl(year, wno), true);

        // The footer is dropped up front, so during the reload it shows only if the new result is
        // short.
        mListView.removeFooterView(mLoadComplete);

        if (mIsLocalData) {
            mIsLocalData = false;
            // The preference stored under the formatted URL marks that a cache exists, and the
            // content comes from readUrlCacheFromLocal. A parse error posts LOCAL_FAILED, which
            // leaves the list unchanged.
            String cache = Youku.getPreference(url);
            if (cache != null) {
                try {
                    String json = TudouApi.readUrlCacheFromLocal(url);
                    JSONObject jsonObject = new JSONObject(json);
                    TheShowRankResults results = HttpRequestManager.parse(json, new TheShowRankResults());
                    mLocalResult.clear();
                    mLocalResult.addAll(results.results);
                    mHandler.sendEmptyMessage(LOCAL_SUCCESS);
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(LOCAL_FAILED);
                    e.printStackTrace();
                }
            }
        }

        // Without a network, the refresh spinner is stopped here and FAILED is still posted, so
        // the hint logic in the handler runs as for any failure.
        if (!Util.hasInternet()) {
            Util.showTips(R.string.tudou_noavailablenetwork);
            if (mListView.isRefreshing()) {
                mListView.onRefreshComplete();
            }
            mHandler.sendEmptyMessage(FAILED);
        } else {
            // The request uses the unformatted URL, while the cache lookup above is keyed on the
            // formatted one.
            HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getTheShowRankUrl(year, wno), true);
            IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
            httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

                @Override
                public void onSuccess(HttpRequestManager request) {
                    String data = request.getDataString();
                    try {
                        // Parsing happens in the callback and only the results cross to the
                        // handler; a parse exception becomes FAILED instead of a crash.
                        mResults = HttpRequestManager.parse(data, new TheShowRankResults());
                        mResult.clear();
                        if (null != mResults && null != mResults.results)
                            mResult.addAll(mResults.results);
                        mHandler.sendEmptyMessage(SUCCESS);
                    } catch (Exception e) {
                        mHandler.sendEmptyMessage(FAILED);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(String failReason) {
                    mHandler.sendEmptyMessage(FAILED);
                }
            });
        }
    }

    /**
     * Splits seconds into minutes and seconds with two-digit padding: 125 gives min 2, sec 5 and
     * the text "02:05"; 610 gives min 10, sec 10 and the text "10:10".
     */
    private String getTime(int time) {
        int min = time / 60;
        int sec = time - min * 60;
        String timer;

        if (10 == min) {
            if (10 > sec) {
                timer = "" + min + ":" + "0" + sec;
            } else {
                timer = "" + min + ":" + sec;
            }
        } else {
            if (10 > sec) {
                timer = "0" + min + ":" + "0" + sec;
            } else {
                timer = "0" + min + ":" + sec;
            }
        }

        return timer;
    }

    private void initView() {
        // getIntentData runs first, because mYear decides the title text and whether the history
        // button is shown.
        getIntentData();

        mGiftFragmentBackground = mView.findViewById(R.id.theshow_rank_gift_background);
        mGiftFragmentBackground.setOnClickListener(this);
        mGiftFragmentContainer = mView.findViewById(R.id.theshow_rank_gift_container);
        mTitle = (TextView) mView.findViewById(R.id.txt_title);
        mBack = mView.findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mRightText = (TextView) mView.findViewById(R.id.theshow_rank_right);
        if (-1 != mYear) {
            mRightText.setVisibility(View.GONE);
            // A past issue is titled with its issue number, and its history button is hidden.
            mTitle.setText("第 " + mNum + " 期");
        } else {
            mRightText.setVisibility(View.VISIBLE);
            mTitle.setText("THE SHOW 韩秀榜");
        }
        mRightText.setOnClickListener(this);
        mListView = (PullToRefreshListView) mView.findViewById(R.id.plistview);
        mListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
        mListView.setOnRefreshListener(refreshListener);

        // mType is still 0 here, which matches no mode; the adapter gets the real mode from
        // setInitData after the first successful load.
        mAdapter = new TheShowRankAdapter(mActivity, mResult, mType);
        mAdapter.setFragment(this);

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated without a parent and stays hidden until the first successful
        // result fills it.
        mHeaderView = inflater.inflate(R.layout.theshow_rank_header, null);
        mWNO = (TextView) mHeaderView.findViewById(R.id.wno);
        mDate = (TextView) mHeaderView.findViewById(R.id.date);
        mMiddle = mHeaderView.findViewById(R.id.middle);
        mHistoryDate = (TextView)mHeaderView.findViewById(R.id.history_date);

        mHeaderView.setVisibility(View.GONE);
        mListView.setAdapter(mAdapter);
        mListView.addHeaderView(mHeaderView);

        // The countdown text lives inside the header, so it shows only once the header is visible.
        mNextTime = (TextView) mHeaderView.findViewById(R.id.timer_text);
        mHintView = (HintView) mView.findViewById(R.id.hintview);
        mHintView.setOnClickListener(this);

        mLoadComplete = LayoutInflater.from(getActivity()).inflate(R.layout.tudou_footerload, null);

        Util.showsStatusBarView(mView.findViewById(R.id.top_rl));
    }

    /**
     * Gift taps send a user who is not logged in to the login screen; otherwise they require a
     * network and open the gift panel for the current top item.
     */
    OnClickListener giftClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            UserManager manager = UserManager.getInstance();
            boolean isVal = manager.isValidate();
            if (!isVal) {
                Activity activity = getActivity();
                Intent intent = new Intent();
                intent.setClass(activity, LoginActivity.class);
                if (null != activity)
                    activity.startActivity(intent);
            } else {

                if (!Util.hasInternet()) {
                    Util.showTips(R.string.tudou_noavailablenetwork);
                    return;
                }

                showGiftFragment(mHeaderItemCode);
            }
        }
    };

    /**
     * Opens a fixed rules page inside AdvertisementActivity.
     */
    OnClickListener ruleClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            String url = "http://www.media-site.example/topic/theshow_ent?spm=a2hau.8494624.101-1.8#.rank";

            Intent intent = new Intent();
            intent.setClass(mActivity, AdvertisementActivity.class);
            intent.putExtra(AdvertisementActivity.KEY_ADVERTISEMENT_URL, url);
            mActivity.startActivity(intent);
        }
    };

    /**
     * Fills the header's issue and date range from the result, stores the countdown and room, and
     * chooses the display mode.
     */
    private void setInitData(TheShowRankResults results) {

        mZBPic = results.zb_picUrl;

        mWNO.setText("第" + results.wno + "期");

        // dates arrive as yyyyMMdd and are shown as yyyy.MM.dd
        StringBuilder startTimeBuilder = new StringBuilder(results.startTime);
        // Each insert shifts later characters, so 7 lands after the month: "20160105" becomes
        // "2016.0105" and then "2016.01.05". The string must have at least 6 characters, or the
        // second insert throws.
        startTimeBuilder.insert(4, ".");
        startTimeBuilder.insert(7, ".");
        StringBuilder endTimeBuilder = new StringBuilder(results.endTime);
        endTimeBuilder.insert(4, ".");
        endTimeBuilder.insert(7, ".");

        mDate.setText(startTimeBuilder + " - " + endTimeBuilder);
        mHistoryDate.setText(startTimeBuilder + " - " + endTimeBuilder);

        // Reads the mResults field rather than the parameter; from the SUCCESS path they are the
        // same object.
        mTimer = mResults.resttime;
        mRoomId = mResults.roomId;

        // Mode rule: a requested year means HISTORY, and the issue shown switches to the requested
        // number. Otherwise a missing or empty live picture URL means ONDEMAND, and a present one
        // means LIVE.
        if (-1 != mYear) {
            mType = HISTORY;
            mWNO.setText("第" + mNum + "期");
        }
        else if (null == results.zb_picUrl || "".equals(results.zb_picUrl)) {
            mType = ONDEMAND;
        } else {
            mType = LIVE;
        }


        // Pending ticks are cleared before a new countdown starts; otherwise each refresh would
        // add a parallel chain and the timer would drop several seconds per second.
        mHandler.removeMessages(TIMER);
        if (mTimer != 0) {
            mHandler.sendEmptyMessage(TIMER);
        }

        mAdapter.setType(mType);
    }

    /**
     * Pull-down reloads the same issue the fragment was opened for; pull-up is not enabled by the
     * mode set in initView.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            getTheShowRank(mYear, mNum);
        }

        @Override
        public void onPullUpToRefresh(
                PullToRefreshBase<ListView> refreshView) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The lists are created here, before onCreateView, because initView hands mResult to the
        // adapter.
        mResult = new ArrayList<TheShowRankResult>();
        mLocalResult = new ArrayList<TheShowRankResult>();

        // Resetting the shared flag makes a newly created fragment refresh on its first resume.
        mNeedRefresh = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.theshow_rank, container, false);
        initView();
        return mView;
    }

    @Override
    public void onClick(View v) {
        // Back closes the hosting activity. The history button logs the issue on screen (mNum in
        // HISTORY mode, else the loaded wno when present) and opens the history list. Tapping the
        // hint retries by showing refresh progress, and the gift background closes the gift panel.
        switch (v.getId()) {

            case R.id.back :
                mActivity.finish();
                break;

            case R.id.theshow_rank_right:

                HashMap<String, String> pageInfo = new HashMap<String, String>();
                if (HISTORY == mType) {
                    pageInfo.put("list", mNum + "");
                } else {
                    if (null != mResults)
                        pageInfo.put("list", mResults.wno + "");
                }
                Util.unionOnEvent("t1.find_theshow.histroy",
                        pageInfo);


                Intent intent = new Intent();
                intent.setClass(mActivity, TheShowRankHistoryActivity.class);
                mActivity.startActivity(intent);
                break;

            case R.id.hintview:
                // Without a network, the hint stays in place so the user can tap it again.
                if (!Util.hasInternet()) {
                    Util.showTips(R.string.tudou_noavailablenetwork);
                    return;
                }
                mHintView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);

                if (!mListView.isRefreshing()) {
                    mListView.showProgress();
                }
                break;

            case R.id.theshow_rank_gift_background:
                hideGiftFragment();
                break;

        }
    }

    @Override
    public void onResume() {
        // Progress is shown only when no refresh is already running and the shared flag allows it;
        // the flag is then reset for the next resume.
        if (!mListView.isRefreshing()) {
            if (mNeedRefresh){
                mListView.showProgress();
            }
        }
        mNeedRefresh = true;
        super.onResume();
    }

    /**
     * Binds the top-ranked result into the reused header view; which controls appear and respond
     * depends on mType, so setInitData must have run first.
     */
    private void setListViewHeader(View view, final TheShowRankResult result) {

        View liveDot = view.findViewById(R.id.live_dot);
        View liveDotContainer = view.findViewById(R.id.live_dot_container);
        ImageView live = (ImageView)view.findViewById(R.id.live_image);
        TextView rankText = (TextView) view.findViewById(R.id.rank);
        TextView changeText = (TextView) view.findViewById(R.id.change);
        ImageView changeIcon = (ImageView) view.findViewById(R.id.change_icon);
        ImageView livePicture = (ImageView) view.findViewById(R.id.image);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView description = (TextView) view.findViewById(R.id.description);
        TextView play = (TextView) view.findViewById(R.id.play);
        ImageView gift = (ImageView) view.findViewById(R.id.gift);
        TextView rule = (TextView)view.findViewById(R.id.theshow_rank_right);
        View liveContainer = view.findViewById(R.id.lastzb);
        ImageView zbPic = (ImageView) view.findViewById(R.id.lastzb_image);
        TextView vote = (TextView) view.findViewById(R.id.vote);

        // In LIVE mode, the last-live panel opens the player on mRoomId; a fast double tap or a
        // missing network stops it before the event is logged.
        if(mType == LIVE) {
            liveContainer.setVisibility(View.VISIBLE);
            liveContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (Util.isFastDoubleClick()) {
                        return;
                    }

                    if (!Util.hasInternet()) {
                        Util.showTips(R.string.tudou_noavailablenetwork);
                        return;
                    }

                    Util.unionOnEvent("t1.find_theshow.playback", null);

                    goToTudouActivity(mRoomId, TudouPlayerConstants.VALUES_PLAY_TYPE_LIVE,"0");

                }
            });

            if(mZBPic != null) {
                mActivity.getImageWorker().displayImage(mZBPic, zbPic);
            }
            liveDot.setVisibility(View.VISIBLE);
            liveDotContainer.setVisibility(View.GONE);
            live.setVisibility(View.VISIBLE);
        } else if (mType == ONDEMAND) {
            liveContainer.setVisibility(View.GONE);

            if(0 != mTimer){
                mMiddle.setVisibility(View.VISIBLE);
            } else {
                mMiddle.setVisibility(View.VISIBLE);
            }
            liveDot.setVisibility(View.VISIBLE);
            liveDotContainer.setVisibility(View.GONE);
            live.setVisibility(View.VISIBLE);
        } else {
            liveDotContainer.setVisibility(View.VISIBLE);
            liveContainer.setVisibility(View.GONE);
            mMiddle.setVisibility(View.GONE);
            liveDot.setVisibility(View.GONE);
            live.setVisibility(View.GONE);
        }

        rule.setOnClickListener(ruleClickListener);

        // Tapping the picture plays the result's own video id when it has one; otherwise it opens
        // the item's detail playback by itemCode. It then logs the play event.
        if (null != result.xc_mv_picUrl)
            mActivity.getImageWorker().displayImage(result.xc_mv_picUrl, livePicture);
        livePicture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(mActivity, PlayerActivity.class);
                if (TextUtils.isEmpty(result.xc_mv_id)) {
                    intent.putExtra(PlayerIntent.PLAY_TYPE, TudouPlayerConstants.VALUES_PLAY_TYPE_DETAIL);
                    intent.putExtra(PlayerIntent._ID, result.itemCode);
                } else {
                    intent.putExtra(PlayerIntent._ID, result.xc_mv_id);
                }
                PlayerIntent.setFromThirdParty(intent, result.title, result.xc_mv_picUrl);
                startActivity(intent);
                UMengAgent.unionOnEvent("find_theshow_rank_play", "play");
                Map<String, String> param = new HashMap<String, String>();
                param.put("tid", result.itemCode);
                Util.unionOnEvent("t1.find_theshow.list.play", param);
            }
        });
        title.setText(result.title);
        description.setText(result.description);
        play.setText("播放：" + Util.newFormatNumber(result.playTime));
        vote.setText("人气：" + Util.newFormatNumber(result.vote));

        // The part after the first dot is drawn in the small text size: "98.76" keeps "98." at
        // normal size and shrinks "76". With no dot, indexOf gives -1, so the span starts at 0 and
        // the whole text shrinks.
        SpannableString spannableString = new SpannableString(result.formatTopRank);
        int textSize = (int)mActivity.getResources().getDimension(R.dimen.text_small);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize);
        spannableString.setSpan(sizeSpan, result.formatTopRank.indexOf(".") + 1, result.formatTopRank.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        rankText.setText(spannableString);

        // Only flags 0, 1 and -1 set the icon, text and colour; any other value leaves whatever
        // the reused header showed last.
        if(result.changeFlag == 0) {
            changeIcon.setBackgroundResource(R.drawable.zero_change_icon);
            changeText.setText("0.00");
            changeText.setTextColor(Color.rgb(153, 153, 153));
        }

        if(1 == result.changeFlag) {
            changeIcon.setBackgroundResource(R.drawable.up_change_icon);
            changeText.setText(result.formatChange);
            changeText.setTextColor(Color.rgb(255, 97, 42));
        }

        if(-1 == result.changeFlag) {
            changeIcon.setBackgroundResource(R.drawable.down_change_icon);
            changeText.setText(result.formatChange);
            changeText.setTextColor(Color.rgb(69, 176, 78));
        }

        // LIVE and ONDEMAND enable gifts for the top item; HISTORY shows the vote-over image,
        // removes the gift listener and leaves mHeaderItemCode unchanged.
        if(mType == ONDEMAND) {
            changeIcon.setVisibility(View.VISIBLE);
            changeText.setVisibility(View.VISIBLE);
            gift.setBackgroundResource(R.drawable.theshow_rank_gift);
            gift.setOnClickListener(giftClickListener);
            mHeaderItemCode = result.itemCode;
        } else if(mType == LIVE) {
            changeIcon.setVisibility(View.VISIBLE);
            changeText.setVisibility(View.VISIBLE);
            gift.setBackgroundResource(R.drawable.theshow_rank_gift);
            gift.setOnClickListener(giftClickListener);
            mHeaderItemCode = result.itemCode;
        } else {
            changeIcon.setVisibility(View.GONE);
            changeText.setVisibility(View.GONE);
            gift.setBackgroundResource(R.drawable.theshow_rank_voteover);
            gift.setOnClickListener(null);
        }
    }

    @Override
    public void onAnimationEnd(boolean isShow) {
        if (isShow) {
            mGiftFragmentBackground.setVisibility(View.GONE);
            mGiftFragment.setAnimationCallBack(null);
            mGiftFragment = null;
        }
    }

    /**
     * A fresh GiftFragment is created per call and gets the item code in its arguments. It is
     * added to the container through the activity's fragment manager while the container slides up
     * and the background appears.
     */
    public void showGiftFragment(String itemCode) {
        mGiftFragment = new GiftFragment();
        Bundle bundle = new Bundle();
        bundle.putString("item_code", itemCode);
        mGiftFragment.setArguments(bundle);
        mGiftFragment.setAnimationCallBack(this);
        FragmentManager fm = getActivity().getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.theshow_rank_gift_container, mGiftFragment);
        ft.commit();

        TranslateAnimation animation = createAnimation(true);
        mGiftFragmentContainer.clearAnimation();
        mGiftFragmentContainer.startAnimation(animation);
        mGiftFragmentContainer.setVisibility(View.VISIBLE);
        mGiftFragmentBackground.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true when it consumed the back press by closing a gift panel that is still added;
     * false lets the caller handle it.
     */
    public boolean onBackPressed() {

        if (null != mGiftFragment && mGiftFragment.isAdded()) {
            hideGiftFragment();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requires mGiftFragment to be non-null; the slide animation on the container is cleared
     * before the fragment is removed.
     */
    private void hideGiftFragment() {
        mGiftFragmentContainer.clearAnimation();
        FragmentManager fm = getActivity().getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(1, 1);
        ft.remove(mGiftFragment).commit();
    }

    /**
     * Opens the player on a live room or a video (id) with the play type. startPoint is "0" for a
     * live room, which always plays from its live point, so the player is not told it.
     */
    private void goToTudouActivity(String id, String playType, String startPoint) {
        Intent intent = new Intent(mActivity, PlayerActivity.class);
        intent.putExtra(PlayerIntent._ID, id);
        intent.putExtra(PlayerIntent.PLAY_TYPE, playType);
        startActivity(intent);
    }

    /**
     * Reads the requested issue: "year" arrives as a string and is parsed, while "wno" is an int.
     * Returns false when there is no intent or no extras, leaving both values at -1, which loads
     * the current ranking.
     */
    public boolean getIntentData() {
        Intent intent = mActivity.getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                mYear = Integer.parseInt(bundle.getString("year"));
                mNum = bundle.getInt("wno");
                return true;
            }
        }
        return false;
    }
}
