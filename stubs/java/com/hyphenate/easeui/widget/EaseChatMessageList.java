// Stand-in for EaseUI (com.hyphenate.easeui.widget), written from the app's calls: wraps the ListView
// R.id.message_list of R.layout.ease_fragment_chat and keeps it in step with the conversation.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.adapter.EaseMessageAdapter;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

public class EaseChatMessageList extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ListView listView;
    private EaseMessageAdapter messageAdapter;

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = findViewById(R.id.message_list);
    }

    public ListView getListView() {
        return listView;
    }

    public void setMessageAdapter(EaseMessageAdapter adapter) {
        messageAdapter = adapter;
    }

    public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider customChatRowProvider) {
        if (messageAdapter == null) {
            messageAdapter = new EaseMessageAdapter(getContext(), toChatUsername, chatType, listView);
        }
        listView.setAdapter(messageAdapter);
        refresh();
    }

    /**
     * Every refresh here jumps to the last row, whereas EaseUI keeps refresh and refreshSelectLast
     * as separate calls.
     */
    public void refresh() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
            return;
        }
        if (messageAdapter != null) {
            messageAdapter.refresh();
            if (messageAdapter.getCount() > 0) {
                listView.setSelection(messageAdapter.getCount() - 1);
            }
        }
    }
}
