// Stand-in for EaseUI (com.hyphenate.easeui.adapter), written from the app's calls: the rows of one conversation,
// built in code (avatar and nick from the app's profile provider, text or picture, a mark on failed sends).
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.model.EaseImageCache;
import com.hyphenate.easeui.utils.EaseImageUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;

import java.util.ArrayList;
import java.util.List;

public class EaseMessageAdapter extends BaseAdapter {
    protected final Context context;
    protected final String toChatUsername;
    protected final int chatType;
    protected final ListView listView;
    private List<EMMessage> messages = new ArrayList<>();

    public EaseMessageAdapter(Context context, String username, int chatType, ListView listView) {
        this.context = context;
        this.toChatUsername = username;
        this.chatType = chatType;
        this.listView = listView;
    }

    public static EMConversation.EMConversationType conversationType(int chatType) {
        return chatType == 2 ? EMConversation.EMConversationType.GroupChat
                : chatType == 3 ? EMConversation.EMConversationType.ChatRoom : EMConversation.EMConversationType.Chat;
    }

    /**
     * Unlike EaseUI's own adapter, which posts its refresh to a handler, this one rebuilds the
     * list and calls notifyDataSetChanged at once, so it has to be called on the UI thread.
     */
    public void refresh() {
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(toChatUsername, conversationType(chatType), true);
        List<EMMessage> shown = new ArrayList<>();
        for (EMMessage message : conversation.getAllMessages()) {
            if (isShown(message)) {
                shown.add(message);
            }
        }
        messages = shown;
        notifyDataSetChanged();
    }

    protected boolean isShown(EMMessage message) {
        return true;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public EMMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * There are two row types here, by direction alone; EaseUI's own adapter keeps a separate row
     * type for each kind of message in each direction.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).direct() == EMMessage.Direct.SEND ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EMMessage message = getItem(position);
        Row row = convertView == null ? new Row(message.direct() == EMMessage.Direct.SEND) : (Row) convertView.getTag();
        row.bind(message);
        return row.root;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private class Row {
        final LinearLayout root = new LinearLayout(context);
        final ImageView avatar = new ImageView(context);
        final TextView nick = new TextView(context);
        final TextView text = new TextView(context);
        final ImageView picture = new ImageView(context);
        final TextView status = new TextView(context);

        Row(boolean sent) {
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(sent ? Gravity.END : Gravity.START);
            root.setPadding(dp(8), dp(6), dp(8), dp(6));
            LinearLayout bubble = new LinearLayout(context);
            bubble.setOrientation(LinearLayout.VERTICAL);
            bubble.setGravity(sent ? Gravity.END : Gravity.START);
            bubble.setPadding(dp(8), 0, dp(8), 0);
            nick.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            nick.setTextColor(Color.GRAY);
            text.setTextColor(Color.BLACK);
            text.setBackgroundColor(sent ? Color.rgb(0xA8, 0xE0, 0x6C) : Color.WHITE);
            text.setPadding(dp(10), dp(6), dp(10), dp(6));
            picture.setAdjustViewBounds(true);
            picture.setMaxWidth(dp(160));
            picture.setMaxHeight(dp(160));
            status.setTextColor(Color.RED);
            status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            status.setText("发送失败");
            bubble.addView(nick);
            bubble.addView(text);
            bubble.addView(picture);
            bubble.addView(status);
            LinearLayout.LayoutParams avatarSize = new LinearLayout.LayoutParams(dp(40), dp(40));
            if (sent) {
                root.addView(bubble);
                root.addView(avatar, avatarSize);
            } else {
                root.addView(avatar, avatarSize);
                root.addView(bubble);
            }
            root.setTag(this);
        }

        void bind(EMMessage message) {
            String username = message.getFrom();
            nick.setText(username);
            avatar.setImageDrawable(new ColorDrawable(Color.LTGRAY));
            EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
            if (provider != null && username != null) {
                provider.setInfo(context, username, avatar, nick);
            }
            if (message.getBody() instanceof EMImageMessageBody) {
                String path = ((EMImageMessageBody) message.getBody()).getLocalUrl();
                Bitmap bitmap = EaseImageCache.getInstance().get(path);
                if (bitmap == null) {
                    bitmap = EaseImageUtils.decodeScaleImage(path, dp(160), dp(160));
                    if (bitmap != null) {
                        EaseImageCache.getInstance().put(path, bitmap);
                    }
                }
                picture.setImageBitmap(bitmap);
                picture.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
                text.setText("[图片]");
                text.setVisibility(bitmap == null ? View.VISIBLE : View.GONE);
            } else {
                CharSequence content = message.getBody() instanceof EMTextMessageBody
                        ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
                text.setText(EaseSmileUtils.getSmiledText(context, content), TextView.BufferType.SPANNABLE);
                text.setVisibility(View.VISIBLE);
                picture.setVisibility(View.GONE);
            }
            status.setVisibility(message.status() == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
        }
    }
}
