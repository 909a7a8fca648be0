/*
 * Shows a vertical list of addresses to pick from, plus an entry for adding a new one. Picking an
 * address from the adapter shows it in a short toast and closes the screen, and the add entry
 * opens AddAddressActivity. No extras are read and no list data is passed to the adapter here.
 */
package com.drabera.unicare.activity.me.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drabera.unicare.R;
import com.drabera.unicare.activity.setting.AddAddressActivity;
import com.drabera.unicare.adapter.ListAdapter.AddressSelectListAdapter;
import com.drabera.unicare.base.BaseActivity;

public class AddressSelectActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TextView addAddressView;

    @Override
    protected String getTitleText() {
        return "选择地址";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_address_select;
    }

    @Nullable
    @Override
    protected View createTitleButton() {
        return null;
    }

    @Override
    protected void readExtras(@Nullable Bundle extras) {

    }

    @Override
    protected void initView(View rootView) {
        setSearchMode(false);
        setTitleButtonVisible(false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_address_select);
        addAddressView = (TextView) rootView.findViewById(R.id.tv_address_select_add);
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initListeners() {
        // The adapter is attached here rather than in initView. Its listener gets the chosen
        // address as a string, shows it and finishes, and no result is set before finishing.
        recyclerView.setAdapter(new AddressSelectListAdapter(appContext, new AddressSelectListAdapter.OnAddressSelectListener() {
            @Override
            public void onAddressSelected(String address) {
                Toast.makeText(appContext, address, Toast.LENGTH_SHORT).show();
                finish();
            }
        }));
        // Only this view registers the activity as its click listener, so onViewClicked does not
        // need to check which view was clicked.
        addAddressView.setOnClickListener(this);
    }

    @Override
    protected void onViewClicked(View v) {
        // Opens the add-address screen without a request code, so this screen stays open
        // underneath and gets no result back.
        navigateTo(AddAddressActivity.class);
    }
}
