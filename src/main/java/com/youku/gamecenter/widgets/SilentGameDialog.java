/*
 * Promotional dialog that shows a game's poster, icon, title, description and an install button,
 * all filled in from constructor arguments. Any tap dismisses it. Taps other than on the close
 * button are then routed to one of three callbacks on an optional listener: install, poster, or
 * game info. Views are bound and filled only in onCreate, which runs when the dialog is first
 * shown.
 */
package com.youku.gamecenter.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.gamecenter.R;
import com.youku.gamecenter.image.ImageLoaderHelper;

public class SilentGameDialog extends Dialog
  implements View.OnClickListener
{
  private TextView mCloseBtn;
  private String mDesc;
  private TextView mDescTv;
  private String mIcon;
  private ImageView mIconImg;
  private String mImageUrl;
  private TextView mInstallBtn;
  private OnHomeSilentDialogClickListener mListener;
  private RelativeLayout mParentLayout;
  private ImageView mPostImg;
  private String mTitle;
  private TextView mTitleTv;
  private String mBtnName;

  public SilentGameDialog(Context context, String title, String icon, String imageUrl, String desc, String btnName)
  {
    super(context, R.style.game_home_dialog);
    this.mTitle = title;
    this.mImageUrl = imageUrl;
    this.mDesc = desc;
    this.mIcon = icon;
    this.mBtnName = btnName;
  }

  /**
   * A null listener turns every click into a plain dismissal. The icon, title, description and the
   * enclosing items layout all count as a game-info click.
   */
  private void handleClickAction(View view)
  {
    if (this.mListener == null)
      return;
    if (view == this.mInstallBtn)
    {
      this.mListener.onInstallClicked();
      return;
    }
    if (view == this.mPostImg)
    {
      this.mListener.onPosterClicked();
      return;
    }
    if ((view == this.mIconImg) || (view == this.mTitleTv) || (view == this.mDescTv) || (view == this.mParentLayout))
      this.mListener.onGameInfoClicked();
  }

  private void initViews()
  {
    this.mPostImg = ((ImageView)findViewById(R.id.poster));
    this.mIconImg = ((ImageView)findViewById(R.id.icon));
    this.mTitleTv = ((TextView)findViewById(R.id.title));
    this.mDescTv = ((TextView)findViewById(R.id.desc));
    this.mCloseBtn = ((TextView)findViewById(R.id.close));
    this.mInstallBtn = ((TextView)findViewById(R.id.install));
    this.mParentLayout = ((RelativeLayout)findViewById(R.id.items_layout));
  }

  /**
   * Every view registered here uses this dialog as its listener, so onClick tells them apart by
   * identity.
   */
  private void setClickListener()
  {
    this.mCloseBtn.setOnClickListener(this);
    this.mInstallBtn.setOnClickListener(this);
    this.mPostImg.setOnClickListener(this);
    this.mIconImg.setOnClickListener(this);
    this.mTitleTv.setOnClickListener(this);
    this.mDescTv.setOnClickListener(this);
    this.mParentLayout.setOnClickListener(this);
  }

  /**
   * The icon and poster are loaded by URL through the ImageLoaderHelper singleton, using the
   * icon-specific call for the icon.
   */
  private void setUIData()
  {
    this.mInstallBtn.setText(this.mBtnName);
    this.mTitleTv.setText(this.mTitle);
    this.mDescTv.setText(this.mDesc);
    ImageLoaderHelper.getInstance().displayGameIcon(this.mIcon, this.mIconImg);
    ImageLoaderHelper.getInstance().displayImage(this.mImageUrl, this.mPostImg);
  }

  /**
   * The listener is stored before show(), and window feature 1 (FEATURE_NO_TITLE) is requested
   * before show() as the platform requires.
   */
  public static SilentGameDialog showDialog(Context context, String title, String icon, String imageUrl, String desc, String btnName, OnHomeSilentDialogClickListener listener)
  {
    SilentGameDialog dialog = new SilentGameDialog(context, title, icon, imageUrl, desc, btnName);
    dialog.setListener(listener);
    dialog.requestWindowFeature(1);
    dialog.show();
    return dialog;
  }

  /**
   * Dismissal comes first, so the dialog is already closing when any callback runs.
   */
  public void onClick(View view)
  {
    dismiss();
    if (view == this.mCloseBtn)
      return;
    handleClickAction(view);
  }

  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.widght_silent_game_dialog);
    initViews();
    setUIData();
    setClickListener();
  }

  public void setListener(OnHomeSilentDialogClickListener listener)
  {
    this.mListener = listener;
  }

  public static abstract interface OnHomeSilentDialogClickListener
  {
    public abstract void onGameInfoClicked();

    public abstract void onInstallClicked();

    public abstract void onPosterClicked();
  }
}
