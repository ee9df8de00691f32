/*
 * Stand-in for part of the IM SDK's UI kit, which no registry serves: a small working replacement
 * with only the members that the app calls.
 */
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

/** Names one conversation: its target and type. */
public class ConversationKey {
    private final String key;

    private ConversationKey(String key) {
        this.key = key;
    }

    public static ConversationKey obtain(String targetId, Conversation.ConversationType type) {
        return new ConversationKey(targetId + type.getName());
    }

    public String getKey() {
        return key;
    }
}
