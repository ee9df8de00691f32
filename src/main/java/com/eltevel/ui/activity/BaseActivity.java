/*
 * Shared base for the app's screens. onCreate stores the context, fetches the shared image loader
 * and applies any orientation lock that a subclass requests through mAjust. onResume and onPause
 * flip the global Youku.isParse flag and forward to Util hooks, and finish picks a closing
 * animation by screen type. It also converts between fragment argument bundles and intents, looks
 * up and caches title bar views on first use, and shows a confirm dialog whose button passes a
 * Status to confirmExcuter.
 */
package com.eltevel.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baseproject.image.ImageLoaderManager;
import com.baseproject.utils.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltevel.android.Youku;
import com.eltevel.guide.GuideActivity;
import com.eltevel.guide.GuideVideoActivity;
import com.youku.util.IConfirm;
import com.youku.util.UIUtils;
import com.youku.util.Util;
import com.youku.widget.TudouDialog;
import com.youku.widget.YoukuAnimation;
import com.syravel.apps.R;

@SuppressLint("NewApi")
public abstract class BaseActivity extends FragmentActivity implements IConfirm {

	private TextView padtitle;
	private TextView padtitleright;
	public ImageView leftimg, rigthimg;
	private TextView righttext;
	private TextView titletext;
	private LinearLayout mLLRight;
	private Context mcontext;
	private ImageLoader mImageLoader;
	protected boolean mHandleBackButton = false;
	/**
	 * Subclasses set this before calling super.onCreate; when it is true, setAjust locks the
	 * orientation.
	 */
	protected boolean mAjust = false;

	private View rl_right1, rl_right2;
	private ImageView right_1_img, right_2_img;
	private TextView right_1_text, right_2_text, mTitleDetail;
	private String activityName;
	private static String query;

	/**
	 * 将fragment的参数Bundle转换为Intent, 其中"_uri"参数作为Intent的data.
	 * 
	 * @return The new created intent with bundle data
	 */
	public static Intent fragmentArgumentsToIntent(Bundle argument) {
		// The Parcelable under "_uri" becomes the intent data and is removed from the extras, so a
		// bundle {_uri: u, id: 5} yields data u with the single extra id=5. A null bundle gives an
		// empty intent.
		Intent i = new Intent();
		if (argument == null) {
			return i;
		}

		Uri u = (Uri) argument.getParcelable("_uri");
		if (u != null)
			i.setData(u);

		i.putExtras(argument);
		i.removeExtra("_uri");
		return i;
	}
	
	/**
	 * 将intent中的data和Bundle extra数据转换为fragment的参数. The new added fragment
	 * can get the bundle data by {@code Fragment#getArguments()}
	 * 
	 * @return The new created arguments with intent data
	 */
	public static Bundle intentToFragmentArguments(Intent intent) {
		// Reverses fragmentArgumentsToIntent: the intent data goes under "_uri" next to all
		// extras. A null intent gives an empty bundle, and because putAll runs last, an extra
		// named "_uri" overwrites the data.
		Bundle arguments = new Bundle();
		if (intent == null) {
			return arguments;
		}

		Uri data = intent.getData();
		if (data != null) {
			arguments.putParcelable("_uri", data);
		}

		if (intent.getExtras() != null)
			arguments.putAll(intent.getExtras());

		return arguments;
	}

	private void setAjust() {
		if (mAjust) {
			// Tablets are locked to landscape and other devices to portrait; with mAjust false,
			// the orientation is left as it is.
			if (UIUtils.isTablet(this)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	@Override
	public void confirmExcuter(Status status) {
		// Only FINISH has an effect here, closing the screen; every other status is ignored.
		switch (status) {
		case FINISH:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Exceptions thrown while dispatching a touch are logged and swallowed, and that touch is
		// then reported as not consumed.
		boolean ret = false;
		try {
			ret = super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			Logger.d("BaseActivity dispatchTouchEvent(MotionEvent ev) : " + e);
		}
		return ret;
	}

	@Override
	public void finish() {
		super.finish();
		// The guide screen gets its own close animation, the guide video, welcome, home and
		// classify screens get none, and all other screens get the common one; each animation runs
		// after super.finish.
		if (this instanceof GuideActivity) {
			YoukuAnimation.activityGuideClose(BaseActivity.this);
		} else if (this instanceof GuideVideoActivity
				|| this instanceof WelcomeActivity
				|| this instanceof HomePageActivity
				|| this instanceof ClassifyHomeActivity) {
			// 这些页面关闭时不使用关闭动画
		} else {
			YoukuAnimation.activityClose(BaseActivity.this);
		}
	}

	public ImageLoader getImageWorker() {
		return mImageLoader;
	}

	/** A tap on the title bar's left image, which a fragment hands on, closes the screen. */
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_img) {
			finish();
		}
	}

	/** A tap on the title scrolls the screen's list back to its first row. */
	public void scrollToTop(PullToRefreshListView listView) {
		listView.getRefreshableView().setSelection(0);
	}

	public ImageView getRightImageView() {
		// Each of these getters finds its title bar view on the first call and caches it. Before
		// setContentView the lookup finds null, which is not cached, so a later call looks again.
		if (rigthimg == null) {
			rigthimg = (ImageView) findViewById(R.id.title_right_img);
		}
		return rigthimg;
	}

	public LinearLayout getRightLayout() {
		if (mLLRight == null) {
			mLLRight = (LinearLayout) findViewById(R.id.header_right_layout);
		}
		return mLLRight;
	}

	public TextView getRighttext() {
		if (righttext == null) {
			righttext = (TextView) findViewById(R.id.title_right_text);
		}
		return righttext;
	}

	public TextView getTitleText() {
		if (titletext == null) {
			titletext = (TextView) findViewById(R.id.title_text);
		}
		return titletext;
	}

	public ImageView getleftImageView() {
		if (leftimg == null) {
			leftimg = (ImageView) findViewById(R.id.title_left_img);
		}
		return leftimg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityName = getClass().getSimpleName();
		Logger.d("Example_Activity", "onCreate " + getClass().getName());
		mcontext = this;
		mImageLoader = ImageLoaderManager.getInstance();
		Util.setStatusBarTlags(this);
		setAjust();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Youku.isParse is cleared before super.onPause and set again after super.onResume, so it
		// is true only between a screen's resume and its pause.
		Youku.isParse = false;
		super.onPause();
		Logger.d("Example_Activity", "onPause " + getClass().getName());
		Util.onPause(BaseActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.d("Example_Activity", "onResume " + getClass().getName());
		Youku.isParse = true;
		if (Youku.isShowNetWorkChange) {
			Youku.isShowNetWorkChange = false;
		}
		// Util.onResume is skipped only on the welcome screen, and only while
		// Youku.getIsNotShowTips returns false.
		if (Youku.getIsNotShowTips() || !(this instanceof WelcomeActivity)) {
			Util.onResume(this);
		}
	}

	public void setPadRightTitleText(String title) {
		if (padtitleright == null) {
			padtitleright = (TextView) findViewById(R.id.title_right_text);
		}
		padtitleright.setText(title);
	}

	public void setPadTitle(String title) {
		if (padtitle == null) {
			padtitle = (TextView) findViewById(R.id.title_text);
		}
		padtitle.setText(title);
	}

	public void showConfirmDialog(int stringid, Status status) {
		showConfirmDialog(getString(stringid), status);
	}

	public void showConfirmDialog(String string, final Status status) {
		if (!isFinishing()) {
			final TudouDialog alert = new TudouDialog(BaseActivity.this);
			alert.setMessage(string);
			alert.setNormalPositiveBtn("知道了",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alert.dismiss();
							confirmExcuter(status);
						}
					});
			// The menu, search and back keys are consumed, so the dialog closes only through its
			// button, which dismisses it and then passes status to confirmExcuter.
			alert.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					return (KeyEvent.KEYCODE_MENU == keyCode
							|| KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_BACK == keyCode);
				}
			});
			alert.show();
		}
	}
}
