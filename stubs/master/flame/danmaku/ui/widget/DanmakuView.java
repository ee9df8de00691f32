// Small replacement for DanmakuFlameMaster's view (master.flame.danmaku), which no registry serves: a plain text overlay.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/** Shows each comment for a few seconds from its time, as the video's clock is handed in by seekTo. */
public class DanmakuView extends TextView {
	private static final long SHOWN = 4000;
	private Danmakus mDanmakus;

	public DanmakuView(Context context) {
		super(context);
		setTextColor(Color.WHITE);
		setShadowLayer(2, 1, 1, Color.BLACK);
	}

	public void prepare(BaseDanmakuParser parser) {
		mDanmakus = parser.parse();
		setText("");
	}

	public void seekTo(Long ms) {
		if (mDanmakus == null) return;
		StringBuilder shown = new StringBuilder();
		for (BaseDanmaku d : mDanmakus.sub(ms - SHOWN, ms + 1)) {
			shown.append(shown.length() > 0 ? "\n" : "").append(d.text);
		}
		setText(shown);
	}

	public void release() {
		mDanmakus = null;
		setText("");
	}
}
