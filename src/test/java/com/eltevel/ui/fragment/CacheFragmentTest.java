package com.eltevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.eltevel.adapter.CacheViewPagerAdapter;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.service.download.DownloadUtils;
import com.eltevel.service.download.IDownload;
import com.eltevel.ui.activity.CacheActivity;
import com.syravel.apps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CacheFragmentTest {

    /** A video being cached is listed; a tap pauses it, another resumes it, in edit mode a tap deletes it. */
    @Test
    public void cachingVideoIsPausedResumedAndDeleted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadManager manager = DownloadManager.getInstance();
        DownloadInfo info = new DownloadInfo();
        info.taskId = info.videoid = "v7";
        info.title = "缓存中的视频";
        // one segment on a port that takes no connection, so the task never finishes
        info.format = 1;
        info.segCount = 1;
        info.segsUrl = new String[] { "http://127.0.0.1:9/seg/1" };
        info.segsSize = new long[] { 1024 };
        info.segsSeconds = new int[] { 10 };
        info.size = 1024;
        info.savePath = manager.getCurrentDownloadSDCardPath() + IDownload.FILE_PATH + "v7/";
        manager.addTask(info, null);

        Intent intent = new Intent().putExtra(CacheActivity.CACHE_TAB, CacheActivity.CACHING_TAB);
        CacheActivity activity = Robolectric.buildActivity(CacheActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.cache_viewpager);
        CachingFragment caching = (CachingFragment) ((CacheViewPagerAdapter) pager.getAdapter()).getItem(1);
        ListView list = (ListView) caching.getView().findViewById(R.id.subscribe_page_list);
        assertEquals(1, list.getCount());
        assertTrue(((String) list.getItemAtPosition(0)).startsWith("缓存中的视频"));

        list.performItemClick(null, 0, 0);
        assertEquals(DownloadInfo.STATE_PAUSE, manager.getDownloadInfo("v7").getState());
        list.performItemClick(null, 0, 0);
        assertTrue(manager.getDownloadInfo("v7").getState() != DownloadInfo.STATE_PAUSE);

        activity.findViewById(R.id.cache_edit).performClick();
        list.performItemClick(null, 0, 0);
        assertFalse(manager.existsDownloadInfo("v7"));
        assertEquals(0, list.getCount());
    }

    /** A finished video on storage is listed by its title; in edit mode a tap deletes it from storage. */
    @Test
    public void cachedVideoIsListedAndDeleted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadInfo info = new DownloadInfo();
        info.taskId = info.videoid = "v8";
        info.title = "缓存好的视频";
        info.savePath = DownloadManager.getInstance().getCurrentDownloadSDCardPath() + IDownload.FILE_PATH + "v8/";
        info.setState(DownloadInfo.STATE_FINISH);
        DownloadUtils.makeDownloadInfoFile(info);

        CacheActivity activity = Robolectric.buildActivity(CacheActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.cache_viewpager);
        CachedFragment cached = (CachedFragment) ((CacheViewPagerAdapter) pager.getAdapter()).getItem(0);
        ListView list = (ListView) cached.getView().findViewById(R.id.subscribe_page_list);
        assertEquals("缓存好的视频", list.getItemAtPosition(0));

        cached.setEdit(true);
        list.performItemClick(null, 0, 0);
        assertFalse(new File(info.savePath).exists());
        assertEquals(0, list.getCount());
    }
}
