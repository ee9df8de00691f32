// Small replacement for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: the members the app's parsers call.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** Makes comments of a type. */
public class DanmakuFactory {
	public BaseDanmaku createDanmaku(final int type, DanmakuContext context) {
		if (type != BaseDanmaku.TYPE_SCROLL_RL && type != BaseDanmaku.TYPE_SCROLL_LR
				&& type != BaseDanmaku.TYPE_FIX_TOP && type != BaseDanmaku.TYPE_FIX_BOTTOM) {
			return null;
		}
		return new BaseDanmaku() {
			@Override
			public int getType() {
				return type;
			}
		};
	}
}
