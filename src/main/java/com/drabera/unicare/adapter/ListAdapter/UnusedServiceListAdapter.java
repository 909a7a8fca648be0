/*
 * Lists purchased services that are not used up, choosing each row's visible fields and its action
 * button from commodityType and physicalState. Rows of type "4" show a used/total count and, after
 * at least one use, a button that opens HealthActivity for the sub-order. For other types a hint
 * shows only on type "2", and the button follows physicalState: reservation details and a change
 * option when booked, a booking button when not booked, hidden for states 0 and 3. The detail link
 * opens OrderDetailActivity through one shared Intent, and booking goes to the
 * OnServiceActionListener.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabera.unicare.R;
import com.drabera.unicare.activity.me.archive.HealthActivity;
import com.drabera.unicare.activity.me.order.OrderDetailActivity;
import com.drabera.unicare.adapter.ViewHolder.UnusedServiceItemHolder;
import com.drabera.unicare.base.BaseListAdapter;
import com.drabera.unicare.bean.order.UnusedList;
import com.drabera.unicare.util.CallDialogUtil;
import com.drabera.unicare.util.DateUtil;

import java.util.ArrayList;

public class UnusedServiceListAdapter extends BaseListAdapter {

    private final OnServiceActionListener listener;
    /**
     * Shared by all rows and flagged FLAG_ACTIVITY_NEW_TASK; each detail click adds its "mode" and
     * "id" extras and sets the target class before starting it.
     */
    private Intent intent;
    private ArrayList<UnusedList.Data> data;

    public UnusedServiceListAdapter(Context context, OnServiceActionListener listener) {
        super(context);
        this.listener = listener;

        intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_service_unused, parent, false);
        return new UnusedServiceItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final UnusedServiceItemHolder serviceHolder = (UnusedServiceItemHolder) holder;

        // Returns early when there is no list or a null entry, so the recycled views keep the
        // previous row's content.
        if (data == null || data.get(position) == null) {
            return;
        }
        final UnusedList.Data item = data.get(position);
        serviceHolder.nameText.setText(item.commodityName);
        serviceHolder.carecenterText.setText("服务机构    ".concat(item.storeName));
        serviceHolder.detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("mode", OrderDetailActivity.MODE_NO_PAYMENT);
                bundle.putString("id", item.orderId);
                // putExtras merges into the shared Intent, so "mode" and "id" replace the values
                // left by an earlier click.
                intent.putExtras(bundle);
                intent.setClass(context, OrderDetailActivity.class);
                context.startActivity(intent);
            }
        });

        // TextUtils.equals handles null, so a null commodityType takes the else branch.
        if (TextUtils.equals("4", item.commodityType)) {
            serviceHolder.timeText.setVisibility(View.GONE);
            serviceHolder.personText.setVisibility(View.GONE);
            serviceHolder.usedText.setVisibility(View.VISIBLE);
            serviceHolder.hintText.setVisibility(View.GONE);

            // commodityUseNum 2 and commodityCountNum 5 produce a fixed label followed by "2/5".
            serviceHolder.usedText.setText("已使用  "
                    .concat(String.valueOf(item.commodityUseNum))
                    .concat("/").concat(String.valueOf(item.commodityCountNum)));
            if (item.commodityUseNum > 0) {
                serviceHolder.btn1Text.setVisibility(View.VISIBLE);
                serviceHolder.btn1Text.setText("查看记录");
                serviceHolder.btn1Text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts a new Intent with its own NEW_TASK flag, separate from the shared
                        // one, carrying orderSonId under "orderID".
                        context.startActivity(new Intent(context, HealthActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("orderID", item.orderSonId));
                    }
                });
            } else {
                serviceHolder.btn1Text.setVisibility(View.GONE);
            }
        } else {
            serviceHolder.usedText.setVisibility(View.GONE);
            serviceHolder.hintText.setVisibility(
                    TextUtils.equals("2", item.commodityType) ? View.VISIBLE : View.GONE);
            serviceHolder.btn1Text.setVisibility(
                    TextUtils.equals("1", item.commodityType) ? View.VISIBLE : View.GONE);
            // Every non-type-4 row gets this reservation handler; the cases below change the label
            // and visibility, and an expired booking in case 1 replaces this handler.
            serviceHolder.btn1Text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UnusedServiceListAdapter.this.listener.onReserve(item.orderSonId,
                            item.reservationId, item.commodityName, item.applicablesex, item.ifcontract);
                }
            });

            // The switch decides the final visibility: states 1 and 2 and any unknown value leave
            // the button visible.
            serviceHolder.btn1Text.setVisibility(View.VISIBLE);
            switch (item.physicalState) {
                case 0:
                    serviceHolder.btn1Text.setVisibility(View.GONE);
                    break;
                case 1://已预约
                    serviceHolder.timeText.setVisibility(View.VISIBLE);
                    serviceHolder.personText.setVisibility(View.VISIBLE);

                    serviceHolder.timeText.setText("体检时间    "
                            .concat(DateUtil.getDatePart(item.reservationTime)));
                    serviceHolder.personText.setText("体检人       ".concat(item.personName));

                    serviceHolder.btn1Text.setText("更改预约");
                    // When DateUtil.isExpired reports the reservation time as past, the button
                    // opens the CallDialogUtil booking dialog with the hotline and time instead of
                    // calling onReserve; otherwise the onReserve handler stays.
                    if (DateUtil.isExpired(item.reservationTime)) {
                        serviceHolder.btn1Text.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new CallDialogUtil().showBookingDialog(context,
                                        item.consumerHotline, item.reservationTime);
                            }
                        });
                    }

                    break;
                case 2://未预约
                    serviceHolder.timeText.setVisibility(View.GONE);
                    serviceHolder.personText.setVisibility(View.GONE);
                    serviceHolder.btn1Text.setText("预约");
                    break;
                case 3:
                    serviceHolder.timeText.setVisibility(View.GONE);
                    serviceHolder.personText.setVisibility(View.GONE);

                    // INVISIBLE keeps the button's space in the layout, unlike the GONE used for
                    // state 0.
                    serviceHolder.btn1Text.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Keeps the caller's list by reference and redraws all rows.
     */
    public void setData(ArrayList<UnusedList.Data> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public interface OnServiceActionListener {
        /**
         * limitation receives item.applicablesex and contract receives item.ifcontract; the first
         * three arguments are the sub-order id, reservation id and commodity name.
         */
        void onReserve(String orderSonId, String reservationId, String commodityName, String limitation, int contract);
    }
}
