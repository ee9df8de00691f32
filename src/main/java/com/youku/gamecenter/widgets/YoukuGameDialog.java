/*
 * Game promotion dialog with a picture, a download button and a close icon. The close icon
 * dismisses the dialog and tapping outside does not. The picture and button share one
 * caller-supplied click listener.
 */
package com.youku.gamecenter.widgets;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.youku.gamecenter.R;

public class YoukuGameDialog extends Dialog
{
  Button mButton;
  ImageView mClose;
  Context mContext;
  ImageView mGamePic;
  private boolean mIsYouku;

  /**
   * This constructor uses the default dialog theme and sets the flag to true; the three-argument
   * form takes both from the caller.
   */
  public YoukuGameDialog(Context context)
  {
    super(context);
    this.mContext = context;
    this.mIsYouku = true;
  }

  public YoukuGameDialog(Context context, int theme, boolean isYouku)
  {
    super(context, theme);
    this.mContext = context;
    this.mIsYouku = isYouku;
  }

  /**
   * Only the close icon gets a handler here; the picture and button wait for setListener.
   */
  private void initView()
  {
    this.mClose = ((ImageView)findViewById(R.id.game_close_image));
    this.mClose.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        YoukuGameDialog.this.dismiss();
      }
    });
    this.mGamePic = ((ImageView)findViewById(R.id.game_dialog_pic));
    this.mButton = ((Button)findViewById(R.id.download_btn));
  }

  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.yp_youku_dialog_game);
    initView();
    setCanceledOnTouchOutside(false);
  }

  /**
   * mButton is assigned in onCreate, so this and setListener may only be called after the dialog
   * has been shown.
   */
  public void setButtonTitle(String title)
  {
    this.mButton.setText(title);
  }

  @SuppressLint({"NewApi"})
  public void setGamePic(Drawable drawable)
  {
    // Without a picture the default screenshot stays as background.
    if (drawable == null)
      this.mGamePic.setBackgroundResource(R.drawable.screenshot_default_horizontal);
    else if (Build.VERSION.SDK_INT >= 16)
      this.mGamePic.setBackground(drawable);
    else
      this.mGamePic.setBackgroundDrawable(drawable);
    // Asks the view to redraw with the new background.
    this.mGamePic.invalidate();
  }

  public void setListener(View.OnClickListener listener)
  {
    this.mGamePic.setOnClickListener(listener);
    this.mButton.setOnClickListener(listener);
  }
}
