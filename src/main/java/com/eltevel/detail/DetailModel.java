/*
 * Fetches everything a video detail page shows and hands it back through per-call listeners or a
 * weakly held Callbacks object. It also relays headset, battery and download broadcasts to those
 * same callbacks. Most methods build a URL, send it through the shared IHttpRequest service and
 * turn the handler's result into one success-or-failure listener call. startLoader stops any
 * running LoaderTask, posts a new one to the static worker thread and calls startBinding; the task
 * fetches the detail, then the slider, then the list, related videos, features and per-video
 * parts, and ends with onFinishBinding. setCallback must run before startLoader, because a missing
 * or collected callbacks object makes startLoader log an error and load nothing, and mLock guards
 * the callbacks reference and the current task.
 */
package com.eltevel.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.baseproject.utils.Logger;
import com.eltevel.android.Youku;
import com.eltevel.android.Youku.VideoType;
import com.eltevel.detail.vo.Annotation;
import com.eltevel.detail.fragment.VideoCommentFragment;
import com.eltevel.detail.vo.CommentsInfo;
import com.eltevel.detail.vo.DetailFeature;
import com.eltevel.detail.vo.EasterEggs;
import com.eltevel.detail.vo.GoodsInfo;
import com.eltevel.detail.vo.Interactive;
import com.eltevel.detail.vo.SliderInfo;
import com.eltevel.detail.vo.VideoList;
import com.eltevel.detail.vo.VideoNoticeBottom;
import com.eltevel.detail.vo.VideoNoticeTop;
import com.eltevel.detail.vo.VideoState;
import com.eltevel.detail.vo.VoteInfo;
import com.eltevel.service.attention.AttentionManager;
import com.eltevel.service.attention.IAttention;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.service.favourite.FavouriteVedioManager;
import com.eltevel.ui.activity.DetailActivity;
import com.youku.analytics.AnalyticsAgent;
import com.youku.vo.UserBean;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.IHttpRequest;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.service.YoukuService;
import com.youku.vo.DetailRecomment;
import com.youku.vo.NewVideoDetail;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * As a receiver, onReceive acts only on headset-plug, battery-changed and the two
 * download-creation actions, and only while the callbacks object is still reachable.
 */
public class DetailModel extends BroadcastReceiver {

    /**
     * Bits for the loader's flags argument. Each is a distinct power of two, so they combine with
     * |; a set bit leaves that part out, e.g. 4 | 128 = 132 skips the episode list and the
     * comments.
     */
    public static final int LOADERTASK_FLAG_WITHOUT_VIDEODETAIL = 1;
    public static final int LOADERTASK_FLAG_WITHOUT_PAGESLIDER = 2;
    public static final int LOADERTASK_FLAG_WITHOUT_PLAYLIST = 4;
    public static final int LOADERTASK_FLAG_WITHOUT_FEATURE = 8;
    public static final int LOADERTASK_FLAG_WITHOUT_VIDEOSTATE = 16;
    public static final int LOADERTASK_FLAG_WITHOUT_HD = 32;
    public static final int LOADERTASK_FLAG_WITHOUT_GOODS = 64;
    public static final int LOADERTASK_FLAG_WITHOUT_COMMENTS = 128;
    public static final int LOADERTASK_FLAG_WITHOUT_RECOMMEND = 256;
    /**
     * startLoader always ORs this bit in, so every LoaderTask it creates has it set.
     */
    public static final int LOADERTASK_FLAG_WITHOUT_EGGS = 512;

    private static final String TAG = DetailModel.class.getSimpleName();
    
    /**
     * One loader thread shared by every DetailModel instance; LoaderTask runs and setVideoId's
     * reloads are queued on it in posting order.
     */
    private static final HandlerThread sWorkerThread = new HandlerThread("detail-loader");
    static {
        sWorkerThread.start();
    }
    /**
     * Must be built after the static block: HandlerThread.getLooper returns null for a thread that
     * has not started, and a Handler cannot be built on a null looper.
     */
    private static final Handler sWorker = new Handler(sWorkerThread.getLooper());

    /**
     * Guards assignment of mCallbacks and creation and stopping of mLoaderTask, so startLoader,
     * startLoaderSecondPart and stopLoader see a consistent pair.
     */
    private final Object mLock = new Object();
    /**
     * Held weakly so the model does not keep the page alive; every reader calls get() and skips
     * the call when the result is null.
     */
    private WeakReference<Callbacks> mCallbacks;
    /**
     * The most recent task from startLoader. It stays set after stopping, so startLoaderSecondPart
     * can still reach a stopped task.
     */
    private LoaderTask mLoaderTask;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the model, so that
     * thread needs a Looper, and every post runs there.
     */
    private Handler mHandler = new Handler();
    /**
     * Keyed by the detail's id on add; getVideoListAsyn reads it first and skips the network on a
     * hit.
     */
    private VideoListCache mVideoListCache = new VideoListCache();

    /**
     * Sends the cancel request and waits for its body, because downloadUri returns the response
     * text directly; nothing is returned, and a network or JSON failure is only logged.
     */
    public void cancelVideoRecord(String cancelUrl) {
        Logger.d(TAG, "cancelVideoRecord cancelUrl = " + cancelUrl);
        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        String cancelVideoRecordUrl = TudouURLContainer.getCancelVideoRecordUrl(cancelUrl);
        try {
            String result = httpRequest.downloadUri(cancelVideoRecordUrl, "GET", true);
            Logger.d(TAG, "cancelVideoRecord result = " + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject json = new JSONObject(result);
                json.optInt("code");
            }
        } catch (Exception e) {
            Logger.d(DetailActivity.TAG_EXCEPTION, "cancelVideoRecord", e);
        }
    }
    
    /**
     * Sends a dig request for vid with the fixed argument 1. Only onTaskComplete reports, so on a
     * network error the listener hears nothing.
     */
    public void digVideo(final String vid, final OnVideoDigComplete listener) {
        YoukuService.getService(IHttpRequest.class, true).request(
                new HttpIntent(TudouURLContainer.getVideoDig(vid, 1), true), new IResponseHandler() {

                    @Override
                    public void onTaskStart(int taskId) {

                    }

                    @Override
                    public void onTaskError(int taskId, int errCode) {
                    }

                    @Override
                    public void onTaskComplete(int taskId, Object obj) {
                        // Success means the parsed result is a DetailDigResult; any other object,
                        // including null, reports false with no result.
                        if (null != obj && obj instanceof DetailDigResult) {
                            if (null != listener) {
                                listener.onVideoDigComplete(true, (DetailDigResult) obj, vid);
                            }
                        } else {
                            if (null != listener) {
                                listener.onVideoDigComplete(false, null, vid);
                            }
                        }
                    }
                });
    }

    /**
     * Searches for the actor and reports at most one show: the first search hit, wrapped in a
     * one-element list.
     */
    public void getActorCorrelationAsyn(final String actor,
            final OnActorCorrelationGettedListener listener) {
        YoukuService.getService(IHttpRequest.class, true).request(
                new HttpIntent(TudouURLContainer.searchUGC(actor, 1, "", "", false)),
                new IResponseHandler() {

                    @Override
                    public void onTaskStart(int taskId) {
                    }

                    @Override
                    public void onTaskError(int taskId, int errCode) {
                        if (null != listener) {
                            listener.onActorCorrelationGetted(false, actor, null);
                        }
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onTaskComplete(int taskId, Object result) {
                        if (null != result && result instanceof BaseResult<?>) {
                            BaseResult<SearchShowReData> hr = (BaseResult<SearchShowReData>) result;
                            if (listener != null) {
                                // Three outcomes: data with at least one hit gives true plus the
                                // first show; no data but no error gives true plus an empty list;
                                // an error gives false and null.
                                if (hr.hasData()
                                        && hr.model.data.size() > 0) {
                                    ArrayList<ShowDetail> shows = new ArrayList<ShowDetail>();
                                    shows.add(hr.model.data.get(0));
                                    listener
                                            .onActorCorrelationGetted(true, actor, shows);
                                } else if (!hr.hasError()) {
                                    listener
                                            .onActorCorrelationGetted(true, actor, new ArrayList<ShowDetail>());
                                } else {
                                    listener.onActorCorrelationGetted(false, actor, null);
                                }
                            }
                        } else {
                            if (null != listener) {
                                listener.onActorCorrelationGetted(false, actor, null);
                            }
                        }
                    }
                });
    }

    /**
     * Looks up one show for the keyword and actor id and reports the first hit; no hit, an error
     * response or a network error all report false with null.
     */
    public void getActorInfoAsyn(String keyword, final int actorid,
            final OnActorInfoGettedListener listener) {
        Logger.d(TAG, "getActorInfoAsyn actorId = " + actorid + ", name = " + keyword);
        YoukuService.getService(IHttpRequest.class, true).request(
                new HttpIntent(TudouURLContainer.searchShow(keyword, false, actorid), true),
                new IResponseHandler() {

                    @Override
                    public void onTaskStart(int taskId) {
                    }

                    @Override
                    public void onTaskError(int taskId, int errCode) {
                        if (null != listener) {
                            listener.onActorInfoGetted(false, null);
                        }
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onTaskComplete(int taskId, Object result) {
                        Logger.d(TAG, "getActorInfoAsyn onTaskComplete actorId = " + actorid + ", result = " + result);
                        if (null != result && result instanceof BaseResult<?>) {
                            BaseResult<SearchShowReData> hr = (BaseResult<SearchShowReData>) result;
                            if (hr.hasData()
                                    && hr.model.data.size() > 0) {
                                if (listener != null) {
                                    listener.onActorInfoGetted(true, hr.model.data.get(0));
                                }
                            } else {
                                if (listener != null) {
                                    listener.onActorInfoGetted(false, null);
                                }
                            }
                        } else {
                            if (null != listener) {
                                listener.onActorInfoGetted(false, null);
                            }
                        }
                    }
                });
    }

    /**
     * Asks the attention service whether the user follows the page's owner. An album is checked by
     * its aid with type "1", anything else by its numeric userid as text with type "2".
     */
    public void getAttentionAsync(Activity context, NewVideoDetail videodetail, IAttention.GetCallBack callback) {
        List<String> uids = new ArrayList<String>();
        List<String> tudouType = new ArrayList<String>();
        if ("album".equals(videodetail.detail.type)) {
            // This also changes the caller's detail object: album details are marked official
            // before the check is made.
            videodetail.detail.user_is_official = true;
            uids.add(videodetail.detail.aid);
            tudouType.add("1");
        } else {
            uids.add(videodetail.detail.userid + "");
            tudouType.add("2");
        }

        IAttention attention = AttentionManager.getInstance();
        attention.isAttention(context, uids, tudouType, callback);
    }

    /**
     * Requests the danmu profile for vid at the given progress. Only a DMProfileInfoResult counts
     * as success, and vid is echoed back in every outcome.
     */
    public void getDanmuProfileAsyn(final String vid, String timeProgress, String isloadserver, final OnGetDanmuProfileComplete listener) {
        Logger.d(TAG, "getDanmuProfileAsyn vid = " + vid);
        YoukuService.getService(IHttpRequest.class, true).request(
                new HttpIntent(TudouURLContainer.getDanmuProfile(vid, timeProgress, isloadserver), true),
                new IResponseHandler() {

                    @Override
                    public void onTaskStart(int taskId) {
                    }

                    @Override
                    public void onTaskError(int taskId, int errCode) {
                        if (null != listener) {
                            listener.onGetDanmuProfileComplete(false, null, vid);
                        }
                    }

                    @Override
                    public void onTaskComplete(int taskId, Object result) {
                        Logger.d(TAG, "getDanmuProfileAsyn onTaskComplete result = " + result);
                        if (null != result && result instanceof DMProfileInfoResult) {
                            DMProfileInfoResult danmutemp = (DMProfileInfoResult) result;
                            if (null != listener) {
                                listener.onGetDanmuProfileComplete(true, danmutemp, vid);
                            }
                        } else {
                            if (null != listener) {
                                listener.onGetDanmuProfileComplete(false, null, vid);
                            }
                        }
                    }
                });
    }

    /**
     * Fetches goods for a video. A network error reports nothing; a response without an error flag
     * reports true with its model, which may itself be null.
     */
    public void getGoodsInfoAsyn(final String videoId, final OnVideoGoodsInfoGetListener listener) {
        Logger.d(TAG, "getGoodsInfoAsyn videoId = " + videoId);
        YoukuService.getService(IHttpRequest.class, true).request(
                new HttpIntent(TudouURLContainer.getGoods(videoId), true),
                new IResponseHandler() {

                    
                    @Override
                    public void onTaskStart(int taskId) {
                    }

                    @Override
                    public void onTaskError(int taskId, int errCode) {
                    }

                    @Override
                    public void onTaskComplete(int taskId, Object result) {
                        Logger.d(TAG, "getGoodsInfoAsyn onTaskComplete result = " + result);
                        if (null != result && result instanceof BaseResult<?>) {
                            @SuppressWarnings("unchecked")
                            BaseResult<GoodsInfo> goods = (BaseResult<GoodsInfo>) result;
                            if (!goods.hasError()) {
                                if (null != listener) {
                                    listener.onVideoGoodsInfoGetted(true, videoId, goods.model);
                                }
                            } else {
                                if (null != listener) {
                                    // On failure the video id is not echoed back: both the vid and
                                    // the info arrive as null.
                                    listener.onVideoGoodsInfoGetted(false, null, null);
                                }
                            }
                        } else {
                            if (null != listener) {
                                listener.onVideoGoodsInfoGetted(false, null, null);
                            }
                        }
                    }
                });
    }

    /**
     * Works out whether a next video exists and reports it through onNextVideoInfoGetted, either
     * after a network lookup or, on every other path, through a post to mHandler so the report
     * always comes after this method returns.
     */
    public void getNextVideoAsyn(final MediaPlayerDelegate mMediaPlayDelegate,
            String playlistCode) {
        Logger.d(TAG, "getNextVideoAsyn");

        // True only when the network path is taken; that path reports from its own handler, so the
        // closing block must not report a second time.
        boolean calldefaultfunctionafterpost = false;
        boolean hasnext = false;
        // With no videoInfo the closing block reports (false, null, null).
        if (mMediaPlayDelegate.videoInfo != null) {
            // External videos never look up a next video; they report false with their current id.
            if(mMediaPlayDelegate.videoInfo.isExternalVideo){
                calldefaultfunctionafterpost = false;
            }else{
            
                Logger.d(TAG, "getNextVideoAsyn playtype = " + mMediaPlayDelegate.videoInfo.getPlayType() + " type = " + mMediaPlayDelegate.videoInfo.getType() + " virturaltype = " + mMediaPlayDelegate.videoInfo.vitural_type + ", vidoninfo.plid = "+ mMediaPlayDelegate.videoInfo.playlistCode + ", playlistCode = " + playlistCode);
                // Local playback takes the next downloaded item from the download manager instead
                // of asking the server.
                if ("local".equals(mMediaPlayDelegate.videoInfo
                        .getPlayType())) {
                    DownloadInfo nextinfo = DownloadManager.getInstance().getNextDownloadInfo(
                            mMediaPlayDelegate.videoInfo.getVid());
                    Logger.d(TAG, "getNextVideoAsyn PLAY_TYPE_LOCAL nextInfo = " + nextinfo);
                    if (null != nextinfo) {// 通过videoId获取下一个下载的视频信息
                        hasnext = true;
                        mMediaPlayDelegate.videoInfo.nextVideoId = nextinfo.videoid;
                        mMediaPlayDelegate.videoInfo.nextVideoTitle = nextinfo.title;
                        // The found item is written into videoInfo before the report, so the
                        // player reads the same next id and title that the callbacks receive.
                        mMediaPlayDelegate.videoInfo.setHaveNext(1);
                    }
                } else if (mMediaPlayDelegate.videoInfo.getType() == VideoUrlInfo.TUDOU_TYPE
                        || (mMediaPlayDelegate.videoInfo.getType() == VideoUrlInfo.YOUKU_TYPE && !TextUtils
                                .isEmpty(mMediaPlayDelegate.videoInfo.playlistCode))
                        || (mMediaPlayDelegate.videoInfo.getType() == VideoUrlInfo.YOUKU_TYPE
                                && !TextUtils.isEmpty(mMediaPlayDelegate.videoInfo.vitural_type) && "tudou"
                                        .equals(mMediaPlayDelegate.videoInfo.vitural_type))
                        || (!TextUtils.isEmpty(playlistCode))) {
                    // The network path is taken for Tudou videos, for Youku videos that carry a
                    // playlist code or a "tudou" virtual type, and for any video when the caller
                    // passes a playlist code.
                    calldefaultfunctionafterpost = true;
                    // Cleared before the request, so while the lookup runs, or if it fails, the
                    // player sees no next video.
                    mMediaPlayDelegate.videoInfo.setHaveNext(0);
    
                    String id = mMediaPlayDelegate.videoInfo.getVid();
                    // An empty argument falls back to the playlist code stored in videoInfo, which
                    // may also be empty.
                    if(TextUtils.isEmpty(playlistCode)){
                        playlistCode = mMediaPlayDelegate.videoInfo.playlistCode;
                    }
                    final String url = TudouURLContainer.getNextVideoUrl(id, playlistCode);
                    Logger.d(TAG, "getNextVideoAsyn nextVideoUrl = " + url);
    
                    // Captured so the handler can tell whether the player has moved to another
                    // video before the answer arrives.
                    final String currentvideoid = mMediaPlayDelegate.videoInfo.getVid();
    
                    YoukuService.getService(IHttpRequest.class,true).request(new HttpIntent(url), new IResponseHandler() {
    
                        @Override
                        public void onTaskStart(int taskId) {
    
                        }
    
                        // On a network error nothing is reported, and haveNext stays at the 0 set
                        // above.
                        @Override
                        public void onTaskError(int taskId, int errorCode) {
    
                        }
    
                        @Override
                        public void onTaskComplete(int taskId, final Object result) {
                            Logger.d(TAG, "getNextVideoAsyn onTaskComplete result = " + result);
                            // Hands the answer to runOnMainThread, which queues it on mHandler
                            // only when this handler runs on the loader thread.
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
    
                                    // A stale answer is dropped: when the player's current vid no
                                    // longer matches the one captured, neither videoInfo nor the
                                    // callbacks are touched.
                                    if (mMediaPlayDelegate.videoInfo != null
                                            && currentvideoid
    
                                            .equals(mMediaPlayDelegate.videoInfo.getVid())) {
                                        JSONObject obj = null;
                                        try {
                                            // A non-string result or unparsable text leaves obj
                                            // null, which the next block treats as no next video.
                                            if (null != result
                                                    && result instanceof String) {
                                                obj = new JSONObject(result.toString());
                                            }
                                        } catch (Exception e) {
                                        }
    
                                        try{
                                        
                                            boolean hasnext = false;
                                            String videoid = null;
                                    
                                            // The id is read from code 0, then data.next.id. For
                                            // example {"code":0,"data":{"next":{"id":"X"}}} yields
                                            // "X"; any other code, a missing key or an empty id
                                            // leaves videoid null.
                                            if(obj != null && obj.optInt("code", -1)==0){
                                                if(obj.has("data")){
                                                    obj = obj.optJSONObject("data");
                                                    if(obj!=null && obj.has("next")){
                                                        obj = obj.optJSONObject("next");
                                                        if(obj!=null){
                                                            videoid = obj.optString("id", null);
                                                        }
                                                    }
                                                }
                                            }
                                            if(!TextUtils.isEmpty(videoid)){
                                                hasnext = true;
                                            }
                                            
                                            // videoInfo is always overwritten here, so a previous
                                            // next id is cleared when the server reports none.
                                            mMediaPlayDelegate.videoInfo.nextVideoId = hasnext ? videoid : null;
                                            
                                            Logger.d(TAG, "getNextVideoAsyn onTaskComplete hasnext = " + hasnext + " videoid = " + videoid);
                                            
                                            mMediaPlayDelegate.videoInfo.setHaveNext(hasnext ? 1 : 0);
                                            
                                            String vid = null;
                                            if(mMediaPlayDelegate.videoInfo != null){
                                                vid = mMediaPlayDelegate.videoInfo.getVid();
                                            }
                                            
                                            String nextid = null;
                                            if(hasnext && mMediaPlayDelegate.videoInfo != null){
                                                nextid = mMediaPlayDelegate.videoInfo.nextVideoId;
                                            }
                                            // Reports (true, current vid, "X") in the example
                                            // above, or (false, current vid, null).
                                            onNextVideoInfoGetted(hasnext, vid, nextid);
                                            
                                            // Returns so the exception log below is reached only
                                            // when updating videoInfo or the report throws.
                                            return;
                                        
                                        }catch(Exception e){
                                            Logger.d(DetailActivity.TAG_EXCEPTION,e);
                                        }
    
                                    }
    
                                }
                            });
    
                        }
                    });
                }else{
                    // All other videos keep the haveNext value already stored in videoInfo and
                    // report it unchanged.
                    hasnext = (mMediaPlayDelegate.videoInfo.getHaveNext() == 1);
                }
            }
        }

        if (!calldefaultfunctionafterpost) {
            // The values are read now rather than inside the posted runnable, so the report
            // reflects videoInfo as this method left it.
            final String vid = mMediaPlayDelegate.videoInfo != null
                    ? mMediaPlayDelegate.videoInfo.getVid() : null;
            
            final String nextid = hasnext && mMediaPlayDelegate.videoInfo != null
                    ? mMediaPlayDelegate.videoInfo.nextVideoId : null;
            final boolean hasNextVideo = hasnext;
            // Posted even when the answer is already known, so the caller never receives the
            // callback inside its own getNextVideoAsyn call.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onNextVideoInfoGetted(hasNextVideo, vid, nextid);
                }
            });
        }

    }

    /**
     * Requests related videos. The id, the optional category and a scene code all depend on the
     * resolved video type.
     */
    public void getRecommendAsyn(final NewVideoDetail detail, String playListID,
            final VideoType videoType, final OnVideoRecommendGettedListener listener) {
        String id = playListID;
        VideoType type = videoType;
        String cid = null;
        String scene = null;

        // A playlist whose detail type is "album" is treated as an album, so it takes the album id
        // and scene below instead of the playlist ones.
        if (type == VideoType.PLAYLIST
                && !TextUtils.isEmpty(detail.detail.type)
                && detail.detail.type
                        .equals("album")) {
            type = VideoType.ALBUM;
        }

        // Albums use the album's aid and cid and one scene code, playlists another, and every
        // other type a third; only albums send a cid, otherwise it stays null.
        if (type == VideoType.ALBUM) {
            scene = "90000321";
            id = detail.detail.aid;
            cid = detail.detail.cid + "";
        } else {
            if (type == VideoType.PLAYLIST) {
                scene = "90000311";
            } else {
                scene = "90000301";
            }
        }

        Logger.d(TAG, "getRecommendAsyn id = " + id + ", cid = " + cid + ", type = " + type);
        // With an empty id nothing is requested and the listener is never called.
        if (!TextUtils.isEmpty(id)) {
            IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
            String url = TudouURLContainer.getVideoRecomment(
                    id, cid,
                    6,
                    3, type, scene);
            final VideoType recommendType = type;
            final String recommendId = id;
            try {
                httpRequest.request(new HttpIntent(url, true), new IResponseHandler() {

                    @Override
                    public void onTaskStart(int arg0) {
                    }

                    @Override
                    public void onTaskError(int arg0, int arg1) {
                        if (null != listener) {
                            listener.onVideoRecommendGetted(false, null);
                        }
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onTaskComplete(int arg0, Object arg1) {
                        Logger.d(TAG, "getRecommendAsyn onTaskComplete type = " + recommendType
                                + ", id = " + recommendId + ", result = " + arg1);
                        if (null != arg1 && arg1 instanceof BaseResult<?>) {
                            BaseResult<VideoRecommend> hr = (BaseResult<VideoRecommend>) arg1;
                            if (null != listener) {
                                // Success needs data; a response without data reports false even
                                // when it carries no error.
                                if (hr.hasData()) {
                                    listener.onVideoRecommendGetted(true, hr.model);
                                } else {
                                    listener.onVideoRecommendGetted(false, null);
                                }
                            }
                        } else {
                            if (null != listener) {
                                listener.onVideoRecommendGetted(false, null);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // A failure while issuing the request is reported to the listener at once as
                // false.
                Logger.d(DetailActivity.TAG_EXCEPTION, "getRecommendAsyn", e);
                if (null != listener) {
                    listener.onVideoRecommendGetted(false, null);
                }
            }
        }
    }

    /**
     * Loads the full detail of a video or show. When showid is non-empty it takes precedence and
     * is always sent with the show flag true; otherwise videoId is sent with the caller's
     * vidorshowid flag.
     */
    public void getVideoDetailAsyn(final String videoId, final boolean vidorshowid, String showid,
            final String playlistCode, final OnVideoDetailGettedListener listener) {
        Logger.d(TAG, "getVideoDetailAsyn videoId = " + videoId + " isShowId = " + vidorshowid);
        IHttpRequest httpRequest = YoukuService
                .getService(IHttpRequest.class, true);
        String url = null;
        if (!TextUtils.isEmpty(showid)) {
            url = TudouURLContainer.getVideoNewDetailURL(showid, true);
        } else {
            url = TudouURLContainer.getVideoNewDetailURL(videoId, vidorshowid);
        }
        httpRequest.request(new HttpIntent(url, true), new IResponseHandler() {

            @Override
            public void onTaskStart(int taskId) {

            }

            @SuppressWarnings("unchecked")
            @Override
            public void onTaskComplete(int taskId, Object result) {
                Logger.d(TAG, "getVideoDetailAsyn onTaskComplete result = " + result
                        + ", vid = " + videoId + ", playlistCode = " + playlistCode);
                if (null != result && result instanceof BaseResult<?>) {
                    BaseResult<NewVideoDetail> hr = (BaseResult<NewVideoDetail>) result;
                    // Success needs both no error and data; either miss falls through to the
                    // single failure report below.
                    if (!hr.hasError() && hr.hasData()) {
                        if (null != listener) {
                            // The vid reported is always the videoId argument, even when the
                            // detail was fetched by showid; the message slot is always null.
                            listener.onVideoDetailGetted(true, videoId, hr.model, null);
                        }
                        return;
                    }
                }

                if (null != listener) {
                    listener.onVideoDetailGetted(false, null, null, null);
                }
            }

            @Override
            public void onTaskError(int taskId, int errorCode) {
                if (null != listener) {
                    listener.onVideoDetailGetted(false, null, null, null);
                }
            }
        });
    }

    /**
     * Loads the features of one video; an empty vid requests nothing and leaves the listener
     * uncalled.
     */
    public void getVideoFeatureAsyn(final String vid, final OnVideoFeatureGettedListener listener) {
        Logger.d(TAG, "getVideoFeatureAsyn vid = " + vid);
        if (!TextUtils.isEmpty(vid)) {
            IHttpRequest httpRequest = YoukuService
                    .getService(IHttpRequest.class, true);
            // Sent with the fixed arguments 1, 16 and the UGC type, whatever kind the video is.
            String url = TudouURLContainer.getVideoFeature(vid,
                    1,
                    16, VideoType.UGC);
            try {
                httpRequest.request(new HttpIntent(url, true), new IResponseHandler() {

                    @Override
                    public void onTaskStart(int arg0) {
                    }

                    @Override
                    public void onTaskError(int arg0, int arg1) {
                        if (null != listener) {
                            listener.onVideoFeatureGetted(false, null);
                        }
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onTaskComplete(int arg0, Object result) {
                        Logger.d(TAG, "getVideoFeatureAsyn onTaskComplete result = " + result);
                        if (null != result && result instanceof BaseResult<?>) {
                            BaseResult<DetailFeature> hr = (BaseResult<DetailFeature>) result;
                            if (hr.hasData()) {
                                if (null != listener) {
                                    listener.onVideoFeatureGetted(true, hr.model);
                                }
                            } else {
                                if (null != listener) {
                                    listener.onVideoFeatureGetted(false, null);
                                }
                            }
                        } else {
                            if (null != listener) {
                                listener.onVideoFeatureGetted(false, null);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                Logger.d(DetailActivity.TAG_EXCEPTION, "getVideoFeatureAsyn", e);
                if (null != listener) {
                    listener.onVideoFeatureGetted(false, null);
                }
            }
        }
    }

    /**
     * Reads the video-state endpoint only for its goods mark.
     */
    public void getVideoHasGoodAsyn(final String videoId,
            final OnVideoHasGoodsGettedListener listener) {
        Logger.d(TAG, "getVideoHasGoodAsyn videoId = " + videoId);
        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        String url = TudouURLContainer.getVideoState(videoId);
        httpRequest.request(new HttpIntent(url, true), new IResponseHandler() {

            @Override
            public void onTaskStart(int taskId) {
            }

            @Override
            public void onTaskError(int taskId, int errCode) {
                if (null != listener) {
                    listener.onVideoHasGoodsGetted(false, videoId, false);
                }
            }

            @Override
            public void onTaskComplete(int taskId, Object result) {
                Logger.d(TAG, "getVideoHasGoodAsyn onTaskComplete result = " + result);
                if (null != result && result instanceof BaseResult<?>) {
                    @SuppressWarnings("unchecked")
                    BaseResult<VideoState> model = (BaseResult<VideoState>) result;
                    if (!model.hasError()) {
                        if (null != listener) {
                            listener.onVideoHasGoodsGetted(
                                    true,
                                    videoId,
                                    model.model != null
                                            && model.model.have_goods);
                        }
                    } else {
                        if (null != listener) {
                            listener.onVideoHasGoodsGetted(false, null, false);
                        }
                    }
                } else {
                    if (null != listener) {
                        listener.onVideoHasGoodsGetted(false, null, false);
                    }
                }
            }
        });
    }

    /**
     * Delivers the episode list, first from the cache and otherwise by type: albums and playlists
     * are fetched, UGC videos build a list from the detail itself, and any other type delivers
     * null.
     */
    public void getVideoListAsyn(final NewVideoDetail detail,
            final OnVideoListGettedListener listener) {
        // A cache hit skips the type switch and goes straight to the delivery block at the end.
        VideoList videoList = getVideoListFromCache(detail);
        final String id = detail.getId();
        boolean posted = false;
        if (null == videoList) {
            String url = null;
            // The type comes from the detail, not from how the page was opened.
            final VideoType type = Youku.VideoType.create(detail);
            if (VideoType.ALBUM == type) {
                // Albums request page 1 and pass the detail's completed value.
                url = TudouURLContainer.getVideoListURLV4(id, 1, detail.detail.completed);
            } else if (VideoType.PLAYLIST == type) {
                url = TudouURLContainer.getVideoListUGCURLV4(id);
            }
            Logger.d(TAG, "getVideoListAsyn id = " + id + ", type = " + type);
            if (VideoType.ALBUM == type || VideoType.PLAYLIST == type) {

                // Marks that the response handler will deliver, so the closing block must not
                // deliver a second time.
                posted = true;
                IHttpRequest httpRequest = YoukuService
                        .getService(IHttpRequest.class, true);
                try {
                    httpRequest.request(new HttpIntent(url, true), new IResponseHandler() {

                        @Override
                        public void onTaskStart(int arg0) {

                        }

                        @Override
                        public void onTaskError(int arg0, int arg1) {
                            if (null != listener) {
                                listener.onVideoListGetted(false, null);
                            }
                        }

                        @SuppressWarnings("unchecked")
                        @Override
                        public void onTaskComplete(int arg0, Object result) {
                            Logger.d(TAG, "getVideoListAsyn onTaskComplete type = " + type + ", result = " + result);

                            VideoList videoList = null;
                            if (result instanceof BaseResult<?>) {
                                videoList = ((BaseResult<VideoList>) result).model;
                            }
                            // An empty list is turned into null and not cached, but is still
                            // delivered with success true; only a network or send error reports
                            // false.
                            if (null == videoList || videoList.getCount() <= 0) {
                                videoList = null;
                            } else {
                                mVideoListCache.add(id, videoList);
                            }
                            final VideoList obj = videoList;
                            // Delivered through runOnMainThread like the non-network path, so both
                            // paths reach the listener the same way.
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (null != listener) {
                                        listener.onVideoListGetted(true, obj);
                                    }

                                }
                            });

                        }
                    });
                } catch (Exception e) {
                    if (null != listener) {
                        listener.onVideoListGetted(false, null);
                    }
                    Logger.d(DetailActivity.TAG_EXCEPTION, "getVideoListAsyn", e);
                }

            } else if (Youku.VideoType.UGC == type) {
                // A UGC list is built from the detail's own data, with no request.
                videoList = VideoList.createFromVideoDetail(detail);
            }
        } else {
            Logger.d(TAG, "getVideoListAsyn hit from cache.");
        }

        // Runs for cache hits, UGC lists and unhandled types. A non-empty list is cached again
        // under the same id, and delivery runs through runOnMainThread, so outside the loader
        // thread the listener is called before this method returns.
        if (!posted) {
            if (null != videoList) {
                if (videoList.getCount() > 0) {
                    mVideoListCache.add(id, videoList);
                }
            }
            final VideoList obj = videoList;
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onVideoListGetted(true, obj);
                    }
                }
            });
        }
    }
    
    /**
     * Returns the cached list for this detail, or whatever the cache gives on a miss, without any
     * network call.
     */
    public VideoList getVideoListFromCache(NewVideoDetail detail){
        return mVideoListCache.getVideoList(detail);
    }

    /**
     * Asks the favourites manager whether vid is a favourite and reports through
     * Callbacks.onGetVideoFaved, not through a listener.
     */
    public void isVideoFaved(final String vid) {
        FavouriteVedioManager.getInstance().isFavrite(vid, new IFavritesCb() {
            @Override
            public void fetchFavriteResult(String statusCode, final boolean isFaved) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Callbacks callbacks = null;
                        if (mCallbacks != null) {
                            callbacks = mCallbacks.get();
                        }
                        if (callbacks != null) {
                            // The status code is not examined: success is always passed as true
                            // and only the isFaved value varies.
                            callbacks.onGetVideoFaved(true, isFaved, vid);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.d(TAG, "onReceive intent = " + action);
        Callbacks callbacks = null;
        if (mCallbacks != null) {
            callbacks = mCallbacks.get();
        }
        if (callbacks != null) {
            // Headset extras default to 0 when absent, so a missing state reads as unplugged and a
            // missing microphone as none.
            if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                int state = intent.getIntExtra("state", 0);
                int microphone = intent.getIntExtra("microphone", 0);
                String name = intent.getStringExtra("name");
                callbacks.onHeadsetPlug(state, name, microphone);
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // Raw values are forwarded, so the callbacks work out the percentage; with level
                // 45 and scale 100 that is 45 %, and a missing scale defaults to 100.
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                        BatteryManager.BATTERY_STATUS_UNKNOWN);
                callbacks.onBatteryChanged(level, scale, status);
            } else if ("com.eltevel.service.download.ACTION_CREATE_DOWNLOAD_ONE_FAILED".equals(action)
                    || "com.eltevel.service.download.ACTION_CREATE_DOWNLOAD_ONE_READY".equals(action)) {

                // Both download actions share one callback, with success true only for the READY
                // action and the video id taken from the video_id extra.
                callbacks.onCreateDownloadTaskComplete(
                        "com.eltevel.service.download.ACTION_CREATE_DOWNLOAD_ONE_READY".equals(action),
                        intent.getStringExtra("video_id"));
            }
        }
    }

    /**
     * Replaces the reference under mLock. Because it is weak, the caller must keep its own strong
     * reference or loading stops binding silently.
     */
    public void setCallback(Callbacks callbacks) {
        synchronized (mLock) {
            mCallbacks = new WeakReference<Callbacks>(callbacks);
        }
    }

    /**
     * Adds or removes the follow for the page's owner; with a null detail or collected callbacks
     * nothing happens and the listener is not called.
     */
    public void setVideoAttentionAsync(Activity contexts, NewVideoDetail detail,
            final boolean favriteFlag, final OnSetAttentionComplete listener) {
        Logger.d(TAG, "setVideoAttentionAsync attention = " + favriteFlag);
        // mCallbacks is dereferenced without a null check, so setCallback must already have been
        // called.
        final Callbacks callbacks = mCallbacks.get();
        if (null != detail && null != callbacks) {
            if (favriteFlag) {
                addVideoAttentionAsync(contexts, detail, listener);
            } else {
                removeVideoAttentionAsync(contexts, detail, listener);
            }
        }
    }

    /**
     * Convenience form: no flags set, so every part loads except the egg bit that the full form
     * always adds, and startBinding is told to clear.
     */
    public void startLoader(Context context, String id, String videoid, String playlistCode,
            Youku.Type type) {
        startLoader(context, id, videoid, playlistCode, type, 0, true);
    }

    public void startLoader(Context context, String id, String videoid, String playlistCode,
            Youku.Type type, int flags, boolean bindnow) {
        // The RuntimeException is only logged, to record the calling stack; it is never thrown.
        Logger.d(TAG, "startLoader clear = " + bindnow + ", albumId = " + videoid + ", flag = "
                + flags, new RuntimeException());
        // Stopping first means the old task's late responses find callbacks() null and bind
        // nothing over the new page.
        stopLoader();
        synchronized (mLock) {
            Logger.d(TAG, "startLoader inner");
            if (null != mCallbacks && null != mCallbacks.get()) {
                mLoaderTask = new LoaderTask(context, id, playlistCode,
                        type, flags | LOADERTASK_FLAG_WITHOUT_EGGS, videoid);
                // The task runs later on the loader thread; only the detail request is started
                // from there, and everything after it follows from the responses.
                sWorker.post(mLoaderTask);
                // Called on the caller's thread right after posting, so the page prepares to bind
                // before any result can arrive.
                mCallbacks.get().startBinding(bindnow);
            } else {
                // Without a live callbacks object no task is created, and the previous task stays
                // stopped.
                Logger.e(DetailActivity.TAG_EXCEPTION, "startLoader error",
                        new RuntimeException());
            }
        }
    }

    /**
     * Loads the per-video parts for another video of the current page; it does nothing without
     * live callbacks or a task.
     */
    public void startLoaderSecondPart(Context context, String videoid) {
        Logger.d(TAG, "startLoaderSecondPart");
        synchronized (mLock) {
            Logger.d(TAG, "startLoaderSecondPart inner");
            if (null != mCallbacks && null != mCallbacks.get() && mLoaderTask != null) {
                // setVideoId queues loadVideoPart on the loader thread, so the state, comments, HD
                // votes and favourite mark for videoid follow asynchronously.
                mLoaderTask.setVideoId(videoid);
                // Object.notify requires holding the task's monitor, which is why the call is
                // wrapped in synchronized; it wakes any thread waiting on that task.
                synchronized (mLoaderTask) {
                    try {
                        mLoaderTask.notify();
                    } catch (Exception e) {
                        Logger.d(DetailActivity.TAG_EXCEPTION, e);
                    }
                }
            }
        }
    }

    /**
     * Starts a recording and waits for its response, since downloadUri returns the body directly.
     * It returns null for an empty body or any exception, otherwise what createFromJson builds
     * from the JSON.
     */
    public StartVideoRecordResult startVideoRecord(String vid, String title, int duration,
            int count) {
        Logger.d(TAG, "startVideoRecord videoId = " + vid + " title = " + title + " startTime = "
                + duration + " maxDuration = " + count);
        StartVideoRecordResult result = null;
        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        String startVideoRecordUrl = TudouURLContainer.getStartVideoRecordUrl(vid, title,
                duration, count);
        Logger.d(TAG, "startVideoRecord url = " + startVideoRecordUrl);
        try {
            String startVideoRecordResultJson = httpRequest.downloadUri(startVideoRecordUrl, "GET",
                    true);
            Logger.d(TAG, "startVideoRecord result = " + startVideoRecordResultJson);
            if (!TextUtils.isEmpty(startVideoRecordResultJson)) {
                JSONObject json = new JSONObject(startVideoRecordResultJson);
                result = StartVideoRecordResult.createFromJson(json);
            }
        } catch (Exception e) {
            Logger.d(DetailActivity.TAG_EXCEPTION, "startVideoRecord", e);
        }
        return result;
    }

    /**
     * Marks the current task stopped under mLock; requests already in flight still finish, but
     * their results are no longer bound.
     */
    public void stopLoader() {
        Logger.d(TAG, "stopLoader");
        synchronized (mLock) {
            Logger.d(TAG, "stopLoader inner");
            if (null != mLoaderTask) {
                mLoaderTask.stopLocked();
            }
        }
    }

    /**
     * Stops a recording and waits for the response. vidStream is an out parameter whose first slot
     * receives smallPicUrl, so it needs at least one element.
     */
    public String stopVideoRecord(String vid, String title, int duration, int count,
            String[] vidStream) {
        Logger.d(TAG, "stopVideoRecord videoId = " + vid + " stopUrl = " + title + " startTime = "
                + duration + " endTime = " + count);
        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);

        String stopVideoRecordUrl = TudouURLContainer.getStopVideoRecordUrl(vid, title, duration,
                count);

        Logger.d(TAG, "stopVideoRecord url = " + stopVideoRecordUrl);
        String h5Url = null;
        try {
            String result = httpRequest.downloadUri(stopVideoRecordUrl, "GET", true, 10000, 10000);
            Logger.d(TAG, "stopVideoRecord result = " + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject json = new JSONObject(result);
                int code = json.optInt("code");
                // Only code 0 fills in the results. Any other code, an empty body or an exception
                // returns null and leaves vidStream untouched.
                if (code == 0) {
                    h5Url = json.optString("h5Url");
                    vidStream[0] = json.optString("smallPicUrl");
                }
            }
        } catch (Exception e) {
            Logger.d(DetailActivity.TAG_EXCEPTION, "stopVideoRecord", e);
        }
        return h5Url;
    }

    /**
     * Posts the update with a body built from h5url and code, the other three fields null; the
     * h5url is what the log labels as the item code.
     */
    public void updateVideoRecordAsyn(String h5url, String code,
            final OnUpdateVideoRecordCompleteListener listener) {
        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        String url = TudouURLContainer.getUpdateVideoRecordUrl();
        Logger.d(TAG, "updateVideoRecordAsyn itemCode = " + h5url + ", url = " + url);
        httpRequest.request(
                new HttpIntent(url, "POST", false, TudouURLContainer
                        .getUpdateVideoRecordData(h5url, code, null, null, null)),
                new IResponseHandler() {

                    @Override
                    public void onTaskStart(int taskId) {
                    }

                    @Override
                    public void onTaskError(int taskId, int errCode) {
                        if (null != listener) {
                            listener.onUpdateVideoRecordComplete(false, null);
                        }
                    }

                    @Override
                    public void onTaskComplete(int taskId, Object result) {
                        Logger.d(TAG, "updateVideoRecordAsyn onTaskComplete result = " + result);
                        if (null != listener) {
                            // Any non-null result counts as success and is passed on as text; only
                            // a null result or a network error reports false.
                            listener.onUpdateVideoRecordComplete(null != result,
                                    null != result ? result.toString() : null);
                        }
                    }
                });
    }

    /**
     * Casts a vote for choiceId under nodeId, with the fixed final argument 1. Every report passes
     * isVote true and echoes videoId and nodeId.
     */
    public void vote(final String videoId, final int nodeId, int choiceId, int choiceCount,
            final OnVoteComplete listener) {
        YoukuService.getService(IHttpRequest.class, true).request(
                new HttpIntent(TudouURLContainer.getVideoVote(videoId, nodeId, choiceId,
                        choiceCount, 1), true), new IResponseHandler() {

                    @Override
                    public void onTaskStart(int taskId) {

                    }

                    @Override
                    public void onTaskError(int taskId, int errCode) {
                        if (null != listener) {
                            listener.onVoteComplete(false, null, true, videoId, nodeId);
                        }
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onTaskComplete(int taskId, Object object) {
                        Logger.d(TAG, "vote onTaskComplete result = " + object);
                        if (null != object && object instanceof BaseResult<?>) {
                            BaseResult<VoteResult> result = (BaseResult<VoteResult>) object;
                            // Success needs no error, data, a model and a non-empty ichoicestatus;
                            // missing any of these reports false with no result.
                            if (!result.hasError()
                                    && result.hasData()
                                    && result.model != null
                                    && !TextUtils.isEmpty(result.model.ichoicestatus)) {
                                if (null != listener) {
                                    listener.onVoteComplete(true, result.model, true, videoId,
                                            nodeId);
                                }
                            } else {
                                if (null != listener) {
                                    listener.onVoteComplete(false, null, true, videoId, nodeId);
                                }
                            }
                        } else {
                            if (null != listener) {
                                listener.onVoteComplete(false, null, true, videoId, nodeId);
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the tallies for one vote widget and returns the same VoteInfo so the caller can
     * match the answer. The listener is called with no null check, so it must be given; network
     * errors report nothing.
     */
    public void voteResult(final VoteInfo voteInfo,
            final OnVoteResultGettedListener listener) {
        YoukuService
                .getService(IHttpRequest.class, true)
                .request(
                        new HttpIntent(TudouURLContainer.getVideoVoteResult(voteInfo.vid,
                                voteInfo.mWidgetId), true), new IResponseHandler() {

                            @Override
                            public void onTaskStart(int taskId) {
                            }

                            @Override
                            public void onTaskError(int taskId, int errCode) {
                            }

                            @Override
                            public void onTaskComplete(int taskId, Object result) {
                                Logger.d(TAG, "voteResult onTaskComplete result = " + result);
                                if (null != result && result instanceof String) {
                                    // A string answer is parsed by VoteResultResult.create;
                                    // anything else reports a null result.
                                    listener.onVoteResultGetted(voteInfo,
                                            VoteResultResult.create((String) result));
                                } else {
                                    listener.onVoteResultGetted(voteInfo, null);
                                }
                            }
                        });
    }

    /**
     * Follows the page owner. Albums are followed by aid with their title and type 1, and
     * everything else by the numeric userid with the username and type 2, matching the ids used by
     * getAttentionAsync.
     */
    private void addVideoAttentionAsync(Activity contexts, final NewVideoDetail detail,
            final OnSetAttentionComplete listener) {
        Logger.d(TAG, "addVideoAttentionAsync begin");
        IAttention attention = AttentionManager.getInstance();
        if (detail.detail.type != null &&
                detail.detail.type.equals("album")) {
            attention.addAttention(contexts, detail.detail.aid, detail.detail.channel_pic,
                    null, detail.detail.isVuser,
                    detail.detail.title, 1,
                    new IAddCallBack() {

                        @Override
                        public void OnAddResult(int arg0) {

                            Logger.d(TAG, "addVideoAttentionAsync onAddResult arg0 = " + arg0);
                            // Result 0 means the follow succeeded; any other value reports
                            // failure. Either way isAdd is true, and the report goes through
                            // runOnMainThread.
                            if (arg0 == 0) {

                                runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != listener) {
                                            listener.onSetAttentionComplete(true, detail, true);
                                        }
                                    }
                                });

                            } else {

                                runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != listener) {
                                            listener.onSetAttentionComplete(false, detail, true);
                                        }
                                    }
                                });
                            }
                        }
                    });
        } else {
            attention.addAttention(
                    contexts,
                    detail.detail.userid + "",
                    detail.detail.channel_pic,
                    null, detail.detail.isVuser,
                    detail.detail.username,
                    2,
                    new IAddCallBack() {

                        @Override
                        public void OnAddResult(int arg0) {

                            Logger.d(TAG, "addVideoAttentionAsync onAddResult arg0 = " + arg0);
                            if (arg0 == 0) {

                                runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != listener) {
                                            listener.onSetAttentionComplete(true, detail, true);
                                        }
                                    }
                                });

                            } else {

                                runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != listener) {
                                            listener.onSetAttentionComplete(false, detail, true);
                                        }
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * Unfollows with the same id and type mapping as addVideoAttentionAsync: aid with 1 for
     * albums, userid as text with 2 otherwise.
     */
    private void removeVideoAttentionAsync(Activity contexts, final NewVideoDetail detail,
            final OnSetAttentionComplete listener) {
        Logger.d(TAG, "removeVideoAttentionAsync begin");
        IAttention attention = AttentionManager.getInstance();
        String id;
        int tudouType;
        if (detail.detail.type != null &&
                detail.detail.type.equals("album")) {
            id = detail.detail.aid;
            tudouType = 1;
        } else {
            id = detail.detail.userid + "";
            tudouType = 2;
        }
        attention.cancelAttention(contexts, id, tudouType, new ICancelCallBack() {

            @Override
            public void OnCancelResult(final int arg0) {
                Logger.d(TAG, "removeVideoAttentionAsync onCancelResult arg0 = " + arg0);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != listener) {
                            // Succeeds only when the cancel result is 0, and isAdd is false so the
                            // listener can tell this report from an add.
                            listener.onSetAttentionComplete(arg0 == 0, detail, false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Single exit for both paths of getNextVideoAsyn; the report is dropped when the callbacks
     * have been collected.
     */
    private void onNextVideoInfoGetted(boolean hasNext, String currentVid, String nextVid) {
        Logger.d(TAG, "onNextVideoInfoGetted hasNext = " + hasNext + " currentVid = " + currentVid
                + " nextVid = " + nextVid);
        Callbacks callbacks = null;
        if (mCallbacks != null) {
            callbacks = mCallbacks.get();
        }
        if (callbacks != null) {
            callbacks.onGetNextVideoInfo(hasNext, currentVid, nextVid);
        }
    }

    // Posts to the main handler when called from the loader thread, otherwise runs directly.
    private void runOnMainThread(Runnable runnable) {
        // Any other thread runs the runnable itself, so a caller on a network thread gets its
        // listener on that same thread.
        if (sWorkerThread.getThreadId() == android.os.Process.myTid()) {
            mHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Implemented by the page that shows the detail. The model reaches it only through the weak
     * reference, and the LoaderTask's binds stop once that task is stopped.
     */
    public interface Callbacks {
        String getCurrentVid();

        void onBatteryChanged(int level, int scale, int status);

        void onBindComments(String vid, CommentsInfo comments, CommentsInfo onlineComments);

        void onBindEggs(EasterEggs eggs);

        void onBindGoodsInfo(boolean success, GoodsInfo info);

        void onBindHD(boolean success, String vid, ArrayList<VideoNoticeTop> tops,
                ArrayList<VideoNoticeBottom> bottoms, ArrayList<VoteInfo> votes,
                ArrayList<Annotation> annotations);

        void onBindHtml5Bar(int width, String vid, Interactive.Html5 html5);

        void onBindRecommend(DetailRecomment recommend);

        void onBindSelectnessBar(String vid, Interactive interactive);

        void onBindSlider(ArrayList<SliderInfo> sliders);

        void onBindSpecialTopic(String vid, Interactive interactive);

        void onBindVideoActors(boolean finished, ArrayList<NewVideoDetail.Detail.Actor> actors);

        void onBindVideoDetail(boolean success, String vid, NewVideoDetail detail);

        void onBindVideoFeature(boolean success, String vid, DetailFeature feature);

        void onBindVideoList(boolean success, VideoList list);

        void onBindVideoState(VideoState state);

        void onCreateDownloadTaskComplete(boolean success, String videoId);

        void onFinishBinding();

        void onGetNextVideoInfo(boolean hasNext, String currentVid, String nextVid);

        void onGetVideoFaved(boolean success, boolean faved, String vid);

        void onHeadsetPlug(int state, String name, int microphone);

        /**
         * Read after the detail parts are requested. When the page was opened by the album's own
         * id, true makes the loader skip the per-video parts.
         */
        boolean setLoadOnVideoChanged();

        /**
         * Called by startLoader right after the task is posted; the flag is startLoader's bindnow
         * argument.
         */
        void startBinding(boolean clear);
    }

    public interface OnUpdateVideoRecordCompleteListener {
        void onUpdateVideoRecordComplete(boolean success, String result);
    }

    public interface OnVideoFavCompleteListener {
        void onVideoFavComplete(boolean success, boolean faved, String vid, String message,
                int code);
    }


    /** Set again before a recommended video reloads the page; the loader clears it once a detail is bound. */
    public static boolean sIsFirstLimitingFlow = true;

    /** Counts a click on the detail page, with its properties (such as "type"). */
    public static void sendClick(Activity activity, HashMap<String, String> props) {
        // The event label is the "type" property, or null when props is null; the current user's
        // id is attached to every event.
        AnalyticsAgent.trackExtendCustomEvent(activity, "详情页点击", props == null ? null : props.get("type"),
                null, UserBean.getInstance().getUserId(), props);
    }

    public interface OnVideoDigComplete {
        void onVideoDigComplete(boolean success, DetailDigResult result, String vid);
    }

    public interface OnActorCorrelationGettedListener {
        void onActorCorrelationGetted(boolean success, String actor, ArrayList<ShowDetail> shows);
    }

    public interface OnActorInfoGettedListener {
        void onActorInfoGetted(boolean success, ShowDetail show);
    }

    public interface OnGetDanmuProfileComplete {
        void onGetDanmuProfileComplete(boolean success, DMProfileInfoResult result, String vid);
    }

    public interface OnVideoGoodsInfoGetListener {
        void onVideoGoodsInfoGetted(boolean success, String vid, GoodsInfo info);
    }

    public interface OnVideoRecommendGettedListener {
        void onVideoRecommendGetted(boolean success, VideoRecommend recommend);
    }

    public interface OnVideoDetailGettedListener {
        void onVideoDetailGetted(boolean success, String vid, NewVideoDetail detail, String message);
    }

    public interface OnVideoFeatureGettedListener {
        void onVideoFeatureGetted(boolean success, DetailFeature feature);
    }

    public interface OnVideoHasGoodsGettedListener {
        void onVideoHasGoodsGetted(boolean success, String vid, boolean hasGoods);
    }

    public interface OnVideoListGettedListener {
        void onVideoListGetted(boolean success, VideoList list);
    }

    public interface OnVoteComplete {
        void onVoteComplete(boolean success, VoteResult result, boolean isVote, String vid, int nodeId);
    }

    public interface OnVoteResultGettedListener {
        void onVoteResultGetted(VoteInfo voteInfo, VoteResultResult result);
    }

    public interface OnSetAttentionComplete {
        void onSetAttentionComplete(boolean success, NewVideoDetail detail, boolean isAdd);
    }

    /**
     * Loads a detail page into the callbacks: the detail first, then (unless a flag leaves it out)
     * the episode list, the related videos, the features, and for the video the state and the
     * favourite mark. Results are bound on the main thread; a stopped task binds nothing more.
     */
    private class LoaderTask implements Runnable {
        /**
         * The context passed in at creation; no method shown here reads it.
         */
        private final Context mContext;
        /**
         * The id the page was opened with. Details are bound under it, and it is compared with the
         * album's aid to choose the feature video.
         */
        private final String mId;
        private final String mPlaylistCode;
        private final Youku.Type mType;
        private final int mFlags;
        /**
         * Holds startLoader's videoid argument and is passed as the showid to getVideoDetailAsyn,
         * so when set it decides which detail is fetched.
         */
        private final String mAlbumId;
        /**
         * Volatile because setVideoId writes it from the caller's thread while the loader thread
         * and response handlers read it.
         */
        private volatile String mVideoId;
        /**
         * Volatile for the same reason: stopLocked runs on the caller's thread, and callbacks()
         * reads the flag in response handlers.
         */
        private volatile boolean mStopped;

        LoaderTask(Context context, String id, String playlistCode, Youku.Type type, int flags,
                String albumId) {
            mContext = context;
            mId = id;
            mPlaylistCode = playlistCode;
            mType = type;
            mFlags = flags;
            mAlbumId = albumId;
            // Starts equal to the opening id, until startLoaderSecondPart names another video.
            mVideoId = id;
        }

        /**
         * The posted runnable reads mVideoId when it runs, not when posted. Calling
         * setVideoId("a") and then setVideoId("b") before the first run makes both runs load "b".
         */
        void setVideoId(String videoId) {
            mVideoId = videoId;
            sWorker.post(new Runnable() {
                @Override
                public void run() {
                    loadVideoPart(mVideoId);
                }
            });
        }

        /**
         * Named for use under mLock, as stopLoader calls it; it only sets the flag.
         */
        void stopLocked() {
            mStopped = true;
        }

        /**
         * True when the part is wanted, meaning its WITHOUT bit is clear. With flags 512, has(4)
         * is true because 512 & 4 is 0, while has(512) is false.
         */
        private boolean has(int flag) {
            return (mFlags & flag) == 0;
        }

        /**
         * Returns null once the task is stopped, even if the page still exists, so every bind
         * through it stops with the task.
         */
        private Callbacks callbacks() {
            Callbacks c = mCallbacks == null ? null : mCallbacks.get();
            return mStopped ? null : c;
        }

        @Override
        public void run() {
            // A task stopped before the loader thread reached it does nothing at all.
            if (mStopped) return;
            // With the detail left out, only the per-video parts for mVideoId load, and
            // onFinishBinding is posted without waiting for them.
            if (!has(LOADERTASK_FLAG_WITHOUT_VIDEODETAIL)) {
                loadVideoPart(mVideoId);
                finish();
                return;
            }
            // Passes mAlbumId as the showid, so a non-empty album id fetches that show's detail
            // and mId is used only when it is empty.
            getVideoDetailAsyn(mId, false, mAlbumId, mPlaylistCode, new OnVideoDetailGettedListener() {
                @Override
                public void onVideoDetailGetted(final boolean success, String vid, final NewVideoDetail detail,
                        String message) {
                    Callbacks c = callbacks();
                    if (c == null) return;
                    // A failed detail is still bound, with success false and a null detail, so the
                    // page can show its error.
                    c.onBindVideoDetail(success, mId, detail);
                    // Cleared on any detail answer, success or not, that reaches live callbacks.
                    sIsFirstLimitingFlow = false;
                    // With no detail, nothing that depends on it can load, so binding ends here.
                    if (!success || detail == null) {
                        finish();
                        return;
                    }
                    loadSlider(detail);
                }
            });
        }

        /**
         * Starts the list, related-video and feature requests together, then the per-video parts,
         * and calls finish once the started requests have reported.
         */
        private void loadDetailParts(final NewVideoDetail detail) {
            // Starts at 1 so finish cannot fire while requests are still being started. With the
            // list and related videos on and features off it counts 1, 2, 3; the closing
            // done.run() brings it to 2, and the two answers bring it to 0.
            final int[] pending = {1};
            final Runnable done = new Runnable() {
                @Override
                public void run() {
                    // With nothing enabled the count goes from 1 straight to 0 at the closing
                    // call, so finish fires at once.
                    if (--pending[0] == 0) finish();
                }
            };
            if (has(LOADERTASK_FLAG_WITHOUT_PLAYLIST)) {
                pending[0]++;
                getVideoListAsyn(detail, new OnVideoListGettedListener() {
                    @Override
                    public void onVideoListGetted(boolean success, VideoList list) {
                        Callbacks c = callbacks();
                        if (c != null) c.onBindVideoList(success, list);
                        done.run();
                    }
                });
            }
            if (has(LOADERTASK_FLAG_WITHOUT_RECOMMEND)) {
                pending[0]++;
                // Related videos are keyed by the playlist code when there is one, else by the
                // detail's own id, with the type taken from the detail.
                getRecommendAsyn(detail, TextUtils.isEmpty(mPlaylistCode) ? detail.getId() : mPlaylistCode,
                        Youku.VideoType.create(detail), new OnVideoRecommendGettedListener() {
                            @Override
                            public void onVideoRecommendGetted(boolean success, VideoRecommend recommend) {
                                Callbacks c = callbacks();
                                // Only a successful answer is bound; a failure still counts down
                                // so binding can finish.
                                if (c != null && success) c.onBindRecommend(recommend);
                                done.run();
                            }
                        });
            }
            // A page opened with the album's aid takes its features from the detail's iid; any
            // other opening id is used as is. An empty result skips the feature request and adds
            // nothing to the count.
            final String featureVid = TextUtils.equals(mId, detail.detail.aid) ? detail.detail.iid : mId;
            if (has(LOADERTASK_FLAG_WITHOUT_FEATURE) && !TextUtils.isEmpty(featureVid)) {
                pending[0]++;
                getVideoFeatureAsyn(featureVid, new OnVideoFeatureGettedListener() {
                    @Override
                    public void onVideoFeatureGetted(boolean success, DetailFeature feature) {
                        Callbacks c = callbacks();
                        if (c != null) c.onBindVideoFeature(success, mId, feature);
                        done.run();
                    }
                });
            }
            // A page opened by its album's id has the counts, comments and votes of the video that the player gets.
            Callbacks c = callbacks();
            // The per-video parts load unless all three hold: the opening video id equals the
            // album's aid, the callbacks are live, and they answer true to setLoadOnVideoChanged.
            if (!TextUtils.equals(mVideoId, detail.detail.aid) || c == null || !c.setLoadOnVideoChanged()) loadVideoPart(mVideoId);
            // Removes the starting 1. The per-video requests are not counted, so finish can fire
            // before their results are bound.
            done.run();
        }

        /**
         * The slider items come first: the ones that wait for the page's features, points or votes
         * are added when those arrive.
         */
        private void loadSlider(final NewVideoDetail detail) {
            // With the slider left out, the detail parts start at once.
            if (!has(LOADERTASK_FLAG_WITHOUT_PAGESLIDER)) {
                loadDetailParts(detail);
                return;
            }
            YoukuService.getService(IHttpRequest.class, true).request(
                    new HttpIntent(TudouURLContainer.getDetailSlider(detail.getId()), true), new IResponseHandler() {
                        @Override
                        public void onTaskStart(int taskId) {
                        }

                        @Override
                        public void onTaskError(int taskId, int errCode) {
                            // A slider failure still continues to the detail parts, so the page
                            // does not wait on the slider.
                            loadDetailParts(detail);
                        }

                        @Override
                        public void onTaskComplete(int taskId, Object result) {
                            Callbacks c = callbacks();
                            // The slider is bound before the detail parts are requested; a
                            // non-string result binds nothing but still continues.
                            if (c != null && result instanceof String) c.onBindSlider(parseSliders((String) result));
                            loadDetailParts(detail);
                        }
                    });
        }

        /** The slider items of the answer's data.results, in order; an unreadable answer gives none. */
        private ArrayList<SliderInfo> parseSliders(String text) {
            ArrayList<SliderInfo> sliders = new ArrayList<SliderInfo>();
            try {
                // A missing data object or results array throws, so the list keeps whatever was
                // added before the failure, which is none here.
                org.json.JSONArray results = new JSONObject(text).getJSONObject("data").getJSONArray("results");
                for (int i = 0; i < results.length(); i++) {
                    SliderInfo slider = SliderInfo.createFromJSON(results.optJSONObject(i));
                    // Items that createFromJSON cannot build come back null and are skipped, so
                    // the result may be shorter than results.
                    if (slider != null) sliders.add(slider);
                }
            } catch (org.json.JSONException e) {
                Logger.d(TAG, "parseSliders", e);
            }
            return sliders;
        }

        /** The parts that belong to one video of the page: its state and its favourite mark. */
        private void loadVideoPart(final String vid) {
            // A stopped task or an empty id loads nothing, including the favourite mark.
            if (mStopped || TextUtils.isEmpty(vid)) return;
            // The state, comments and HD requests run independently and report errors nowhere;
            // each binds only a usable answer.
            if (has(LOADERTASK_FLAG_WITHOUT_VIDEOSTATE)) {
                IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
                httpRequest.request(new HttpIntent(TudouURLContainer.getVideoState(vid), true),
                        new IResponseHandler() {
                            @Override
                            public void onTaskStart(int taskId) {
                            }

                            @Override
                            public void onTaskError(int taskId, int errCode) {
                            }

                            @SuppressWarnings("unchecked")
                            @Override
                            public void onTaskComplete(int taskId, Object result) {
                                Callbacks c = callbacks();
                                if (c != null && result instanceof BaseResult<?>
                                        && ((BaseResult<VideoState>) result).hasData()) {
                                    c.onBindVideoState(((BaseResult<VideoState>) result).model);
                                }
                            }
                        });
            }
            if (has(LOADERTASK_FLAG_WITHOUT_COMMENTS)) {
                YoukuService.getService(IHttpRequest.class, true).request(
                        new HttpIntent(VideoCommentFragment.getCommentsUrl(vid, 1)), new IResponseHandler() {
                            @Override
                            public void onTaskStart(int taskId) {
                            }

                            @Override
                            public void onTaskError(int taskId, int errCode) {
                            }

                            @SuppressWarnings("unchecked")
                            @Override
                            public void onTaskComplete(int taskId, Object result) {
                                Callbacks c = callbacks();
                                if (c != null && result instanceof BaseResult<?>
                                        && ((BaseResult<CommentsInfo>) result).hasData()) {
                                    // Comments are bound for the vid they were requested for, with
                                    // the online comments left null.
                                    c.onBindComments(vid, ((BaseResult<CommentsInfo>) result).model, null);
                                }
                            }
                        });
            }
            if (has(LOADERTASK_FLAG_WITHOUT_HD)) {
                YoukuService.getService(IHttpRequest.class, true).request(
                        new HttpIntent(TudouURLContainer.getVideoHd(vid), true), new IResponseHandler() {
                            @Override
                            public void onTaskStart(int taskId) {
                            }

                            @Override
                            public void onTaskError(int taskId, int errCode) {
                            }

                            @Override
                            public void onTaskComplete(int taskId, Object result) {
                                Callbacks c = callbacks();
                                if (c != null && result instanceof String) {
                                    ArrayList<VoteInfo> votes = parseVotes(vid, (String) result);
                                    // Only the votes are taken from the HD answer, with success
                                    // meaning at least one vote parsed; the top and bottom notices
                                    // and the annotations are always null.
                                    c.onBindHD(!votes.isEmpty(), vid, null, null, votes, null);
                                }
                            }
                        });
            }
            // Not governed by any flag, so the favourite mark loads whenever this method passes
            // its entry check.
            isVideoFaved(vid);
        }

        /** The votes of the answer's data.votes; an unreadable answer gives none. */
        private ArrayList<VoteInfo> parseVotes(String vid, String text) {
            ArrayList<VoteInfo> votes = new ArrayList<VoteInfo>();
            try {
                // A missing data object or votes array throws before any vote is read and yields
                // an empty list.
                org.json.JSONArray list = new JSONObject(text).getJSONObject("data").getJSONArray("votes");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    VoteInfo vote = new VoteInfo();
                    vote.vid = vid;
                    vote.mWidgetId = o.optString("widget_id");
                    vote.mNodeId = o.optInt("node_id");
                    vote.mTitle = o.optString("title");
                    vote.mStartTime = o.optInt("start");
                    // A vote without a choices array throws and ends the loop. With three votes
                    // where the second lacks choices, only the first is returned, because a vote
                    // is added only after its choices are read.
                    org.json.JSONArray choices = o.getJSONArray("choices");
                    for (int j = 0; j < choices.length(); j++) vote.mChoices.add(choices.getString(j));
                    votes.add(vote);
                }
            } catch (org.json.JSONException e) {
                Logger.d(TAG, "parseVotes", e);
            }
            return votes;
        }

        /**
         * Posts onFinishBinding through runOnMainThread; a task stopped by then skips it, so the
         * page only hears the finish of its current task.
         */
        private void finish() {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Callbacks c = callbacks();
                    if (c != null) c.onFinishBinding();
                }
            });
        }
    }
}
