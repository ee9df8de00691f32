/*
 * Confirmation dialog with OK and cancel buttons that forwards each tap to an
 * OnDialogClickListener. Clicks do not dismiss it, so closing is left to the listener or to the
 * back key.
 */
package com.youku.gamecenter.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.youku.gamecenter.R;

public class PresentPromptDialog extends Dialog
  implements View.OnClickListener
{
  private OnDialogClickListener mListener;

  public PresentPromptDialog(Context context, OnDialogClickListener listener)
  {
    super(context);
    this.mListener = listener;
  }

  private void initView()
  {
    setContentView(R.layout.widget_present_prompt_dialog);
    findViewById(R.id.game_exist_dialog_ok).setOnClickListener(this);
    findViewById(R.id.game_exist_dialog_cancel).setOnClickListener(this);
  }

  /**
   * Window feature 1 is Window.FEATURE_NO_TITLE and must be requested before show(). Showing the
   * dialog runs onCreate, which inflates the layout and binds the buttons.
   */
  public static PresentPromptDialog showDialog(Context context, OnDialogClickListener listener)
  {
    PresentPromptDialog dialog = new PresentPromptDialog(context, listener);
    dialog.requestWindowFeature(1);
    dialog.show();
    return dialog;
  }

  public void onBackPressed()
  {
    dismiss();
  }

  /**
   * A listener passed as null would fail on the first button tap.
   */
  public void onClick(View view)
  {
    if (view.getId() == R.id.game_exist_dialog_ok)
    {
      this.mListener.onOkClicked();
      return;
    }
    if (view.getId() == R.id.game_exist_dialog_cancel)
    {
      this.mListener.onCancelClicked();
      return;
    }
  }

  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    initView();
  }

  public static abstract interface OnDialogClickListener
  {
    public abstract void onCancelClicked();

    public abstract void onOkClicked();
  }
}
