/*
 * Downloads one ad instance's creative from its remote URL to its local path and reports the
 * outcome as events. resume() sets the shared per-download connection count, builds a Downloader
 * through DownloadManager and registers itself as that downloader's observer. update() then copies
 * progress into the instance and dispatches "complete" or "error" when the downloader reaches
 * those states. pause and cancel forward to the downloader and do nothing until resume has created
 * one.
 */
package com.zalmefen.download;

import android.util.Log;

import com.zalmefen.vo.XAdInstance;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;

import org.ixvatro.constants.IOpenAdContants;
import org.ixvatro.download.DownloadManager;
import org.ixvatro.download.Downloader;
import org.ixvatro.events.IXYDEventDispatcher;
import org.ixvatro.events.XYDEvent;
import org.ixvatro.events.XYDEventDispatcher;

public class XAdCreativeAssetDownloader extends XYDEventDispatcher implements Observer, IXYDEventDispatcher {
	private static final String TAG = "XAdCreativeAssetDownloader";
	
	private Downloader mDownloader;
	private XAdInstance mAdInstance;
	
	
	public class InternalEvent extends XYDEvent
	{
		public XAdInstance instance;

		public InternalEvent(String type, XAdInstance ins) {
			super(type);
			instance = ins;
		}
	}
	
	public XAdCreativeAssetDownloader(XAdInstance adInstance)
	{
		mAdInstance = adInstance;
	}
	
	/**
	 * This is always one connection, applied through DownloadManager's per-download setting in
	 * resume.
	 */
	private int calculateConnectionNum()
	{
		return 1;
	}
	
	private void doDownload(String url)
	{
		String localurl = mAdInstance.creativeLocalURL;
		// The local URL is split at its last slash, so "/a/b/c.mp4" gives directory "/a/b/" and
		// file name "c.mp4". With no slash, lastIndexOf returns -1, so the directory is empty and
		// the name is the whole string.
		String android_loc = localurl.substring(localurl.lastIndexOf('/')+1);
		String dir_loc = localurl.substring(0, localurl.lastIndexOf('/')+1);
		
		try
		{
			boolean IsVideoClip = false;
			// The download is flagged as a video clip only for a video creative in a linear slot.
			if(mAdInstance.getXAdResponse().getAdSlotType().isLinear() && mAdInstance.getCreativeType() == IOpenAdContants.CreativeType.VIDEO)
				IsVideoClip = true;
			
			mDownloader = DownloadManager.getInstance().createDownload(new URL(url), dir_loc, 
					android_loc, IsVideoClip);
			mDownloader.addObserver(this);
			
			mDownloader.resume();
		}
		catch (MalformedURLException e)
		{
			Log.e(TAG, e.getMessage());
			// A malformed URL is reported with the same "error" event that a failed download
			// sends, so listeners handle one failure path.
			dispatchEvent(new InternalEvent("error", mAdInstance));
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// The cast holds because doDownload registers this observer only on a Downloader.
		Downloader dw = (Downloader)observable;
		mAdInstance.setCreativeCachedPercent(dw.getProgress());
		if(dw.getState() == COMPLETED)
		{
			Log.i(TAG, "COMPLETED"
					+ ", getProgress=" + dw.getProgress());
			dispatchEvent(new InternalEvent("complete", mAdInstance));
		}
		if(dw.getState() == ERROR)
		{
			Log.i(TAG, "ERROR"
					+ ", getProgress=" + dw.getProgress());
			dispatchEvent(new InternalEvent("error", mAdInstance));
		}
	}
	
	public void pause()
	{
		if(getDownloader() != null)
			getDownloader().pause();
	}
	
	public void cancel()
	{
		if(getDownloader() != null)
			getDownloader().cancel();
	}
	
	public void resume()
	{
		int num = calculateConnectionNum();
		DownloadManager.getInstance().setConnectionNumOfPerDownload(num);
		
		doDownload(mAdInstance.creativeRemoteURL);
	}
	
	public int getState()
	{
		// Before any download has been created, the state reads as ERROR.
		int s = ERROR;
		if(getDownloader() != null)
		{
			s = getDownloader().getState();
		}
		return s;
	}

	/**
	 * These codes are compared against values returned by Downloader.getState() in update and
	 * getState, so they must match the downloader's state numbering.
	 */
	public static final int DOWNLOADING = 0;
	public static final int PAUSED = 1;
	public static final int COMPLETED = 2;
	public static final int CANCELLED = 3;
	public static final int ERROR = 4;

	public Downloader getDownloader() {
		return mDownloader;
	}

	public XAdInstance getXAdInstance() {
		return mAdInstance;
	}
}
