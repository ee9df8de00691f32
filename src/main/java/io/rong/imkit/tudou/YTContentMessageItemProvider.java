/*
 * Draws YTContentMessage items as cards with a title line, content text and an image. newView
 * caches the child views in a ViewHolder, and bindView fills them. The title gets a watching
 * prefix and a formatted duration, and the card background is picked by message direction. A click
 * opens the message link in RongWebviewActivity, a long press offers deletion, and the
 * conversation-list summary is a fixed rich-text string.
 */
package io.rong.imkit.tudou;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sea_monster.resource.Resource;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ConversationKey;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.tools.RongWebviewActivity;
import io.rong.imkit.widget.ArraysDialogFragment;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;

@ProviderTag(messageContent = YTContentMessage.class)
public class YTContentMessageItemProvider extends IContainerItemProvider.MessageProvider<YTContentMessage> {

    /**
     * Caches the card's child views so bindView reaches them through the view tag.
     */
    class ViewHolder {
        TextView title;
        TextView content;
        AsyncImageView img;
        RelativeLayout mLayout;
        View mContainer;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.yt_content_message, null);
        ViewHolder holder = new ViewHolder();
        holder.title = (TextView) view.findViewById(R.id.rc_title);
        holder.content = (TextView) view.findViewById(R.id.rc_content);
        holder.img = (AsyncImageView) view.findViewById(R.id.rc_img);
        holder.mLayout = (RelativeLayout) view.findViewById(R.id.rc_layout);
        holder.mContainer = view.findViewById(R.id.rc_title_container);
        view.setTag(holder);
        return view;
    }

    @Override
    public void onItemClick(View view, int position, YTContentMessage content, final UIMessage message) {
        String url = content.getUrl();
        // The activity is not started for a non-empty link whose scheme is not http or https. An
        // empty or null link passes this check and is put into the intent as it is.
        if (!TextUtils.isEmpty(url) && !isWebUrl(url)) {
            return;
        }
        Intent intent = new Intent(view.getContext(), RongWebviewActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the view's context is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", content.getUrl());
        intent.putExtra("defaultUA", false);
        view.getContext().startActivity(intent);

    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public void bindView(View v, int position, YTContentMessage content, final UIMessage message) {

        ViewHolder holder = (ViewHolder) v.getTag();
        // 没有时长的消息不显示时间
        String time;
        // A duration that is null, empty or not a whole number, such as "12.5", throws
        // NumberFormatException, and the title then has no time part.
        try {
            time = formatTime(Integer.valueOf(content.getDuration()));
        } catch (NumberFormatException e) {
            time = "";
        }
        holder.title.setText("我正在看【" + content.getTitle() + "】" + time);
        holder.content.setText(content.getContent());
        // A null image URL clears the image, so a reused view does not keep the picture of an
        // earlier message.
        if (content.getImgUrl() != null) {
            Resource resource = new Resource(content.getImgUrl());
            holder.img.setResource(resource);
        } else {
            holder.img.setResource(null);
        }
        // Sent and received cards get different backgrounds on the title container.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.mContainer.setBackgroundResource(R.drawable.tudou_send_video_blue_bg);
        } else {
            holder.mContainer.setBackgroundResource(R.drawable.tudou_send_video_left_bg);
        }
    }

    /**
     * The value is cut down to whole seconds. Minutes are padded to at least two digits, and
     * seconds are always the last two digits of a zero-prefixed string. For example, 125 gives
     * secs "005" → "05" and minutes "2" → "02", so the result is "02分05秒". 3725 gives "62分05秒".
     */
    public static String formatTime(double seconds) {
        String timeString = "";
        try {
            long total = (long) seconds;
            String secs = "00" + total % 60;
            String miniute = "" + total / 60;
            if (miniute.length() == 1) {
                miniute = "0" + miniute;
            }
            secs = secs.substring(secs.length() - 2, secs.length());
            timeString = miniute + "分" + secs + "秒";
        } catch (Exception e) {
            timeString = "";
        }
        return timeString;
    }

    /**
     * Same delete dialog as the information provider, but the title name is taken first from the
     * message's own user info, then from the user cache, and may stay null.
     */
    @Override
    public void onItemLongClick(View view, int position, YTContentMessage content, final UIMessage message) {


        String name = null;
        if (message.getConversationType().getName().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName())
                || message.getConversationType().getName().equals(Conversation.ConversationType.PUBLIC_SERVICE.getName())) {
            ConversationKey key = ConversationKey.obtain(message.getTargetId(), message.getConversationType());
            PublicServiceProfile publicServiceProfile = RongContext.getInstance().getPublicServiceInfoCache().get(key.getKey());

            if (publicServiceProfile != null) {
                name = publicServiceProfile.getName();
            }
        } else {
            UserInfo userInfo = message.getUserInfo();
            if (userInfo == null) {
                userInfo = RongContext.getInstance().getUserInfoFromCache(message.getSenderUserId());
            }

            if (userInfo != null) {

                name = userInfo.getName();
            }
        }

        ArraysDialogFragment.newInstance(name, new String[]{view.getContext().getResources().getString(R.string.rc_dialog_item_message_delete)}).
                setArraysDialogItemListener(new ArraysDialogFragment.OnArraysDialogItemListener() {
                    @Override
                    public void OnArraysDialogItemClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            RongIM.getInstance().getRongIMClient().deleteMessages(new int[]{message.getMessageId()}, null);
                        }

                    }
                }).show(((FragmentActivity) view.getContext()).getSupportFragmentManager());

    }


    @Override
    public Spannable getContentSummary(YTContentMessage data) {
        // Every message of this type has the same summary string, whatever its data.
        return new SpannableString(RongContext.getInstance().getResources().getString(R.string.rc_message_content_rich_text));
    }
}
