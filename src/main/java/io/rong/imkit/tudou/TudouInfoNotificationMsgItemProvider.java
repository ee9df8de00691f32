/*
 * Shows information notification messages as centered text rows in the chat list. The text is
 * built from the current user id and the user info carried by the message. newView inflates a row
 * and stores a ViewHolder in its tag. bindView reads the holder back and gets its text through
 * getContentSummary, which calls getWrapContent, and hides the row when that text is empty. The
 * constructor registers the provider on the context's event bus and starts a worker thread, where
 * onEventBackgroundThread posts delayed row refreshes for renamed users. A long press opens a
 * one-item dialog that deletes the message.
 */
package io.rong.imkit.tudou;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ConversationKey;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.util.MessageProviderUserInfoHelper;
import io.rong.imkit.widget.ArraysDialogFragment;
import io.rong.imkit.widget.provider.DiscussionNotificationMessageItemProvider;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;

@ProviderTag(messageContent = InformationNotificationMessage.class, showProgress = false, showWarning = false, showPortrait = false, centerInHorizontal = true, showSummaryWithName = false)
public class TudouInfoNotificationMsgItemProvider extends IContainerItemProvider.MessageProvider<InformationNotificationMessage> {

    /**
     * Holds the text view found in newView so bindView can reach it through the view tag without
     * searching the layout again.
     */
    class ViewHolder {
        TextView contentTextView;
    }

    public TudouInfoNotificationMsgItemProvider() {

        // Registering here lets the event bus deliver UserInfo events to onEventBackgroundThread
        // for the life of this provider.
        RongContext.getInstance().getEventBus().register(this);

        // Each provider instance starts its own worker thread, and mDownloadHandler is bound to
        // that thread's looper, so the runnables posted to it run off the main thread.
        mWorkThread = new HandlerThread("InfoNotificationMsgItemProvider");
        mWorkThread.start();
        mDownloadHandler = new Handler(mWorkThread.getLooper());
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_information_notification_message, null);
        ViewHolder holder = new ViewHolder();
        holder.contentTextView = (TextView) view.findViewById(R.id.rc_msg);
        // LinkMovementMethod makes any link spans in the text respond to taps.
        holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, InformationNotificationMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        Spannable spannable = getContentSummary(content);

        // getWrapContent returns an empty string when the current user is unknown or the data is
        // null, so the row is collapsed rather than shown as an empty bubble.
        if (spannable == null || spannable.length() <= 0) {
            holder.contentTextView.setVisibility(View.GONE);

        } else {
            holder.contentTextView.setVisibility(View.VISIBLE);
            holder.contentTextView.setText(spannable);
        }
    }

    @Override
    public Spannable getContentSummary(InformationNotificationMessage data) {

        Spannable spannable;

        if (data == null) {
            RLog.e(this, "getContentSummary", "DiscussionNotificationMessage is null;");

            // Returning an empty spannable instead of null still leads bindView to the GONE
            // branch.
            return new SpannableString("");
        }

        RLog.i(this, "getContentSummary", "call getContentSummary()  method ");

        spannable = new SpannableString(getWrapContent(RongContext.getInstance(), data));

        return spannable;
    }

    private CharSequence getWrapContent(RongContext context, InformationNotificationMessage data) {

        if (data == null) {
            return "";
        }

        // Stays empty when RongIM or its client is not available, which then makes the row empty.
        String currentUserId = "";
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            currentUserId = RongIM.getInstance().getRongIMClient().getCurrentUserId();
        }

        // 当前用户未知时不显示
        if (TextUtils.isEmpty(currentUserId)) {
            return "";
        }

        CharSequence sequence;
        UserInfo user = data.getUserInfo();
        String oldMsg = data.getMessage();
        // A message whose text contains "离开" (leave) is shown unchanged in both branches.
        // Otherwise, when the user id equals the current user, a welcome line with that user's
        // name is shown; when it does not, a line saying that user entered the room is shown.
        if (user != null) {
            if (oldMsg != null && oldMsg.contains("离开")) {
                return oldMsg;
            }
            String uid = user.getUserId();
            if (uid.equals(currentUserId)) {
                sequence = "欢迎加入房间，你的昵称为" + user.getName();
            } else {
                sequence = user.getName() + "进入了房间";
            }
        } else {
            if (oldMsg != null && oldMsg.contains("离开")) {
                return oldMsg;
            }
            // Without user info, the entrant is named by the current user's id, not by a name.
            sequence = currentUserId + "进入了房间";
        }
        return sequence;
    }


    /**
     * The dialog title comes from the cached public service profile for public service
     * conversations, and from the sender's cached user info otherwise. It may stay null if neither
     * cache has an entry. The view's context must be a FragmentActivity for the cast that shows
     * the dialog.
     */
    @Override
    public void onItemLongClick(View view, int position, InformationNotificationMessage content, final UIMessage message) {


        String name = null;
        if (message.getConversationType().getName().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName())
                || message.getConversationType().getName().equals(Conversation.ConversationType.PUBLIC_SERVICE.getName())) {
            ConversationKey key = ConversationKey.obtain(message.getTargetId(), message.getConversationType());
            PublicServiceProfile publicServiceProfile = RongContext.getInstance().getPublicServiceInfoCache().get(key.getKey());

            if (publicServiceProfile != null) {
                name = publicServiceProfile.getName();
            }
        } else {
            UserInfo userInfo = RongContext.getInstance().getUserInfoCache().get(message.getSenderUserId());
            if (userInfo != null) {
                name = userInfo.getName();
            }
        }

        ArraysDialogFragment.newInstance(name, new String[]{view.getContext().getResources().getString(R.string.rc_dialog_item_message_delete)}).
                setArraysDialogItemListener(new ArraysDialogFragment.OnArraysDialogItemListener() {
                    @Override
                    public void OnArraysDialogItemClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // Index 0 is the only dialog item, delete, and it removes this message
                            // by its id.
                            RongIM.getInstance().getRongIMClient().deleteMessages(new int[]{message.getMessageId()}, null);
                        }

                    }
                }).show(((FragmentActivity) view.getContext()).getSupportFragmentManager());
    }

    @Override
    public void onItemClick(View view, int position, InformationNotificationMessage content, UIMessage message) {

    }

    HandlerThread mWorkThread;
    Handler mDownloadHandler;

    /**
     * Only user info with a non-null name is handled. After 500 ms on the worker thread, rows are
     * refreshed only for user ids that MessageProviderUserInfoHelper reports as cached, so their
     * new names are drawn.
     */
    public void onEventBackgroundThread(final UserInfo info) {

        if (info.getName() != null) {
            mDownloadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RLog.i(DiscussionNotificationMessageItemProvider.class, "onEventBackgroundThread", "user name = " + info.getName());
                    if (MessageProviderUserInfoHelper.getInstance().isCacheUserId(info.getUserId()))
                        MessageProviderUserInfoHelper.getInstance().notifyMessageUpdate(info.getUserId());
                }
            }, 500);
        }


    }

}
