/*
 * Shows a list of doctors, filling each row from a DoctorList.Data entry. A row shows name, title,
 * office, hospital, speciality, a thousands-formatted price and a circular avatar. Tapping a row
 * opens DoctorDetailActivity in doctor-list mode and passes that doctor as the "data" extra. One
 * Intent is built in the constructor and reused for every click; each click sets its target class
 * and extras again before startActivity. setDoctors swaps in a new list and redraws.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.drabera.unicare.R;
import com.drabera.unicare.activity.check.DoctorDetailActivity;
import com.drabera.unicare.adapter.ViewHolder.DoctorItemHolder;
import com.drabera.unicare.base.BaseListAdapter;
import com.drabera.unicare.bean.doctor.DoctorList;
import com.drabera.unicare.network.NetUtils2;
import com.drabera.unicare.util.NumberFormatUtil;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class DoctorListAdapter extends BaseListAdapter {
    private ArrayList<DoctorList.Data> doctors;

    /**
     * Shared by all rows, so putExtra overwrites the same keys on each click and the doctor from
     * the latest tap is the one sent.
     */
    private Intent intent = new Intent();

    public DoctorListAdapter(Context context) {
        super(context);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from the adapter's Context even when that
        // Context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DoctorItemHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_doctor_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DoctorItemHolder itemHolder = (DoctorItemHolder) holder;
        // A null entry leaves the holder's views as they were.
        if (doctors != null && doctors.get(position) != null) {
            final DoctorList.Data doctor = doctors.get(position);
            itemHolder.nameView.setText(doctor.doctorName);
            itemHolder.titleView.setText(doctor.doctorTitle);
            itemHolder.officeView.setText("科室：".concat(doctor.officeName));
            itemHolder.hospitalView.setText("医院：".concat(doctor.hospitalName));
            itemHolder.descriptionView.setText("专长：".concat(doctor.doctorSpeciality));
            // The price goes through NumberFormatUtil.formatThousands and gets a currency sign in
            // front.
            itemHolder.priceView.setText("￥".concat(NumberFormatUtil.formatThousands(
                    doctor.doctorPrice)));
            Glide.with(context).load(NetUtils2.toImageUrl(doctor.doctorPhoto))
                    .placeholder(R.mipmap.placeholder_avatar_doctor)
                    .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                    .into(itemHolder.avatarView);
            // The listener captures the final doctor from this bind, so a recycled holder gets a
            // new listener each time it is rebound.
            itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent.setClass(context, DoctorDetailActivity.class);
                    intent.putExtra("mode", DoctorDetailActivity.MODE_DOCTOR_LIST);
                    intent.putExtra("data", doctor);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows.
        return doctors == null ? 0 : doctors.size();
    }

    public void setDoctors(ArrayList<DoctorList.Data> doctors) {
        this.doctors = doctors;
        notifyDataSetChanged();
    }
}
