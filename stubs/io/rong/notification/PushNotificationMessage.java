/*
 * Stand-in for part of the IM SDK, which no registry serves: a small working replacement with
 * only the members that the app calls.
 */
package io.rong.notification;

import android.net.Uri;

import io.rong.imlib.model.Conversation;

/** A push that arrived for a conversation, as the push receiver fills it in. */
public class PushNotificationMessage {
    private String pushTitle;
    private long receivedTime;
    private String targetId;
    private String pushData;
    private String pushId;
    private String extra;
    private String pushContent;
    private Conversation.ConversationType conversationType;
    private String targetUserName;
    private String objectName = "";
    private String senderId;
    private String senderName;
    private Uri senderPortraitUri;

    public String getPushTitle() { return pushTitle; }
    public void setPushTitle(String pushTitle) { this.pushTitle = pushTitle; }
    public void setReceivedTime(long receivedTime) { this.receivedTime = receivedTime; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public void setPushData(String pushData) { this.pushData = pushData; }
    public void setPushId(String pushId) { this.pushId = pushId; }
    public void setExtra(String extra) { this.extra = extra; }
    public String getPushContent() { return pushContent; }
    public void setPushContent(String pushContent) { this.pushContent = pushContent; }
    public void setConversationType(Conversation.ConversationType type) { this.conversationType = type; }
    public String getTargetUserName() { return targetUserName; }
    public void setTargetUserName(String targetUserName) { this.targetUserName = targetUserName; }
    public String getObjectName() { return objectName; }
    public void setObjectName(String objectName) { this.objectName = objectName == null ? "" : objectName; }
    public void setSenderId(String senderId) { this.senderId = senderId; }
    public String getSenderName() { return senderName; }
    public void setSenderName(String senderName) { this.senderName = senderName; }
    public void setSenderPortraitUri(Uri senderPortraitUri) { this.senderPortraitUri = senderPortraitUri; }
}
