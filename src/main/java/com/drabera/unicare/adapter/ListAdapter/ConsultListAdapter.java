/*
 * Binds consult doctors into doctor rows. Each row shows the doctor's department, hospital and
 * specialty, an offline mark, a circular avatar, and an unread badge read from the chat client's
 * conversation keyed by the doctor's userName. Every bind also installs a click listener that
 * carries the consult mode, the doctor object and the computed offline flag. setConsults swaps in
 * a new list and redraws all rows, and until then the adapter reports no items.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.drabera.unicare.R;
import com.drabera.unicare.activity.check.DoctorDetailActivity;
import com.drabera.unicare.adapter.ViewHolder.DoctorItemHolder;
import com.drabera.unicare.base.BaseListAdapter;
import com.drabera.unicare.bean.doctor.ConsultList;
import com.drabera.unicare.network.NetUtils2;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Lists consult doctors with the count of unread chat messages from each. Tapping a row opens
 * DoctorDetailActivity in consult mode with the doctor as the "data" extra.
 */
public class ConsultListAdapter extends BaseListAdapter {
    private List<ConsultList.Data> consults;

    public ConsultListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DoctorItemHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_doctor_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DoctorItemHolder itemHolder = (DoctorItemHolder) holder;
        // Declared final so the click listener below can capture the doctor bound at this
        // position.
        final ConsultList.Data consult = consults.get(position);
        // onlineStatus 1 is online, as in ConsultHelper
        final boolean offline = consult.onlineStatus != 1;
        itemHolder.nameView.setText(consult.name);
        itemHolder.officeView.setText("科室：" + consult.departments);
        itemHolder.hospitalView.setText("医院：" + consult.hospital);
        itemHolder.descriptionView.setText("专长：" + consult.specialSkill);
        itemHolder.offlineView.setVisibility(offline ? View.VISIBLE : View.GONE);
        // unread chat messages from this doctor; ConsultFragment rebinds on each incoming message
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(consult.userName);
        // A doctor with no conversation yet counts as 0 unread. A count of 0 hides the badge
        // instead of showing "0".
        int unread = conversation == null ? 0 : conversation.getUnreadMsgCount();
        itemHolder.unreadCountView.setText(String.valueOf(unread));
        itemHolder.unreadCountView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // Loads the URL built from the stored portrait path and shows the doctor placeholder until
        // the image arrives. The image is cropped to a circle using Glide's shared bitmap pool.
        Glide.with(context).load(NetUtils2.toImageUrl(consult.headPortrait))
                .placeholder(R.mipmap.placeholder_avatar_doctor)
                .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                .into(itemHolder.avatarView);
        // The listener is set again on every bind because rows are recycled. It captures this
        // position's consult and offline values, so a reused row opens the doctor it currently
        // shows.
        itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, DoctorDetailActivity.class)
                        .putExtra(DoctorDetailActivity.KEY_MODE, DoctorDetailActivity.MODE_CONSULT_LIST)
                        .putExtra(DoctorDetailActivity.KEY_DATA, consult)
                        .putExtra(DoctorDetailActivity.KEY_OFFLINE, offline));
            }
        });
    }

    @Override
    public int getItemCount() {
        return consults == null ? 0 : consults.size();
    }

    public void setConsults(List<ConsultList.Data> consults) {
        // Only the reference is kept. Changes made to the list afterwards appear only after a
        // later redraw, such as calling this method again.
        this.consults = consults;
        notifyDataSetChanged();
    }
}
