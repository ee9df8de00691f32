package com.youku.phone.detail.plugin.fullscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.View;

/** A battery drawn as a box filled to its level; green while charging. */
public class BatteryView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mLevel = 100;
	private int mStatus;

	public BatteryView(Context context) {
		super(context);
	}

	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The level in percent and the battery status (BatteryManager.BATTERY_STATUS_*). */
	public void setNumber(int level, int status) {
		mLevel = Math.max(0, Math.min(100, level));
		mStatus = status;
		invalidate();
	}

	public int getLevel() {
		return mLevel;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		canvas.drawRect(1, 1, w - 3, h - 1, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mStatus == BatteryManager.BATTERY_STATUS_CHARGING ? Color.GREEN
				: mLevel <= 20 ? Color.RED : Color.WHITE);
		canvas.drawRect(2, 2, 2 + (w - 6) * mLevel / 100f, h - 2, mPaint);
	}
}
