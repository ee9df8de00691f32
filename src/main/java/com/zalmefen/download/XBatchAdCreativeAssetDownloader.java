/*
 * Downloads the creatives of every ad in a response package, with one XAdCreativeAssetDownloader
 * per ad, and reports progress for the whole batch. The constructor builds the downloaders.
 * resume() resets the counters, fires BATCH_JOB_STARTED, and either starts each downloader or
 * counts its ad as resolved at once when the creative is already fully cached and not flagged for
 * update. Each resolution fires SINGLE_JOB_COMPLETED. Once the resolved count reaches the
 * downloader count, BATCH_JOB_COMPLETED fires, with success true only if every ad ended fully
 * cached.
 */
package com.zalmefen.download;

import android.content.Context;
import android.util.Log;

import com.zalmefen.vo.XAdInstance;
import com.zalmefen.vo.XNativeAdResponsePackage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.ixvatro.events.IXYDEvent;
import org.ixvatro.events.IXYDEventDispatcher;
import org.ixvatro.events.IXYDEventListener;
import org.ixvatro.events.XYDEvent;
import org.ixvatro.events.XYDEventDispatcher;

public class XBatchAdCreativeAssetDownloader extends XYDEventDispatcher implements IXYDEventDispatcher {
	private static final String TAG = "XBatchAdCreativeAssetDownloader";
	
	private List<XAdCreativeAssetDownloader> mCreativeDownloaders;
	private AtomicInteger reslovedDownloadingNum;
	private XNativeAdResponsePackage mNativeAdResponsePKG;
	
	public class InnerEvent extends XYDEvent
	{
		public static final String BATCH_JOB_STARTED = "BATCH_JOB_STARTED";
		public static final String BATCH_JOB_COMPLETED = "BATCH_JOB_COMPLETED";
		public static final String SINGLE_JOB_COMPLETED = "SINGLE_JOB_COMPLETED";
		public XAdInstance adInstance;
		public Boolean success = true;
		
		public InnerEvent(String type) {
			super(type);
		}
		public InnerEvent(String type, XAdInstance ins) {
			super(type);
			adInstance = ins;
		}
		
		public InnerEvent(String type, XAdInstance ins, Boolean isSuc) {
			super(type);
			adInstance = ins;
			success = isSuc;
		}
	}
	
	/**
	 * Both "complete" and "error" events from a child downloader arrive here. The outcome is
	 * judged from the instance's cache state, not from the event type.
	 */
	IXYDEventListener downloadEventListener = new IXYDEventListener()
	{
		@Override
		public void run(IXYDEvent event)
		{
			XAdCreativeAssetDownloader.InternalEvent ev = (XAdCreativeAssetDownloader.InternalEvent)event;
			handleDownloadingResloved(ev.getType(), ev.instance);
		}
	};
	
    private AtomicInteger failedJobNum = new AtomicInteger(0);
	private void handleDownloadingResloved(String resloveType, XAdInstance ins)
	{
		// With 3 ads, the batch event fires on the third resolution, because the check uses >=,
		// and it fires again on any later resolution.
		reslovedDownloadingNum.incrementAndGet();
		if(!ins.isCreativeAssetCompletelyCached())
		{
			failedJobNum.incrementAndGet();
		}
		dispatchEvent(new InnerEvent(InnerEvent.SINGLE_JOB_COMPLETED, ins, ins.isCreativeAssetCompletelyCached()));
		
		Log.i(TAG, "downloaded/total=" + reslovedDownloadingNum.get() + "/" + mCreativeDownloaders.size() 
				+ ", ie="+ins.creativeID);
		if(reslovedDownloadingNum.get() >= mCreativeDownloaders.size())
		{
			//通知素材下载完成
			Boolean success = (failedJobNum.get() == 0) ? true : false;
			dispatchEvent(new InnerEvent(InnerEvent.BATCH_JOB_COMPLETED, null, success));
		}
	}
	
	public XBatchAdCreativeAssetDownloader(Context context, XNativeAdResponsePackage nativeAdResponsePKG)
	{
		mCreativeDownloaders = new ArrayList<XAdCreativeAssetDownloader>();
		reslovedDownloadingNum = new AtomicInteger(0);
		failedJobNum.set(0);
		
		mNativeAdResponsePKG = nativeAdResponsePKG;
		
		List<XAdInstance> allxad = mNativeAdResponsePKG.getAllXAds();
		for(int i=0;i<allxad.size();i++)
		{
			XAdInstance ins = allxad.get(i);
			XAdCreativeAssetDownloader downloader = new XAdCreativeAssetDownloader(ins);
			mCreativeDownloaders.add(downloader);
		}
	}
	
	public void cancel()
	{
		for(int i=0;i<mCreativeDownloaders.size();i++)
		{
			mCreativeDownloaders.get(i).cancel();
		}
	}
	
	public void pause()
	{
		for(int i=0;i<mCreativeDownloaders.size();i++)
		{
			mCreativeDownloaders.get(i).pause();
		}
	}
	
	public void resume()
	{
		// The counters are reset so that a repeated resume starts a fresh tally.
		reslovedDownloadingNum.set(0);
		failedJobNum.set(0);
		dispatchEvent(new InnerEvent(InnerEvent.BATCH_JOB_STARTED));
		
		if(mCreativeDownloaders.size() > 0) 
		{
			for(int i=0;i<mCreativeDownloaders.size();i++)
			{
				XAdCreativeAssetDownloader downloader = mCreativeDownloaders.get(i);
				XAdInstance ins = downloader.getXAdInstance();
				
				Boolean shouldUpdateCreative = false;
				if(ins.shouldUpdateCreativeAsset || !ins.isCreativeAssetCompletelyCached())
				{
					shouldUpdateCreative = true;
				}
				
				Log.i(TAG, "shouldUpdateCreative="+shouldUpdateCreative + ", ie="+ins.creativeID + ", rs="+ins.creativeRemoteURL);
				
				if(shouldUpdateCreative)
				{
					// Clearing listeners first keeps a downloader resumed again from holding the
					// listener twice and counting one outcome twice.
					downloader.removeAllListeners();
					downloader.addEventListener("complete", downloadEventListener);
					downloader.addEventListener("error", downloadEventListener);
					downloader.resume();
				}
				else
				{
					// An already cached creative resolves synchronously. If every ad is cached,
					// BATCH_JOB_COMPLETED fires before resume returns.
					handleDownloadingResloved("complete", ins);
				}
				
			}
		}
		else
		{
			// An empty package completes at once with success.
			dispatchEvent(new InnerEvent(InnerEvent.BATCH_JOB_COMPLETED, null, true));
		}
	}
}
