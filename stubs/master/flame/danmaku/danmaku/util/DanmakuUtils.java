// Small replacement for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: the members the app's parsers call.
package master.flame.danmaku.danmaku.util;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuUtils {
	/** Sets a comment's text and its lines ("/n" in the text breaks a line). */
	public static void fillText(BaseDanmaku danmaku, CharSequence text) {
		danmaku.text = text;
		if (text == null) {
			danmaku.lines = null;
			return;
		}
		String s = text.toString();
		danmaku.lines = s.contains("/n") ? s.split("/n", -1) : null;
	}
}
