package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.eltevel.android.Youku;
import com.eltevel.detail.DetailModel;
import com.eltevel.detail.vo.VideoList;
import com.eltevel.ui.fragment.LoginFragment;
import com.eltevel.ui.fragment.SearchManager;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.login.ILogin;
import com.youku.service.login.LoginManagerImpl;
import com.youku.util.IMessageFinish;
import com.youku.util.IMessageSendFinish;
import com.youku.util.MessageManager;
import com.youku.vo.HistoryVideo;
import com.youku.vo.HistoryVideoResult;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.TudouUGC;
import com.youku.vo.UserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The platform API's jobs through the app's own clients, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PlatformHandlerTest {
    private StubServer server;
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.withAllHandlers();
        System.setProperty("app.server", "127.0.0.1:" + server.start(0));
        Youku.COOKIE = null;
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("app.server");
    }

    @Test
    public void signInChecksThePasswordAndTheSessionKeepsThePlayHistory() throws Exception {
        signIn("alice@mail.example", "paper-bots");
        assertTrue(events.toString(), events.get(0).startsWith("fail ") && !events.get(0).equals("fail -1"));

        signIn("alice@mail.example", "paper-boats");
        assertEquals("success 10001", events.get(1));
        assertTrue(Youku.COOKIE, Youku.COOKIE.startsWith("yktk="));
        assertEquals("[v2001, v3001]", history().toString());

        // the detail page asks for the state of the video it plays: that play leads the history
        get(TudouURLContainer.getVideoState("v1002"));
        assertEquals("[v1002, v2001, v3001]", history().toString());
    }

    @Test
    public void searchResultsHoldTheKeyword() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final SearchManager manager = SearchManager.getInstance(activity);
        manager.setHandler(new android.os.Handler(Looper.getMainLooper()));
        manager.excueGetUgc("piano", true, false, "");
        waitUntil(() -> manager.ugcTotal > 0);
        List<String> titles = new ArrayList<String>();
        for (TudouUGC item : manager.getUgcItems()) {
            titles.add(item.title);
        }
        assertEquals("[Street Piano, Street Piano: Night Set]", titles.toString());
        assertEquals(2, manager.ugcTotal);
    }

    @Test
    public void aSentMessageIsReadBackAfterTheLastOneHeld() throws Exception {
        signIn("alice@mail.example", "paper-boats");
        final MessageManager messages = MessageManager.getInstance();
        messages.messageItems.clear();
        messages.getMessagesOfUser("10001", "10002", finish);
        waitUntil(() -> events.contains("messages"));
        assertEquals(3, messages.messageItems.size());

        messages.sendMessage("10001", "10002", "  ", sent);
        messages.sendMessage("10001", "10002", "See you at the harbour", sent);
        waitUntil(() -> events.contains("sent true") && events.contains("sent false"));
        events.remove("messages");
        messages.getMessagesOfUser("10001", "10002", finish);
        waitUntil(() -> events.contains("messages"));
        assertEquals(4, messages.messageItems.size());
        assertEquals("See you at the harbour", messages.messageItems.get(3).content);
    }

    @Test
    public void aVideoOfAnAlbumOpensAsTheAlbumWithItsEpisodes() throws Exception {
        final DetailModel model = new DetailModel();
        final NewVideoDetail[] detail = new NewVideoDetail[1];
        final VideoList[] list = new VideoList[1];
        model.getVideoDetailAsyn("v1002", false, null, null, (success, vid, got, message) -> detail[0] = got);
        waitUntil(() -> detail[0] != null);
        assertEquals("album 101 Paper Boats", detail[0].detail.type + " " + detail[0].getId() + " " + detail[0].detail.title);

        model.getVideoListAsyn(detail[0], (success, got) -> list[0] = got);
        waitUntil(() -> list[0] != null);
        List<String> episodes = new ArrayList<String>();
        for (int i = 0; i < list[0].getCount(); i++) {
            episodes.add(list[0].get(i).mVideoCode);
        }
        assertEquals("[v1001, v1002, v1003]", episodes.toString());
    }

    private void signIn(String name, String password) throws Exception {
        final int before = events.size();
        LoginFragment.genPassword(password);
        UserBean user = UserBean.getInstance();
        user.setEmail(name);
        user.setVcode("");
        LoginManagerImpl.getInstance().login(user, new ILogin.ICallBack() {
            @Override
            public void loginSuccess(UserBean userBean) {
                events.add("success " + userBean.getUserId());
            }

            @Override
            public void loginFail(int errorCode) {
                events.add("fail " + errorCode);
            }
        });
        waitUntil(() -> events.size() > before);
    }

    private List<String> history() throws Exception {
        HistoryVideoResult result = get(TudouURLContainer.getPlayHistoryUrl(1, 10, 0)).getDoParser().getRetobj();
        List<String> codes = new ArrayList<String>();
        for (HistoryVideo video : result.multiPageResult.results) {
            codes.add(video.itemCode);
        }
        return codes;
    }

    private HttpRequestManager get(String url) throws Exception {
        final HttpRequestManager[] done = new HttpRequestManager[1];
        new HttpRequestManager().request(new HttpIntent(url, true), new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager manager) {
                done[0] = manager;
            }

            @Override
            public void onFailed(String message) {
                events.add("failed " + message);
            }
        });
        waitUntil(() -> done[0] != null);
        return done[0];
    }

    private final IMessageFinish finish = new IMessageFinish() {
        @Override
        public void onFinishMsg() {
            events.add("messages");
        }

        @Override
        public void onNetError(int errorCode) {
            events.add("error " + errorCode);
        }
    };

    private final IMessageSendFinish sent = new IMessageSendFinish() {
        @Override
        public void onStartSend() {
        }

        @Override
        public void onFinish(boolean success, String msg) {
            events.add("sent " + success);
        }
    };

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }
}
