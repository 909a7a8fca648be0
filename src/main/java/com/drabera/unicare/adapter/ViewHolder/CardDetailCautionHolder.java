/*
 * Caches the one text view that shows a card's usage notes, so binding only sets its text.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drabera.unicare.R;

//使用说明item
public class CardDetailCautionHolder extends RecyclerView.ViewHolder{
    //使用说明详情
    public TextView cautionView;

    public CardDetailCautionHolder(View itemView) {
        super(itemView);
        cautionView = itemView.findViewById(R.id.tv_card_detail_caution);
    }
}
