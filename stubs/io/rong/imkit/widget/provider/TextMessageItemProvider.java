/*
 * Stand-in for part of the IM SDK's UI kit, which no registry serves: a small working replacement
 * with only the members that the app calls.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.ArraysDialogFragment;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/** Shows a text message, a received one under its sender's name; a long press offers to delete it. */
@ProviderTag(messageContent = TextMessage.class)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {
    private ArraysDialogFragment arraysDialogFragment = ArraysDialogFragment.newInstance(null, new String[0]);

    @Override
    public View newView(Context context, ViewGroup group) {
        return new TextView(context);
    }

    @Override
    public void bindView(View v, int position, TextMessage content, UIMessage message) {
        UserInfo sender = message.getMessageDirection() == Message.MessageDirection.RECEIVE ? message.getUserInfo() : null;
        ((TextView) v).setText(sender == null ? content.getContent() : sender.getName() + "：" + content.getContent());
    }

    @Override
    public Spannable getContentSummary(TextMessage data) {
        return new SpannableString(data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
    }

    @Override
    public void onItemLongClick(View view, int position, TextMessage content, final UIMessage message) {
        arraysDialogFragment = ArraysDialogFragment.newInstance(content.getContent(),
                new String[]{view.getContext().getString(android.R.string.cut)})
                .setArraysDialogItemListener(new ArraysDialogFragment.OnArraysDialogItemListener() {
                    public void OnArraysDialogItemClick(DialogInterface dialog, int which) {
                        RongIM.getInstance().getRongIMClient().deleteMessages(new int[]{message.getMessageId()}, null);
                    }
                });
        arraysDialogFragment.show(((FragmentActivity) view.getContext()).getSupportFragmentManager());
    }

    public ArraysDialogFragment getArraysDialogFragment() {
        return arraysDialogFragment;
    }
}
