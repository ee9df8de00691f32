package com.youku.widget;

import android.content.Context;
import android.view.View;

import com.eltevel.android.R;
import com.youku.vo.MessageDetail.MessageItem;

/** Asks whether to delete a private message. */
public class MessageDeleteDialog extends TudouDialog {

	public interface DeleteMessageListener {
		void delete();
	}

	public MessageDeleteDialog(Context context, MessageItem item, final DeleteMessageListener listener) {
		super(context);
		setMessage(item.content);
		setNormalNegtiveBtn(R.string.dialog_cancel, null);
		setNormalPositiveBtn(R.string.message_delete, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.delete();
			}
		});
	}
}
