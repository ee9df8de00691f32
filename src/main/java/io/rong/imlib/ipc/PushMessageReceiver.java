/*
 * Turns an "io.rong.push.message" broadcast into a PushNotificationMessage. It first resolves the
 * conversation type from the numeric "channelType" extra. For every type except PUSH_SERVICE, it
 * drops the push unless the "tId" extra equals the userId cached in the default shared
 * preferences. It then fills the message from the extras and offers it to the client's push
 * listener. If no listener handles it, it goes to PushNotificationManager, and VoIP pushes also
 * launch the call-accept screen.
 */
package io.rong.imlib.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import io.rong.imlib.LibContext;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.notification.PushNotificationManager;
import io.rong.notification.PushNotificationMessage;

public class PushMessageReceiver extends BroadcastReceiver {
    private final static String TAG = "PushMsgReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null || intent.getAction() == null) {
            Log.e("PushMessageReceiver", "the action is null!!!");
            return;
        }

        Log.i(TAG, "onReceive.");
        if (intent.getAction().equals("io.rong.push.message")) {
            boolean isdeal = false;
            String channelTypeStr = "";
            ConversationType recConversationType;
            Bundle bundle = intent.getExtras();

            // The receiver can run before the library has been set up in this process, so the
            // context is created on demand.
            if (LibContext.getInstance() == null) {
                LibContext.init(context);
            }

            try {
                channelTypeStr = bundle.getString("channelType");
                // A missing or non-numeric channelType makes parseInt throw NumberFormatException,
                // and the push is then dropped by the return below.
                int t = Integer.parseInt(channelTypeStr);
                recConversationType = ConversationType.setValue(t);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }

            PushNotificationMessage message = new PushNotificationMessage();

            String userId = PreferenceManager.getDefaultSharedPreferences(context).getString("userId", "");

            Log.i(TAG, "The cached userId is :" + userId);

            // PUSH_SERVICE pushes are not tied to a logged-in user, so only the other types must
            // match the cached user.
            if (recConversationType != ConversationType.PUSH_SERVICE) {

                if (TextUtils.isEmpty(userId)) {
                    Log.i(TAG, "The cached userId is null. Return directly!!");
                    return;
                }

                String tId = bundle.getString("tId");

                if (!userId.equals(tId)) {
                    Log.i(TAG, "The tId didn't equal to the current user id. Return directly!!");
                    return;
                }
            }

            String targetId;
            String targetName;

            // For multi-user conversations the target is the channel; for all other types it is
            // the sending user.
            if (recConversationType.equals(ConversationType.CHATROOM)
                    || recConversationType.equals(ConversationType.DISCUSSION)
                    || recConversationType.equals(ConversationType.GROUP)) {
                targetId = bundle.getString("channelId");
                targetName = bundle.getString("channelName");
            } else {
                targetId = bundle.getString("fromUserId");
                targetName = bundle.getString("fromUserName");
            }


            // The title is set for a PUSH_SERVICE push that has a title, or for a SYSTEM push that
            // has an id; in the SYSTEM case the title itself may be null.
            if (recConversationType.equals(ConversationType.PUSH_SERVICE) && bundle.getString("title") != null ||
                    recConversationType.equals(ConversationType.SYSTEM) && bundle.getString("id") != null) {
                message.setPushTitle(bundle.getString("title"));
            }

            try {
                // A missing receivedTime reaches parseLong as null, which throws
                // NumberFormatException, so the received time stays at its default.
                message.setReceivedTime(Long.parseLong(bundle.getString("receivedTime")));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            message.setTargetId(targetId);
            if (bundle.getString("pushData") != null) {
                message.setPushData(bundle.getString("pushData"));
            }

            // The push id and extra are copied for any PUSH_SERVICE push, but for SYSTEM only when
            // an id exists; an empty extra is stored as null.
            if (bundle.getString("id") != null && recConversationType.equals(ConversationType.SYSTEM) ||
                    recConversationType.equals(ConversationType.PUSH_SERVICE)) {
                message.setPushId(bundle.getString("id"));
                message.setExtra(TextUtils.isEmpty(bundle.getString("extra")) ? null : bundle.getString("extra"));
            }
            message.setPushContent(bundle.getString("content"));
            message.setConversationType(recConversationType);
            message.setTargetUserName(targetName);
            message.setObjectName(bundle.getString("objectName"));
            message.setSenderId(bundle.getString("fromUserId"));
            message.setSenderName(bundle.getString("fromUserName"));
            message.setSenderPortraitUri(TextUtils.isEmpty(bundle.getString("portraitUri")) ? null : Uri.parse(bundle.getString("portraitUri")));

            if (RongIMClient.getInstance() != null && RongIMClient.getInstance().getOnReceivePushMessageListener() != null) {
                isdeal = RongIMClient.getInstance().getOnReceivePushMessageListener().onReceivePushMessage(message);
                Log.i(TAG, "have setPushMessageBehaviorListener. isDealt:" + isdeal);
            }

            // This branch runs when the client exists but has no listener, or whenever isdeal is
            // false. Because isdeal is also false when no listener was called, the notification
            // manager gets every push that a listener did not report as handled.
            if (RongIMClient.getInstance() != null &&
                    RongIMClient.getInstance().getOnReceivePushMessageListener() == null || !isdeal) {
                if (PushNotificationManager.getInstance() != null) {
                    PushNotificationManager.getInstance().onReceivePush(message);
                }
            }

            // The call screen opens only when "Voip" occurs in the object name after its first
            // character.
            if (message.getObjectName().indexOf("Voip") > 0) {
                startVoIP(context, bundle);
            }
        }
    }

    /**
     * Looks up the numeric id in a fixed list of conversation types and returns null when none
     * matches; a non-numeric id throws NumberFormatException.
     */
    private ConversationType findConversationTypeById(String idStr) {
        ConversationType[] convTypes = {
                ConversationType.PRIVATE,
                ConversationType.DISCUSSION,
                ConversationType.GROUP,
                ConversationType.CHATROOM,
                ConversationType.CUSTOMER_SERVICE,
                ConversationType.SYSTEM,
                ConversationType.APP_PUBLIC_SERVICE,
                ConversationType.PUBLIC_SERVICE
        };
        int id = Integer.parseInt(idStr);
        for (ConversationType ct : convTypes) {
            if (ct.getValue() == id) {
                return ct;
            }
        }
        return null;
    }

    private void startVoIP(Context context, Bundle bundle) {
        Intent receiver = new Intent();

        String packageName = context.getPackageName();
        Uri uri = Uri.parse("rong://" + packageName).buildUpon()
                .appendPath("calledsideactivity")
                .appendPath("VoIPAccept").build();

        receiver.setData(uri);
        receiver.setAction("io.rong.voipkit.calledSideActivity.action");
        receiver.putExtra("appId", bundle.getString("appId"));
        receiver.putExtra("push", true);
        receiver.putExtra("fromUserPhoneUri", bundle.getString("fromUserPo"));
        receiver.putExtra("fromUserName", bundle.getString("fromUserName"));
        // The activity is started from a receiver context rather than an Activity, which Android
        // only allows with FLAG_ACTIVITY_NEW_TASK.
        receiver.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(receiver);
    }
}
