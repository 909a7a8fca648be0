// Stand-in for EaseUI (com.hyphenate.easeui.widget), written from the app's calls: a ListView of conversations, each
// row the peer's nick, the last message and the unread count, built in code.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.controller.EaseUI;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows lack the avatar and the last message's time that EaseUI's conversation rows show.
 */
public class EaseConversationList extends ListView {
    private final List<EMConversation> conversations = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public EMConversation getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                row.setPadding(pad, pad, pad, pad);
                TextView name = new TextView(getContext());
                name.setTextColor(Color.BLACK);
                TextView last = new TextView(getContext());
                last.setTextColor(Color.GRAY);
                TextView unread = new TextView(getContext());
                unread.setTextColor(Color.RED);
                row.addView(name);
                row.addView(last);
                row.addView(unread);
            }
            EMConversation conversation = getItem(position);
            TextView name = (TextView) row.getChildAt(0);
            name.setText(conversation.getUserName());
            EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
            if (provider != null) {
                provider.setNick(conversation.getUserName(), name);
            }
            ((TextView) row.getChildAt(1)).setText(digest(conversation.getLastMessage()));
            int count = conversation.getUnreadMsgCount();
            TextView unread = (TextView) row.getChildAt(2);
            unread.setText(String.valueOf(count));
            unread.setVisibility(count > 0 ? VISIBLE : GONE);
            return row;
        }
    };

    public EaseConversationList(Context context) {
        this(context, null);
    }

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    public void setConversations(List<EMConversation> list) {
        conversations.clear();
        conversations.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public EMConversation getItem(int position) {
        return position >= 0 && position < conversations.size() ? conversations.get(position) : null;
    }

    private static String digest(EMMessage message) {
        if (message == null) {
            return "";
        }
        if (message.getBody() instanceof EMTextMessageBody) {
            return ((EMTextMessageBody) message.getBody()).getMessage();
        }
        // Voice, video, location and file bodies give an empty digest here, whereas EaseUI shows a
        // label for each of them.
        return message.getBody() instanceof EMImageMessageBody ? "[图片]" : "";
    }
}
