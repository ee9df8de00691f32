package com.eltevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.eltevel.android.UserWalk;
import com.eltevel.ui.activity.MessageActivity;
import com.eltevel.ui.activity.MessageDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.youku.vo.Message;
import com.youku.vo.MessageDetail.MessageItem;
import com.syravel.apps.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageDetailFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.withAllHandlers();
        System.setProperty("app.server", "127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("app.server");
    }

    private static void signIn() throws Exception {
        assertTrue(UserWalk.signIn("alice@mail.example", "paper-boats"));
    }

    /** Signed in, a conversation shows the server's messages; a sent private message is added to it. */
    @Test
    public void showsTheConversationAndASentMessage() throws Exception {
        signIn();
        Message last = new Message();
        last.userId = "10002";
        last.user2Id = "10001";
        last.nickname = "Bob";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("lastTimeMsg", last);
        MessageDetailActivity activity = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
        waitUntil(() -> rows(list) == 3);
        assertEquals("Watching it tonight.", ((MessageItem) list.getAdapter().getItem(list.getHeaderViewsCount() + 2)).content);

        ((EditText) activity.findViewById(R.id.edit)).setText("See you at the harbour");
        activity.findViewById(R.id.txtsend).performClick();
        waitUntil(() -> rows(list) == 4);
        assertEquals("See you at the harbour", ((MessageItem) list.getAdapter().getItem(list.getHeaderViewsCount() + 3)).content);
    }

    /** The private page lists the conversation with Bob; a tap opens it, in edit mode a tap deletes it. */
    @Test
    public void thePrivatePageOpensAndDeletesAConversation() throws Exception {
        signIn();
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        activity.findViewById(R.id.rel_private_msg).performClick();
        final View pager = activity.findViewById(R.id.pager);
        waitUntil(() -> UserWalk.find(pager, "Bob: Watching it tonight.") != null);
        View row = UserWalk.find(pager, "Bob: Watching it tonight.");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        final ListView list = (ListView) row.getParent();
        list.performItemClick(row, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("10002", ((Message) opened.getSerializableExtra("lastTimeMsg")).user2Id);

        activity.findViewById(R.id.txt_title_right).performClick();
        list.performItemClick(row, 0, 0);
        waitUntil(() -> list.getCount() == 0);
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }
}
