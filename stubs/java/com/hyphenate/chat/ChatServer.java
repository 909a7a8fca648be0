// Stand-in for the Hyphenate chat server: an in-process broker behind the stand-in SDK. It holds the accounts, each
// user's conversations and the messages waiting for a user who is offline, and runs every SDK callback on one
// background thread; it posts each delivered message to the app's server as its archive. Its public static methods
// are the test API: they let a test act as a doctor.
package com.hyphenate.chat;

import com.hyphenate.EMError;

import org.json.JSONObject;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Keeps accounts, conversations and offline queues in static maps under the class lock, and runs
 * SDK callbacks in order on one daemon thread. Delivering a message stores it for both sides and
 * queues the receiver's copy, which waits in the offline list until that user is connected. The
 * Hyphenate service is remote; here each delivered text or image is also POSTed to /chatmessages
 * on the -Dapp.server address.
 */
public final class ChatServer {
    private static final String THREAD_NAME = "hyphenate-chat";
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, THREAD_NAME);
            thread.setDaemon(true);
            return thread;
        }
    });

    private static final Map<String, String> accounts = new HashMap<>();
    private static final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    private static final Map<String, List<EMMessage>> offline = new HashMap<>();
    private static boolean reachable = true;

    private ChatServer() {
    }

    /** Forgets every account, conversation and queued message. */
    public static synchronized void reset() {
        accounts.clear();
        conversations.clear();
        offline.clear();
        reachable = true;
    }

    /** Creates an account; false if the name is taken with another password. */
    public static synchronized boolean signUp(String user, String password) {
        // A name that already exists counts as success when the password matches, whereas the
        // SDK's createAccount fails for any name that is taken.
        String known = accounts.get(user);
        if (known != null) {
            return known.equals(password);
        }
        accounts.put(user, password);
        return true;
    }

    public static synchronized boolean hasAccount(String user) {
        return accounts.containsKey(user);
    }

    /** Whether the app's client is connected as this user. */
    public static boolean isOnline(String user) {
        return user != null && user.equals(EMClient.getInstance().connectedUser());
    }

    /** Sends a text from a signed-up account; attributes are key, value pairs (e.g. "doctorId", "7"). */
    public static EMMessage sendText(String from, String to, String text, String... attributes) {
        return sendAs(new EMMessage(EMMessage.Type.TXT, from, to, new EMTextMessageBody(text)), attributes);
    }

    /** Sends an image file from a signed-up account. */
    public static EMMessage sendImage(String from, String to, String imagePath, String... attributes) {
        return sendAs(new EMMessage(EMMessage.Type.IMAGE, from, to, new EMImageMessageBody(new File(imagePath))),
                attributes);
    }

    /** Sends a command ("req_auth", "jie_an", ...) from a signed-up account. */
    public static EMMessage sendCmd(String from, String to, String action, String... attributes) {
        return sendAs(new EMMessage(EMMessage.Type.CMD, from, to, new EMCmdMessageBody(action)), attributes);
    }

    /** Every message in owner's conversation with peer, oldest first. */
    public static synchronized List<EMMessage> messages(String owner, String peer) {
        Map<String, EMConversation> own = conversations.get(owner);
        EMConversation conversation = own == null ? null : own.get(peer);
        return conversation == null ? new ArrayList<EMMessage>() : conversation.getAllMessages();
    }

    /** The messages from has sent to to, as to received them. */
    public static List<EMMessage> sentTo(String from, String to) {
        List<EMMessage> result = new ArrayList<>();
        for (EMMessage message : messages(to, from)) {
            if (from.equals(message.getFrom())) {
                result.add(message);
            }
        }
        return result;
    }

    /** Drops the client's connection and tells its connection listeners the code (206 = signed in elsewhere). */
    public static void disconnect(int errorCode) {
        EMClient.getInstance().dropConnection(errorCode);
    }

    /** While unreachable, logins fail with 300 and a connected client is dropped with 300. */
    public static void setReachable(boolean value) {
        synchronized (ChatServer.class) {
            reachable = value;
        }
        if (!value) {
            EMClient.getInstance().dropConnection(EMError.SERVER_NOT_REACHABLE);
        }
    }

    /** Waits until every queued SDK callback has run. */
    public static void awaitIdle() {
        if (THREAD_NAME.equals(Thread.currentThread().getName())) {
            return;
        }
        try {
            do {
                EXECUTOR.submit(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).get(10, TimeUnit.SECONDS);
            } while (!EXECUTOR.getQueue().isEmpty());
        } catch (Exception e) {
            throw new IllegalStateException("chat callbacks did not finish", e);
        }
    }

    private static EMMessage sendAs(EMMessage message, String[] attributes) {
        if (attributes.length % 2 != 0) {
            throw new IllegalArgumentException("attributes are key, value pairs");
        }
        if (!hasAccount(message.getFrom())) {
            throw new IllegalStateException("no chat account " + message.getFrom() + "; call signUp first");
        }
        for (int i = 0; i < attributes.length; i += 2) {
            message.setAttribute(attributes[i], attributes[i + 1]);
        }
        deliver(message);
        return message;
    }

    static void post(final Runnable task) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * An unknown user is signed up on the spot and logged in, whereas the Hyphenate service
     * rejects a user who has no account.
     */
    static synchronized int login(String user, String password) {
        if (!reachable) {
            return EMError.SERVER_NOT_REACHABLE;
        }
        String known = accounts.get(user);
        if (known == null) {
            accounts.put(user, password);
            return 0;
        }
        return known.equals(password) ? 0 : EMError.USER_AUTHENTICATION_FAILED;
    }

    static synchronized boolean canResume(String user) {
        return reachable && accounts.containsKey(user);
    }

    static synchronized boolean isReachable() {
        return reachable;
    }

    static synchronized void deliver(EMMessage message) {
        message.setStatus(EMMessage.Status.SUCCESS);
        boolean cmd = message.getType() == EMMessage.Type.CMD;
        if (!cmd) {
            conversation(message.getFrom(), message.getTo(), true).append(message);
        }
        // Group and chat-room messages stop here and stay only in the sender's conversation,
        // whereas the service delivers them to the members.
        if (message.getChatType() != EMMessage.ChatType.Chat) {
            return;
        }
        EMMessage received = message.copyForReceiver();
        if (!cmd) {
            conversation(message.getTo(), message.getFrom(), true).append(received);
            archive(message);
        }
        queue(message.getTo(), Collections.singletonList(received));
    }

    /** The service's message archive: each delivered text or image reaches the app's server (-Dapp.server). */
    private static void archive(final EMMessage message) {
        final String server = System.getProperty("app.server");
        if (server == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject().put("from", message.getFrom()).put("to", message.getTo())
                            .put("timestamp", message.getMsgTime());
                    if (message.getType() == EMMessage.Type.IMAGE) {
                        byte[] image = Files.readAllBytes(new File(((EMImageMessageBody) message.getBody()).getLocalUrl()).toPath());
                        json.put("type", "img").put("image", Base64.getEncoder().encodeToString(image));
                    } else {
                        json.put("type", "txt").put("msg", ((EMTextMessageBody) message.getBody()).getMessage());
                    }
                    HttpURLConnection http = (HttpURLConnection) new URL(server + "/chatmessages").openConnection();
                    http.setDoOutput(true);
                    http.getOutputStream().write(json.toString().getBytes("UTF-8"));
                    http.getResponseCode();
                    http.disconnect();
                } catch (Exception e) {
                    throw new IllegalStateException("chat archive unreachable", e);
                }
            }
        });
    }

    static synchronized void queue(final String user, final List<EMMessage> messages) {
        if (messages.isEmpty()) {
            return;
        }
        if (!isOnline(user)) {
            List<EMMessage> waiting = offline.get(user);
            if (waiting == null) {
                offline.put(user, waiting = new ArrayList<>());
            }
            waiting.addAll(messages);
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                EMClient.getInstance().chatManager().dispatch(user, messages);
            }
        });
    }

    static synchronized List<EMMessage> takeOffline(String user) {
        List<EMMessage> waiting = offline.remove(user);
        return waiting == null ? new ArrayList<EMMessage>() : waiting;
    }

    static synchronized EMConversation conversation(String owner, String peer, boolean create) {
        Map<String, EMConversation> own = conversations.get(owner);
        if (own == null) {
            if (!create) {
                return null;
            }
            conversations.put(owner, own = new LinkedHashMap<>());
        }
        EMConversation conversation = own.get(peer);
        if (conversation == null && create) {
            own.put(peer, conversation = new EMConversation(peer));
        }
        return conversation;
    }

    static synchronized Map<String, EMConversation> conversations(String owner) {
        Map<String, EMConversation> own = conversations.get(owner);
        return own == null ? new LinkedHashMap<String, EMConversation>() : new LinkedHashMap<>(own);
    }

    static synchronized boolean deleteConversation(String owner, String peer) {
        Map<String, EMConversation> own = conversations.get(owner);
        return own != null && own.remove(peer) != null;
    }
}
