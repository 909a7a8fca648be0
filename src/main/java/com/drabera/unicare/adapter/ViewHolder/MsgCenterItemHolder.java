/*
 * Caches the views of one message-center row: an icon for the unread state plus a title and a body
 * text.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabera.unicare.R;

/**
 * Each field is looked up once per holder, and a recycled row reuses these same references.
 */
public class MsgCenterItemHolder extends RecyclerView.ViewHolder {

    public ImageView unreadIcon;
    public TextView titleText;
    public TextView contentText;

    public MsgCenterItemHolder(View v) {
        super(v);
        unreadIcon = (ImageView) v.findViewById(R.id.iv_msgcenter_unread);
        titleText = (TextView) v.findViewById(R.id.tv_msgcenter_title);
        contentText = (TextView) v.findViewById(R.id.tv_msgcenter_content);
    }
}
