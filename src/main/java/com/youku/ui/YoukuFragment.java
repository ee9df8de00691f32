package com.youku.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.eltevel.android.R;
import com.eltevel.ui.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.util.IConfirm;

/**
 * The base of the app's fragments: the hosting BaseActivity and its helpers, the fragment's own
 * view, and the call a pager makes when the fragment's page is chosen.
 */
public class YoukuFragment extends Fragment {

	/** The view that onCreateView made. */
	protected View mFragmentView;

	/** The hosting screen, from onAttach. */
	protected BaseActivity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (BaseActivity) activity;
	}

	public BaseActivity getBaseActivity() {
		return (BaseActivity) getActivity();
	}

	/** The app's image loader; null while detached. */
	public ImageLoader getImageWorker() {
		return getActivity() == null ? null : getBaseActivity().getImageWorker();
	}

	public void showConfirmDialog(int stringId, IConfirm.Status status) {
		getBaseActivity().showConfirmDialog(stringId, status);
	}

	/**
	 * The manager for the fragments this one shows. This support library has no nested
	 * fragments, so they are kept by the activity's manager, in this fragment's views.
	 */
	public FragmentManager getChildFragmentManager() {
		return getFragmentManager();
	}

	/** The right part of the fragment's title bar, if its view has one. */
	public View getRightLayout() {
		return mFragmentView == null ? null : getRightLayout(mFragmentView);
	}

	public View getRightLayout(View root) {
		return root.findViewById(R.id.header_right_layout);
	}

	/** Called when the pager shows this fragment's page. */
	public void onPageSelected() {
	}
}
