/*
 * A vertical scroll panel that fills fixed slot containers inside its inner linear layout with
 * lazily inflated section views, pushes data into them, and forwards later state changes to
 * whichever sections exist. Each build method inflates its section only when the slot is empty, so
 * repeated calls reuse the view and just refresh its data. removeAllViews empties every slot and
 * nulls every section field, after which the forwarding setters do nothing. The playlist section
 * can grow to fill the panel and shrink back. showPlaylist saves the height and scroll position
 * that hidePlayList restores, and touch handling is held back while either change runs.
 */
package com.eltevel.detail.widget;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import com.eltevel.android.R;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.eltevel.detail.vo.CommentsInfo;
import com.eltevel.detail.vo.DetailFeature;
import com.eltevel.detail.vo.EasterEggs;
import com.eltevel.detail.vo.GoodsInfo;
import com.eltevel.detail.vo.Interactive;
import com.eltevel.detail.vo.SliderInfo;
import com.eltevel.detail.vo.VideoList;
import com.eltevel.detail.vo.VideoState;
import com.eltevel.ui.activity.DetailActivity;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DetailRecomment;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.RelatedVideo;
import com.youku.vo.UserBean;

import java.util.ArrayList;

public class DetailContentPanel extends ScrollView {
    private static final String TAG = DetailContentPanel.class.getSimpleName();
    /**
     * Length in milliseconds of both the expand and the collapse animation of the playlist
     * section.
     */
    public static final int TRANSITION_DURATION = 350;
    
    /**
     * Set by showPlaylist and cleared by hidePlayList. While true, onInterceptTouchEvent never
     * steals gestures, so the expanded list scrolls itself. onBackPressed and onRecommendClick use
     * it to decide whether to collapse.
     */
    public boolean isChildExpand = false;
    
    private LayoutInflater mInflater;
    
    private LinearLayout mInnerView;
    private VideoBriefBar mBriefBar;
    private VideoSliderBar mSliderBar;
    private VideoHtml5Bar mHtml5Bar_0;
    private VideoHtml5Bar mHtml5Bar_1;
    private VideoHtml5Bar mHtml5Bar_2;
    private VideoPlaylistBar mPlaylistBar;
    private VideoFavCacheBar mFavCacheBar;
    private VideoGoodsBar mGoodsBar;
    private VideoCommentBar mCommentBar;
    private VideoFeatureBar mFeatureBar;
    private VideoRecommendBar mRecommendBar;
    private VideoSpecialTopicBar mSpecialTopicBar;
    private VideoSelectnessBar mSelectnessBar;
    private VideoActorsBar mVideoActorsBar;
    private VideoEasterEggsBar mEasterEggsBar;
    /**
     * Uptime in milliseconds when the last expand or collapse began. The initial -1 makes the 500
     * ms interception guard pass from the start.
     */
    private long mExpandChangeTime = -1L;
    /**
     * True from the start of an expand or collapse until its end callback runs. While true,
     * dispatchTouchEvent swallows every event.
     */
    private boolean isExpandAnimRunning = false;
    /**
     * Most recently started expand or collapse animator, kept so removeAllViews can cancel it.
     */
    private ValueAnimator mExpandAnimator;
    
    /**
     * Playlist height and panel scroll offset captured when expanding, which hidePlayList animates
     * back to. If hidePlayList runs before any showPlaylist, both are still 0.
     */
    private int mOriPlaylistBarHeight;
    private int mOriScrollY;
    /**
     * Scroll threshold compared with getScrollY on touch release to decide whether the easter egg
     * section should load its content.
     */
    private int mScrollRangeY;
    
    public interface Callbacks {
        boolean onRecommendItemClick(View v, RelatedVideo relatedVideo);
    }
    
    /**
     * Copied into the recommend section only when that section is first inflated, so later calls
     * to setCallbacks do not reach an already built section.
     */
    private Callbacks mCallbacks;
    
    public DetailContentPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept for the lazy inflation done by every build method.
        mInflater = LayoutInflater.from(context);
    }
    
    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inner layout whose direct children are the slot containers. removeAllViews casts
        // each child to ViewGroup, so every child must be one.
        mInnerView = (LinearLayout) findViewById(R.id.mContainerLayout);
    }
    
    public void addSliderItem(SliderInfo sliderInfo) {
        // Does nothing until buildAndAddSlider has created the slider section.
        if (mSliderBar != null) {
            mSliderBar.addSliderBarItem(sliderInfo);
        }
    }
    
    public void buildAndAddActorsBar(ArrayList<NewVideoDetail.Detail.Actor> actors) {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.mVideoActorsContainer);
        // Inflates with mInnerView as the parent for layout params but does not attach to it, then
        // adds the view to the slot. When the slot is already filled, the existing field is reused
        // and only new data is pushed.
        if (null != viewGroup && viewGroup.getChildCount() == 0){
            mVideoActorsBar = (VideoActorsBar) mInflater.inflate(R.layout.detail_video_actors_bar, mInnerView, false);
            viewGroup.addView(mVideoActorsBar);
        }
        mVideoActorsBar.setActors(actors);
    }
    
    public void buildAndAddCommentBar(String showId, CommentsInfo blogInfo, CommentsInfo commentInfo){
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.mVideoCommentsContainer);
        // Same inflate-once pattern. The section receives the show id plus two separate info sets
        // on every call.
        if (viewGroup != null && viewGroup.getChildCount() == 0) {
            mCommentBar = (VideoCommentBar) mInflater.inflate(R.layout.detail_video_comment_bar, mInnerView, false);
            viewGroup.addView(mCommentBar);
        }
        
        mCommentBar.setCommentsInfo(showId, blogInfo, commentInfo);
    }
    
    public void buildAndAddEasterEggs(EasterEggs easterEggs){
        final ViewGroup viewGroup = (ViewGroup) findViewById(R.id.mEasterEggsContainer);
        if (viewGroup != null && viewGroup.getChildCount() == 0) {
            mEasterEggsBar = (VideoEasterEggsBar) mInflater.inflate(R.layout.detail_video_easter_egg_bar, mInnerView, false);
            viewGroup.addView(mEasterEggsBar);
        }
        mEasterEggsBar.setEasterEggs(easterEggs);
    }
    
    public void buildAndAddBriefBar(NewVideoDetail newjsonVideoDetail) {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.mVideoBriefContainer);
        if (viewGroup != null && viewGroup.getChildCount() == 0) {
            mBriefBar = (VideoBriefBar) mInflater.inflate(R.layout.detail_video_brief_bar, mInnerView, false);
            viewGroup.addView(mBriefBar);
        }
        mBriefBar.setVideoDetail(newjsonVideoDetail);
    }
    
    public void buildAndAddSlider(int state, NewVideoDetail newjsonVideoDetail, ArrayList<SliderInfo> calBarSliders) {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.mCalBarSliderContainer);
        if (viewGroup != null && viewGroup.getChildCount() == 0) {
            mSliderBar = (VideoSliderBar) mInflater.inflate(R.layout.detail_video_slider_bar, mInnerView, false);
            viewGroup.addView(mSliderBar);
        }
        
        // The slider state and slides are pushed before the video detail, on every call.
        mSliderBar.setSliderInfo(state, calBarSliders);
        mSliderBar.setVideoDetail(newjsonVideoDetail);
        
    }
    
    public int getSliderBarCount(){
        int count = 0;
        // Returns 0 when the slider section does not exist yet. The failing call on the null field
        // is caught and logged instead of propagating.
        try {
            count = mSliderBar.getCount();
        } catch (Exception e) {
            Logger.d(DetailActivity.TAG_EXCEPTION, "", e);
        }
        return count;
    }
    
    public void buildAndAddHtml5(int n, Interactive.Html5 html5) {
        ViewGroup viewGroup = null;
        // n picks the slot: 1 maps to the _0 container and field, 2 to _1, and 3 to _2.
        if (n == 1) {
            viewGroup = (ViewGroup) findViewById(R.id.mHtml5BarContainer_0);
        } else if (n == 2) {
            viewGroup = (ViewGroup) findViewById(R.id.mHtml5BarContainer_1);
        } else if (n == 3) {
            viewGroup = (ViewGroup) findViewById(R.id.mHtml5BarContainer_2);
        }
        
        VideoHtml5Bar videoHtml5Bar;
        // Unlike the other builders, an existing section is fetched as child 0 of the slot rather
        // than from its field. The matching field is then reassigned below on every call.
        if (viewGroup != null && viewGroup.getChildCount() == 0) {
            videoHtml5Bar = (VideoHtml5Bar)mInflater.inflate(R.layout.detail_video_html5_bar, mInnerView, false);
            viewGroup.addView(videoHtml5Bar);
        } else {
            videoHtml5Bar = (VideoHtml5Bar)viewGroup.getChildAt(0);
        }
        
        if (n == 1) {
            mHtml5Bar_0 = videoHtml5Bar;
        } else if (n == 2) {
            mHtml5Bar_1 = videoHtml5Bar;
        } else if (n == 3) {
            mHtml5Bar_2 = videoHtml5Bar;
        }
        
        videoHtml5Bar.setInteractive(html5);
    }

    public void buildAndAddSpecialTopic(Interactive specialTopic) {
        ViewGroup containerView = (ViewGroup) findViewById(R.id.mSpecialTopicBarContainer);
        if (containerView != null && containerView.getChildCount() == 0) {
            mSpecialTopicBar = (VideoSpecialTopicBar)mInflater.inflate(R.layout.detail_video_special_topic_bar, mInnerView, false);
            containerView.addView(mSpecialTopicBar);
        }
        mSpecialTopicBar.setInteractive(specialTopic);
    }

    public void buildAndAddSelectness(Interactive dub) {
        ViewGroup containerView = (ViewGroup) findViewById(R.id.mSelectnessBarContainer);
        if (containerView != null && containerView.getChildCount() == 0) {
            mSelectnessBar = (VideoSelectnessBar)mInflater.inflate(R.layout.detail_video_selectness_bar, mInnerView, false);
            containerView.addView(mSelectnessBar);
        }
        
        mSelectnessBar.setInteractive(dub);
    }

    public void buildAndAddPlaylistBar(NewVideoDetail newjsonVideoDetail, VideoList videoList) {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.mPlaylistBarContainer);
        if (viewGroup != null && viewGroup.getChildCount() == 0) {
            mPlaylistBar = (VideoPlaylistBar) mInflater.inflate(R.layout.detail_video_playlist_bar, mInnerView, false);
            viewGroup.addView(mPlaylistBar);
        }
        
        // The playlist section gets its own copy of the list. If copying is refused, the caller's
        // instance is passed instead.
        if (videoList != null){
            try {
                videoList = videoList.copy();
            } catch (CloneNotSupportedException e) {
                // keep the original list when it cannot be copied
            }
        }
        mPlaylistBar.setVideoPlaylistInfo(newjsonVideoDetail, videoList);
        
    }

    public void buildAndAddFeatureBar(DetailFeature detailFeature, String curShowId) {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.mVideoFeatureContainer);
        // The feature section is inflated only when the feature data has entries. If the first
        // call has none, the field stays null and the setters below are skipped. Once built, later
        // calls update it even with empty data.
        if (null != viewGroup && viewGroup.getChildCount() == 0 && detailFeature.getCount() != 0) {
            mFeatureBar = (VideoFeatureBar) mInflater.inflate(R.layout.detail_video_feature_bar, mInnerView, false);
            viewGroup.addView(mFeatureBar);
        }
        if (mFeatureBar != null) {
            mFeatureBar.setFeature(detailFeature);
            // Highlights the entry matching the given show id after the new data is set.
            mFeatureBar.setSelection(curShowId);
        }
    }
    
    public void showFeatureBar() {
        // Acts only while the playlist is not expanded, since scrolling now would disturb the
        // expanded layout.
        if (mPlaylistBar == null || !mPlaylistBar.isExpanded) {
            if (mFeatureBar != null) {
                mFeatureBar.getTop();
                mFeatureBar.getHeight();
                ViewGroup viewGroup = (ViewGroup) findViewById(R.id.mVideoFeatureContainer);
                // Requests that the feature slot be brought on screen using a rectangle the size
                // of the panel. The true flag asks ScrollView to jump immediately rather than
                // smooth scroll.
                Rect r = new Rect(0, 0, getWidth(), getHeight());
                Logger.d(TAG, "showFeatureBar r = " + r);
                requestChildRectangleOnScreen(viewGroup, r, true);
            }
        }
    }

    public void buildAndAddRecommendBar(NewVideoDetail newjsonVideoDetail,
            DetailRecomment detailRecomment) {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.mVideoRecommendContainer);
        if (viewGroup != null && viewGroup.getChildCount() == 0) {
            mRecommendBar = (VideoRecommendBar) mInflater.inflate(R.layout.detail_video_recommend_bar, mInnerView, false);
            // Callbacks are assigned before the section is attached, so recommend item clicks can
            // reach the host right away.
            mRecommendBar.mCallbacks = mCallbacks;
            viewGroup.addView(mRecommendBar);
        }
        
        mRecommendBar.setRecommendInfo(newjsonVideoDetail, detailRecomment);
    }

    public void buildAndAddGoodsBar(GoodsInfo goodsInfo) {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.mVideoGoodsContainer);
        if (viewGroup != null && viewGroup.getChildCount() == 0) {
            mGoodsBar = (VideoGoodsBar) mInflater.inflate(R.layout.detail_video_goods_bar, mInnerView, false);
            viewGroup.addView(mGoodsBar);
        }
        
        mGoodsBar.setGoodsInfo(goodsInfo);
        
    }
    
    public void buildAndAddFavCacheBar(NewVideoDetail newjsonVideoDetail) {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.mVideoFavCacheContainer);
        if (viewGroup != null && viewGroup.getChildCount() == 0) {
            mFavCacheBar = (VideoFavCacheBar) mInflater.inflate(R.layout.detail_video_fav_cache_bar, mInnerView, false);
            viewGroup.addView(mFavCacheBar);
        }
        mFavCacheBar.setVideoDetail(newjsonVideoDetail);
        
    }

    public void removeActorsBar(){
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.mVideoActorsContainer);
        // Clearing the slot makes the next buildAndAddActorsBar inflate a fresh section.
        if (viewGroup != null && viewGroup.getChildCount() > 0){
            viewGroup.removeAllViews();
            mVideoActorsBar = null;
        }
    }
    
    public void removeGoodsBar() {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.mVideoGoodsContainer);
        // Emptying the slot and nulling the field lets a later buildAndAddGoodsBar inflate a new
        // section.
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            viewGroup.removeAllViews();
            mGoodsBar = null;
        }
    }
    
    @Override
    public void removeAllViews() {
        // Cancelled first so a running expand or collapse stops resizing the playlist section
        // before it is detached.
        if (mExpandAnimator != null) {
            mExpandAnimator.cancel();
        }
        // Overridden so the panel keeps its inner layout and slot containers and only empties
        // their contents. The build methods can then refill the same slots.
        int childCount = mInnerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ViewGroup vg = (ViewGroup)mInnerView.getChildAt(i);
            vg.removeAllViews();
        }
        mFavCacheBar = null;
        mBriefBar = null;
        mSliderBar = null;
        mPlaylistBar = null;
        mVideoActorsBar = null;
        mSpecialTopicBar = null;
        mSelectnessBar = null;
        mHtml5Bar_0 = null;
        mHtml5Bar_1 = null;
        mHtml5Bar_2 = null;
        mGoodsBar = null;
        mCommentBar = null;
        mRecommendBar = null;
        mFeatureBar = null;
        mEasterEggsBar = null;
        
        // Both flags are reset, otherwise a pending expand state would keep blocking touch
        // interception or dispatch after a reload.
        isChildExpand = false;
        isExpandAnimRunning = false;
    }
    
    public void setLoginState(boolean logined, UserBean userBean) {
        if (mCommentBar != null) {
            mCommentBar.setLoginState(logined, userBean);
        }
    }
    
    public void setVideoState(VideoState vs){
        if (mSliderBar != null && vs != null){
            mSliderBar.setVideoState(vs);
        }
    }
    
    public void setCurVideoFav(boolean isFav){
        if (mFavCacheBar != null){
            mFavCacheBar.setFav(isFav);
        }
    }

    public void setCurrentVideo(String showId) {
        // Keeps the highlighted entry consistent in both the episode list and the feature list.
        if (mPlaylistBar != null){
            mPlaylistBar.setSelection(showId);
        }
        if (null != mFeatureBar){
            mFeatureBar.setSelection(showId);
        }
    }
    
    /** A related video was chosen: an expanded episode list closes before the page reloads. */
    public void onRecommendClick() {
        if (isChildExpand) {
            hidePlayList(false);
        }
    }

    public void scrollToTop() {
        scrollTo(0, 0);
    }

    public void onSendComment(boolean loginState, String content) {
        // Appends the sent text to the comment section's list. The login flag is not consulted
        // here.
        if (mCommentBar != null) {
            mCommentBar.addToCommentList(content);
        }
    }
    
    public void onPause(){
        if (mCommentBar != null){
            mCommentBar.onPause();
        }
    }
    
    @Override
    public void scrollBy(int x, int y) {
        super.scrollBy(x, y);
        Logger.d(TAG, "scrollBy y = " + y, new RuntimeException());
    }
    
    // Ignore focus requests so the panel does not auto-scroll to focused children.
    @Override
    public void requestChildFocus(View child, View focused) {
        return;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isExpandAnimRunning) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // The panel may take a gesture as its own scroll only when more than 500 ms have passed
        // since the last expand or collapse and the list is collapsed. For example, a collapse at
        // uptime 1000 allows interception again from 1501; until then children keep the gesture.
        if (SystemClock.uptimeMillis() - mExpandChangeTime > 500L
                && !isChildExpand) {
            ret = super.onInterceptTouchEvent(ev);
        }

        return ret;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch(ev.getAction()) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            Logger.d(TAG, "onTouchEvent onKeyUp mScrollRangeY = " + mScrollRangeY + " currentScrollY = " + getScrollY());
            // On finger release or cancel past the threshold, the easter egg section loads its
            // content once. The loaded and show-directly checks keep later releases from
            // requesting it again.
            if (null != mEasterEggsBar && getScrollY() > mScrollRangeY){
                boolean isShowDirectly = mEasterEggsBar.isShowDirectly();
                boolean isLoaded = mEasterEggsBar.isLoaded();
                if (!isShowDirectly && !isLoaded){
                    mEasterEggsBar.showContent(new EasterEggsAdListener(){
                        @Override
                        public void onAdLoadFinished(boolean hasAd) {
                            Logger.d(TAG, "onAdLoadFinished: " + hasAd);
                        }
                    });
                }
            }
            break;
        default:
        }
        // The event still reaches ScrollView, so flings and release handling behave normally.
        return super.onTouchEvent(ev);
    }

    public void showPlaylist() {
        // Requires the playlist section to be built and attached, since its height, layout params
        // and screen location are read unguarded.
        mExpandChangeTime = SystemClock.uptimeMillis();
        isChildExpand = true;
        isExpandAnimRunning = true;
        
        int startHeight;
        int endHeight;
        int startPadding;
        int endPadding;
        int startScrollY;
        int endScrollY;
        
        final int[] outLocation = new int[2];
        final int[] mLocation = new int[2];
        
        // The list grows to the panel's full visible height while its 10 dp padding shrinks to 0,
        // so it covers the viewport edge to edge.
        endHeight = getHeight();
        startHeight = mPlaylistBar.getHeight();
        startPadding = Util.dip2px(10);
        endPadding = 0;
        startScrollY = getScrollY();
        
        // Saved before any change so hidePlayList can return to exactly this height and scroll
        // offset.
        mOriPlaylistBarHeight = startHeight;
        mOriScrollY = startScrollY;
        
        Logger.d(TAG,
                "showPlayList startHeight = " + startHeight + ", endHeight = " + endHeight
                        + ", startPadding = " + startPadding + ", endPadding = " + endPadding
                        + " startScrollY = " + startScrollY + ", endScrollY = "
                        + (mLocation[1] - outLocation[1]));
        
        getLocationOnScreen(outLocation);
        mPlaylistBar.getLocationOnScreen(mLocation);
        
        // Target scroll is the vertical distance between the list's top and the panel's top on
        // screen. For example, a panel top at 200 and a list top at 650 give 450.
        endScrollY = mLocation[1] - outLocation[1];
        
        // Runs from 0 to 1 with ValueAnimator's default interpolator. Each frame blends the start
        // and end values linearly by that factor.
        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
        va.setDuration(TRANSITION_DURATION);
        mExpandAnimator = va;
        
        va.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator va) {
                float factor = (Float)va.getAnimatedValue();
                
                int adjHeight;
                int adjPadding;
                int adjScrollY;
                
                // For example, a factor of 0.5 with a start height of 300 and an end of 1200 gives
                // 300 + 0.5 × 900 = 750.
                adjHeight = (int)(startHeight + factor * (endHeight - startHeight));
                adjPadding = (int)(startPadding + factor * (endPadding - startPadding));
                adjScrollY = (int)(startScrollY + factor * (endScrollY - startScrollY));
                
                // Layout params are changed in place, and requestLayout makes the new height and
                // padding take effect this frame.
                mPlaylistBar.getLayoutParams().height = adjHeight;
                mPlaylistBar.setPadding(
                        adjPadding,
                        adjPadding,
                        adjPadding,
                        adjPadding);
                mPlaylistBar.requestLayout();
                
                setScrollY(adjScrollY);
            }
        });
        
        va.addListener(new AnimatorListener(){
            @Override
            public void onAnimationStart(Animator animation) {
                // Casts the context to DetailActivity, so the panel must be hosted in that
                // activity.
                mPlaylistBar.onTransitionStart((DetailActivity)getContext(), true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Touch dispatch resumes only here. isChildExpand stays true, so interception
                // remains off while the list is expanded.
                isExpandAnimRunning = false;
                mPlaylistBar.onTransitionEnd((DetailActivity)getContext(), true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        va.start();
    }
    
    /**
     * Reverses showPlaylist: height returns to the saved value, padding goes from 0 back to 10 dp,
     * and scroll returns to the saved offset.
     */
    public void hidePlayList(boolean needTransition){
        mExpandChangeTime = SystemClock.uptimeMillis();
        isChildExpand = false;
        isExpandAnimRunning = true;
        
        int startHeight;
        int endHeight;
        int startPadding;
        int endPadding;
        int startScrollY;
        int endScrollY;
        
        startHeight = mPlaylistBar.getHeight();
        
        endHeight = mOriPlaylistBarHeight;
        startPadding = 0;
        endPadding = Util.dip2px(10);
        startScrollY = getScrollY();
        endScrollY = mOriScrollY;
        Logger.d(TAG,
                "hidePlayList startHeight = " + startHeight + ", endHeight = " + endHeight
                        + ", startPadding = " + startPadding + ", endPadding = " + endPadding
                        + " startScrollY = " + startScrollY + ", endScrollY = "
                        + endScrollY);

        if (needTransition){
            ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
            va.setDuration(TRANSITION_DURATION);
            mExpandAnimator = va;
            // The collapse decelerates with factor 2, so most of the shrink happens early and it
            // settles gently.
            va.setInterpolator(new DecelerateInterpolator(2.0f));
            va.addUpdateListener(new AnimatorUpdateListener(){
                @Override
                public void onAnimationUpdate(ValueAnimator va) {
                    float factor = (Float)va.getAnimatedValue();
                    
                    int adjHeight;
                    int adjPadding;
                    int adjScrollY;
                    
                    adjHeight = (int)(startHeight + factor * (endHeight - startHeight));
                    adjPadding = (int)(startPadding + factor * (endPadding - startPadding));
                    adjScrollY = (int)(startScrollY + factor * (endScrollY - startScrollY));
                    
                    mPlaylistBar.getLayoutParams().height = adjHeight;
                    mPlaylistBar.setPadding(
                            adjPadding,
                            adjPadding,
                            adjPadding,
                            adjPadding);
                    mPlaylistBar.requestLayout();
                    
                    setScrollY(adjScrollY);
                }
            });
            va.addListener(new AnimatorListener(){
                @Override
                public void onAnimationStart(Animator animation) {
                    mPlaylistBar.onTransitionStart((DetailActivity)getContext(), false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isExpandAnimRunning = false;
                    mPlaylistBar.onTransitionEnd((DetailActivity)getContext(), false);

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }});
            va.start();
        } else {
            // Without a transition, scroll and height jump straight to their end values. The start
            // and end callbacks then fire back to back with the running flag cleared between them,
            // matching the animated order.
            setScrollY(endScrollY);
            mPlaylistBar.getLayoutParams().height = endHeight;
            mPlaylistBar.requestLayout();
            
            mPlaylistBar.onTransitionStart((DetailActivity)getContext(), false);
            isExpandAnimRunning = false;
            mPlaylistBar.onTransitionEnd((DetailActivity)getContext(), false);
        }
    }
    
    public boolean isExpandAnimRunning() {
        return isExpandAnimRunning;
    }
    
    public boolean onBackPressed(){
        // The back press is consumed only when the list is expanded, by collapsing it with
        // animation. Otherwise false lets the caller handle it.
        boolean ret = false;
        if (isChildExpand){
            hidePlayList(true);
            ret = true;
        }
        return ret;
    }
}
