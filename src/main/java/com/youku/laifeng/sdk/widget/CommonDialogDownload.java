/*
 * A modal download prompt whose close and install buttons report back through
 * OnDownloadDlgClickListener, each tagged with the source type passed to show(int). A caller sets
 * the listener, then calls show(type), which stores the type, logs one analytics event for known
 * types and displays the dialog. The dialog's first display runs onCreate, which inflates the
 * layout and wires the views. Until then the setters for button text, switcher page and progress
 * do nothing. The ViewSwitcher has two pages, and the caller moves between them with
 * showSwitcherNext and showSwitcherPrev, typically while feeding updateDownloadProgress.
 */
package com.youku.laifeng.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.corncop.MResource;
import com.umeng.analytics.MobclickAgent;
import com.youku.laifeng.libcuteroom.LibAppApplication;

public class CommonDialogDownload extends Dialog implements View.OnClickListener {
	private static final String TAG = CommonDialogDownload.class.getSimpleName();
	
    /**
     * Source type codes 10 to 19, passed to show(int) and handed back unchanged in both listener
     * callbacks.
     */
    public static final int FROM_TYPE_FOLLOW = 10;
    public static final int FROM_TYPE_UN_FOLLOW = 11;
    public static final int FROM_TYPE_PLAY_5_MIN = 12;
    public static final int FROM_TYPE_PLAY_15_MIN = 13;
    public static final int FROM_TYPE_PLAY_25_MIN = 14;
    public static final int FROM_TYPE_VOTE = 15;
    public static final int FROM_TYPE_SEND_CHAT_MESSAGE = 16;
    public static final int FROM_TYPE_SEND_STAR = 17;
    public static final int FROM_TYPE_THREE_DAYS = 18;
    public static final int FROM_TYPE_THREE_SHOWS = 19;
    
	/**
	 * The type from the latest show(int) that actually displayed the dialog, reported with every
	 * click.
	 */
	private int mFromType;
	private OnDownloadDlgClickListener mListener;
	private ViewSwitcher mViewSwitcher;
	private ProgressBar mProgressbar;
	private ImageView mCloseView;
	private Button mInstallButton;
	
	public CommonDialogDownload(Context context) {
		super(context, MResource.getIdByName(context, "style", "lf_common_dialog_theme"));
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by id. A click before onCreate cannot happen because the listeners
		// are only attached there.
		if (v.getId() == mCloseView.getId()) {
			mListener.OnCloseClick(mFromType);
		} else if (v.getId() == mInstallButton.getId()) {
			mListener.OnDownloadClick(mFromType);
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "lf_dialog_download"));
        // The back key and outside taps cannot dismiss this dialog, so closing goes through the
        // close view and the listener's OnCloseClick.
        setCancelable(false);
        
        mViewSwitcher = (ViewSwitcher) findViewById(MResource.getIdByName(getContext(), "id", "lf_dialog_download_switcher"));
        mProgressbar = (ProgressBar) findViewById(MResource.getIdByName(getContext(), "id", "lf_dialog_download_progress_bar"));
        mCloseView = (ImageView) findViewById(MResource.getIdByName(getContext(), "id", "close_button"));
        mCloseView.setOnClickListener(CommonDialogDownload.this);
        mInstallButton = (Button) findViewById(MResource.getIdByName(getContext(), "id", "install_button"));
        mInstallButton.setOnClickListener(CommonDialogDownload.this);
    }
	
	/**
	 * Only takes effect after onCreate has found the button, which happens on the first show. A
	 * call made before that is dropped silently.
	 */
	public void setInstallButtonText(String text) {
		if (mInstallButton != null) {
			mInstallButton.setText(text);
		}
	}
	
	public void setOnDownloadDlgListener(OnDownloadDlgClickListener listener) {
		mListener = listener;
	}
	
	public void show(int type) {
	    // An already visible dialog keeps its original type and logs no second event.
	    if (!isShowing()) {
	        mFromType = type;
	        
	        // A type outside 10 to 19 matches no case, so no event is logged, but the dialog is
	        // still shown with that type stored.
	        switch (type) {
                case FROM_TYPE_FOLLOW:
                    MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_follow_show");
                    break;
                case FROM_TYPE_UN_FOLLOW:
                    MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_unfollow_show");
                    break;
                case FROM_TYPE_PLAY_5_MIN:
                    MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_5_show");
                    break;
                case FROM_TYPE_PLAY_15_MIN:
                    MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_10_show");
                    break;
                case FROM_TYPE_PLAY_25_MIN:
                    MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_15_show");
                    break;
                case FROM_TYPE_VOTE:
                    MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_vote_show");
                    break;
                case FROM_TYPE_SEND_CHAT_MESSAGE:
                    MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_send_chat_message_show");
                    break;
                case FROM_TYPE_SEND_STAR:
                    MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_send_star_show");
                    break;
                case FROM_TYPE_THREE_DAYS:
                    MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_three_days_show");
                    break;
                case FROM_TYPE_THREE_SHOWS:
                    MobclickAgent.onEvent(LibAppApplication.getInstance(), "sdk_download_pop_three_shows_show");
                    break;
	        }
	        
	        show();
	    }
	}
	
	/**
	 * Moves from page 0 to page 1 and does nothing when page 1 is already showing, so repeated
	 * calls are harmless.
	 */
	public void showSwitcherNext() {
		if (mViewSwitcher != null && mViewSwitcher.getDisplayedChild() == 0) {
			mViewSwitcher.showNext();
		}
	}
	
	/**
	 * The mirror of showSwitcherNext: it moves from page 1 back to page 0 only.
	 */
	public void showSwitcherPrev() {
		if (mViewSwitcher != null && mViewSwitcher.getDisplayedChild() == 1) {
			mViewSwitcher.showPrevious();
		}
	}
	
	/**
	 * The value goes straight to ProgressBar.setProgress, so its scale is the bar's max as set in
	 * the layout.
	 */
	public void updateDownloadProgress(int downloadProgress) {
		if (mProgressbar != null) {
			mProgressbar.setProgress(downloadProgress);
		}
	}
	
	public interface OnDownloadDlgClickListener {
		public void OnCloseClick(int type);
		public void OnDownloadClick(int type);
	}
}
