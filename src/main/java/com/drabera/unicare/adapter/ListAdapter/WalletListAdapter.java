/*
 * RecyclerView adapter for wallet history that fills one row layout in one of two ways, chosen by
 * the type given to the constructor. Type 0 reads Wallet.Data entries and shows the balance, a
 * signed amount, the remark and the time. Type 1 reads Score.Data entries and shows points, the
 * remark, the points type and the time. setItems replaces the raw list and refreshes the view. The
 * list must hold objects matching the type, or the casts in onBindViewHolder throw
 * ClassCastException.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.drabera.unicare.R;
import com.drabera.unicare.adapter.ViewHolder.WalletItemHolder;
import com.drabera.unicare.util.NumberFormatUtil;
import com.drabera.unicare.base.BaseListAdapter;
import com.drabera.unicare.bean.wallet.Score;
import com.drabera.unicare.bean.wallet.Wallet;

import java.math.BigDecimal;
import java.util.ArrayList;

public class WalletListAdapter extends BaseListAdapter
{
    /**
     * Fixed at construction; values other than 0 and 1 leave rows unbound.
     */
    private int type;
    /**
     * A raw list holding Wallet.Data or Score.Data depending on type; it starts empty, and
     * getItemCount also accepts a null passed to setItems.
     */
    private ArrayList items = new ArrayList();

    public WalletListAdapter(Context context, int type)
    {
        super(context);
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new WalletItemHolder(LayoutInflater.from(context).inflate(R.layout.item_wallet, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        WalletItemHolder wholder = (WalletItemHolder) holder;
        switch (type)
        {
            case 0:
                Wallet.Data data = (Wallet.Data) items.get(position);
                // The label background is transparent in wallet mode and grey in score mode.
                wholder.typeText.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                // The balance line is the label, then walletSum formatted with thousands
                // separators by NumberFormatUtil, then the yuan unit.
                wholder.numberText.setText("余额 ".concat(NumberFormatUtil.formatThousands(data.walletSum)).concat("元"));
                // walletType 1 or 2 prefixes a plus and 3 or 4 a minus; toPlainString prints the
                // amount in plain digits with no exponent. Any other walletType leaves titleText
                // unchanged.
                if (1 == data.walletType || 2 == data.walletType)
                    wholder.titleText.setText("+".concat(BigDecimal.valueOf(data.rechargeAmount).toPlainString()));
                else if (3 == data.walletType || 4 == data.walletType)
                    wholder.titleText.setText("-".concat(BigDecimal.valueOf(data.rechargeAmount).toPlainString()));
                wholder.typeText.setText(data.remark);
                wholder.timeText.setText(data.createOn);
                break;
            case 1:
                Score.Data scoreData = (Score.Data) items.get(position);
                // Opaque light-grey label background for score rows.
                wholder.typeText.setBackgroundColor(Color.parseColor("#FFDDDDDD"));
                wholder.numberText.setText(String.valueOf(scoreData.integrationNumber));
                wholder.titleText.setText(scoreData.remark);
                // integrationType is shown as its raw number.
                wholder.typeText.setText(String.valueOf(scoreData.integrationType));
                wholder.timeText.setText(scoreData.createOn);
                break;
        }
    }

    @Override
    public int getItemCount()
    {
        return items == null ? 0 : items.size();
    }

    public void setItems(ArrayList items)
    {
        this.items = items;
        notifyDataSetChanged();
    }
}
