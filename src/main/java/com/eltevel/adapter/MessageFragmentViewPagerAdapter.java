package com.eltevel.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syravel.apps.R;

/**
 * The three message pages: system (0), review (1) and private (2) messages; each shows its
 * empty state until messages of its kind arrive.
 */
public class MessageFragmentViewPagerAdapter extends FragmentStatePagerAdapter {

	private static final String KEY_PAGE = "page";
	private static final int[] EMPTY_TEXTS = { R.string.message_no_system, R.string.message_no_checked,
			R.string.message_no_private };

	public MessageFragmentViewPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
	}

	/** Edit mode of the pages: the empty pages have nothing to edit, so nothing changes. */
	public void setEdit(boolean edit) {
	}

	@Override
	public Fragment getItem(int position) {
		MessagePage page = new MessagePage();
		Bundle args = new Bundle();
		args.putInt(KEY_PAGE, position);
		page.setArguments(args);
		return page;
	}

	@Override
	public int getCount() {
		return EMPTY_TEXTS.length;
	}

	public static class MessagePage extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.subscribe_page, container, false);
			((TextView) view.findViewById(R.id.subscribe_page_empty)).setText(
					EMPTY_TEXTS[getArguments().getInt(KEY_PAGE)]);
			return view;
		}
	}
}
