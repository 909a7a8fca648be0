/*
 * Shows message-center entries in a RecyclerView, one row per MessageList.Data with its title and
 * content. The list arrives later through setMessages, so until then the adapter reports zero
 * rows. onCreateViewHolder inflates a row and hands it to createItemHolder, and onBindViewHolder
 * forwards to bindItemHolder. removeItem and getMessageId work on that same list by row position.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabera.unicare.R;
import com.drabera.unicare.adapter.ViewHolder.MsgCenterItemHolder;
import com.drabera.unicare.bean.home.MessageList;
import com.drabera.unicare.bean.record.RecordList;

import java.util.ArrayList;

public class MsgCenterListAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<MessageList.Data> messages;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((MsgCenterItemHolder) holder, position);
    }

    public MsgCenterListAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list or a null entry leaves the holder's texts as they were from its previous
     * binding.
     */
    public void bindItemHolder(MsgCenterItemHolder holder, int position) {
        if (null != messages && null != messages.get(position)) {
            MessageList.Data message = messages.get(position);
            holder.titleText.setText(message.messageTitle);
            holder.contentText.setText(message.messageContext);
        }
    }

    // Inflates the content view of a swipeable item and builds its holder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_msgcenter, parent, false);
        return createItemHolder(view, viewType);
    }

    public MsgCenterItemHolder createItemHolder(View view, int viewType) {
        return new MsgCenterItemHolder(view);
    }

    @Override
    public int getItemCount() {
        return null == messages ? 0 : messages.size();
    }

    /**
     * Keeps the given list itself, not a copy, and redraws all rows.
     */
    public void setMessages(ArrayList<MessageList.Data> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    public interface RecordSelectListener {
        void onRecordSelected(RecordList.Data data);
    }

    public void removeItem(int position) {
        messages.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Returns null when no list has been set or the position is at or past the end.
     */
    public String getMessageId(int position) {
        if (null == messages || position >= messages.size()) return null;
        return messages.get(position).messageId;
    }
}
