/*
 * Records app usage sessions and actions for analytics, using one background HandlerThread where
 * the public calls queue their work, so session changes and action buffering run one at a time in
 * posting order. Session state lives in the SharedPreferences returned by
 * StorageTools.getAgentState: SESSION_ID, START_TIME, END_TIME (-1 while a session is open) and
 * LAST_INTERTVAL_REPORT_TIME. startSession and onAppStart queue a HandleThread that creates or
 * extends a session; endSession queues a PauseHandler that closes it. A TimingThread reposts
 * itself every Constants.reportInterval to call sendAppReport. Uncaught throwables arrive in
 * handleThrowable, which logs an error action and closes the session straight away.
 */
package com.youku.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.youku.analytics.common.CaughtThread;
import com.youku.analytics.common.IThrowableHandler;
import com.youku.analytics.common.Log;
import com.youku.analytics.data.ActionBaseData;
import com.youku.analytics.data.ErrorData;
import com.youku.analytics.data.PageActionData;
import com.youku.analytics.utils.StorageTools;
import com.youku.analytics.utils.Tools;

/**
 * Acts as the IThrowableHandler for the exception handler that the first HandleThread run
 * installs.
 */
public class AnalyticsImp extends AnalyticsBase implements IThrowableHandler{
	public static final String SESSION_ID="session_id";
	public static final String START_TIME="start_time";
	public static final String END_TIME="end_time";
	/**
	 * extendSession reads this to shorten the first timer delay after a restart.
	 */
	public static final String LAST_INTERTVAL_REPORT_TIME="last_interval_report_time";
	private static final int FLAG_APPSTART=0;
	private static final int FLAG_RESUME=1;
	/**
	 * Every runnable posted here runs on the single "AnalyticsAgent" thread, one at a time, in
	 * posting order.
	 */
	private Handler mActionHandler;
	private TimingThread mTimingThread;
	/**
	 * Read and set only on the handler thread, so the uncaught handler is installed once.
	 */
	private boolean isFirstLanch;
	private String mUserID;
	private String mPage;
	String mPageSource = "";
	String mCurrentPlaySource = "";
	private String mSession;
	private String mPlaySession;
	private String mClassName;
	private AnalyticsExceptionHandler mExceptionHandler=new AnalyticsExceptionHandler();	
	/**
	 * Starts true so the first startSession is accepted; startSession sets it false and endSession
	 * sets it back, which rejects a second start that has no end between.
	 */
	private boolean isEndSession=true;
	/**
	 * Zero-length array used only as a monitor around posting to mActionHandler.
	 */
	private byte[] mLock=new byte[0];
	LocationManager mLocationManager;
	/**
	 * Stays registered only until the first fix; onLocationChanged then unregisters it and nulls
	 * the field, so later requestLocation calls register nothing.
	 */
	LocationListener mLocationListener=new LocationListener() {
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
		
		@Override
		public void onProviderEnabled(String provider) {
			
		}
		
		@Override
		public void onProviderDisabled(String provider) {
			
		}
		
		@Override
		public void onLocationChanged(Location location) { 
			Log.d("get location:" + location);
			
			Tools.setLocation(location);
			
			// stop waiting for locations of location manager
			if (mLocationManager != null && mLocationListener != null) {
				mLocationManager.removeUpdates(mLocationListener);
			}
			
			mLocationListener = null;			
		}
	};
	
	public AnalyticsImp() {
		//handler which controll create and track thread
		HandlerThread mHandlerThread=new HandlerThread("AnalyticsAgent");
		mHandlerThread.start();
		// getLooper blocks until the started thread has prepared its Looper, so the Handler is
		// bound to the background thread.
		mActionHandler=new Handler(mHandlerThread.getLooper());
	}

	/**
	 * create new session record in preference
	 * @param context
	 */
	public String createNewSession(Context context,
			String userID,String pageName, SharedPreferences preferences,boolean isAppStart,long currentTime) {
		// Order: new session id, restamp buffered data with the previous end time, queue an A1005
		// page action, persist the state, then restart the report timer.
		getInitInfo(context);
		String session=Tools.createSession(currentTime);
		Log.i("Start new session :"+session);
		//set last session end time
		long lastSessionEndTime = preferences.getLong(END_TIME, -1);
		mColleciton.setSession(session , lastSessionEndTime);
		//add app start action in new session
		ActionBaseData baseData=new ActionBaseData(context,"A1005",session,userID,currentTime);
		mSession=session;
		PageActionData pageData = new PageActionData(baseData,pageName);
		pageData.setPageSource(mPageSource);
		mColleciton.addActionToList(pageData);
		Editor editor=preferences.edit();
		editor.putString(SESSION_ID,session );
		editor.putLong(START_TIME, currentTime);
		// An app start stores now as END_TIME, so a resume within sessionInternal extends this
		// session; the resume path stores -1 to mark it open.
		if(isAppStart){
			editor.putLong(END_TIME, currentTime);
		}else {
			editor.putLong(END_TIME, -1);
		}
		editor.putLong(LAST_INTERTVAL_REPORT_TIME, currentTime);
		editor.commit();
		//cancel last thread
		if(mTimingThread!=null)
			mActionHandler.removeCallbacks(mTimingThread);
		//send old data
		sendAppReport(context);
		mTimingThread=new TimingThread(context);
		mActionHandler.postDelayed(mTimingThread, Constants.reportInterval);
		return session;
	}

	public static AnalyticsBase getInstance(){
		return AnalyticsAgent.getAnalyticsBase();
	}
	
	/**
	 * Extend last session info record in preference
	 * @param context
	 * @return session id in string format
	 */
	private String extendSession(final Context context, String userID,String page,
			SharedPreferences preferences,long currentTime) {
		long lastSessionEndTime = preferences.getLong(END_TIME, -1);
		// Reuses the stored id; if none was saved, the actions carry a null session.
		String session = preferences.getString(SESSION_ID, null);
		//set last session end time
		mColleciton.setSession(session , lastSessionEndTime);
		Editor editor = preferences.edit();
		editor.putLong(START_TIME, currentTime);
		editor.putLong(END_TIME, -1);
		editor.commit();
		//create action and save it, add this to session
		ActionBaseData baseData = new ActionBaseData(context,
				"A1005", session, userID, currentTime);
		PageActionData pageData = new PageActionData(baseData,page);
		pageData.setPageSource(mPageSource);
		mColleciton.addActionToList(pageData);
		
		//mark thread and send data by interval time
		if(mTimingThread==null){
			mTimingThread=new TimingThread(context);
			long intervalTime=(preferences.getLong(LAST_INTERTVAL_REPORT_TIME, 0));
			long delayTime=(System.currentTimeMillis()-intervalTime);
			Log.e("postDelayed:"+(Constants.reportInterval-delayTime));
			mActionHandler.postDelayed(mTimingThread, Constants.reportInterval-delayTime);
		}
		return session;
	}

	/**
	 * process for app start 
	 * @param context
	 * @param userID
	 * @param currentTime
	 */
	private void processAppStart(final Context context, String userID,
			String page,long currentTime) {
		SharedPreferences preferences = StorageTools.getAgentState(context);
		if (preferences != null) {
			mSession = createNewSession(context,userID, page, preferences,true,
					currentTime);
			Log.i("APP Start.Start new session :" + mSession);
		}
	}

	/**
	 * process for app pause, save last session info
	 * @param context
	 * @param userID
	 * @param currentTime
	 * @param isSendAtOnce
	 */
	private void processPause(Context context,String userID,String currentPage,final long currentTime,boolean isSendAtOnce) {
		// Also reached directly from onKillProcess and handleThrowable on other threads, hence the
		// lock on this object.
		synchronized (this) {
			SharedPreferences preferences = StorageTools.getAgentState(context);
			if(preferences==null)
				return ;
			// if last session start time is invalid
			if (preferences.getLong(START_TIME, -1) == -1) {
				Log.e("onEndSession called before onStartSession");
				if (isSendAtOnce)
					saveData(context, isSendAtOnce);
				return;
			}
			Editor editor = preferences.edit();
			// END_TIME lets isNewSession measure the gap on the next resume; START_TIME -1 marks
			// the session closed.
			editor.putLong(END_TIME, currentTime);
			editor.putLong(START_TIME, -1);
			editor.commit();
			ActionBaseData baseData = new ActionBaseData(context,
					"A1006", mSession, userID,
					currentTime);
			PageActionData pageAction=new PageActionData(baseData,currentPage,null);
			mColleciton.addActionToList(pageAction);
			// save data immediately
			saveData(context,isSendAtOnce);
		}
	}
	/**
	 * process for resume.
	 * @param context
	 * @param userID
	 * @param currentPage which page
	 * @param currentTime
	 */
	private void processResume(Context context, String userID,String currentPage,
			long currentTime) {
		
		SharedPreferences preferences = StorageTools.getAgentState(context);
		if (preferences != null) {
			// Decides between a fresh session and continuing the stored one, based on the time
			// since the last pause.
			if (isNewSession(preferences, currentTime)) {
				createNewSession(context,  userID, currentPage, preferences,false,
						currentTime);
			} else {
				mSession = extendSession(context, userID,currentPage, preferences,
						currentTime);
				Log.i("Extend current session :" + mSession);
			}
		}
	}
	
	private boolean isNewSession(SharedPreferences preferences, long currentTime) {
		long endTime = preferences.getLong(AnalyticsImp.END_TIME,-1);
		if(endTime==-1){
			Log.e("APP install(只调用一次，多次调用可能是onPause时没有调用endSession)");
		}
		// If more than sessionInternal has passed since the last end, start a new session
		if ((currentTime - endTime) > Constants.sessionInternal) {
			return true;
		}
		return false;
	}
	
	private void setUncaughtHandler(Context context){
		mExceptionHandler.init(context);
		mExceptionHandler.setThrowableHandler(this);
	}

	/**
	 * Written on the handler thread by the session methods and read by handleThrowable on
	 * whichever thread threw.
	 */
	public String getSession(){
		return mSession;
	}

	public String getPlaySession(){
		return mPlaySession;
	}
	
	public void setPlaySession(String session){
		mPlaySession = session;
	}
	
	public String getLastPageSource(){
		return mPageSource;
	}
	
	/**
	 * notice Analytics agent that what acticity want to track
	 * @param context
	 */
	public void startSession(Context context,String page, String userID) {
		Log.d("startSession:" + page);
		if(context==null){
			Log.e("unexpected null context in onResume");
			return;
		}
		// there is already starActivity and has no endAcitivity after that
		if(!isEndSession){
			Log.e("startSession() called without context from corresponding endSession()");
			return ;
		}
		// Remembered so endSession accepts only a context of this same class.
		mClassName=context.getClass().getName();
		mPage=page;
		mUserID=userID;
		isEndSession=false;
		synchronized (mLock) {
			// The application context avoids holding the activity in the queue, and the time is
			// taken now on the caller thread so a busy queue does not shift the timestamp.
			mActionHandler.post(new HandleThread(context.getApplicationContext(), FLAG_RESUME, page, userID,System.currentTimeMillis()));
		}
	}
	/**
	 * Queued by startSession (FLAG_RESUME) and onAppStart (FLAG_APPSTART); other flag values do
	 * nothing beyond the first-run setup.
	 */
	private final class HandleThread extends CaughtThread{
		private Context mContext;
		private int mFlag;
		private String userID;
		private long mTime;
		private String mPage;
		HandleThread(Context context,int flag,String page,String userID,long time){
			mContext=context;
			mFlag=flag;
			this.userID=userID;
			mTime=time;
			mPage=page;
		}
		@Override
		public void caughtRun() {
			if(!isFirstLanch){
				setUncaughtHandler(mContext);
				isFirstLanch=true;
			}
			switch (mFlag) {
			case FLAG_APPSTART:
				processAppStart(mContext, userID, mPage, mTime);
				break;

			case FLAG_RESUME:
				processResume(mContext,userID, mPage, mTime);
				break;
			}	
		}
		
	}
	/**
	 * Buffers one created action; once the buffer holds Constants.collectionSize actions (30 by
	 * default) it calls sendExceedRepord.
	 */
	private final class AddThread extends CaughtThread{
		IActionCreator mAction;
		Context mContext;
		AddThread(Context context,IActionCreator action){
			mContext=context;
			mAction=action;
		}
		@Override
		public void caughtRun() {
				Log.i("Add action");
				mColleciton.addActionToList(mAction.createAction());
				if (mColleciton.getDataSize() >= Constants.collectionSize) {
					Log.e("Reach the size limit,send report");
					sendExceedRepord(mContext);
				}
		}
	}
	/**
	 * when activity want to record other things, call this method
	 * @param context
	 * @param creator
	 */
	public void trackEvent(Context context, IActionCreator creator) {
			synchronized (mLock) {
			mActionHandler.post(new AddThread(context, creator));
		}
	}
	/**
	 * add an action, save data, and then send data
	 */
	class AddAndSendHandler extends CaughtThread{
		IActionCreator mAction;
		Context mContext;
		public AddAndSendHandler(Context context,IActionCreator action){
			mContext=context;
			mAction=action;
		}
		/**
		 * The action is added before saving, so the report sent afterwards includes it.
		 */
		public void caughtRun() {
			Log.i("Add action to send");
			mColleciton.addActionToList(mAction.createAction());
			saveData(mContext,false);
			sendAppReport(mContext);
		}
	}
	public void trackEventAndSend(Context context, IActionCreator creator){
		synchronized (mLock) {
			mActionHandler.post(new AddAndSendHandler(context,creator));
		}
	}
	/**
	 * notice Analytics agent that what acticity has leaved
	 * @param context
	 */
	public void endSession(Context context, String userID) {
		Log.d("endSession:" + mPage);
		if(context==null){
			Log.e("unexpected null context in onPause");
			return;
		}
		// there is already endActivity and has no startAcitivity after that
		if(!context.getClass().getName().equals(mClassName)){
			Log.e("endSession() called without context from corresponding startSession()");
			return ;
		}
		// Reopens startSession for the next activity.
		isEndSession=true;
		mUserID=userID;
		synchronized (mLock) {
			mActionHandler.post(new PauseHandler(context.getApplicationContext(), false,mPage, userID,System.currentTimeMillis()));
		}
	}
	/**
	 * set user agent
	 * @param ua
	 */
	public void setUserAgent(String ua){
		mUserAgent = ua;
	}
	/**
	 * runnable that processes a pause
	 *
	 */
	class PauseHandler extends CaughtThread{

		private Context mContext;
		private boolean isSend;
		private String mPage;
		
		private long mTime;
		private String mUserID;
		public PauseHandler(Context context,boolean send,String activity, String userID,
				long time){
			mContext=context;
			isSend=send;
			mUserID=userID;
			mTime=time;
			mPage=activity;
		}
		@Override
		public void caughtRun() {
				processPause(mContext, mUserID,mPage, mTime, isSend);
		}
		
	}
	/**
	 * 如果出现异常，关闭session
	 * @param context
	 * @param exception
	 */
	@Override
	public void handleThrowable(Context context, Throwable exception) {
		// Acts only when a session id exists: it queues an A02 error action, then pauses with
		// immediate saving on the throwing thread, not the handler thread.
		String session=getSession();
		if(!TextUtils.isEmpty(session)){
			ActionBaseData baseData=new ActionBaseData(context, "A02", session, mUserID, System.currentTimeMillis());
			ErrorData errorData=new ErrorData(baseData,exception,context);
			mColleciton.addActionToList(errorData);
			processPause(context, mUserID, mPage, System.currentTimeMillis(), true);
		}
	}
	
	
	class TimingThread extends CaughtThread{
		private Context mContext;
		TimingThread(Context context){
			mContext=context;
		}
		/**
		 * Stores the report time before sending, so after a restart extendSession can compute the
		 * remaining delay.
		 */
		public void caughtRun() {
			Log.i("send report by interval");
			SharedPreferences preferences = StorageTools.getAgentState(mContext);
			Editor editor = preferences.edit();
			editor.putLong(LAST_INTERTVAL_REPORT_TIME, System.currentTimeMillis());
			editor.commit();
			sendAppReport(mContext);
			// Reposts whatever TimingThread the field holds, keeping the periodic chain alive.
			mActionHandler.postDelayed(mTimingThread, Constants.reportInterval);
		}
		
	}

	/**
	 * Runs the pause synchronously on the caller with immediate saving, since a queued task could
	 * be lost with the process.
	 */
	public void onKillProcess(Context context, String userID) {
		processPause(context, userID, mPage, System.currentTimeMillis(), true);
	}
	public void onAppStart(Context context,String page,String userID){
		if(context==null){
			Log.e("unexpected null context in onAppStart");
			return;
		}
		synchronized (mLock) {
			// Unlike startSession, no isEndSession check applies, so app start is always queued.
			mActionHandler.post(new HandleThread(context.getApplicationContext(), FLAG_APPSTART, page, userID, System.currentTimeMillis()));
		}
	}
	
	public void setPid(final Context context, final String pid){
		// Null or empty ids are ignored; the save runs on the handler thread.
		if(!TextUtils.isEmpty(pid)){
			mActionHandler.post(new Runnable() {
				@Override
				public void run() {
					StorageTools.savePreference(context, "youku_pid", pid);
				}
			});
		}
	}
	
	void setAppName(String appName){
		mAppName = appName;
	}
	public void requestLocation(Context context)
	{
		// Either coarse or fine location permission is enough.
		if ( !Tools.checkPermission(context,"android.permission.ACCESS_COARSE_LOCATION") &&
				!Tools.checkPermission(context,"android.permission.ACCESS_FINE_LOCATION") ) {
			Log.e("no location permission");
			return ;
		}
		
        mLocationManager = (LocationManager) (context.getSystemService(android.content.Context.LOCATION_SERVICE));
        try {
        	// Null after the first fix, so at most one fix is requested per process.
        	if (mLocationListener != null)
        		mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    0, 500.0f, mLocationListener);
        } catch(Exception e) {
        	
        	e.printStackTrace();
        }
	}
}
