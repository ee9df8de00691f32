package com.eltevel.service.favourite;

import static org.junit.Assert.assertEquals;

import com.eltevel.detail.IFavritesCb;
import com.youku.phone.detail.plugin.fullscreen.FavouriteVideoListnener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavouriteVedioManagerTest {

    private final List<Object> results = new ArrayList<Object>();

    private void check(String vid) {
        FavouriteVedioManager.getInstance().isFavrite(vid, new IFavritesCb() {
            public void fetchFavriteResult(String statusCode, boolean isFaved) {
                results.add(isFaved);
            }
        });
    }

    @Test
    public void aFavouriteIsAddedOnceReadBackAndDeleted() {
        FavouriteVedioManager.FavorListener added = new FavouriteVedioManager.FavorListener() {
            public void callback(int code, Object obj) {
                results.add(code);
            }
        };
        FavouriteVedioManager.getInstance().addToFavrite("v1", "a video", "http://img.example/1.png", null, added);
        FavouriteVedioManager.getInstance().addToFavrite("v1", "a video", "http://img.example/1.png", null, added);
        check("v1");
        FavouriteVedioManager.getInstance().deleteFavrite(null, "v1", new FavouriteVideoListnener() {
            public void callback(String vid, int code) {
                results.add(code);
            }
        });
        check("v1");
        assertEquals(java.util.Arrays.<Object>asList(FavouriteVedioManager.FAV_RESULT_CODE_FAV_LOCAL_SUCCESS,
                FavouriteVedioManager.FAV_RESULT_CODE_FAV_FAILURE_LOCAL, true,
                FavouriteVedioManager.DEL_RESULT_CODE_DEL_LOCAL_SUCCESS, false), results);
    }
}
