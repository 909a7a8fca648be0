// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), written from the app's calls. Conversations are the
// signed-in user's, held by the in-process ChatServer; listener callbacks run on the server's background thread.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    void clearListeners() {
        listeners.clear();
    }

    /**
     * Empty here; the real SDK loads the stored conversations into memory at this point, while
     * this stub asks ChatServer for them on every call.
     */
    public void loadAllConversations() {
    }

    public EMConversation getConversation(String username) {
        return getConversation(username, EMConversation.EMConversationType.Chat, false);
    }

    public EMConversation getConversation(String username, EMConversation.EMConversationType type,
                                          boolean createIfNotExists) {
        // The type argument is ignored once a user is signed in, whereas the real SDK uses it to
        // create a group or chat-room conversation.
        String me = client.getCurrentUser();
        if (me == null || username == null) {
            return createIfNotExists ? new EMConversation(username) : null;
        }
        return ChatServer.conversation(me, username, createIfNotExists);
    }

    /**
     * deleteMessages is ignored here; in the real SDK it decides whether the conversation's local
     * messages are deleted as well.
     */
    public boolean deleteConversation(String username, boolean deleteMessages) {
        String me = client.getCurrentUser();
        return me != null && ChatServer.deleteConversation(me, username);
    }

    public Map<String, EMConversation> getAllConversations() {
        return ChatServer.conversations(client.getCurrentUser());
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void sendMessage(EMMessage message) {
        String me = client.getCurrentUser();
        message.setFrom(me);
        if (me != null && client.isConnected() && ChatServer.isReachable()) {
            ChatServer.deliver(message);
            return;
        }
        message.setStatus(EMMessage.Status.FAIL);
        if (me != null && message.getType() != EMMessage.Type.CMD) {
            ChatServer.conversation(me, message.getTo(), true).append(message);
        }
    }

    void dispatch(String user, List<EMMessage> messages) {
        if (!ChatServer.isOnline(user)) {
            ChatServer.queue(user, messages);
            return;
        }
        List<EMMessage> normal = new ArrayList<>();
        List<EMMessage> commands = new ArrayList<>();
        for (EMMessage message : messages) {
            (message.getType() == EMMessage.Type.CMD ? commands : normal).add(message);
        }
        for (EMMessageListener listener : listeners) {
            try {
                if (!normal.isEmpty()) {
                    listener.onMessageReceived(new ArrayList<>(normal));
                }
                if (!commands.isEmpty()) {
                    listener.onCmdMessageReceived(new ArrayList<>(commands));
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
