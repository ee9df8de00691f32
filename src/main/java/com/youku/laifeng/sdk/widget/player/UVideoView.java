/*
 * Wraps a streaming player in a RelativeLayout: it finds a child SurfaceView, drives a
 * MediaPlayerProxy that renders into it, and keeps the surface at the video's aspect ratio inside
 * the measured area. initPlayer must run first, since it stores the caller's listener and finds
 * the surface and registers the holder callback that supplies mSurfaceHolder. openVideo(url) then
 * builds a fresh player whose callbacks forward to OnPlayerListener and log an analytics event.
 * onPrepared and onMeasure share mDiff and the measured size, and both feed resize.
 */
package com.youku.laifeng.sdk.widget.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.corncop.LaiFengContant;
import com.corncop.MResource;
import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.libcuteroom.LibAppApplication;
import com.youku.laifeng.libcuteroom.model.socketio.chatdata.HornMessage;
import com.youku.uplayer.MediaPlayerProxy;
import com.youku.uplayer.OnLoadingStatusListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UVideoView extends RelativeLayout{

private MediaPlayerProxy mCurrentPlayer=null;
private UVideoView mThiz=null;

private boolean mHornInterrupt=true;
private RelativeLayout hornItem1=null;
private TextView tx1=null;
private ImageView im1=null;
private LayoutInflater mInflater=null;
private Handler mHandler=null;
private List<HornMessage> mHornList=new ArrayList<HornMessage>();
private Object mCond=new Object();

/**
 * Width divided by height of the current video; 0 means no size is known yet, and onMeasure skips
 * resizing while it is 0.
 */
private float mDiff=0;//视频分辨率比例
private SurfaceView surfaceView=null;
private SurfaceHolder mSurfaceHolder;
private int measuredHeight=0;//SurfaceView实际高度
private int measuredWidth=0;//SurfaceView实际宽度
private int realWidth=0;//SurfaceView按比例缩放后的实际宽度
private int realHeight=0;//SurfaceView按比例缩放后的实际高度
private boolean mAVSwitch = true;
private String mUrl=null;
private OnPlayerListener mListener=null;

public interface OnPlayerListener {
    public void onPlayerStarted();
    public void onPlayerLoadingBegin();
    public void onPlayerLoadingEnd();
    public void onPlayerCompletion();
    public void onPlayerError(int what, int extra);
}

/**
 * Both constructors get the inflater from the application instance, not from the given context.
 */
public UVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mThiz=this;
    mInflater=(LayoutInflater)LibAppApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
}
    
public UVideoView(Context context) {
	super(context);
	mThiz=this;
	mInflater=(LayoutInflater)LibAppApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
}

private MediaPlayer.OnPreparedListener mPreparedListener=new MediaPlayer.OnPreparedListener() {
	@Override
	public void onPrepared(MediaPlayer mp) {
			int videoHeight = mp.getVideoHeight();
            int videoWidth = mp.getVideoWidth();
			// A reported size of zero, as for a stream with no video track, leaves mDiff and the
			// layout unchanged, but playback still starts.
			if (videoWidth>0 && videoHeight>0) {
				mDiff=(float)videoWidth/videoHeight;
				resize();
			}
			// prepareAsync in openVideo leads here, so playback starts on its own once the stream
			// is ready.
			mp.start();
            mListener.onPlayerStarted();
            MobclickAgent.onEvent(LibAppApplication.getInstance(),"sdk_play_media");
	}
	     
};

private OnLoadingStatusListener mLoadingListener=new OnLoadingStatusListener() {
    @Override
    public void onStartLoading() {
        mListener.onPlayerLoadingBegin();
        MobclickAgent.onEvent(LibAppApplication.getInstance(),"sdk_play_media_loadingstart");
    }

    @Override
    public void onEndLoading() {
        mListener.onPlayerLoadingEnd();
        MobclickAgent.onEvent(LibAppApplication.getInstance(),"sdk_play_media_loadingend");
    }
    
};


private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
    public void onCompletion(MediaPlayer mp) {
        mListener.onPlayerCompletion();
        MobclickAgent.onEvent(LibAppApplication.getInstance(),"sdk_play_media_complete");
    }
};

private MediaPlayer.OnErrorListener mErrorListener =
        new MediaPlayer.OnErrorListener() {
    public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
        mListener.onPlayerError(framework_err,impl_err);
        MobclickAgent.onEvent(LibAppApplication.getInstance(),"sdk_play_media_error");
        // Returning true marks the error as handled under the MediaPlayer listener contract.
        return true;
    }
};

SurfaceHolder.Callback mSHCallback=new SurfaceHolder.Callback() {
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceHolder=null;
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder=holder;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// The holder is only replaced while no player exists; once one does, a size change is
		// passed to the player instead.
		if (mCurrentPlayer==null)
			mSurfaceHolder=holder;
            if (mCurrentPlayer!=null) {
                mCurrentPlayer.changeVideoSize(width, height);
            }
		return;
	}
};

/**
 * Replaces any earlier player, sets up the new one, and reports a failed data source as
 * MEDIA_ERROR_UNKNOWN with extra 0 before returning, so prepareAsync is reached only for an
 * accepted URL.
 */
private void openVideo() {
    if (mCurrentPlayer!=null) {
        mCurrentPlayer.release();
    }
    surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
    mCurrentPlayer = new MediaPlayerProxy();
    mCurrentPlayer.setOnPreparedListener(mPreparedListener);
    mCurrentPlayer.setOnLodingStatusListener(mLoadingListener);
    mCurrentPlayer.setOnCompletionListener(mCompletionListener);
    mCurrentPlayer.setOnErrorListener(mErrorListener);
    
    boolean sourceFailed=true;
    try {
        // HLS mode is set before the data source.
        mCurrentPlayer.setHLS(true);
		mCurrentPlayer.setDataSource(mUrl);
		sourceFailed=false;
	} catch (IllegalArgumentException e) {
	    if (LaiFengContant.DEBUG) e.printStackTrace();
	} catch (SecurityException e) {
	    if (LaiFengContant.DEBUG) e.printStackTrace();
	} catch (IllegalStateException e) {
	    if (LaiFengContant.DEBUG) e.printStackTrace();
	} catch (IOException e) {
        if (LaiFengContant.DEBUG) e.printStackTrace();
	}
    
    if (sourceFailed) {
        mListener.onPlayerError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        return;
    }
    // mSurfaceHolder comes from the holder callback, so it is null if the surface has not been
    // created or has been destroyed.
    mCurrentPlayer.setDisplay(mSurfaceHolder);
    mCurrentPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    mCurrentPlayer.setScreenOnWhilePlaying(true);
    
   mCurrentPlayer.prepareAsync();
}

private void parseUrlFromArgs(String url) {
	mUrl=url;
}

public void initPlayer(Handler handler,OnPlayerListener l) {
	mHandler=handler;
    mListener=l;
	// Looks the surface up by the resource name "player_surface" among this view's children, so
	// the layout must already be inflated.
	surfaceView=(SurfaceView)findViewById(MResource.getIdByName(getContext(),"id", "player_surface"));
	surfaceView.getHolder().addCallback(mSHCallback);
	surfaceView.setZOrderOnTop(false);
	surfaceView.setZOrderMediaOverlay(false);
	mHornInterrupt=false;
}

/**
 * Frees the player but keeps the reference, then paints the surface black so the last frame does
 * not stay on screen; lockCanvas gives null when no surface is available, and drawing is then
 * skipped.
 */
public void stop() {
    if (mCurrentPlayer!=null) {
        mCurrentPlayer.release();
    }
    if (surfaceView.getHolder() != null) {
        Canvas canvas = surfaceView.getHolder().lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.BLACK);
            surfaceView.draw(canvas);
            surfaceView.getHolder().unlockCanvasAndPost(canvas);
        }
    }
}

public void release() {
    if (mCurrentPlayer!=null) {
        mCurrentPlayer.release();
    }
	// Sets the flag and wakes every thread waiting on mCond.
	mHornInterrupt=true;
	synchronized(mCond) {
		mCond.notifyAll();
	}
}

public void pause() {
    mCurrentPlayer.pause();
}

public void start() {
    mCurrentPlayer.start();
}

public void mute() {
   mCurrentPlayer.setVolume(0.0f, 0.0f);
}


@Override   
protected void onMeasure   (int   widthMeasureSpec,int   heightMeasureSpec)   {
    super.onMeasure(widthMeasureSpec,   heightMeasureSpec);
  //获取当前surfaceview的高度
    measuredHeight=MeasureSpec.getSize(heightMeasureSpec);
    measuredWidth=MeasureSpec.getSize(widthMeasureSpec);
    if (mDiff!=0)
    	resize();
 } 

/**
 * Fits the video inside the measured box at its own aspect ratio and centres it. A 1920x1080 box
 * with 4:3 video gives 1.78 > 1.33, so height stays 1080 and width becomes 1440. A 1080x1920 box
 * with 1280x720 video takes the else branch: width 1080, height 1080/1.78 = 607.
 */
public void resize() {
	if ((float)measuredWidth/measuredHeight>mDiff) {//没有铺满（胖了）
	  	realHeight=measuredHeight;
	  	realWidth=(int)(mDiff*realHeight);
	    	
	}
    else {//没有铺满（瘦了）
    	realWidth=measuredWidth;
		realHeight=(int)((float)measuredWidth/mDiff);
    }
    //实际surfaceview按比例缩
    RelativeLayout.LayoutParams rl=(RelativeLayout.LayoutParams)surfaceView.getLayoutParams();
    rl.width=realWidth;
    rl.height=realHeight;
    rl.addRule(RelativeLayout.CENTER_IN_PARENT);
    surfaceView.setLayoutParams(rl);
}

/**
 * Stores the URL and opens it, replacing any stream that is playing.
 */
public void openVideo(String url) {
	parseUrlFromArgs(url);
	openVideo();
}


} //class
