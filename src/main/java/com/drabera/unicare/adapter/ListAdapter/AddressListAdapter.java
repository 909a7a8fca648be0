/*
 * Shows a list of addresses in a RecyclerView, one row per AddressList.Data inflated from
 * item_address_list, and reports row taps to an OnAddressClickListener. Rows stay empty until
 * setAddresses supplies a list, which replaces the data and redraws every row. Creating and
 * binding go through the public createItemHolder and bindItemHolder, so each step can be
 * overridden on its own.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabera.unicare.R;
import com.drabera.unicare.adapter.ViewHolder.AddressItemHolder;
import com.drabera.unicare.bean.address.AddressList;

import java.util.ArrayList;

public class AddressListAdapter extends RecyclerView.Adapter {

    private OnAddressClickListener listener;
    private Context context;
    /**
     * Null until setAddresses is called, and getItemCount reports zero rows while it is null.
     */
    private ArrayList<AddressList.Data> addresses;

    public AddressListAdapter(Context context, OnAddressClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    // Inflates the item content view and builds its holder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View realContentView = LayoutInflater.from(context).inflate(R.layout.item_address_list, parent, false);
        return createItemHolder(realContentView, viewType);
    }

    public AddressItemHolder createItemHolder(View v, int viewType) {
        return new AddressItemHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((AddressItemHolder) holder, position);
    }

    public void bindItemHolder(final AddressItemHolder holder, int position) {
        // A null entry binds nothing, so the row keeps whatever its recycled holder last showed.
        if (addresses == null || addresses.get(position) == null) {
            return;
        }
        // Captured as final so the click handler reports the entry bound to this row rather than
        // reading the list at tap time.
        final AddressList.Data data = addresses.get(position);
        holder.nameView.setText(data.consignee);
        holder.mobileView.setText(data.mobile);
        holder.addressView.setText(data.address);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener passed to the constructor makes taps do nothing.
                if (listener != null) {
                    listener.onAddressClick(data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return addresses == null ? 0 : addresses.size();
    }

    public void setAddresses(ArrayList<AddressList.Data> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    public interface OnAddressClickListener {
        void onAddressClick(AddressList.Data data);
    }
}
