package com.eltevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.eltevel.service.favourite.FavouriteVedioManager;
import com.eltevel.ui.activity.MyFavoriteActivity;
import com.syravel.apps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFavoriteFragmentTest {

    /** A video added to the favourites shows in the list, on screen; removed in edit mode, it is gone. */
    @Test
    public void addedVideoIsListedAndRemovedInEditMode() {
        FavouriteVedioManager.getInstance().addToFavrite("v1", "收藏的视频", "", "", null);
        MyFavoriteActivity activity = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MyFavoriteFragment favorites = (MyFavoriteFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fm_fav_main);
        FavouriteVedioFragment videos = (FavouriteVedioFragment) favorites.pagerAdapter.getItem(0);
        ListView list = videos.mFavouriteVideoListView.getRefreshableView();
        assertEquals(1, videos.mAdapter.getCount());
        assertEquals("收藏的视频", videos.mAdapter.getItem(0));
        assertTrue(list.getHeight() > 0);

        favorites.setVedioEdit(true);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(0, videos.mAdapter.getCount());
    }
}
