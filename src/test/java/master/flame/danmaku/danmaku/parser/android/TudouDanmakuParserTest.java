package master.flame.danmaku.danmaku.parser.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TudouDanmakuParserTest {

    @Test
    public void readsShownCommentsInTimeOrderWithTheirPositionAndColour() throws Exception {
        String json = "["
                + "{\"status\":99,\"playat\":5000,\"content\":\"second\",\"propertis\":\"{\\\"pos\\\":6,\\\"color\\\":16711680}\"},"
                + "{\"status\":2,\"playat\":1000,\"content\":\"first\"},"
                + "{\"status\":1,\"playat\":3000,\"content\":\"hidden\"}]";
        TudouDanmakuParser parser = new TudouDanmakuParser();
        parser.load(new JSONSource(json)).setTimer(new DanmakuTimer()).setConfig(DanmakuContext.create());
        Danmakus danmakus = parser.parse();

        List<BaseDanmaku> items = danmakus.getItems();
        assertEquals(2, items.size()); // status 1 is not shown
        assertEquals("first", items.get(0).text.toString());
        assertEquals(BaseDanmaku.TYPE_SCROLL_RL, items.get(0).getType());
        assertEquals(0xFFFFFFFF, items.get(0).textColor); // no properties: white
        assertEquals(5000, items.get(1).time);
        assertEquals(BaseDanmaku.TYPE_FIX_BOTTOM, items.get(1).getType()); // pos 6
        assertEquals(0xFFFF0000, items.get(1).textColor);
        assertTrue(parser.parse().getItems().size() == 2);
    }
}
