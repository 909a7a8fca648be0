/*
 * RecyclerView adapter with three fixed rows: position 0 uses the order-item layout, and positions
 * 1 and 2 use the wallet layout. getItemViewType picks the type by position, and
 * onCreateViewHolder inflates the matching holder. onBindViewHolder only touches the wallet rows'
 * title text.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.drabera.unicare.R;
import com.drabera.unicare.adapter.ViewHolder.VipOrderItemHolder;
import com.drabera.unicare.adapter.ViewHolder.VipOrderWalletHolder;
import com.drabera.unicare.base.BaseListAdapter;

public class VipOrderAdapter extends BaseListAdapter
{
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder, so the
     * two places must agree.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_WALLET = 1;

    public VipOrderAdapter(Context context)
    {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder = null;
        // Any viewType other than the two constants leaves holder null.
        switch (viewType)
        {
            case TYPE_ITEM:
                holder = new VipOrderItemHolder(LayoutInflater.from(context).inflate(R.layout.item_vip_order_item, parent, false));
                break;
            case TYPE_WALLET:
                holder = new VipOrderWalletHolder(LayoutInflater.from(context).inflate(R.layout.item_vip_order_wallet, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The item row at position 0 is left exactly as inflated.
        if (holder instanceof VipOrderWalletHolder)
        {
            switch (position)
            {
                case 1:
                    ((VipOrderWalletHolder) holder).titleText.setText("");
                    break;
                case 2:
                    ((VipOrderWalletHolder) holder).titleText.setText("");
                    break;
            }
        }
    }

    @Override
    public int getItemCount()
    {
        // The row count is fixed at three, so changing it means updating getItemViewType and the
        // position cases in onBindViewHolder to match.
        return 3;
    }

    @Override
    public int getItemViewType(int position)
    {
        return position == 0 ? TYPE_ITEM : TYPE_WALLET;
    }
}
