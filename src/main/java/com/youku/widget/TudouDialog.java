/*
 * A dialog with a title, a scrollable message and up to three buttons, set up through setters
 * before it is shown. The setters store text and listeners in fields. onCreate then picks a layout
 * by TYPE, looks up the views and copies the stored values in, hiding each title, button or
 * divider whose text is null or empty. Each button click dismisses the dialog first and only then
 * calls the stored listener, if one is set. Only setMessage also updates a view that already
 * exists; other setters called after onCreate have no visible effect.
 */
package com.youku.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.youku.android.player.R;

public class TudouDialog extends Dialog {
  private String content;
  private TextView contentTV;
  /**
   * Stays normal when the one-argument constructor is used.
   */
  private TYPE currentType = TYPE.normal;
  private Context mContext;
  private SpannableString mSpannableString;
  private Button middleBtn;
  private String middleText;
  private String negitiveText;
  private Button negtiveBtn;
  private View.OnClickListener normalMiddleBtnListener;
  private View.OnClickListener normalNegtiveBtnListener;
  private View.OnClickListener normalPositiveBtnListener;
  private View oneDriver;
  private Button positiveBtn;
  private String positiveText;
  private String title;
  private TextView titleTv;
  private View twoDriver;

  public TudouDialog(Context context) {
    super(context, 2131624062);
    this.mContext = context;
  }

  public TudouDialog(Context context, TYPE type) {
    this(context);
    this.currentType = type;
  }

  /**
   * Each wrapper dismisses before the caller's listener runs, and a button with no listener just
   * closes the dialog. The middle button is null-checked because it is looked up by id and may be
   * absent from the chosen layout.
   */
  private void setNormalListener() {
    this.positiveBtn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        TudouDialog.this.dismiss();
        if (TudouDialog.this.normalPositiveBtnListener != null)
          TudouDialog.this.normalPositiveBtnListener.onClick(view);
      }
    });
    if (this.middleBtn != null)
      this.middleBtn.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          TudouDialog.this.dismiss();
          if (TudouDialog.this.normalMiddleBtnListener != null)
            TudouDialog.this.normalMiddleBtnListener.onClick(view);
        }
      });
    this.negtiveBtn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        TudouDialog.this.dismiss();
        if (TudouDialog.this.normalNegtiveBtnListener != null)
          TudouDialog.this.normalNegtiveBtnListener.onClick(view);
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // normal and three share one layout; picker and chat_sure each use their own.
    if (this.currentType == TYPE.picker) {
      setContentView(2130903791);
    } else if (this.currentType == TYPE.normal || this.currentType == TYPE.three) {
      setContentView(2130903788);
    } else if (this.currentType == TYPE.chat_sure) {
      setContentView(2130903174);
    }
    this.positiveBtn = ((Button) findViewById(R.id.positive_btn));
    this.negtiveBtn = ((Button) findViewById(R.id.negtive_btn));
    this.middleBtn = ((Button) findViewById(2131496201));
    this.contentTV = ((TextView) findViewById(com.youku.gamecenter.R.id.content));
    // Lets a message longer than the view scroll inside the TextView.
    this.contentTV.setMovementMethod(ScrollingMovementMethod.getInstance());
    this.titleTv = ((TextView) findViewById(com.youku.gamecenter.R.id.title));
    this.oneDriver = findViewById(2131496202);
    this.twoDriver = findViewById(2131496200);
    if ((this.title != null) && (!this.title.equals(""))) {
      this.titleTv.setText(this.title);
    } else if (this.titleTv != null) {
      this.titleTv.setVisibility(View.GONE);
    }
    // Plain content wins over spannable text; the spannable string is shown only when content is
    // null or empty.
    if (!TextUtils.isEmpty(this.content)) {
      this.contentTV.setText(this.content);
    } else if (this.mSpannableString != null) {
      this.contentTV.setText(this.mSpannableString);
    }
    // Without positive text, both the positive button and its divider are hidden; for example,
    // setting only negative text leaves a single button.
    if ((this.positiveText != null) && (!this.positiveText.equals(""))) {
      this.positiveBtn.setText(this.positiveText);
    } else {
      this.positiveBtn.setVisibility(View.GONE);
      this.oneDriver.setVisibility(View.GONE);
    }
    // The middle button and its divider are hidden together when no middle text was set.
    if ((this.middleText != null) && (!this.middleText.equals(""))) {
      this.middleBtn.setText(this.middleText);
    } else if (this.middleBtn != null) {
      this.middleBtn.setVisibility(View.GONE);
      this.twoDriver.setVisibility(View.GONE);
    }
    if ((this.negitiveText != null) && (!this.negitiveText.equals(""))) {
      this.negtiveBtn.setText(this.negitiveText);
    } else {
      this.negtiveBtn.setVisibility(View.GONE);
    }
    // Listeners are attached last, after all button fields have been looked up.
    setNormalListener();
  }

  public void setColorMessage(SpannableString spannableString) {
    this.mSpannableString = spannableString;
  }

  public void setMessage(int resId) {
    // Stores the text for onCreate and also updates the view directly if the dialog has already
    // been created.
    this.content = ((String) this.mContext.getResources().getText(resId));
    if (this.contentTV != null) {
      this.contentTV.setText(this.content);
    }
  }

  public void setMessage(String message) {
    this.content = message;
    if (this.contentTV != null) {
      this.contentTV.setText(this.content);
    }
  }

  public void setNormalMiddleBtn(int resId, View.OnClickListener listener) {
    // Only stores the listener and text; they reach the button in onCreate, so call this before
    // the dialog is first shown.
    this.normalMiddleBtnListener = listener;
    this.middleText = ((String) this.mContext.getResources().getText(resId));
  }

  public void setNormalMiddleBtn(String text, View.OnClickListener listener) {
    this.normalMiddleBtnListener = listener;
    this.middleText = text;
  }

  public void setNormalNegtiveBtn(int resId, View.OnClickListener listener) {
    this.normalNegtiveBtnListener = listener;
    this.negitiveText = ((String) this.mContext.getResources().getText(resId));
  }

  public void setNormalNegtiveBtn(String text, View.OnClickListener listener) {
    this.normalNegtiveBtnListener = listener;
    this.negitiveText = text;
  }

  public void setNormalPositiveBtn(int resId, View.OnClickListener listener) {
    this.normalPositiveBtnListener = listener;
    this.positiveText = ((String) this.mContext.getResources().getText(resId));
  }

  public void setNormalPositiveBtn(String text, View.OnClickListener listener) {
    this.normalPositiveBtnListener = listener;
    this.positiveText = text;
  }

  public void setTitle(int resId) {
    // Overrides Dialog.setTitle(int) without calling super, so the text appears only in this
    // layout's title view, and only if set before onCreate.
    this.title = ((String) this.mContext.getResources().getText(resId));
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /** Hears the negative button, for callers that only need to know it was pressed. */
  public interface OnNegtiveButtonClickListener {
    void onNegtiveButtonClick();
  }

  /**
   * Adapts a DialogInterface listener; it receives this dialog and BUTTON_NEGATIVE after the
   * dialog has been dismissed.
   */
  public void setNormalNegtiveBtn(String text, final DialogInterface.OnClickListener listener) {
    setNormalNegtiveBtn(text, new View.OnClickListener() {
      public void onClick(View view) {
        listener.onClick(TudouDialog.this, DialogInterface.BUTTON_NEGATIVE);
      }
    });
  }

  /**
   * Same adapter for the positive button, reporting BUTTON_POSITIVE.
   */
  public void setNormalPositiveBtn(String text, final DialogInterface.OnClickListener listener) {
    setNormalPositiveBtn(text, new View.OnClickListener() {
      public void onClick(View view) {
        listener.onClick(TudouDialog.this, DialogInterface.BUTTON_POSITIVE);
      }
    });
  }

  public void setNormalNegtiveBtn(String text, final OnNegtiveButtonClickListener listener) {
    // Wraps the no-argument callback so it gets the same dismiss-then-call behavior as the other
    // button listeners.
    setNormalNegtiveBtn(text, new View.OnClickListener() {
      public void onClick(View view) {
        listener.onNegtiveButtonClick();
      }
    });
  }

  /**
   * The type is read only in onCreate to choose the layout, so three differs from normal only in
   * which button texts the caller sets.
   */
  public static enum TYPE {
    normal, three, picker, chat_sure;
  }
}
