// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat, 3.x names), written from the app's calls.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a conversation's messages only in memory, in arrival order; reads and changes lock the
 * conversation, and getAllMessages hands back a copy.
 */
public class EMConversation {
    public enum EMConversationType { Chat, GroupChat, ChatRoom }

    private final String id;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String id) {
        this.id = id;
    }

    public String getUserName() {
        return id;
    }

    synchronized void append(EMMessage message) {
        messages.add(message);
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            message.setUnread(false);
        }
    }

    public synchronized void markMessageAsRead(String msgId) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(msgId)) {
                message.setUnread(false);
            }
        }
    }

    public synchronized void clearAllMessages() {
        messages.clear();
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
