// Small replacement for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: the members the app's parsers call.
package master.flame.danmaku.danmaku.util;

import android.content.Context;

public class DensityUtil {
	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
