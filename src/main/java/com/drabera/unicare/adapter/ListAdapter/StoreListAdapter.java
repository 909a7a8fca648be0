/*
 * Lists stores with name, address and an image loaded by Glide, and starts an Intent supplied by
 * the caller when a store is tapped. setStores copies the given stores into a list the adapter
 * owns, so later changes to the caller's list have no effect here. A click puts the store's id
 * into the shared Intent under "id" and starts it. If no Intent has been set the click does
 * nothing, and a store with an empty id shows a toast instead.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.drabera.unicare.R;
import com.drabera.unicare.adapter.ViewHolder.StoreViewHolder;
import com.drabera.unicare.base.BaseListAdapter;
import com.drabera.unicare.bean.home.HomeStoreList;
import com.drabera.unicare.network.NetUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺列表
 */
public class StoreListAdapter extends BaseListAdapter {

    /**
     * Set through setIntent and reused for every click, with its "id" extra replaced each time.
     */
    private Intent intent;
    /**
     * Never reassigned: setStores clears and refills this same list.
     */
    private List<HomeStoreList.Data> stores = new ArrayList<>();

    public StoreListAdapter(Context context) {
        super(context);
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * The argument must not be null, since ArrayList.addAll throws on null.
     */
    public void setStores(List<HomeStoreList.Data> stores) {
        this.stores.clear();
        this.stores.addAll(stores);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so a caller that changes it must notify the adapter before
     * the screen shows the change.
     */
    public List<HomeStoreList.Data> getStores() {
        return stores;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_store_list, parent, false);
        return new StoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final StoreViewHolder viewHolder = (StoreViewHolder) holder;
        HomeStoreList.Data data = stores.get(position);

        viewHolder.titleText.setText(data.storeName);
        viewHolder.locationText.setText(data.storeAddress);
        // NetUtils2.toImageUrl builds the image address from photoURL, and DiskCacheStrategy.ALL
        // caches both the source and the resized image. The placeholder shows until the load
        // finishes.
        Glide.with(context).load(NetUtils2.toImageUrl(data.photoURL)).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.placeholder_article_image).into(viewHolder.icon);

        // Copied into a final local so the click listener created for this bind can use it.
        final String storeId = data.storeId;
        viewHolder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty treats null and an empty id the same way.
                if (!TextUtils.isEmpty(storeId)) {
                    if (intent != null) {
                        intent.putExtra("id", storeId);
                        context.startActivity(intent);
                    }
                } else {
                    Toast.makeText(context, "店铺信息不正确", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return stores.size();
    }
}
