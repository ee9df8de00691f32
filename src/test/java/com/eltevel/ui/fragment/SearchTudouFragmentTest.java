package com.eltevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.eltevel.android.UserWalk;
import com.syravel.apps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTudouFragmentTest {

    /** The search page opens on the hot words; the 搜视频 button with a blank box shows the code's hint. */
    @Test
    public void emptySearchShowsTheHint() {
        SearchTudouActivity activity = Robolectric.buildActivity(SearchTudouActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.search_hot_list));

        View head = activity.findViewById(R.id.search_head_search);
        ((EditText) ((ViewGroup) head).getChildAt(1)).setText("  ");
        UserWalk.find(head, "搜视频").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());
    }
}
