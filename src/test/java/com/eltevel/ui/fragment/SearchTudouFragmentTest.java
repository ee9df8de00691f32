package com.eltevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syravel.apps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTudouFragmentTest {

    /** The search page opens on the hot words; a search with an empty box shows the code's hint. */
    @Test
    public void emptySearchShowsTheHint() {
        SearchTudouActivity activity = Robolectric.buildActivity(SearchTudouActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.search_hot_list));

        activity.fragment.toSearch();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());
    }
}
