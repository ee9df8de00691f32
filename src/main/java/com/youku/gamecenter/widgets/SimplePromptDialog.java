/*
 * Reuses the present prompt layout but fills in the title, body text and OK label from the caller.
 * Either button dismisses the dialog before its listener callback runs.
 */
package com.youku.gamecenter.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.youku.gamecenter.R;

public class SimplePromptDialog extends Dialog
  implements View.OnClickListener
{
  private String mContent;
  private OnDialogClickListener mListener;
  private String mOkTitle;
  private String mTitle;

  public SimplePromptDialog(Context context, String title, String content, String okTitle, OnDialogClickListener listener)
  {
    super(context);
    this.mListener = listener;
    this.mTitle = title;
    this.mContent = content;
    this.mOkTitle = okTitle;
  }

  /**
   * Plain cast; the id must name a TextView in the inflated layout, or a ClassCastException
   * follows.
   */
  private TextView findTextById(int id)
  {
    return (TextView)findViewById(id);
  }

  private void initView()
  {
    setContentView(R.layout.widget_present_prompt_dialog);
    findTextById(R.id.present_dialog_title).setText(this.mTitle);
    findTextById(R.id.present_dialog_content_text).setText(this.mContent);
    // The OK view is looked up as a TextView for its label and then again as a plain View to
    // attach the click handler.
    findTextById(R.id.game_exist_dialog_ok).setText(this.mOkTitle);
    findViewById(R.id.game_exist_dialog_ok).setOnClickListener(this);
    findViewById(R.id.game_exist_dialog_cancel).setOnClickListener(this);
  }

  public static SimplePromptDialog showDialog(Context context, String title, String content, String okTitle, OnDialogClickListener listener)
  {
    SimplePromptDialog dialog = new SimplePromptDialog(context, title, content, okTitle, listener);
    dialog.requestWindowFeature(1);
    dialog.show();
    return dialog;
  }

  public void onBackPressed()
  {
    dismiss();
  }

  /**
   * Dismissing first means the callback is free to open another dialog. Other views do nothing,
   * and a null listener would fail here.
   */
  public void onClick(View view)
  {
    if (view.getId() == R.id.game_exist_dialog_ok)
    {
      dismiss();
      this.mListener.onOkClicked();
      return;
    }
    if (view.getId() == R.id.game_exist_dialog_cancel)
    {
      dismiss();
      this.mListener.onCancelClicked();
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
