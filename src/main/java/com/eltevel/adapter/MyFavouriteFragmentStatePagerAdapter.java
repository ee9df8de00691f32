package com.eltevel.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.eltevel.ui.fragment.FavouritePlaylistFragment;
import com.eltevel.ui.fragment.FavouriteVedioFragment;
import com.eltevel.ui.fragment.MyFavoriteFragment;

/**
 * The two pages of my favourites: videos (0) and playlists (1). Each page is made once, so the
 * favourites screen reads the same page's list and edit state every time it asks.
 */
public class MyFavouriteFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

	private final Fragment[] mPages = new Fragment[2];
	private final MyFavoriteFragment mParent;

	public MyFavouriteFragmentStatePagerAdapter(Context context, MyFavoriteFragment parent,
			FragmentManager fm) {
		super(fm);
		mParent = parent;
	}

	@Override
	public Fragment getItem(int position) {
		if (mPages[position] == null) {
			if (position == 0) {
				FavouriteVedioFragment page = new FavouriteVedioFragment();
				page.mParent = mParent;
				mPages[0] = page;
			} else {
				FavouritePlaylistFragment page = new FavouritePlaylistFragment();
				page.mParent = mParent;
				mPages[1] = page;
			}
		}
		return mPages[position];
	}

	@Override
	public int getCount() {
		return 2;
	}
}
