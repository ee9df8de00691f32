// Small replacement for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: the members the app's parsers call.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** The comments of a video, kept in time order. */
public class Danmakus {
	private final List<BaseDanmaku> items = new ArrayList<BaseDanmaku>();

	public void addItem(BaseDanmaku item) {
		if (item == null) return;
		items.add(item);
		Collections.sort(items, new Comparator<BaseDanmaku>() {
			@Override
			public int compare(BaseDanmaku a, BaseDanmaku b) {
				return a.time < b.time ? -1 : a.time == b.time ? 0 : 1;
			}
		});
	}

	public int size() {
		return items.size();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public List<BaseDanmaku> getItems() {
		return items;
	}

	/** The comments from start (inclusive) to end (exclusive) in milliseconds. */
	public List<BaseDanmaku> sub(long start, long end) {
		List<BaseDanmaku> out = new ArrayList<BaseDanmaku>();
		for (BaseDanmaku d : items) {
			if (d.time >= start && d.time < end) out.add(d);
		}
		return out;
	}
}
