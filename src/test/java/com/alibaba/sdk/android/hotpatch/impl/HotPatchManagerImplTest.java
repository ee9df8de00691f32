package com.alibaba.sdk.android.hotpatch.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.sdk.android.app.AppContext;
import com.alibaba.sdk.android.hotpatch.HotPatchManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HotPatchManagerImplTest {

    @Test
    /** The update downloader has no download service here: the patch fails to download and nothing is recorded. */
    public void patchUpdateWithoutDownloadsEndsTheQueryWithNothingInstalled() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        HotPatchManagerImpl manager = HotPatchManagerImpl.INSTANCE;
        // the SDK host hands its context to the plugin
        manager.init(new AppContext() {
            public Context getAndroidContext() {
                return context;
            }

            public Object getService(Class<?> serviceClass) {
                return null;
            }

            public void registerService(Class<?>[] interfaces, Object service, Map<String, String> filter) {
            }
        });
        final CountDownLatch finished = new CountDownLatch(1);
        manager.setHotPatchQueryListener(new HotPatchManager.QueryListener() {
            public void onQueryFinished() {
                finished.countDown();
            }
        });
        assertTrue(manager.isHotPatchQueryRequired());

        manager.onHotPatchUpdateResponse(new JSONObject("{\"code\":1,\"data\":{\"expireIn\":60000,"
                + "\"patchList\":[{\"group\":\"fix1\",\"url\":\"http://patch.example/fix1.apk\",\"version\":\"2\","
                + "\"size\":10,\"pri\":\"high\",\"md5\":\"00\",\"useSupport\":true}]}}"));

        assertTrue(finished.await(5, TimeUnit.SECONDS));
        assertFalse(manager.isHotPatchQueryRequired());
        assertEquals(0, manager.getInstalledPatchList().getJSONArray("installedPatchList").length());
        assertEquals("", context.getSharedPreferences("onesdk_hotpatch", 0).getString("hot_patch_list", ""));
    }
}
