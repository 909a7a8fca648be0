// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), written from the app's calls.
package com.hyphenate.chat;

import org.json.JSONObject;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Type { TXT, IMAGE, CMD }

    public enum Direct { SEND, RECEIVE }

    public enum Status { CREATE, SUCCESS, FAIL }

    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final String msgId;
    private final Type type;
    private final Direct direct;
    private final EMMessageBody body;
    private final String to;
    private final long msgTime;
    private final Map<String, Object> attributes;
    private volatile String from;
    private volatile ChatType chatType = ChatType.Chat;
    private volatile Status status = Status.CREATE;
    private volatile boolean unread;

    EMMessage(Type type, String from, String to, EMMessageBody body) {
        this(System.currentTimeMillis() + "-" + SEQUENCE.incrementAndGet(), type, Direct.SEND, from, to, body,
                System.currentTimeMillis(), new LinkedHashMap<String, Object>());
    }

    private EMMessage(String msgId, Type type, Direct direct, String from, String to, EMMessageBody body, long msgTime,
                      Map<String, Object> attributes) {
        this.msgId = msgId;
        this.type = type;
        this.direct = direct;
        this.from = from;
        this.to = to;
        this.body = body;
        this.msgTime = msgTime;
        this.attributes = attributes;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(Type.TXT, EMClient.getInstance().getCurrentUser(), username, new EMTextMessageBody(content));
    }

    /**
     * sendOriginalImage is ignored here; the real SDK uses it to choose between sending the
     * original file and a compressed copy.
     */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String username) {
        if (filePath == null || !new File(filePath).exists()) {
            return null;
        }
        return new EMMessage(Type.IMAGE, EMClient.getInstance().getCurrentUser(), username,
                new EMImageMessageBody(new File(filePath)));
    }

    EMMessage copyForReceiver() {
        EMMessage copy;
        synchronized (attributes) {
            copy = new EMMessage(msgId, type, Direct.RECEIVE, from, to, body, msgTime,
                    new LinkedHashMap<String, Object>(attributes));
        }
        copy.chatType = chatType;
        copy.status = Status.SUCCESS;
        copy.unread = type != Type.CMD;
        return copy;
    }

    void setFrom(String from) {
        this.from = from;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    public boolean isUnread() {
        return unread;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void setAttribute(String key, String value) {
        putAttribute(key, value);
    }

    public void setAttribute(String key, JSONObject value) {
        putAttribute(key, value);
    }

    private void putAttribute(String key, Object value) {
        synchronized (attributes) {
            attributes.put(key, value);
        }
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value;
        synchronized (attributes) {
            value = attributes.get(key);
        }
        return value == null ? defaultValue : value.toString();
    }

    @Override
    public String toString() {
        return "EMMessage{" + msgId + " " + from + "->" + to + " " + body + " " + direct + " " + status + "}";
    }
}
