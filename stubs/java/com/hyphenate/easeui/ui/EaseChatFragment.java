// Stand-in for EaseUI (com.hyphenate.easeui.ui, with the app's customisations), written from the app's calls: one
// conversation on R.layout.ease_fragment_chat. Arguments "chatType" (1 single, 2 group, 3 room) and "userId".
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.adapter.EaseMessageAdapter;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Handles only text and gallery images; EaseUI's chat fragment also offers voice, camera,
 * location, a title bar and pulling down to load older messages.
 */
public class EaseChatFragment extends EaseBaseFragment implements EMMessageListener {
    public interface EaseChatFragmentHelper {
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    public interface OnCmdReceiveListener {
        void onCmdReceived(List<EMMessage> messages);
    }

    protected static final int REQUEST_CODE_LOCAL = 3;

    protected int chatType = 1;
    protected String toChatUsername;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected EaseChatFragmentHelper chatFragmentHelper;
    protected OnCmdReceiveListener cmdReceiveListener;
    protected boolean isMessageListInited;
    protected boolean showInputMenu = true;

    public void setChatFragmentListener(EaseChatFragmentHelper helper) {
        chatFragmentHelper = helper;
    }

    public void setOnCmdReceiveListener(OnCmdReceiveListener listener) {
        cmdReceiveListener = listener;
    }

    public void showInputMenu(boolean show) {
        showInputMenu = show;
        View root = getView();
        if (root != null) {
            root.findViewById(R.id.input_menu).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            chatType = args.getInt("chatType", 1);
            toChatUsername = args.getString("userId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ease_fragment_chat, container, false);
        root.findViewById(R.id.input_menu).setVisibility(showInputMenu ? View.VISIBLE : View.GONE);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        messageList = getView().findViewById(R.id.chat_message_list);
        inputMenu = getView().findViewById(R.id.input_menu);
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
            }

            @Override
            public void onPickImage() {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_LOCAL);
            }
        });
        onMessageListInit();
    }

    protected void onMessageListInit() {
        messageList.init(toChatUsername, chatType,
                chatFragmentHelper != null ? chatFragmentHelper.onSetCustomChatRowProvider() : null);
        setListItemClickListener();
        messageList.getListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                inputMenu.hideExtendMenuContainer();
                return false;
            }
        });
        isMessageListInited = true;
    }

    protected void setListItemClickListener() {
        messageList.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onMessageBubbleClick((EMMessage) parent.getItemAtPosition(position));
                }
            }
        });
        messageList.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onMessageBubbleLongClick((EMMessage) parent.getItemAtPosition(position));
                }
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(this);
        conversation().markAllMessagesAsRead();
        if (isMessageListInited) {
            messageList.refresh();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    protected EMConversation conversation() {
        return EMClient.getInstance().chatManager()
                .getConversation(toChatUsername, EaseMessageAdapter.conversationType(chatType), true);
    }

    protected void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        message.setChatType(chatType == 2 ? EMMessage.ChatType.GroupChat
                : chatType == 3 ? EMMessage.ChatType.ChatRoom : EMMessage.ChatType.Chat);
        EMClient.getInstance().chatManager().sendMessage(message);
        if (isMessageListInited) {
            messageList.refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_LOCAL || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = localCopy(data.getData());
        EMMessage message = path == null ? null : EMMessage.createImageSendMessage(path, false, toChatUsername);
        if (message == null) {
            Toast.makeText(getActivity(), "无法读取图片", Toast.LENGTH_SHORT).show();
            return;
        }
        sendMessage(message);
    }

    private String localCopy(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(getActivity().getCacheDir(), "chat_image_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        boolean forThisChat = false;
        for (EMMessage message : messages) {
            String peer = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
            if (peer != null && peer.equals(toChatUsername)) {
                forThisChat = true;
                if (isResumed()) {
                    conversation().markMessageAsRead(message.getMsgId());
                }
            } else {
                // Messages for other chats only vibrate and ring here, whereas EaseUI's chat
                // fragment posts a notification for them through the notifier's onNewMsg.
                EaseUI.getInstance().getNotifier().vibrateAndPlayTone(message);
            }
        }
        if (forThisChat && isMessageListInited) {
            messageList.refresh();
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        if (cmdReceiveListener != null) {
            cmdReceiveListener.onCmdReceived(messages);
        }
    }

    @Override
    public void onMessageReadAckReceived(List<EMMessage> messages) {
    }

    @Override
    public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
    }
}
