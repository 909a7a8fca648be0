/*
 * Caches the views of one doctor row: an avatar with an offline marker, plus the name, title,
 * department, hospital, description, price, satisfaction rate and unread message count. The
 * constructor also caps the description height once, so binding only fills in values.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.unicare.R;

public class DoctorItemHolder extends RecyclerView.ViewHolder {
    //根布局
    public LinearLayout itemLayout;
    //头像
    public ImageView avatarView;
    //姓名
    public TextView nameView;
    //职称
    public TextView titleView;
    //科室
    public TextView officeView;
    //医院
    public TextView hospitalView;
    //简介
    public TextView descriptionView;
    //价格
    public TextView priceView;
    //离线状态
    public View offlineView;
    //满意度
    public TextView rateView;
    //未读消息数
    public TextView unreadCountView;

    public DoctorItemHolder(View itemView) {
        super(itemView);
        // These ids come from the home consult layout, except the unread count, which uses a
        // doctor-list id. Both kinds must exist in the inflated row.
        itemLayout = itemView.findViewById(R.id.rl_home_consult_item);
        avatarView = itemView.findViewById(R.id.iv_home_consult_item_avatar);
        nameView = itemView.findViewById(R.id.tv_home_consult_item_name);
        titleView = itemView.findViewById(R.id.tv_home_consult_item_title);
        officeView = itemView.findViewById(R.id.tv_home_consult_item_office);
        hospitalView = itemView.findViewById(R.id.tv_home_consult_item_hospital);
        descriptionView = itemView.findViewById(R.id.tv_home_consult_item_description);
        priceView = itemView.findViewById(R.id.tv_home_consult_item_price);
        offlineView = itemView.findViewById(R.id.v_home_consult_item_avatar_offline);
        rateView = itemView.findViewById(R.id.tv_home_consult_item_rate);
        unreadCountView = itemView.findViewById(R.id.tv_doctor_list_unread_count);
        // This is set once here because it is a view property that survives reuse. For a long
        // text, only the first two lines show.
        descriptionView.setMaxLines(2);
    }
}
