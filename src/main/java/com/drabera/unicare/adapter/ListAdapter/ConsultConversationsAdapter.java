/*
 * Backs a ListView of past consultation conversations. A caller hands in the list with
 * setConversations, and getCount and getView read it. Each row shows the doctor's name and avatar,
 * the start time in the message line, the end time in the time slot and an evaluation label.
 * setConversations does not call notifyDataSetChanged, so the caller must refresh the list after
 * swapping data. Clicks on a pending-evaluation label go to the listener registered with
 * setEvaluateListener.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drabera.unicare.R;
import com.drabera.unicare.bean.consult.ConsultConversationsBean;
import com.drabera.unicare.network.NetUtils2;
import com.hyphenate.util.DateUtils;

import java.util.Date;
import java.util.List;

public class ConsultConversationsAdapter extends BaseAdapter {

    /**
     * Null until set; getCount treats null as an empty list, but getConversation does not guard
     * against it.
     */
    private List<ConsultConversationsBean.DataBean> conversations;

    public void setConversations(List<ConsultConversationsBean.DataBean> conversations) {
        this.conversations = conversations;
    }
    public List<ConsultConversationsBean.DataBean> getConversations() {
        return conversations;
    }

    @Override
    public int getCount() {
        return conversations==null?0:conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return getConversation(position);
    }
    /**
     * Only reached for positions below getCount, which is zero while the list is null, so the list
     * is non-null here.
     */
    public ConsultConversationsBean.DataBean getConversation(int position){
        return conversations.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConversationHolder holder;
        // A new row is inflated when there is no recycled view or the recycled view carries no
        // tag; otherwise the holder is read back from the tag.
        if (convertView==null||convertView.getTag()==null) {
            convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consult_conversations,parent,false);
            holder=new ConversationHolder();
            holder.avatar= (ImageView) convertView.findViewById(R.id.avatar);
            holder.unreadMsgNumber= (TextView) convertView.findViewById(R.id.unread_msg_number);
            holder.name= (TextView) convertView.findViewById(R.id.name);
            holder.time= (TextView) convertView.findViewById(R.id.time);
            holder.msgState = (ImageView) convertView.findViewById(R.id.msg_state);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            // The message-state icon and unread badge are hidden at inflation and never shown by
            // this adapter.
            holder.msgState.setVisibility(View.INVISIBLE);
            holder.unreadMsgNumber.setVisibility(View.INVISIBLE);
        }else {
            holder= (ConversationHolder) convertView.getTag();
        }
        final ConsultConversationsBean.DataBean conversation=getConversation(position);
        // Date reads startTime and endTime as milliseconds since the epoch, and DateUtils turns
        // them into display strings.
        holder.message.setText("开始时间："+ DateUtils.getTimestampString(new Date(conversation.startTime)));
        holder.time.setText(DateUtils.getTimestampString(new Date(conversation.endTime)));
        holder.name.setText(conversation.doctorName);
        Glide.with(parent.getContext()).load(NetUtils2.toImageUrl(conversation.headPortrait)).placeholder(R.drawable.avatar_default_rect).into(holder.avatar);
        // evaluationState 1 shows a clickable evaluate prompt, 2 shows a finished label with its
        // click listener cleared, and any other value hides the label.
        if (1==conversation.evaluationState){
            holder.comment.setText("去评价");
            holder.comment.setVisibility(View.VISIBLE);
            // conversation is final, so the anonymous listener keeps this row's bean;
            // evaluateListener is read at click time, so a listener set after binding still takes
            // effect.
            holder.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null!=evaluateListener)
                        evaluateListener.onEvaluateClick(conversation);
                }
            });
        }else if (2==conversation.evaluationState){
            holder.comment.setText("已评价");
            holder.comment.setVisibility(View.VISIBLE);
            holder.comment.setOnClickListener(null);
        }else
            holder.comment.setVisibility(View.INVISIBLE);
        return convertView;
    }
    class ConversationHolder{
        ImageView avatar,msgState;
        TextView unreadMsgNumber,name,time,comment,message;
    }
    /**
     * Optional; while it is null, evaluate clicks do nothing.
     */
    private EvaluateListener evaluateListener;
    public void setEvaluateListener(EvaluateListener evaluateListener) {
        this.evaluateListener = evaluateListener;
    }
    public interface EvaluateListener{
        void onEvaluateClick(ConsultConversationsBean.DataBean bean);
    }
}
