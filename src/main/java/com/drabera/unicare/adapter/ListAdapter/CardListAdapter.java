/*
 * Lists the user's cards from a list supplied at construction. Each row shows the card number,
 * serial number, a status badge and a validity range. Tapping a row opens CardDetailActivity with
 * that card's cardId, using one shared Intent that carries FLAG_ACTIVITY_NEW_TASK.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabera.unicare.R;
import com.drabera.unicare.activity.me.wallet.CardDetailActivity;
import com.drabera.unicare.adapter.ViewHolder.CardListHolder;
import com.drabera.unicare.base.BaseListAdapter;
import com.drabera.unicare.bean.wallet.CardList;

import java.util.ArrayList;

public class CardListAdapter extends BaseListAdapter {

    private ArrayList<CardList.Data> cardList;
    /**
     * This single intent is reused by every row. Each click resets its class and overwrites the
     * "id" extra.
     */
    private final Intent intent;

    public CardListAdapter(Context context, ArrayList<CardList.Data> cardList) {
        super(context);
        this.cardList = cardList;
        intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardListHolder(
                LayoutInflater.from(context).inflate(R.layout.item_card_list, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CardListHolder cardHolder = (CardListHolder) holder;
        // nameView shows cardNum and numberView shows serialNumber.
        cardHolder.nameView.setText(cardList.get(position).cardNum);
        cardHolder.numberView.setText(cardList.get(position).serialNumber);
        setCardStatus(cardHolder.usageView, cardList.get(position).cardStatus);
        // By default the text is the label followed by "createOn - expiryDate". A null expiryDate
        // replaces the whole text with a fixed "no limit" label.
        String validText = "\u4f7f\u7528\u671f\u9650 " + cardList.get(position).createOn
                + " - " + cardList.get(position).expiryDate;
        if (cardList.get(position).expiryDate == null) {
            validText = "\u4f7f\u7528\u671f\u9650\uff1a\u4e0d\u9650";
        }
        cardHolder.dueView.setText(validText);

        cardHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(context, CardDetailActivity.class);
                // getAdapterPosition is read when the click happens, not at bind time, so the
                // click uses the row's current place in the list.
                intent.putExtra("id", cardList.get(cardHolder.getAdapterPosition()).cardId);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cardList == null ? 0 : cardList.size();
    }

    /**
     * Maps status codes 1 to 5 to a label, a text colour and a background drawable. Statuses 1 and
     * 3 share the "used" background, while 4 and 5 share a dark red text but use different
     * backgrounds. Any other code leaves the view's text, colour and background unchanged, so a
     * recycled view keeps its previous badge.
     */
    private void setCardStatus(TextView view, int status) {
        switch (status) {
            case 2:
                view.setText("\u5f85\u4f7f\u7528");
                view.setTextColor(Color.WHITE);
                view.setBackgroundResource(R.drawable.shape_background_card_list_unused);
                break;
            case 3:
                view.setText("\u5df2\u4f7f\u7528");
                view.setTextColor(ContextCompat.getColor(context, R.color.divider_list));
                view.setBackgroundResource(R.drawable.shape_background_card_list_used);
                break;
            case 1:
                view.setText("\u672a\u7ed1\u5b9a");
                view.setTextColor(Color.GRAY);
                view.setBackgroundResource(R.drawable.shape_background_card_list_used);
                break;
            case 5:
                view.setText("\u5df2\u5931\u6548");
                view.setTextColor(ContextCompat.getColor(context, android.R.color.holo_red_dark));
                view.setBackgroundResource(R.drawable.shape_background_card_list_unable);
                break;
            case 4:
                view.setText("\u5df2\u51bb\u7ed3");
                view.setTextColor(ContextCompat.getColor(context, android.R.color.holo_red_dark));
                view.setBackgroundResource(R.drawable.shape_background_card_list_freezed);
                break;
        }
    }

}
