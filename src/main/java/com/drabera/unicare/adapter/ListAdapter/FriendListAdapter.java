/*
 * Lists friends with name, gender text and mobile number, and marks the row that belongs to the
 * logged-in user. getItemViewType compares each friend's customerId with the stored "userID"
 * preference. createFriendHolder uses that type to show or hide the me marker once per holder.
 * bindFriend fills the texts and passes a tap to the listener with the friend and the holder's
 * current adapter position.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabera.unicare.R;
import com.drabera.unicare.adapter.ViewHolder.FriendItemHolder;
import com.drabera.unicare.bean.friend.FriendList;
import com.drabera.unicare.util.PreferenceHelper;

import java.util.ArrayList;

public class FriendListAdapter extends RecyclerView.Adapter {
    /**
     * A self row is one whose customerId equals the stored userID.
     */
    public static final int VIEW_TYPE_SELF = 1;
    public static final int VIEW_TYPE_OTHER = 2;

    private Context context;
    private ArrayList<FriendList.Data> friends;
    private OnFriendClickListener listener;

    public FriendListAdapter(Context context, OnFriendClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_friend_list, parent, false);
        return createFriendHolder(contentView, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFriend((FriendItemHolder) holder, position);
    }

    /**
     * 根据布局生成ViewHolder
     */
    public FriendItemHolder createFriendHolder(View itemView, int viewType) {
        // The me marker is set only when the holder is created and binding never changes it. This
        // holds because RecyclerView only reuses a holder for rows of the same view type.
        FriendItemHolder itemHolder = new FriendItemHolder(itemView);
        switch (viewType) {
            case VIEW_TYPE_SELF:
                itemHolder.meView.setVisibility(View.VISIBLE);
                break;
            case VIEW_TYPE_OTHER:
                itemHolder.meView.setVisibility(View.GONE);
                break;
        }
        return itemHolder;
    }

    public void bindFriend(final FriendItemHolder holder, int position) {
        final FriendList.Data friend = friends.get(position);
        if (friends != null && friend != null) {
            holder.nameView.setText(friend.name);
            String genderText = "";
            // Gender 1 and 2 map to the male and female labels; any other value shows empty text.
            switch (friend.gender) {
                case 1: genderText = "男"; break;
                case 2: genderText = "女"; break;
            }
            holder.genderView.setText(genderText);
            holder.mobileView.setText("电话号码：".concat(friend.mobile));
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so it reflects any moves made
                    // after binding.
                    if (listener != null) listener.onFriendClick(friend, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (friends != null) {
            // Reads the stored userID on every call, with an empty default when none is stored.
            return TextUtils.equals(PreferenceHelper.getString("userID", ""),
                    friends.get(position).customerId) ? VIEW_TYPE_SELF : VIEW_TYPE_OTHER;
        }
        // With a null list this falls back to the base type, although getItemCount is 0 then.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return friends == null ? 0 : friends.size();
    }

    public void setFriends(ArrayList<FriendList.Data> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    public interface OnFriendClickListener {
        void onFriendClick(FriendList.Data friend, int position);
    }
}
