package com.youku.laifeng.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.config.ServerSetting;
import com.youku.laifeng.libcuteroom.model.data.VoteOptionsInfo;
import com.youku.laifeng.libcuteroom.model.listener.OnGetVoteOptionsListener;
import com.youku.laifeng.libcuteroom.model.loader.VoteLoader;
import com.youku.laifeng.libcuteroom.service.CoreService;
import com.youku.laifeng.libcuteroom.utils.Utils;
import com.youku.laifeng.sdk.widget.CommonDialogDownload;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import lfsdk.LFSdkManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.LiveRoomHandler;
import stubserver.StubServer;

/**
 * The live room as the app opens it (LFSdkManager), against the stand-in live-room server: a second
 * chat client (Bob) sits in the same room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LaifengLiveRoomActivityTest {

    private static StubServer server;
    private static String base;

    private Application app;
    private ServiceController<CoreService> core;
    private ActivityController<LaifengLiveRoomActivity> controller;
    private LaifengLiveRoomActivity room;
    private Socket bob;
    private String bobToken;
    private final List<JSONObject> bobHears = new CopyOnWriteArrayList<JSONObject>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().add(new LiveRoomHandler());
        int port = server.start(0);
        System.setProperty(ServerSetting.PROPERTY, "127.0.0.1:" + port);
        base = "http://127.0.0.1:" + port + "/api.liveroom.example";
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(ServerSetting.PROPERTY);
    }

    @Before
    public void bindCoreService() {
        app = RuntimeEnvironment.getApplication();
        // the host's part: binding the module's CoreService
        core = Robolectric.buildService(CoreService.class).create();
        for (String action : new String[] { "IDataManagerService", "IChatManagerService", "IDownloadManagerService" }) {
            Intent intent = Utils.createExplicitFromImplicitIntent(app,
                    new Intent("com.youku.laifeng.libcuteroom.model.port.service." + action));
            IBinder binder = core.get().onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
        }
    }

    /** Alice opens the room the way the app does; Bob is in its chat already. */
    private void enter(String rid) throws Exception {
        enter(rid, "yktk=alice-ticket");
    }

    private void enter(String rid, String cookie) throws Exception {
        bob = bobEnters(rid);
        LFSdkManager.enterLaifengRoom(app, rid, cookie, "82001");
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        controller = Robolectric.buildActivity(LaifengLiveRoomActivity.class, started[0]).setup();
        room = controller.get();
    }

    @After
    public void leave() {
        if (controller != null) {
            bob.disconnect();
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
            if (core.get().mSocket != null) {
                core.get().mSocket.disconnect();
            }
        }
        core.destroy();
    }

    @Test
    public void showsTheRoomAndItsUserCount() throws Exception {
        enter("8001");
        assertEquals("Evening songs", text("toolbar_text_title"));
        assertEquals("Lin", text("actor_name"));
        // 230 from the room's data, then the chat clients of Bob and Alice (this app)
        waitFor(() -> text("actor_extra_online_text").equals("232人"));
    }

    @Test
    public void theLivePictureKeepsItsSizeWhenTheStreamStarts() throws Exception {
        // the host's part: the stream plays; its picture size isn't known yet when it is prepared
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<ShadowMediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        enter("8001");
        waitFor(() -> text("actor_extra_online_text").equals("232人"));
        waitFor(() -> !players.isEmpty() && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED);
        View surface = view("player_surface");
        waitFor(() -> !surface.isLayoutRequested());
        assertTrue(surface.getWidth() > 0 && surface.getHeight() > 0);
    }

    @Test
    public void anOfflineRoomRecommendsTheLiveOnes() throws Exception {
        enter("8003");
        waitFor(() -> view("recommend_rooms").getVisibility() == View.VISIBLE);
        assertEquals("Lin", text("recommend_actor_one_name"));
        assertEquals("Zhou", text("recommend_actor_two_name"));
        assertEquals("Wu", text("recommend_actor_three_name"));
    }

    @Test
    public void starSentReachesTheRoom() throws Exception {
        enterChat();
        view("send_star_button").performClick();
        waitFor(() -> heard("sendStar") != null);
        assertEquals("10001", heard("sendStar").getJSONObject("body").getString("i"));
        waitFor(() -> text("star_count_view").equals("4"));
    }

    @Test
    public void chatMessageReachesTheOtherClientAndTheList() throws Exception {
        enterChat();
        send("hello room f003");
        waitFor(() -> heard("chatMessage") != null);
        JSONObject body = heard("chatMessage").getJSONObject("body");
        // the expression travels under its real name
        assertEquals("hello room [e003]", body.getString("m"));
        assertEquals("10001", body.getString("i"));
        waitFor(() -> shows(view("list_chat_tab_box"), "hello room"));
        // the box empties when the send is answered
        waitFor(() -> ((EditText) view("edit_chat_tab_inputbox")).getText().toString().isEmpty());
    }

    @Test
    public void chatShowsNewMessagesAfterTheUserScrolledUpAndCameBack() throws Exception {
        enterChat();
        ListView chat = (ListView) view("list_chat_tab_box");
        for (int i = 0; chat.getChildCount() == 0 || chat.getChildCount() >= chat.getCount(); i++) {
            int shown = chat.getCount();
            send("line " + i);
            waitFor(() -> chat.getCount() > shown);
        }
        // Alice scrolls back to the first lines, leaves the app and comes back
        chat.setSelection(0);
        waitFor(() -> chat.getFirstVisiblePosition() == 0 && !chat.isLayoutRequested());
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        controller.restart().start().resume();
        waitFor(() -> heard("usercount") != null && bobHears.get(bobHears.size() - 1).getLongValue("time") < System.currentTimeMillis() - 2000
                && "232".equals(bobHears.get(bobHears.size() - 1).getJSONObject("data").getString("usercount")));
        get("/v1/sdk/chat/send?roomId=8001&content=welcome%20back", "Authorization", "MAC id=" + bobToken);
        waitFor(() -> shows(chat, "welcome back"));
    }

    @Test
    public void emptyChatMessageIsNotSent() throws Exception {
        enterChat();
        send("   ");
        waitFor(() -> shows(room.getWindow().getDecorView(), "发言内容不能为空"));
        assertEquals(null, heard("chatMessage"));
    }

    @Test
    public void aGuestIsOfferedTheAppInsteadOfChatting() throws Exception {
        enter("8001", "");
        send("hello");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialogDownload && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, heard("chatMessage"));
    }

    @Test
    public void voteIsCountedAndBroadcast() throws Exception {
        enterChat();
        bob.emit("vote", "{\"voteId\":501,\"optionId\":5012}");
        waitFor(() -> heard("vote") != null);
        assertEquals(5, heard("vote").getJSONObject("body").getIntValue("q"));
        VoteOptionsInfo[] options = new VoteOptionsInfo[1];
        VoteLoader.getInstance().GetVoteOption("501", new OnGetVoteOptionsListener() {
            @Override
            public void OnGetVoteOptionsCompletion(VoteOptionsInfo info) {
                options[0] = info;
            }

            @Override
            public void onError(String code) {
            }
        });
        waitFor(() -> options[0] != null);
        assertEquals(5, options[0].getTotalNum());
        assertEquals(2, options[0].getList().get(1).getNum());
    }

    @Test
    public void aVoteOpensWithItsOptions() throws Exception {
        enter("8001");
        ExpandableListView votes = (ExpandableListView) view("vote_list_view");
        waitFor(() -> votes.getChildCount() > 0);
        votes.performItemClick(votes.getChildAt(0), 0, votes.getItemIdAtPosition(0));
        waitFor(() -> votes.isGroupExpanded(0) && shows(votes, "Moon River"));
    }

    // ---- helpers

    /**
     * Enters room 8001 and waits until Alice's chat connection has settled (the room connects its
     * chat once for each binding of the chat service): no viewer came or went for two seconds.
     */
    private void enterChat() throws Exception {
        enter("8001");
        waitFor(() -> text("actor_extra_online_text").equals("232人"));
        waitFor(() -> heard("usercount") != null && bobHears.get(bobHears.size() - 1).getLongValue("time") < System.currentTimeMillis() - 2000
                && bobHears.get(bobHears.size() - 1).getJSONObject("data").getString("usercount").equals("232"));
        bobHears.clear();
    }

    private void send(String message) {
        ((EditText) view("edit_chat_tab_inputbox")).setText(message);
        view("btn_chat_send").performClick();
    }

    private View view(String id) {
        return room.findViewById(room.getResources().getIdentifier(id, "id", room.getPackageName()));
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    private JSONObject heard(String event) {
        for (JSONObject message : bobHears) {
            if (message.getString("event").equals(event)) {
                return message.getJSONObject("data");
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.widget.AbsListView) {
            android.widget.Adapter adapter = ((android.widget.AbsListView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (shows(adapter.getView(i, null, (ViewGroup) view), text)) {
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Bob signs in and enters the room's chat with a plain socket.io client. */
    private Socket bobEnters(String rid) throws Exception {
        JSONObject user = get("/v2/sdk/ex-t", "Cookie", "yktk=bob-ticket");
        bobToken = user.getString("token");
        JSONObject roomInfo = get("/v1/sdk/room/enter?rid=" + rid, "Authorization", "MAC id=" + bobToken);
        String gate = "http://127.0.0.1:" + base.split(":")[2].split("/")[0] + "/chat.liveroom.example/gate/" + rid;
        String host = JSON.parseObject(read(gate, null, null)).getString("host");
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.transports = new String[] { "websocket" };
        Socket socket = IO.socket("http://" + host, options);
        for (String event : new String[] { "result", "chatMessage", "vote", "sendStar", "usercount" }) {
            socket.on(event, args -> bobHears.add(new JSONObject().fluentPut("event", event)
                    .fluentPut("data", JSON.parseObject((String) args[0])).fluentPut("time", System.currentTimeMillis())));
        }
        socket.on(Socket.EVENT_CONNECT, args -> socket.emit("enter", new JSONObject().fluentPut("roomid", rid).fluentPut("uid", user.getString("uid"))
                .fluentPut("token", roomInfo.getString("token")).toJSONString()));
        socket.connect();
        waitFor(() -> heard("result") != null);
        bobHears.clear();
        return socket;
    }

    private static JSONObject get(String path, String header, String value) throws Exception {
        return JSON.parseObject(read(base + path, header, value)).getJSONObject("response").getJSONObject("data");
    }

    private static String read(String url, String header, String value) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (header != null) {
            connection.setRequestProperty(header, value);
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper until the condition holds, for 20 seconds at most. */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
