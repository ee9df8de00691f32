/*
 * Holds a contact's id and name together with the notification messages gathered for it. Messages
 * are appended in call order through AddToMessageList. getMessageList returns the list itself, not
 * a copy.
 */
package io.rong.push;

import java.util.ArrayList;
import java.util.List;

public class PushContact {
    private String UserId;
    private String UserName;

    /**
     * Starts empty; it keeps messages in insertion order and allows duplicates.
     */
    private List<NotificationMsg> messageList = new ArrayList<NotificationMsg>();

    public PushContact(String id, String name) {
        this.UserId = id;
        this.UserName = name;
    }

    public void AddToMessageList(NotificationMsg msg) {
        messageList.add(msg);
    }

    public String getContactId() {
        return this.UserId;
    }

    public List<NotificationMsg> getMessageList() {
        return messageList;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing PushContact, as in contact.new
     * NotificationMsg(...).
     */
    public class NotificationMsg {
        private String MsgTitle;
        private String MsgContent;
        private String MsgChannelId;
        private String MsgChannelType;
        private String MsgChannelName;

        public NotificationMsg(String title, String content, String channelId, String channelType,
                String channelname) {
            this.MsgTitle = title;
            this.MsgContent = content;
            this.MsgChannelId = channelId;
            this.MsgChannelType = channelType;
            this.MsgChannelName = channelname;
        }
    }
}
