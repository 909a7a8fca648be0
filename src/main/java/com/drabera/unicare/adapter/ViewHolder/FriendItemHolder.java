/*
 * Caches the root layout and the name, gender, phone and self-label views of one contact row, for
 * the adapter to fill.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.unicare.R;

public class FriendItemHolder extends RecyclerView.ViewHolder {
    //根布局
    public LinearLayout itemLayout;
    //姓名
    public TextView nameView;
    //性别
    public TextView genderView;
    //电话号码
    public TextView mobileView;
    //“本人”标签
    public TextView meView;

    public FriendItemHolder(View itemView) {
        super(itemView);
        itemLayout = itemView.findViewById(R.id.ll_friend_item);
        nameView = itemView.findViewById(R.id.tv_friend_item_name);
        genderView = itemView.findViewById(R.id.tv_friend_item_gender);
        mobileView = itemView.findViewById(R.id.tv_friend_item_mobile);
        // The self label is a separate view, so the binder must show or hide it for each row. A
        // reused holder keeps its last visibility.
        meView = itemView.findViewById(R.id.tv_friend_item_me);
    }
}
