// Small replacement for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: the members the app's parsers call.
package master.flame.danmaku.danmaku.model;

public abstract class BaseDanmaku {
	public static final int TYPE_SCROLL_RL = 1;
	public static final int TYPE_SCROLL_LR = 6;
	public static final int TYPE_FIX_BOTTOM = 4;
	public static final int TYPE_FIX_TOP = 5;

	/** When it shows, in milliseconds of the video. */
	public long time;
	public CharSequence text;
	/** Its text split into lines. */
	public String[] lines;
	public float textSize = -1;
	public int textColor;
	public int textShadowColor;
	public int index;
	public boolean isStar;
	public String starName;
	public String starUrl;
	public String content;
	private DanmakuTimer mTimer;

	public abstract int getType();

	public void setTimer(DanmakuTimer timer) {
		mTimer = timer;
	}
}
