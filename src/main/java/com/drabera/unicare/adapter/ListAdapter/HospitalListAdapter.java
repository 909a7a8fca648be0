/*
 * Lists hospitals, showing each one's name, picture and address, and opens the doctor list for a
 * hospital when its row is tapped. The adapter owns its list: setHospitals copies the given
 * entries into it and redraws, getHospitals returns that same internal list, and getItemCount and
 * onBindViewHolder read it by position.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.drabera.unicare.R;
import com.drabera.unicare.activity.check.DoctorListActivity;
import com.drabera.unicare.adapter.ViewHolder.StoreViewHolder;
import com.drabera.unicare.base.BaseListAdapter;
import com.drabera.unicare.bean.home.HospitalListBean;
import com.drabera.unicare.network.NetUtils2;

import java.util.ArrayList;
import java.util.List;

public class HospitalListAdapter extends BaseListAdapter {

    /**
     * Never reassigned, so it is never null; it stays empty until setHospitals runs.
     */
    private List<HospitalListBean.DataBean> hospitals = new ArrayList<>();

    public HospitalListAdapter(Context context) {
        super(context);
    }

    /**
     * 设置商家列表数据
     *
     * @param hospitals 商家列表数据
     */
    public void setHospitals(List<HospitalListBean.DataBean> hospitals) {
        // Clearing and then adding copies the argument entry by entry, so later changes to it do
        // not affect the adapter; a null argument makes addAll throw.
        this.hospitals.clear();
        this.hospitals.addAll(hospitals);
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list; no redraw happens here when a caller changes it.
     */
    public List<HospitalListBean.DataBean> getHospitals() {
        return hospitals;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoreViewHolder(LayoutInflater.from(context).
                inflate(R.layout.item_store_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final StoreViewHolder storeViewHolder = (StoreViewHolder) holder;
        final HospitalListBean.DataBean hospital = hospitals.get(position);

        storeViewHolder.titleText.setText(hospital.storeName);
        // Caches images on disk with DiskCacheStrategy.ALL and shows the article placeholder while
        // one loads.
        Glide.with(context).load(NetUtils2.toImageUrl(hospital.photoURL)).
                diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.placeholder_article_image).into(storeViewHolder.icon);
        storeViewHolder.locationText.setText(hospital.storeAddress);
        storeViewHolder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh intent for each tap carries only the store id, under "arg_hospitalId".
                Intent intent = new Intent();
                intent.putExtra("arg_hospitalId", hospital.storeId);
                intent.setClass(context, DoctorListActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return hospitals == null ? 0 : hospitals.size();
    }
}
