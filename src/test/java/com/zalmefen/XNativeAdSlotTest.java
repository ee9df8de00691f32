package com.zalmefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.widget.RelativeLayout;

import com.youku.config.ServerSetting;
import com.zalmefen.download.XAdCreativeAssetDownloader;
import com.zalmefen.proxy.XAPIAdServerProxy;
import com.zalmefen.renderers.video.VideoAdRenderer;
import com.zalmefen.vo.AdDataVO;
import com.zalmefen.vo.XAdInstance;
import com.zalmefen.vo.XNativeAdResponse;
import com.zalmefen.vo.parameter.XNativeHttpRequestParameter;

import org.ixvatro.common.util.URIUtil;
import org.ixvatro.constants.IOpenAdContants.AdSlotType;
import org.ixvatro.events.IXYDEvent;
import org.ixvatro.events.IXYDEventListener;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class XNativeAdSlotTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;
    private XAdManagerContext context;

    @Before
    public void setUp() throws Exception {
        server = StubServer.withAllHandlers();
        System.setProperty(ServerSetting.PROPERTY, "127.0.0.1:" + server.start(0));
        XNativeAdManager.getInstance().setContentPath(folder.getRoot().getPath());
        context = new XAdManagerContext();
        context.mApplicationContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ServerSetting.PROPERTY);
    }

    private String requestSlot(AdSlotType slot) throws Exception {
        XNativeHttpRequestParameter parameter = new XNativeHttpRequestParameter(context, context.mApplicationContext, slot);
        XAPIAdServerProxy proxy = new XAPIAdServerProxy(context, parameter.getURL(), slot, "test", "", parameter);
        final AtomicReference<String> message = new AtomicReference<String>();
        final CountDownLatch done = new CountDownLatch(1);
        IXYDEventListener listener = new IXYDEventListener() {
            @Override
            public void run(IXYDEvent event) {
                if ("complete".equals(event.getType())) {
                    message.set((String) event.getData().get("message"));
                }
                done.countDown();
            }
        };
        proxy.addEventListener("complete", listener);
        proxy.addEventListener("error", listener);
        proxy.request();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return message.get();
    }

    private static XNativeAdResponse emptySlot(XAdManagerContext context, AdSlotType slot) throws Exception {
        return new XNativeAdResponse(context, new JSONObject("{\"P\":\"" + slot.getStringCode() + "\",\"VAL\":[]}"), true);
    }

    @Test
    public void slotAdIsFetchedParsedDownloadedAndCapped() throws Exception {
        XNativeAdResponse display = emptySlot(context, AdSlotType.DISPLAY);
        assertTrue(display.merge(new JSONObject(requestSlot(AdSlotType.DISPLAY))));
        XAdInstance ad = display.getAllXAds().get(0);
        assertEquals("dp1", ad.creativeID);
        assertTrue(ad.impression.get(0).getUri().contains("/ad.api.3g.clips.example/track?ev=imp&ie=dp1"));
        // not served before its creative is on the device
        assertNull(display.retrieveBestXAd());

        final CountDownLatch downloaded = new CountDownLatch(1);
        XAdCreativeAssetDownloader downloader = new XAdCreativeAssetDownloader(ad);
        downloader.addEventListener("complete", new IXYDEventListener() {
            @Override
            public void run(IXYDEvent event) {
                downloaded.countDown();
            }
        });
        downloader.resume();
        assertTrue(downloaded.await(10, TimeUnit.SECONDS));
        assertTrue(new File(ad.creativeLocalURL).length() > 0);

        // FR N=3: three deliveries, then the cap holds it back
        for (int i = 0; i < 3; i++) {
            assertNotNull(display.retrieveBestXAd());
        }
        assertNull(display.retrieveBestXAd());
        assertTrue(ad.isFakeZombieAd());
    }

    @Test
    public void slotWithoutAdGivesNoAd() throws Exception {
        XNativeAdResponse preroll = emptySlot(context, AdSlotType.MIDROLL);
        assertTrue(preroll.merge(new JSONObject(requestSlot(AdSlotType.MIDROLL))));
        assertTrue(preroll.getAllXAds().isEmpty());
        assertFalse(preroll.merge(new JSONObject(XNativeAdManager.DEFAULT_RESPONSE_ERR)));
    }

    /** The time added to a tracking URL leaves the URL's encoded values whole. */
    @Test
    public void trackingTimeKeepsEncodedValuesOfTheUrl() {
        Uri uri = Uri.parse(URIUtil.addParameter("http://ad.api.3g.clips.example/track?ev=imp&u=http%3A%2F%2Fx.example%2F%3Fa%3D1%26b%3D2", "tm", "1700000000000", true));
        assertEquals("http://x.example/?a=1&b=2", uri.getQueryParameter("u"));
        assertEquals("1700000000000", uri.getQueryParameter("tm"));
    }

    @Test
    public void targetingRulesFilterStoredAds() throws Exception {
        String cached = "\"XADSDK_ORIGIN_RS\":\"http://x.example/a.png\",\"XADSDK_PCT_OF_CACHING\":100,\"FR\":{\"ID\":\"c\",\"N\":\"0\"}";
        XNativeAdResponse pause = new XNativeAdResponse(context, new JSONObject("{\"P\":\"10\",\"VAL\":["
                + "{\"IE\":\"old\",\"PRI\":9," + cached + ",\"TM\":[\"1000000000_1000086400\"]},"
                + "{\"IE\":\"low\",\"PRI\":1," + cached + ",\"TM\":[\"1000000000_4102444800\"]},"
                + "{\"IE\":\"high\",\"PRI\":5," + cached + ",\"TM\":[\"1000000000_4102444800\"],\"DR\":{\"CHNL\":[\"1\",\"music\"],\"VG\":[]}}]}"), true);

        // the ended campaign never serves; the higher priority wins while its channel allows it
        assertEquals("high", pause.retrieveBestXAd().creativeID);
        context.channelID = "sports";
        assertEquals("low", pause.retrieveBestXAd().creativeID);

        pause.removeZombieAds();
        assertEquals(2, pause.getAllXAds().size());
    }

    /** A video ad loads from its asset address; only an ad without one reports the null asset. */
    @Test
    public void videoAdLoadsFromItsAssetAddress() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> errors = new ArrayList<String>();
        IXYDEventListener listener = new IXYDEventListener() {
            @Override
            public void run(IXYDEvent event) {
                errors.add(event.getType());
            }
        };
        VideoAdRenderer withAsset = new VideoAdRenderer(activity, new RelativeLayout(activity),
                new AdDataVO(new JSONObject("{\"AL\":15,\"BRS\":\"\",\"RS\":\"http://ad.api.3g.clips.example/creative/ad.mp4\"}")), null);
        withAsset.addEventListener("EVENT_ERROR", listener);
        withAsset.load();
        assertTrue(errors.isEmpty());

        VideoAdRenderer withoutAsset = new VideoAdRenderer(activity, new RelativeLayout(activity), new AdDataVO(new JSONObject("{\"AL\":15}")), null);
        withoutAsset.addEventListener("EVENT_ERROR", listener);
        withoutAsset.load();
        assertEquals(1, errors.size());
    }
}
