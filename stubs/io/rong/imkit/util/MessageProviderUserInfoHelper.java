/*
 * Stand-in for part of the IM SDK's UI kit, which no registry serves: a small working replacement
 * with only the members that the app calls.
 */
package io.rong.imkit.util;

import io.rong.imkit.RongIM;

import java.util.HashSet;
import java.util.Set;

/** Remembers which users' messages wait for their user info, and refreshes them when it comes. */
public class MessageProviderUserInfoHelper {
    private static final MessageProviderUserInfoHelper INSTANCE = new MessageProviderUserInfoHelper();
    private final Set<String> waiting = new HashSet<String>();

    public static MessageProviderUserInfoHelper getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isCacheUserId(String userId) {
        return waiting.contains(userId);
    }

    public synchronized void notifyMessageUpdate(String userId) {
        waiting.remove(userId);
        RongIM.getInstance().notifyConversationChanged();
    }
}
