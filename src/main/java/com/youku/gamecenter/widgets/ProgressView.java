/*
 * Download progress bar made of a child view with id progress, whose width is set as a share of
 * this layout's width. It uses one of two fill colours, for downloading and paused, read from the
 * GameCenterTheme attributes.
 */
package com.youku.gamecenter.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.youku.gamecenter.R;

public class ProgressView extends RelativeLayout
{
  public static final int DOWNLODEING_BACKGROUD = 0;
  public static final int PAUSE_BACKGROUD = 1;
  private Context mContext;
  private int mDownloadingBackground = R.color.downloading_backgroud;
  private int mDownloadingPauseBackroud = R.color.pause_backgroud;
  private View mProgress;

  public ProgressView(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
    this.mContext = context;
    try
    {
      // Each theme attribute falls back to its matching colour resource. If the lookup throws
      // NotFoundException, the field initial values are kept and the TypedArray is not recycled.
      TypedArray typedArray = this.mContext.getTheme().obtainStyledAttributes(R.styleable.GameCenterTheme);
      this.mDownloadingBackground = typedArray.getColor(R.styleable.GameCenterTheme_gameCenterDownloadBackground, this.mContext.getResources().getColor(R.color.downloading_backgroud));
      this.mDownloadingPauseBackroud = typedArray.getColor(R.styleable.GameCenterTheme_gameCenterDownloadBackground_paused, this.mContext.getResources().getColor(R.color.pause_backgroud));
      typedArray.recycle();
      return;
    }
    catch (Resources.NotFoundException notFoundException)
    {
    }
  }

  /**
   * Width is the whole-percent progress times this view's current width, truncated: at 200 px,
   * progress 45 gives 90 px. Height matches the parent.
   */
  private void setProgressImmediately(int progress)
  {
    int width = getWidth();
    int height = getHeight();
    LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(width * (progress / 100.0D)), height);
    this.mProgress.setLayoutParams(layoutParams);
  }

  /**
   * The progress child exists only after inflation, so setBackgroud and setProgress must not be
   * called before this runs.
   */
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    this.mProgress = findViewById(R.id.progress);
  }

  /**
   * Type 0 selects the downloading colour and type 1 the paused colour; any other value leaves the
   * colour unchanged.
   */
  public void setBackgroud(int type)
  {
    if (type == 0)
    {
      this.mProgress.setBackgroundColor(this.mDownloadingBackground);
      return;
    }
    if (type == 1)
    {
      this.mProgress.setBackgroundColor(this.mDownloadingPauseBackroud);
      return;
    }
  }

  /**
   * A value of 0 is applied at once and then again by the posted runnable. Every value is applied
   * 20 ms later on the view's message queue, and getWidth is read at that moment.
   */
  public void setProgress(final int progress)
  {
    if (progress == 0)
      setProgressImmediately(0);
    postDelayed(new Runnable()
    {
      public void run()
      {
        ProgressView.this.setProgressImmediately(progress);
      }
    }
    , 20L);
  }
}
