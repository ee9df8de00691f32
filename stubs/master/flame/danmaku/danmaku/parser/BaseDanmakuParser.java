// Small replacement for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: the members the app's parsers call.
package master.flame.danmaku.danmaku.parser;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.LiveDanmakuInfo;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;

/** Reads a video's comments from a data source. */
public abstract class BaseDanmakuParser {
	protected IDataSource<?> mDataSource;
	protected DanmakuTimer mTimer;
	protected DanmakuContext mContext;
	protected float mDispDensity = 1f;

	public BaseDanmakuParser load(IDataSource<?> source) {
		mDataSource = source;
		return this;
	}

	public BaseDanmakuParser setTimer(DanmakuTimer timer) {
		mTimer = timer;
		return this;
	}

	public BaseDanmakuParser setConfig(DanmakuContext context) {
		mContext = context;
		return this;
	}

	public BaseDanmakuParser setDisplayDensity(float density) {
		mDispDensity = density;
		return this;
	}

	public abstract Danmakus parse();

	public abstract Danmakus doParse(org.json.JSONArray jsonArray);

	public abstract Danmakus doParsed(ArrayList<LiveDanmakuInfo> liveInfo);

	public abstract void setTextSize(int textSize);

	public abstract void setDefaultDrawale(Drawable drawable, Context context);

	public void release() {
		if (mDataSource != null) mDataSource.release();
		mDataSource = null;
	}
}
