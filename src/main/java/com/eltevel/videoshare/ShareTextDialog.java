package com.eltevel.videoshare;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eltevel.android.R;
import com.eltevel.videoshare.ShareHolder.ShareItem;
import com.youku.util.Util;

/**
 * Invites friends to a chat room: shows the invitation with the room number marked, and sends
 * it as text to WeChat or QQ after copying it, so it can also be pasted. A target that no
 * installed app offers falls back to the app's usual share activity.
 */
public class ShareTextDialog extends Dialog implements View.OnClickListener {
    private final Activity mActivity;
    private final String mWord;

    public ShareTextDialog(Activity activity, Context context, Bundle data) {
        super(context);
        mActivity = activity;
        mWord = data.getString("share_word");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_text_dialog);
        ((TextView) findViewById(R.id.share_text_content)).setText(ShareUtil.getShareCopySpannable(
                data.getString("room_id"), data.getString("title"), data.getString("vid")));
        findViewById(R.id.share_text_wx).setOnClickListener(this);
        findViewById(R.id.share_text_qq).setOnClickListener(this);
        findViewById(R.id.share_text_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.share_text_cancel) {
            ShareHolder found = ShareUtil.getResolveInfo();
            ShareHolder fallback = ShareUtil.getShareHolder();
            ShareItem item;
            if (v.getId() == R.id.share_text_wx) {
                item = found.itemWX != null ? found.itemWX : fallback.itemWX;
            } else {
                item = found.itemQQ != null ? found.itemQQ : fallback.itemQQ;
            }
            ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("share", mWord));
            Util.showTips(R.string.share_text_copied);
            ShareUtil.onShareClick(mActivity, mWord, item);
        }
        dismiss();
    }
}
