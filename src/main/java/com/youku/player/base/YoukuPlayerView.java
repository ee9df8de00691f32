package com.youku.player.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.plugin.PluginOverlay;
import com.youku.player.util.PlayerPreference;

/** The player's view: the video surface with the plugins laid over it. */
public class YoukuPlayerView extends FrameLayout {
	private SurfaceView mSurfaceView;
	private FrameLayout mPluginHolder;
	private MediaPlayerDelegate mDelegate;

	public YoukuPlayerView(Context context) {
		super(context);
		init(context);
	}

	public YoukuPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mSurfaceView = new SurfaceView(context);
		addView(mSurfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mPluginHolder = new FrameLayout(context);
		addView(mPluginHolder, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Makes the player for the activity and hands it over through onInitializationSuccess. The
	 * ids and keys identify the app to the play address service.
	 */
	public void initialize(YoukuBasePlayerActivity activity, int pid, String pidStr, String versionName,
			String userAgent, boolean isTudou, Long timestamp, String secret) {
		PlayerPreference.init(activity.getApplicationContext());
		mDelegate = new MediaPlayerDelegate(activity);
		mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				mDelegate.setDisplay(holder);
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				mDelegate.setDisplay(null);
			}
		});
		activity.attachPlayerView(this, mDelegate);
		activity.onInitializationSuccess(new YoukuPlayer(activity, mDelegate));
	}

	void addPlugin(PluginOverlay plugin) {
		if (plugin != null && plugin.getParent() == null) {
			mPluginHolder.addView(plugin, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public MediaPlayerDelegate getMediaPlayerDelegate() {
		return mDelegate;
	}
}
