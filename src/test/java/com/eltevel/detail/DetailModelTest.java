package com.eltevel.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eltevel.android.Youku;
import com.eltevel.detail.vo.CommentsInfo;
import com.eltevel.detail.vo.DetailFeature;
import com.eltevel.detail.vo.EasterEggs;
import com.eltevel.detail.vo.GoodsInfo;
import com.eltevel.detail.vo.Interactive;
import com.eltevel.detail.vo.SliderInfo;
import com.eltevel.detail.vo.VideoList;
import com.eltevel.detail.vo.VideoNoticeBottom;
import com.eltevel.detail.vo.VideoNoticeTop;
import com.eltevel.detail.vo.VideoState;
import com.eltevel.detail.vo.VoteInfo;
import com.eltevel.detail.vo.Annotation;
import com.sun.net.httpserver.HttpServer;
import com.youku.config.ServerSetting;
import com.youku.vo.DetailRecomment;
import com.youku.vo.NewVideoDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailModelTest {

    private HttpServer server;
    private final List<String> bound = new ArrayList<String>();

    /** Stands for the platform API's detail part: an album of two episodes with one related video. */
    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body;
            if (path.endsWith("/v1/detail")) {
                body = "{\"error\":0,\"data\":{\"detail\":{\"title\":\"Paper Boats\",\"desc\":\"Two friends\","
                        + "\"type\":\"album\",\"aid\":\"a1\",\"cid\":1,\"completed\":2}}}";
            } else if (path.endsWith("/v4/album/videos")) {
                body = "{\"error\":0,\"data\":{\"title\":\"Paper Boats\",\"total\":2,\"items\":["
                        + "{\"vcode\":\"v1001\",\"title_new\":\"Episode 1\",\"seq\":1},"
                        + "{\"vcode\":\"v1002\",\"title_new\":\"Episode 2\",\"seq\":2}]}}";
            } else if (path.endsWith("/v1/detail/recommend") && exchange.getRequestURI().getQuery().contains("pz=6&album_count=3")) {
                body = "{\"error\":0,\"data\":{\"total\":1,\"relatedlist\":[{\"title\":\"Kites\",\"videoid\":\"v2001\"},"
                        + "{\"title\":\"Harbour\",\"showid\":\"72\"}]}}";
            } else if (path.endsWith("/v1/video/hd")) {
                body = "{\"error\":0,\"data\":{\"votes\":[{\"widget_id\":\"w1\",\"title\":\"Which?\",\"choices\":[\"Red\",\"Blue\"]}]}}";
            } else if (path.endsWith("/v1/detail/slider")) {
                body = "{\"error\":0,\"data\":{\"results\":[{\"slider_type\":\"summary\",\"name\":\"简介\"}]}}";
            } else {
                body = "{\"error\":0,\"data\":{}}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(ServerSetting.PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop(0);
    }

    @Test
    public void loadsTheDetailThenItsSliderThenItsEpisodesAndRelatedVideosIntoTheCallbacks() throws Exception {
        DetailModel model = new DetailModel();
        RecordingCallbacks callbacks = new RecordingCallbacks(); // the model holds it weakly
        model.setCallback(callbacks);
        model.startLoader(RuntimeEnvironment.getApplication(), "v1001", null, null, Youku.Type.VIDEOID);
        for (int i = 0; i < 500 && !(bound.contains("finish") && bound.contains("hd true Which? [Red, Blue]")); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(bound.toString(), bound.contains("detail true v1001 Paper Boats"));
        assertTrue(bound.toString(), bound.contains("list true Episode 1,Episode 2"));
        assertTrue(bound.toString(), bound.contains("recommend Kites"));
        assertEquals("slider SUMMARY", bound.get(2));
        assertEquals("start", bound.get(0));
        assertTrue(bound.toString(), bound.contains("hd true Which? [Red, Blue]"));
        assertTrue(bound.indexOf("finish") > bound.indexOf("recommend Kites"));
        assertEquals("v1001", callbacks.getCurrentVid());
    }

    private class RecordingCallbacks implements DetailModel.Callbacks {
        public String getCurrentVid() { return "v1001"; }
        public void onBatteryChanged(int level, int scale, int status) {}
        public void onBindComments(String vid, CommentsInfo comments, CommentsInfo onlineComments) {}
        public void onBindEggs(EasterEggs eggs) {}
        public void onBindGoodsInfo(boolean success, GoodsInfo info) {}
        public void onBindHD(boolean success, String vid, ArrayList<VideoNoticeTop> tops, ArrayList<VideoNoticeBottom> bottoms,
                ArrayList<VoteInfo> votes, ArrayList<Annotation> annotations) {
            bound.add("hd " + success + " " + votes.get(0).mTitle + " " + votes.get(0).mChoices);
        }
        public void onBindHtml5Bar(int width, String vid, Interactive.Html5 html5) {}
        public void onBindRecommend(DetailRecomment recommend) {
            bound.add("recommend " + recommend.get(0).title);
        }
        public void onBindSelectnessBar(String vid, Interactive interactive) {}
        public void onBindSlider(ArrayList<SliderInfo> sliders) { bound.add("slider " + sliders.get(0).mSliderType); }
        public void onBindSpecialTopic(String vid, Interactive interactive) {}
        public void onBindVideoActors(boolean finished, ArrayList<NewVideoDetail.Detail.Actor> actors) {}
        public void onBindVideoDetail(boolean success, String vid, NewVideoDetail detail) {
            bound.add("detail " + success + " " + vid + " " + (detail == null ? null : detail.detail.title));
        }
        public void onBindVideoFeature(boolean success, String vid, DetailFeature feature) {}
        public void onBindVideoList(boolean success, VideoList list) {
            StringBuilder titles = new StringBuilder();
            for (int i = 0; list != null && i < list.getCount(); i++) {
                titles.append(i == 0 ? "" : ",").append(list.get(i).mTitle);
            }
            bound.add("list " + success + " " + titles);
        }
        public void onBindVideoState(VideoState state) {}
        public void onCreateDownloadTaskComplete(boolean success, String videoId) {}
        public void onFinishBinding() { bound.add("finish"); }
        public void onGetNextVideoInfo(boolean hasNext, String currentVid, String nextVid) {}
        public void onGetVideoFaved(boolean success, boolean faved, String vid) {}
        public void onHeadsetPlug(int state, String name, int microphone) {}
        public boolean setLoadOnVideoChanged() { return false; }
        public void startBinding(boolean clear) { bound.add("start"); }
    }
}
