/*
 * Caches a card detail's price and validity text views and the linear layout that lists the
 * bundles on the card.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.unicare.R;

//卡内容item
public class CardDetailContentHolder extends RecyclerView.ViewHolder {
    //价格
    public TextView priceView;
    //套餐布局
    public LinearLayout bundleLayout;
    //生效时间
    public TextView validView;

    public CardDetailContentHolder(View itemView) {
        super(itemView);
        priceView = itemView.findViewById(R.id.tv_card_detail_price);
        // Views added to bundleLayout on one bind stay there when RecyclerView reuses the holder,
        // unless the binder removes them.
        bundleLayout = itemView.findViewById(R.id.ll_card_detail_bundle);
        validView = itemView.findViewById(R.id.tv_card_detail_valid);
    }
}
