/*
 * Lists registration appointments from setData, each row showing hospital, doctor, office name,
 * patient, time span and expected price. Tapping the row opens DoctorDetailActivity for that row's
 * doctor through one Intent shared by all rows. The two buttons pass either the whole item or only
 * its registration id to the OnRegisterActionListener. The list stays null until setData, and the
 * adapter reports zero rows until then.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabera.unicare.R;
import com.drabera.unicare.activity.check.DoctorDetailActivity;
import com.drabera.unicare.adapter.ViewHolder.RegisterHistoryItemHolder;
import com.drabera.unicare.base.BaseListAdapter;
import com.drabera.unicare.bean.order.RegisterList;
import com.drabera.unicare.util.DateUtil;
import com.drabera.unicare.util.NumberFormatUtil;

import java.util.ArrayList;

public class RegisterHistoryListAdapter extends BaseListAdapter {

    /**
     * Gets the button actions: onItemClick receives the whole item, onCancel only the registration
     * id.
     */
    private final OnRegisterActionListener listener;
    /**
     * Built once with FLAG_ACTIVITY_NEW_TASK so startActivity works from a non-Activity context;
     * each row click sets its target class and "id" extra again before starting it.
     */
    private final Intent intent;
    private ArrayList<RegisterList.Data> data;

    public interface OnRegisterActionListener {
        void onItemClick(RegisterList.Data item);
        void onCancel(String registrationId);
    }

    public RegisterHistoryListAdapter(Context context, OnRegisterActionListener listener) {
        super(context);
        this.listener = listener;

        intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_register_history, parent, false);
        return new RegisterHistoryItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RegisterHistoryItemHolder historyHolder = (RegisterHistoryItemHolder) holder;

        // Returns early when there is no list or a null entry, so the recycled views keep whatever
        // a previous row left in them.
        if (data == null || data.get(position) == null) {
            return;
        }
        final RegisterList.Data item = data.get(position);

        historyHolder.hospitalText.setText(item.hospitalName);
        historyHolder.doctorText.setText(item.doctorName);
        historyHolder.titleText.setText("(".concat(item.officeName).concat(")"));
        historyHolder.patientText.setText("就诊人  ".concat(item.name));
        // Joins the date part of timeDay, a space, the time part of timeStart, a tilde and the
        // time part of timeEnd into one span.
        historyHolder.timeText.setText(DateUtil.getDatePart(item.timeDay)
                .concat(" ").concat(DateUtil.getTimePart(item.timeStart))
                .concat("~").concat(DateUtil.getTimePart(item.timeEnd)));
        // The price is formatted by NumberFormatUtil.formatThousands and placed after a fixed
        // label ending in the yuan sign.
        historyHolder.priceText.setText("预计价格：￥".concat(NumberFormatUtil.formatThousands(item.price)));

        historyHolder.historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the Intent is shared, the extra is written on every click so it carries
                // the clicked row's doctorId rather than one left by an earlier click.
                intent.setClass(context, DoctorDetailActivity.class)
                        .putExtra("id", item.doctorId);
                context.startActivity(intent);
            }
        });

        historyHolder.btn1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });

        historyHolder.btn2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only registrationid is forwarded, which is all onCancel takes.
                listener.onCancel(item.registrationid);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Keeps the caller's list by reference and redraws all rows.
     */
    public void setData(ArrayList<RegisterList.Data> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
