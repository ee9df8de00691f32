/*
 * Hosts one detail sub-page at a time as a fragment placed inside this panel's own container id,
 * and hides the panel when no page is open. initialize() removes whatever page is showing, builds
 * the fragment for the requested PageState, wires its close listener back to onBackPressed, and
 * commits it. mCurState and mCurFragment are the shared state that the setter methods read to
 * forward new data only to a matching open page. Feature-item and comment-send events are passed
 * on through Callbacks, while point-item clicks drive seeking or the pay flow on the hosting
 * DetailActivity.
 */
package com.eltevel.detail.widget;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.eltevel.android.chat.ChatFragment;
import com.eltevel.android.chat.ChatManager;
import com.eltevel.detail.fragment.VideoActorFragment;
import com.eltevel.detail.fragment.VideoBriefFragment;
import com.eltevel.detail.fragment.VideoCacheFragment;
import com.eltevel.detail.fragment.VideoCommentFragment;
import com.eltevel.detail.fragment.VideoFeatureFragment;
import com.eltevel.detail.fragment.VideoPointFragment;
import com.eltevel.detail.fragment.VideoSelectnessFragment;
import com.eltevel.detail.fragment.VideoVoteFragment;
import com.eltevel.detail.vo.DetailFeature;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.ui.fragment.GiftFragment;
import com.youku.phone.detail.DetailUtil;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.UserBean;

public class DetailSubPanel extends FrameLayout implements VideoPointFragment.OnPointItemClickListener,VideoFeatureFragment.OnFeatureItemClickListener {

    private final static String TAG = DetailSubPanel.class.getSimpleName();
    /**
     * Written on every layout pass, so as a static it holds the height of whichever panel instance
     * was laid out most recently.
     */
    public static int HEIGHT = 0;

    public static enum PageState {
        BRIEF, COMMENT, POINT, FEATURE, CACHE, GIFT,ACTOR,SELECTNESS,VOTE,CHAT;
    }

    private PageState mCurState;
    private FragmentManager mFragmentManager;
    private Fragment mCurFragment;
    private Callbacks mCallbacks;

    /**
     * Shared close hook given to every sub-page; it only closes while the panel is visible, so a
     * late close request after the panel is hidden does nothing.
     */
    private Runnable mOnSubFragmentCloseListener = new Runnable() {

        @Override
        public void run() {
            if (DetailSubPanel.this.getVisibility() == VISIBLE) {
                DetailSubPanel.this.onBackPressed();
            }
        }
    };

    public DetailSubPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The context must be a DetailActivity, otherwise this cast throws during inflation.
        mFragmentManager = ((DetailActivity) getContext()).getFragmentManager();
    }

    public Fragment getCurrentFragment() {
        return mCurFragment;
    }

    public PageState getCurrentState() {
        return mCurState;
    }

    public void initialize(PageState state, Bundle args) {
        this.initialize(state, args, null);
    }

    /**
     * videoInfo is needed only for POINT; every other state builds its fragment from args alone.
     */
    public void initialize(PageState state, Bundle args, VideoUrlInfo videoInfo) {

        // A chat page gets onChatFragmentClose before it is removed, because the removal below no
        // longer distinguishes it from other pages.
        if (mCurFragment != null) {
            if (mCurState == PageState.CHAT) {
                ((ChatFragment)mCurFragment).onChatFragmentClose();
            }
        }

        // A null exclude list removes the current page whatever its class, unlike the no-argument
        // overload, which keeps a chat page.
        removeAllFragment(null);

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        Fragment fragment = null;
        if (state == PageState.BRIEF) {

            VideoBriefFragment subFragment = new VideoBriefFragment();
            subFragment.setOnCloseListener(mOnSubFragmentCloseListener);
            transaction.setCustomAnimations(0, 0);
            subFragment.setArguments(args);

            fragment = subFragment;
        } else if (state == PageState.FEATURE) {

            VideoFeatureFragment subFragment = new VideoFeatureFragment();
            subFragment.setOnFeatureItemClickListener(this);
            subFragment.setOnCloseListener(mOnSubFragmentCloseListener);
            transaction.setCustomAnimations(0, 0);
            subFragment.setArguments(args);

            fragment = subFragment;
        } else if (state == PageState.COMMENT) {

            VideoCommentFragment subFragment = new VideoCommentFragment();
            subFragment.setOnCloseListener(mOnSubFragmentCloseListener);
            subFragment.mOnSendCommentComplete = new OnSendCommentComplete() {

                @Override
                public void onSendCommentComplete(boolean hasNewScore, String userid) {

                    if (DetailSubPanel.this.mCallbacks != null) {
                        mCallbacks.onSendCommentComplete(hasNewScore, userid);
                    }
                }
            };
            transaction.setCustomAnimations(0, 0);
            subFragment.setArguments(args);

            fragment = subFragment;
        } else if (state == PageState.POINT) {
            // POINT cannot be built without video info, so a missing value fails here before any
            // state changes.
            if (videoInfo == null) {
                throw new RuntimeException();
            }

            VideoPointFragment subFragment = new VideoPointFragment(videoInfo);
            subFragment.setOnPointItemClickListener(this);
            subFragment.setOnCloseListener(mOnSubFragmentCloseListener);
            transaction.setCustomAnimations(0, 0);

            fragment = subFragment;

        } else if (state == PageState.CACHE) {

            VideoCacheFragment subFragment = new VideoCacheFragment();
            subFragment.setOnCloseListener(mOnSubFragmentCloseListener);
            transaction.setCustomAnimations(0, 0);
            subFragment.setArguments(args);

            fragment = subFragment;
        } else if (state == PageState.GIFT) {

            GiftFragment subFragment = new GiftFragment();
            subFragment.setOnCloseListener(mOnSubFragmentCloseListener);
            subFragment.setLoginListener(new LoginListener() {

                @Override
                public void login() {

                    ((DetailActivity) DetailSubPanel.this.getContext()).login();
                }
            });
            subFragment.setArguments(args);

            fragment = subFragment;
        }else if(state == PageState.ACTOR){

            VideoActorFragment subFragment = new VideoActorFragment();
            subFragment.setArguments(args);
            subFragment.setOnCloseListener(mOnSubFragmentCloseListener);
            transaction.setCustomAnimations(0, 0);

            fragment = subFragment;
        }else if(state == PageState.SELECTNESS){

            VideoSelectnessFragment subFragment = new VideoSelectnessFragment();
            subFragment.setArguments(args);
            subFragment.setOnCloseListener(mOnSubFragmentCloseListener);
            transaction.setCustomAnimations(0, 0);

            fragment = subFragment;
        }else if(state == PageState.VOTE){

            VideoVoteFragment subFragment = new VideoVoteFragment();
            subFragment.setArguments(args);
            subFragment.setOnCloseListener(mOnSubFragmentCloseListener);
            transaction.setCustomAnimations(0, 0);

            fragment = subFragment;
        }else if(state == PageState.CHAT){
            ChatFragment subFragment = new ChatFragment();
            subFragment.setArguments(args);
            subFragment.setOnCloseListener(mOnSubFragmentCloseListener);
            transaction.setCustomAnimations(0, 0);

            fragment = subFragment;
        }

        // State is recorded before the commit so the setters below can target the new page
        // straight away.
        mCurState = state;
        mCurFragment = fragment;
        setVisibility(VISIBLE);

        // The panel's own id is the container, so the view needs an id for the add to succeed.
        transaction.add(getId(), fragment).commit();
    }

    /**
     * Returns true when an open page was removed, letting the caller know the back press was
     * handled. mCurState is left as it was, but the setters also test the fragment's type, which
     * fails once mCurFragment is null.
     */
    public boolean onBackPressed() {

        boolean result = false;
        if (mCurFragment != null) {

            if (mCurFragment instanceof ChatFragment) {                             // 聊天室放小后
                // A chat page in a joined room shows its float icon before removal, so the chat
                // stays reachable after the page closes.
                if (ChatManager.getInstance().isAlreadyJoinedChatRoom()) {
                    ((ChatFragment)mCurFragment).showFloatIcon();
                }
            }

            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.setCustomAnimations(0, 0);
            transaction.remove(mCurFragment).commit();

            mCurFragment = null;
            setVisibility(GONE);
            result = true;
        }

        return result;
    }

    @Override
    public void onFeatureItemClick(View view, DetailFeature.Feature feature, int pisition) {

        if (mCallbacks != null) {
            mCallbacks.onFeatureItemClick(view, feature, pisition);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);
        HEIGHT = getHeight();
    }

    /**
     * Acts only when the clicked item belongs to the video now playing; the analytics event is
     * sent first, on every click.
     */
    @Override
    public void onPointItemClick(String curVidName, int position) {

        DetailActivity context = (DetailActivity) getContext();
        if (context != null) {
            String tCurVid = context.getCurrentVid();
            MediaPlayerDelegate mp = context.getMediaPlayerDelegate();
            Logger.d(TAG, "onPointItemClick tCurVid = " + tCurVid + ", vid = " + curVidName);
            Util.unionOnEvent("t1.detail_sdetail.focusvideoclick__.1_" + tCurVid + "_" + position, null);

            if (TextUtils.isEmpty(tCurVid) == false && tCurVid.equals(curVidName)) {

                MediaPlayerDelegate mediaPlayerDelegate = context.getMediaPlayerDelegate();
                if (mediaPlayerDelegate != null) {
                    // While an ad is still showing, no seek happens and only a tip appears.
                    if (mediaPlayerDelegate.isAdvShowFinished()) {
                        if (mp != null && mp.videoInfo != null && DetailUtil.isPayVideo(mp.videoInfo)) {
                            // Episode-based trials compare the episode number: with trail.episodes
                            // of 3, episode 4 opens the pay flow and episode 3 clears the pay page
                            // and seeks.
                            if (mp.videoInfo.mPayInfo.trail.type != null && "episodes".equalsIgnoreCase(mp.videoInfo.mPayInfo.trail.type)) {
                                if (mp.videoInfo.getShow_videoseq() > mp.videoInfo.mPayInfo.trail.episodes) {
                                    context.onPayClick();
                                    return;
                                } else {
                                    context.clearPayPage();
                                }
                            } else {
                                // Time-based trials compare position integer-divided by 1000
                                // against trail.time: with trail.time 300, position 299999 gives
                                // 299 and seeks, while 300000 gives 300 and opens the pay flow.
                                if (position / 1000 >= mp.videoInfo.mPayInfo.trail.time) {
                                    context.onPayClick();
                                    return;
                                } else {
                                    context.clearPayPage();
                                }
                            }
                        }
                        // Non-pay videos and pay videos still inside the trial both reach this
                        // seek.
                        context.seekTo(position, true);
                    } else {
                        Util.showTips("广告中");
                    }
                }
            }
        }
    }

    /**
     * Closes the current page unless it is a chat page.
     */
    public void removeAllFragment() {
        removeAllFragment(new Class[]{ChatFragment.class});
    }

    /**
     * Nothing happens unless the fragment is currently added. The match is on the exact class, so
     * a subclass of an excluded class is still removed. On removal both the state and the fragment
     * are cleared and the panel is hidden.
     */
    public void removeAllFragment(Class[] exludeList) {
        if (mCurFragment != null) {
            if (mCurFragment.isAdded()) {
                if (exludeList == null || exludeList.length == 0) {    // no exclude fragment
                    // Continue to remove current fragment.
                } else {                                               // exclude some fragment
                    for (Class exludeClazz : exludeList) {
                        if (mCurFragment.getClass() == exludeClazz) {  // no interest to remove current fragment.
                            return;
                        }
                    }
                }
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                transaction.setCustomAnimations(0, 0);
                transaction.remove(mCurFragment).commit();

                mCurState = null;
                mCurFragment = null;
                setVisibility(GONE);
            }
        }
    }

    public void setCallbacks(Callbacks callbacks) {
        this.mCallbacks = callbacks;
    }

    /**
     * Moves the feature list's selection to the given vid, only while a feature page is open.
     */
    public void setCurrentVid(String currentVid) {

        if (mCurState == PageState.FEATURE && (mCurFragment instanceof VideoFeatureFragment)) {
            ((VideoFeatureFragment) mCurFragment).setSelection(currentVid);
        }
    }

    /**
     * Passes the currently playing video to the open cache, comment or point page.
     */
    public void setCurrentVideo(VideoUrlInfo video) {
        // Forwarding stops at the first matching page; video must be non-null for the cache and
        // comment branches, which call getVid on it.
        if (mCurState == PageState.CACHE && (mCurFragment instanceof VideoCacheFragment)) {
            ((VideoCacheFragment) mCurFragment).setCurrentVid(video.getVid());
        } else if (mCurState == PageState.COMMENT && mCurFragment instanceof VideoCommentFragment) {
            ((VideoCommentFragment) mCurFragment).setCurrentVid(video.getVid());
        } else if(mCurState == PageState.POINT && mCurFragment instanceof VideoPointFragment) {
            ((VideoPointFragment) mCurFragment).setData(video);
        }
    }

    public void setDetailFeature(DetailFeature feature) {

        if (mCurState == PageState.FEATURE && (mCurFragment instanceof VideoFeatureFragment)) {
            ((VideoFeatureFragment) mCurFragment).setData(feature);
        }
    }

    /**
     * Only a comment page that is currently resumed receives the login change.
     */
    public void setLoginState(boolean isLogin, UserBean userInfo) {

        if (mCurState == PageState.COMMENT && mCurFragment instanceof VideoCommentFragment) {

            VideoCommentFragment fragmentLogin = (VideoCommentFragment) mCurFragment;

            // Failures while updating the fragment are ignored.
            try {
                if (fragmentLogin.isResumed()) {
                    fragmentLogin.setLoginState(isLogin, userInfo);
                }
            } catch (Exception e) {
            }
        }
    }

    public void setVideoDetail(NewVideoDetail nvd) {

        if (mCurState == PageState.BRIEF && (mCurFragment instanceof VideoBriefFragment)) {
            ((VideoBriefFragment) mCurFragment).setBaseData(nvd);
        }

    }

    /**
     * Both methods return a boolean, but the panel ignores those results.
     */
    public static interface Callbacks {

        public boolean onFeatureItemClick(View view, DetailFeature.Feature feature, int pisition);

        public boolean onSendCommentComplete(boolean hasNewScore, String userid);
    }
}
