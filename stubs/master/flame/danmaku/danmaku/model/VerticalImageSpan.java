// Small replacement for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: the members the app's parsers call.
package master.flame.danmaku.danmaku.model;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** A picture in a comment's text, centred on the line. */
public class VerticalImageSpan extends ImageSpan {
	public VerticalImageSpan(Drawable drawable) {
		super(drawable, ALIGN_BASELINE);
	}
}
