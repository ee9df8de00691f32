/*
 * A FrameLayout overlay that shows the player's status with a progress spinner and a message line.
 * setPlayerState makes the overlay visible, records the state and sets the spinner and message for
 * it. Error-like states show a message string, loading shows only the spinner, and playing hides
 * the spinner. The remaining methods let callers hide the overlay or toggle the spinner directly,
 * apart from the state.
 */
package com.youku.laifeng.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.corncop.MResource;

public class PlayerStateView extends FrameLayout {
	/**
	 * State codes for setPlayerState. STATE_NO_PLAY and STATE_PLAY_OVER show the same message.
	 */
	public static final int STATE_ERROR = 1;
	public static final int STATE_LOADING = 2;
	public static final int STATE_PLAYING = 3;
	public static final int STATE_NO_PLAY = 4;
	public static final int STATE_NETWORK_ERROR = 5;
	public static final int STATE_PLAY_OVER = 6;

	
	/**
	 * The last value given to setPlayerState, including codes with no case. It stays 0 until the
	 * first call.
	 */
	private int mState;
	private Context mContext;
	private View mView;
	private ImageView mPlayerLogo;
	private ProgressBar mPlayerProgressBar;
	private TextView mPlayerMessageView;
	
	public PlayerStateView(Context context) {
		this(context, null);
	}
	
	public PlayerStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;
		
		init();
	}
	
	private void init() {
		// With attachToRoot true, inflate returns this view itself, so mView and this are the same
		// container holding the inflated children.
		mView = LayoutInflater.from(mContext).inflate(MResource.getIdByName(getContext(), "layout", "lf_view_play_state"), this, true);
		
		mPlayerLogo = (ImageView) mView.findViewById(MResource.getIdByName(getContext(), "id", "player_logo"));
		mPlayerProgressBar = (ProgressBar) mView.findViewById(MResource.getIdByName(getContext(), "id", "player_loading"));
		mPlayerMessageView = (TextView) mView.findViewById(MResource.getIdByName(getContext(), "id", "player_message"));
	}
	
	public int getPlayerState() {
		return mState;
	}
	
	public boolean isPlayerStateViewVisible() {
		if (getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
    protected void onDetachedFromWindow() {
        // Drops the logo's drawing cache and reference when the view leaves the window. The logo
        // field is not used again in this class afterwards.
        if (mPlayerLogo != null) {
        	mPlayerLogo.destroyDrawingCache();
        	mPlayerLogo = null;
        }
        
        super.onDetachedFromWindow();
    }
	
	public void setPlayerState(int state) {
		// Any state change brings a hidden or gone overlay back on screen, including
		// STATE_PLAYING.
		if (getVisibility() == View.GONE || getVisibility() == View.INVISIBLE) {
			setVisibility(View.VISIBLE);
		}
		
		mState = state;
		
		switch (state) {
		case STATE_ERROR:
			mPlayerProgressBar.setVisibility(View.INVISIBLE);
			
			setPlayerStateMessage(MResource.getIdByName(getContext(), "string", "str_player_notice"));
			break;
		case STATE_LOADING:
			mPlayerProgressBar.setVisibility(View.VISIBLE);
			// Loading hides the message, while STATE_PLAYING leaves it as the previous state left
			// it. Going from error straight to playing therefore keeps the error text visible.
			mPlayerMessageView.setVisibility(View.INVISIBLE);
			break;
		case STATE_NETWORK_ERROR:
			mPlayerProgressBar.setVisibility(View.INVISIBLE);

			setPlayerStateMessage(MResource.getIdByName(getContext(), "string", "str_player_notice_video_error"));
			break;
		case STATE_NO_PLAY:
			mPlayerProgressBar.setVisibility(View.INVISIBLE);
			
			setPlayerStateMessage(MResource.getIdByName(getContext(), "string", "str_player_notice_no_video"));
			break;
		case STATE_PLAY_OVER:
			mPlayerProgressBar.setVisibility(View.INVISIBLE);

			setPlayerStateMessage(MResource.getIdByName(getContext(), "string", "str_player_notice_no_video"));
			break;
		case STATE_PLAYING:
			mPlayerProgressBar.setVisibility(View.INVISIBLE);
			break;
		// Unknown codes are still stored and still make the overlay visible, but change neither
		// the spinner nor the message.
		default:
			break;
		}
	}
	
	/**
	 * Takes a string resource id, not text, and always makes the message visible, so it can also
	 * be called outside setPlayerState.
	 */
	public void setPlayerStateMessage(int strId) {
		mPlayerMessageView.setVisibility(View.VISIBLE);
		mPlayerMessageView.setText(strId);
	}
	
	public void setPlayerStateViewGone() {
		setVisibility(View.GONE);
	}
    
    /**
     * GONE removes the spinner from layout, while setPlayerState uses INVISIBLE, which keeps its
     * space.
     */
    public void setVideoLoadingGone() {
        mPlayerProgressBar.setVisibility(View.GONE);
    }
    
    public void setVideoLoadingVisible() {
        mPlayerProgressBar.setVisibility(View.VISIBLE);
    }
}
