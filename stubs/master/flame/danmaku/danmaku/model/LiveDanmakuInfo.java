// Small replacement for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: the members the app's parsers call.
package master.flame.danmaku.danmaku.model;

/** A live comment as the live service sends it. */
public class LiveDanmakuInfo {
	public long pub_time;
	public int color;
	public String title;
}
