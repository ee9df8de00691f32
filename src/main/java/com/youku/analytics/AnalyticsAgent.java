/*
 * Static entry point for recording analytics events: each tracking method other than startSession
 * and endSession checks its arguments, logs and returns on bad input, then captures the
 * application context and the current time and hands an IActionCreator to the shared AnalyticsImp
 * instance. The creator builds the event object only when it is invoked, so session, play session
 * and page source are read at that point, while the timestamp stays fixed at call time. Page-click
 * events, and custom events whose map has a refercode key, write mAnalyticImp.mPageSource.
 * playRequest copies that page source into mCurrentPlaySource and starts a new play session, and
 * the later play calls reuse both, so they carry the playsid of the latest playRequest whose
 * creator has run. The setters at the end write configuration into Constants, Device and
 * AnalyticsImp.
 */
package com.youku.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.youku.analytics.common.IOJson;
import com.youku.analytics.common.Log;
import com.youku.analytics.data.ActionBaseData;
import com.youku.analytics.data.AdvActionData;
import com.youku.analytics.data.CustomEvent;
import com.youku.analytics.data.Device;
import com.youku.analytics.data.PageClickData;
import com.youku.analytics.data.PlayActionData;
import com.youku.analytics.data.PlayContinueData;
import com.youku.analytics.data.PlayEndData;
import com.youku.analytics.data.PlayHeartData;
import com.youku.analytics.data.PlayPauseData;
import com.youku.analytics.data.PlayRequestData;
import com.youku.analytics.data.PlayStartData;
import com.youku.analytics.data.PlayerData;
import com.youku.analytics.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class AnalyticsAgent {

    /**
     * Extend-map key whose presence makes custom events overwrite mPageSource with the whole
     * converted extend string.
     */
    private static final String      REFER_PAGE      = "refercode";

    /**
     * Single instance behind every static method; the event creators read and write its session,
     * play session and page-source state, so all callers of AnalyticsAgent share that one state.
     */
    private static final AnalyticsImp mAnalyticImp = new AnalyticsImp();
  /**
   * 进入页面
   * @param activity activity
   * @param pageName 页面名称
   * @param userID 用户id
   */
  public static void startSession(final Activity activity, String pageName, String userID) {
    mAnalyticImp.startSession(activity, pageName, userID);
  }

    public static void onKillProcess(Context context, String userId) {
        if (context == null) {
            Log.e("param is null or empty");
            return;
        }
        // Only the application context is handed on, so the implementation is not given the
        // caller's possibly short-lived context.
        mAnalyticImp.onKillProcess(context.getApplicationContext(), userId);
    }

  /**
   * 离开页面
   * @param activity activity
   * @param reserve 保留参数
   */
  public static void endSession(Activity activity, String reserve) {
    mAnalyticImp.endSession(activity, reserve);
  }

    /**
     * 页面跳转事件
     * @param context context
     * @param name 名称
     * @param page 页面
     * @param target 目标
     * @param refercode 页面来源
     * @param userId 用户Id
     * @param extendMap 扩展信息,可以为null
     */
    public static void pageClick(Context context, String name, String page, String target, String refercode, String userId, HashMap<String,String> extendMap) {

        if (context == null) {
            Log.e("param is null or empty");
            return;
        }

        final Context appContext = context.getApplicationContext();
        // Taken now rather than inside createAction, so the event keeps its call time even if the
        // creator runs later.
        final long time = System.currentTimeMillis();
        final String extendStr = Tools.convertMapToString(extendMap);
        final StringBuilder builder = new StringBuilder();
        // Page source in the form "refercode=<refercode>[&<extend>]"; e.g. refercode "home" with
        // an empty extend string gives "refercode=home", and a null refercode gives
        // "refercode=null", because StringBuilder appends a null String as that text.
        builder.append("refercode=").append(refercode);
        if (!TextUtils.isEmpty(extendStr)) {
            builder.append("&").append(extendStr);
        }
        // Set at call time, not inside the creator, so any play request created after this call
        // picks up this source.
        mAnalyticImp.mPageSource = builder.toString();
        IActionCreator actionCreator = new IActionCreator() {
            public IOJson createAction() {
                // The session comes from mAnalyticImp.getSession() when the creator runs, unlike
                // processSessionEvent, which uses a session composed from the caller's ID.
                ActionBaseData baseAction = new ActionBaseData(appContext, ActionType.ACTION_PAGE_CLICK,
                        mAnalyticImp.getSession(), userId, time);
                return new PageClickData(baseAction, name, page, target, extendStr, refercode);
            }
        };
        // Handed to trackEvent, whereas the session-based variants below go through
        // trackEventAndSend.
        mAnalyticImp.trackEvent(appContext, actionCreator);
    }

    /** 获取上一页面的refercode */
    public static String getLastPageSource() {
        return mAnalyticImp.getLastPageSource();
    }

    /**
     * Shared body of the two WithSession methods. eventType must be ACTION_CUSTOM_EVENT ("A3") or
     * ACTION_PAGE_CLICK ("A5"); any other value leaves mPageSource unchanged and makes
     * createAction return null. pageSource is read only on the A5 path.
     */
    private static void processSessionEvent(Context context, String name, String page, String target, String pageSource, String userID, String sessionID, HashMap<String,String> extendMap, String eventType) {
        
        // A null or empty sessionID is rejected because the event's session is built from it.
        if(context == null || TextUtils.isEmpty(sessionID)) {
            Log.e("param is null or empty");
            return;
        }
        
        // At most 32 characters: a 32-character ID passes, while a 33-character one is logged and
        // the event dropped.
        if (sessionID.length() > 32) {
            Log.e("session length exceed 32!");
            return ;
        }
        
        context = context.getApplicationContext();
        // context is reassigned above, so it is not effectively final; appContext gives the
        // anonymous creator a final copy to capture.
        final Context appContext = context;
        final long time = System.currentTimeMillis();
        // 以传入的sessionID为前缀,用生成的session补齐剩余部分
        final String session = sessionID + Tools.createSession(time).substring(sessionID.length());
        final String extendStr = Tools.convertMapToString(extendMap);
        // Custom event: the page source is replaced by the whole extend string only when the map
        // carries a refercode key; otherwise the previous source stays.
        if("A3".equals(eventType)) {
            if(extendMap != null && extendMap.containsKey(REFER_PAGE)) {
                mAnalyticImp.mPageSource = extendStr;
            }
        } else if("A5".equals(eventType)){
            // Page click: same "refercode=<pageSource>[&<extend>]" form that pageClick writes.
            final StringBuilder builder = new StringBuilder();
            builder.append("refercode=").append(pageSource);
            if (!TextUtils.isEmpty(extendStr)) {
                builder.append("&").append(extendStr);
            }
            mAnalyticImp.mPageSource = builder.toString();
        }
        final String pageRefercode = pageSource;
        IActionCreator actionCreator = new IActionCreator() {
            public IOJson createAction() {
                // Uses the composed session rather than mAnalyticImp.getSession(), so these events
                // carry the caller's session prefix.
                ActionBaseData baseAction = new ActionBaseData(appContext, eventType,
                        session, userID, time);
                CustomEvent customEvent = null;
                if("A3".equals(eventType)) {
                    customEvent = new CustomEvent(baseAction, name, page, target, extendStr);
                } else if("A5".equals(eventType)) {
                    customEvent = new PageClickData(baseAction, name, page, target, extendStr, pageRefercode);
                }
                return customEvent;
            }
        };
        // Goes through trackEventAndSend; the javadocs of both callers describe this path as
        // sending at once.
        mAnalyticImp.trackEventAndSend(appContext, actionCreator);
     }
    

    /**
     * 记录外部调用进行扩展上报SDK
     * @param context context
     * @param name 自定义事件名称
     * @param subName 开发者自定义型号名称
     * @param extendMap 扩展信息,可以为null
     * @param userId 用户Id
     */
    public static void trackExtendCustomEvent(Context context, String name, String subName, String additional, String userId, HashMap<String,String> extendMap) {
       
       // Only context is checked; extendMap may be null, as trackCustomEvent passes it.
       if (context == null) {
          Log.e("param is null or empty");
          return;
       }
       
       context = context.getApplicationContext();
        final Context appContext = context;
        final long time = System.currentTimeMillis();
        final String extendStr = Tools.convertMapToString(extendMap);
        // A refercode key makes this event the new page source, stored as the whole extend string
        // rather than in the "refercode=..." form that pageClick writes.
        if(extendMap != null && extendMap.containsKey(REFER_PAGE)) {
            mAnalyticImp.mPageSource = extendStr;
        }
        IActionCreator actionCreator = new IActionCreator() {
            public IOJson createAction() {
                // subName and additional fill the same CustomEvent slots that processSessionEvent
                // fills with page and target.
                ActionBaseData baseAction = new ActionBaseData(appContext, ActionType.ACTION_CUSTOM_EVENT,
                        mAnalyticImp.getSession(), userId, time);
                return new CustomEvent(baseAction, name, subName, additional, extendStr);
            }
        };
        mAnalyticImp.trackEvent(appContext, actionCreator);
        
    }

    /**
     * 记录外部调用上报SDK
     * @param context context
     * @param name 自定义事件名称
     * @param subName 开发者自定义型号名称
     * @param userId 用户Id
     */
    public static void trackCustomEvent(Context context, String name, String subName, String additional, String userId) {
        // With no extend map, the refercode check in trackExtendCustomEvent is false, so this call
        // never changes the page source.
        trackExtendCustomEvent(context, name, subName, additional, userId, null);
    }

    /**
     * 记录外部调用使用Session进行扩展上报SDK,上报会立即发送
     * @param context context
     * @param name 自定义事件名称
     * @param subName 开发者自定义型号名称
     * @param extendMap 扩展信息,可以为null
     * @param sessionID 用户Session,长度不超过32
     * @param userId 用户Id
     */
    public static void trackExtendCustomEventWithSession(Context context, String name, String subName, String additional, String userId, String sessionID, HashMap<String,String> extendMap) {
        // No pageSource is passed, because the A3 path of processSessionEvent never reads it.
        processSessionEvent(context, name, subName, additional, null, userId, sessionID, extendMap, ActionType.ACTION_CUSTOM_EVENT);
     }

    /**
     * 记录外部调用使用Session的页面跳转事件,上报会立即发送
     * @param context context
     * @param name 自定义事件名称
     * @param subName 开发者自定义型号名称
     * @param pageSource 页面来源
     * @param userId 用户Id
     * @param sessionID 用户Session,长度不超过32
     * @param extendMap 扩展信息,可以为null
     */
    public static void pageClickWithSession(Context context, String name, String subName, String additional, String pageSource, String userId, String sessionID, HashMap<String,String> extendMap) {
        // pageSource becomes both the refercode inside mPageSource and the refercode field of the
        // PageClickData.
        processSessionEvent(context, name, subName, additional, pageSource, userId, sessionID, extendMap, ActionType.ACTION_PAGE_CLICK);
    }
    

    /**
     * 记录视频请求
     * @param context context
     * @param vid 视频id
     * @param playType 播放类型
     * @param userId 用户id
     */
    public static void playRequest(Context context, final String vid,final String playType, final String userId) {

      // vid must be non-empty, but playType is only checked for null, so an empty playType passes.
      if(context == null || playType == null || TextUtils.isEmpty(vid)) {
         Log.e("param is null or empty");
         return;
       }

        final Context appContext = context.getApplicationContext();
        final long time = System.currentTimeMillis();
        IActionCreator actionCreator = new IActionCreator() {

            public IOJson createAction() {
                ActionBaseData actionData = new ActionBaseData(appContext, ActionType.ACTION_PLAY_REQUEST, mAnalyticImp.getSession(), userId, time);
                // A fresh play session is made from the call-time timestamp and stored, so pause,
                // continue, end, ad, heartbeat and player events created afterwards carry this
                // playsid.
                String playsid = Tools.createSession(time);
                mAnalyticImp.setPlaySession(playsid);
                // Snapshots the current page source for this playback; playStart and playEnd
                // report this snapshot even if mPageSource changes in between.
                mAnalyticImp.mCurrentPlaySource = mAnalyticImp.mPageSource;
                return new PlayRequestData(new PlayActionData.Builder(vid).setPlaysid(playsid).setPlaytype(playType).setSource(mAnalyticImp.mCurrentPlaySource),
                actionData);
            }
        };

        mAnalyticImp.trackEvent(appContext, actionCreator);
    }

    /**
     * 记录视频开始播放
     * @param context context
     * @param builder 视频数据
     * @param userId 用户id
     */
    public static void playStart(Context context, final PlayActionData.Builder builder,final String userId) {

      // The caller's builder must carry a non-empty vid; its other fields go out as the caller set
      // them.
      if(context == null || builder == null || TextUtils.isEmpty(builder.getVid())) {
          Log.e("param is null or empty");
          return;
      }

      final Context appContext = context.getApplicationContext();
      final long time = System.currentTimeMillis();
      IActionCreator actionCreator = new IActionCreator() {

            public IOJson createAction() {
                ActionBaseData actionData = new ActionBaseData(appContext, ActionType.ACTION_PLAY_START, mAnalyticImp.getSession(), userId, time);
                // Adds the playsid and source left by the last playRequest, plus the screen state
                // read when the creator runs.
                return new PlayStartData(builder.setPlaysid(mAnalyticImp.getPlaySession()).setSource(mAnalyticImp.mCurrentPlaySource).setScreenState(Tools.getScreenState(appContext)), actionData);
            }
      };

      mAnalyticImp.trackEvent(appContext, actionCreator);
    }

    /**
     * 记录视频暂停
     * @param context context
     * @param vid 视频id
     * @param userId 用户id
     */
    public static void playPause(Context context, final String vid, final String userId) {

      if(context == null || TextUtils.isEmpty(vid)) {
          Log.e("param is null or empty");
          return;
      }

      final Context appContext = context.getApplicationContext();
      final long time = System.currentTimeMillis();
      IActionCreator actionCreator = new IActionCreator() {

            public IOJson createAction() {
              ActionBaseData actionData = new ActionBaseData(appContext, ActionType.ACTION_PLAY_PAUSE, mAnalyticImp.getSession(), userId, time);
              // A pause carries only vid and the current playsid, with no source or screen state.
              return new PlayPauseData(new PlayActionData.Builder(vid).setPlaysid(mAnalyticImp.getPlaySession()), actionData);
            }
      };

      mAnalyticImp.trackEvent(appContext, actionCreator);
    }

    /**
     * 记录视频继续播放
     * @param context context
     * @param vid 视频id
     * @param playcode 视频播放id
     * @param userId 用户id
     */
    public static void playContinue(Context context, final String vid, final String playcode, final String userId) {

      // Unlike playPause, this also requires a non-empty playcode.
      if(context == null || TextUtils.isEmpty(playcode) || TextUtils.isEmpty(vid)) {
        Log.e("param is null or empty");
        return;
      }

      final Context appContext = context.getApplicationContext();
      final long time = System.currentTimeMillis();
      IActionCreator actionCreator = new IActionCreator() {

            public IOJson createAction() {
                ActionBaseData actionData = new ActionBaseData(appContext, ActionType.ACTION_PLAY_CONTINUE, mAnalyticImp.getSession(), userId, time);
                return new PlayContinueData(new PlayActionData.Builder(vid).setPlaysid(mAnalyticImp.getPlaySession()).setPlaycode(playcode), actionData);
            }
      };

      mAnalyticImp.trackEvent(appContext, actionCreator);
    }


    /**
     * 记录视频播放结束
     * @param context context
     * @param builder 视频数据
     * @param userId 用户id
     */
    public static void playEnd(Context context, final PlayActionData.Builder builder,final String userId) {

      if(context == null || builder == null || TextUtils.isEmpty(builder.getVid())) {
        Log.e("param is null or empty");
        return;
      }

      final Context appContext = context.getApplicationContext();
      final long time = System.currentTimeMillis();
      IActionCreator actionCreator = new IActionCreator() {

            public IOJson createAction() {
              ActionBaseData actionData = new ActionBaseData(appContext, ActionType.ACTION_PLAY_END, mAnalyticImp.getSession(), userId, time);
              // Fills the same fields as playStart, so the start and end of one playback share a
              // playsid and source.
              return new PlayEndData (builder.setPlaysid(mAnalyticImp.getPlaySession()).setSource(mAnalyticImp.mCurrentPlaySource).setScreenState(Tools.getScreenState(appContext)), actionData);
            }
      };

      mAnalyticImp.trackEvent(appContext, actionCreator);
    }


    /**
     * 记录广告开始播放
     * @param context context
     * @param vid 视频id
     * @param complete 广告是否完整播放
     * @param adUrl 广告链接
     * @param userId 用户id
     */
    public static void adPlayStart(Context context, final String vid,final boolean complete, final ArrayList<String> adUrl, final String userId) {

      if(context == null || TextUtils.isEmpty(vid)) {
        Log.e("param is null or empty");
        return;
      }

      final Context appContext = context.getApplicationContext();
      final long time = System.currentTimeMillis();
      IActionCreator actionCreator = new IActionCreator() {

            public IOJson createAction() {
              ActionBaseData actionData = new ActionBaseData(appContext, ActionType.ACTION_ADPLAY_START, mAnalyticImp.getSession(), userId, time);
              // complete is sent as "1" or "0", and the ad URLs are combined by Tools.spliceUrls;
              // adPlayEnd builds the same record under ACTION_ADPLAY_END.
              return new AdvActionData(new PlayActionData.Builder(vid).setPlaysid(mAnalyticImp.getPlaySession()).setComplete(complete ? "1" : "0").setAdurl(Tools.spliceUrls(adUrl)), actionData);
            }
      };

      mAnalyticImp.trackEvent(appContext, actionCreator);
    }

    /**
     * 记录广告播放结束
     * @param context context
     * @param vid 视频id
     * @param complete 广告是否完整播放
     * @param adUrl 广告链接
     * @param userId 用户id
     */
    public static void adPlayEnd(Context context, final String vid,final boolean complete, final ArrayList<String> adUrl, final String userId) {

      if(context == null || TextUtils.isEmpty(vid)) {
        Log.e("param is null or empty");
        return;
      }

      final Context appContext = context.getApplicationContext();
      final long time = System.currentTimeMillis();
      IActionCreator actionCreator = new IActionCreator() {

            public IOJson createAction() {
              ActionBaseData actionData = new ActionBaseData(appContext, ActionType.ACTION_ADPLAY_END, mAnalyticImp.getSession(), userId, time);
              return new AdvActionData(new PlayActionData.Builder(vid).setPlaysid(mAnalyticImp.getPlaySession()).setComplete(complete ? "1" : "0").setAdurl(Tools.spliceUrls(adUrl)), actionData);
            }
      };

      mAnalyticImp.trackEvent(appContext, actionCreator);
    }

    /**
     * 记录播放心跳
     * @param context context
     * @param builder 视频数据
     * @param userId 用户id
     */
    public static void playHeart(Context context, final PlayActionData.Builder builder, final String userId) {

      if(context == null || builder == null || TextUtils.isEmpty(builder.getVid())) {
        Log.e("param is null or empty");
        return;
      }

      final Context appContext = context.getApplicationContext();
      final long time = System.currentTimeMillis();
      IActionCreator actionCreator = new IActionCreator() {

            public IOJson createAction() {
              ActionBaseData actionData = new ActionBaseData(appContext, ActionType.ACTION_PLAY_HEART, mAnalyticImp.getSession(), userId, time);
              // Heartbeats carry the playsid and screen state but not the play source.
              return new PlayHeartData(builder.setPlaysid(mAnalyticImp.getPlaySession()).setScreenState(Tools.getScreenState(appContext)), actionData);
            }
      };

      mAnalyticImp.trackEvent(appContext, actionCreator);
    }

    /**
     * 记录播放器事件
     * @param context context
     * @param builder 视频数据
     * @param userId 用户id
     */
    public static void playerEvent(Context context, final PlayActionData.Builder builder, final String userId) {

        if(context == null || builder == null || TextUtils.isEmpty(builder.getVid())) {
          Log.e("param is null or empty");
          return;
        }

        final Context appContext = context.getApplicationContext();
        final long time = System.currentTimeMillis();
        IActionCreator actionCreator = new IActionCreator() {

          public IOJson createAction() {
              ActionBaseData actionData = new ActionBaseData(appContext, ActionType.ACTION_PLAYER, mAnalyticImp.getSession(), userId, time);
              // Built like playHeart, but as PlayerData under ACTION_PLAYER.
              return new PlayerData(builder.setPlaysid(mAnalyticImp.getPlaySession()).setScreenState(Tools.getScreenState(appContext)), actionData);
          }
      };

    mAnalyticImp.trackEvent(appContext, actionCreator);
  }

  /**
   * 调试模式，请发布前，及时关闭
   * 
   * @param asDebug
   *            开关打开时可以输出统计日志
   */
  public static void setDebugMode(boolean asDebug) {
    Log.setDebug(asDebug);
  }

  /**
   * 可用于测试环境的数据对比，请发布前，及时关闭
   * 
   * @param isTest
   *            true:测试模式
   */
  public static void setTest(boolean isTest) {
    // Sets the test flag on AnalyticsImp; setTestHost below is a separate switch stored in
    // Constants.
    mAnalyticImp.setTest(isTest);
  }


  /**
   * 设置userAgent
   * 
   * @param userAgent
   *            由调用者根据自身情况构造
   */
  public static void setUserAgent(Context context, String userAgent) {
	// context is only null-checked; it plays no part in storing the userAgent.
	if (context == null) {
		Log.e("context is null.");
    } else if (TextUtils.isEmpty(userAgent)) {
      Log.e("userAgent is null or empty.");
    } else {
      mAnalyticImp.setUserAgent(userAgent);
    }
  }

  /**
   * 设置应用的名称
   * 
   * @param appName
   */
  public static void setAppName(String appName) {
    mAnalyticImp.setAppName(appName);
  }

    /**
     * Package-private access to the shared instance, typed as AnalyticsBase.
     */
    static AnalyticsBase getAnalyticsBase() {
        return mAnalyticImp;
    }

  /**
   * 设置产品PID
   * @param context context
   * @param pid PID
   */
  public static void setPid(Context context, String pid) {

    if(context == null) {
      Log.e("context is null.");
    } else if (TextUtils.isEmpty(pid)) {
      Log.e("pid is null or empty.");
    } else {
      // Written to the static Device.pid; a null or empty pid is only logged and leaves the
      // earlier value in place.
      Device.pid = pid;
    }
  }

  /**
   * 注册接口
   * @param context Context
   * @param userAgent userAgent
   * @param pid 组件ID
   * @param appName 应用名称
   */
  public static void init(Context context, String userAgent, String pid, String appName) {
    // The setters run first, so userAgent, pid and appName are in place before getInitInfo and
    // requestLocation; an invalid userAgent or pid is only logged, and init carries on.
    setUserAgent(context, userAgent);
    setPid(context, pid);
    setAppName(appName);

    mAnalyticImp.getInitInfo(context);
    mAnalyticImp.requestLocation(context);
  }
    
    /**
     * 设置冷启动缓存时间，单位ms
     * @param millis 时间
     */
    public static void setContinueSessionMillis(long millis) {
        // This setter and the ones below write static Constants fields with no range check, except
        // setCachePersentage.
        Constants.sessionInternal = millis;
    }
    
    /**
     * 设置当数目达到多少条时上传缓存数据
     * @param size 数目
     */
    public static void setEventSize(int size) {  
      Constants.collectionSize = size;
    }  
    
    /**
     * 设置上传缓存数据间隔周期,单位MS
     * @param millis 周期,单位MS
     */
    public static void setReportInterval(long millis) {
        Constants.reportInterval = millis;
    } 
    
    /**
     * 设置缓存上限
     * @param size 容量
     */
    public static void setCaCheSize(int size) {
        Constants.cacheSize = size;
    }  
    
    /**
     * 设置丢弃缓存数量,范围为(0-1)
     * @param persentage 系数
     */
    public static void setCachePersentage(float persentage) {
        // Only the open range (0, 1) is accepted: 0.3 is stored, while 0 or 1 is logged and the
        // earlier value kept.
        if (persentage <= 0 || persentage >= 1) {
            Log.e("persentage is not valid");
            return;
        }
        Constants.cachePersentage = persentage;
    }
    
    /**
     * 设置上传LBS经纬度开关
     * @param track true开启,false关闭
     */
    public static void setTrackLocation(boolean track) {
        Constants.isTrackLocation = track;
    }  
    
    /**
     * 设置是否使用测试服务器
     * @param isTest true:测试环境,false:正式环境
     */
    public static void setTestHost(boolean isTest) {
        Constants.isTestHost = isTest;
    }

}
