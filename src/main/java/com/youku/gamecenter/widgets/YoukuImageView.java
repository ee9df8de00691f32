/*
 * ImageView whose measured height is always 9/16 of the width it is given.
 */
package com.youku.gamecenter.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class YoukuImageView extends ImageView
{
  public double size = 0.0D;

  public YoukuImageView(Context context)
  {
    super(context);
  }

  public YoukuImageView(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
  }

  // Height always follows the width at a 16:9 ratio.
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    // Integer arithmetic truncates: width 320 gives 180, and width 330 gives 2970 / 16 = 185. The
    // height spec is ignored.
    setMeasuredDimension(width, 9 * width / 16);
  }
}
