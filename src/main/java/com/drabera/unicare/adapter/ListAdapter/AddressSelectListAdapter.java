/*
 * Shows a single-choice list with one radio button per row and passes the chosen row's address
 * text to an OnAddressSelectListener. The chosen row is kept in selectedPosition, which survives
 * recycling. selectedButton points at the radio last checked, so a new choice can uncheck it
 * directly without a rebind. The row count is a fixed 15, and this adapter binds no text into the
 * rows.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.drabera.unicare.R;
import com.drabera.unicare.adapter.ViewHolder.AddressSelectItemHolder;
import com.drabera.unicare.base.BaseListAdapter;

public class AddressSelectListAdapter extends BaseListAdapter {

    private RadioButton selectedButton;
    private OnAddressSelectListener listener;
    /**
     * -1 means no row is chosen yet, so no radio starts checked.
     */
    private int selectedPosition;

    public AddressSelectListAdapter(Context context, OnAddressSelectListener listener) {
        super(context);
        this.listener = listener;
        selectedButton = null;
        selectedPosition = -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddressSelectItemHolder(LayoutInflater.from(context).inflate(R.layout.item_address_select, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AddressSelectItemHolder itemHolder = (AddressSelectItemHolder) holder;
        // The checked state comes from selectedPosition, not from the view, so a recycled radio
        // never keeps another row's check; selectedButton follows the radio now showing it.
        itemHolder.selectRadio.setChecked(position == selectedPosition);
        if (position == selectedPosition) {
            selectedButton = itemHolder.selectRadio;
        }
        // This local name shadows the listener field, which is why the callback below reaches the
        // field through AddressSelectListAdapter.this.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedButton != null) {
                    selectedButton.setChecked(false);
                }
                itemHolder.selectRadio.setChecked(true);
                selectedButton = itemHolder.selectRadio;
                // getAdapterPosition is read at tap time rather than using the bound position,
                // which can be stale once the row has moved.
                selectedPosition = itemHolder.getAdapterPosition();
                // The field is dereferenced without a null check, so the constructor must receive
                // a non-null listener.
                AddressSelectListAdapter.this.listener.onAddressSelected(itemHolder.addressView.getText().toString());
            }
        };
        itemHolder.itemLayout.setOnClickListener(listener);
        // Both the row and the radio get the same handler, so tapping either one selects the row.
        itemHolder.selectRadio.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return 15;
    }

    public interface OnAddressSelectListener {
        void onAddressSelected(String address);
    }
}
