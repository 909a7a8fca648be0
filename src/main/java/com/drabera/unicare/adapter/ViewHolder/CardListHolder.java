/*
 * Caches the root layout and the name, number, expiry and usage views of one card list row, so the
 * adapter binds each card without repeated lookups.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.unicare.R;

//卡列表item
public class CardListHolder extends RecyclerView.ViewHolder {
    //根布局
    public LinearLayout itemLayout;
    //卡名称
    public TextView nameView;
    //卡编号
    public TextView numberView;
    //到期日
    public TextView dueView;
    //使用情况
    public TextView usageView;

    public CardListHolder(View itemView) {
        super(itemView);
        // The root layout is kept so the binder can attach a click to the whole row.
        itemLayout = itemView.findViewById(R.id.ll_card_list_item);
        nameView = itemView.findViewById(R.id.tv_card_list_name);
        numberView = itemView.findViewById(R.id.tv_card_list_number);
        dueView = itemView.findViewById(R.id.tv_card_list_due);
        usageView = itemView.findViewById(R.id.tv_card_list_usage);
    }
}
