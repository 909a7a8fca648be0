/*
 * Lists orders in a RecyclerView and turns taps into navigation or OrderActionListener callbacks.
 * The mode fixed at construction picks which row widgets show, what fills the top label and what a
 * row tap does. Each bind rebuilds the row's detail lines, from the order's sub-orders or, in mode
 * 2, from the order itself. Checkbox states are kept by position in checkedPositions so they
 * survive view recycling, and setOrders and removeOrder change the list the rows read from.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.drabera.unicare.R;
import com.drabera.unicare.activity.check.CareCenterDetailActivity;
import com.drabera.unicare.activity.me.order.OrderDetailActivity;
import com.drabera.unicare.adapter.ViewHolder.MyOrderItemHolder;
import com.drabera.unicare.base.BaseListAdapter;
import com.drabera.unicare.bean.order.OrderList;
import com.drabera.unicare.util.NumberFormatUtil;
import com.drabera.unicare.widget.OrderDetailLine;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListAdapter extends BaseListAdapter {
    private int mode;
    private ArrayList<OrderList.Data> orders;
    private OrderActionListener listener;
    private Intent intent;

    /**
     * Adapter positions whose checkbox is ticked; each position appears at most once.
     */
    private List<Integer> checkedPositions;

    public MyOrderListAdapter(Context context, int mode, OrderActionListener listener) {
        super(context);
        this.mode = mode;
        this.listener = listener;
        this.intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not an Activity;
        // this one Intent is reused for every hospital tap, which resets only its target class and
        // id extra.
        this.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        checkedPositions = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyOrderItemHolder(LayoutInflater.from(context).inflate(R.layout.item_my_order_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyOrderItemHolder itemHolder = (MyOrderItemHolder) holder;
        // Holders are recycled, so detail lines added for a previous order are cleared first;
        // without this they would pile up on every rebind.
        itemHolder.detailLayout.removeAllViews();

        if (orders != null) {
            final OrderList.Data order = orders.get(position);
            String hospital = order.storeName;
            double totalPrice = order.rechargeAmount;

            // Outside mode 2 there is one detail line per sub-order, each priced by its own
            // rechargeAmount but showing the parent order's integral and status; an order with
            // three sub-orders gets three lines.
            if (mode != 2) {
                for (OrderList.Sub subOd : order.orderSonInfoList) {
                    OrderDetailLine detailLine = new OrderDetailLine(context, subOd.commodityName,
                            "￥".concat(NumberFormatUtil.formatThousands(subOd.rechargeAmount)),
                            "套餐说明1234",
                            String.valueOf(order.integral),
                            order.orderSonStatus);
                    itemHolder.detailLayout.addView(detailLine);
                }
            }

            // Listeners are set anew on each bind, replacing those left from the order this holder
            // showed before.
            itemHolder.hospitalText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent.setClass(context, CareCenterDetailActivity.class).putExtra("id", order.storeId);
                    context.startActivity(intent);
                }
            });

            // Mode 0 shows cancel and pay actions, mode 1 shows only the total, and mode 2 shows
            // the total in priceText instead of totalText; any other mode leaves the widgets as
            // the last bind set them.
            switch (mode) {
                case 0:     //待支付
                    itemHolder.checkBox.setVisibility(View.GONE);
                    itemHolder.totalText.setVisibility(View.VISIBLE);
                    itemHolder.cancelText.setVisibility(View.VISIBLE);
                    itemHolder.payText.setVisibility(View.VISIBLE);
                    itemHolder.priceText.setVisibility(View.GONE);

                    itemHolder.hospitalText.setText(hospital);
                    itemHolder.totalText.setText("总计: ￥".concat(NumberFormatUtil.formatThousands(totalPrice)));

                    bindCheckBox((MyOrderItemHolder) holder, position);
                    itemHolder.cancelText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getAdapterPosition gives the row's current position, which stays
                            // correct after earlier rows were removed, unlike the position
                            // captured at bind time.
                            listener.onDeleteOrder(itemHolder.getAdapterPosition(), order.orderId);
                        }
                    });
                    itemHolder.payText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Paying from a row settles just this one order with its own amount.
                            ArrayList<String> oids = new ArrayList<String>();
                            oids.add(order.orderId);
                            listener.onSettleOrders(oids, order.customerId, order.rechargeAmount);
                        }
                    });
                    break;
                case 1:
                    itemHolder.checkBox.setVisibility(View.GONE);
                    itemHolder.totalText.setVisibility(View.VISIBLE);
                    itemHolder.cancelText.setVisibility(View.GONE);
                    itemHolder.payText.setVisibility(View.GONE);
                    itemHolder.priceText.setVisibility(View.GONE);

                    itemHolder.totalText.setText("总计: ￥".concat(NumberFormatUtil.formatThousands(totalPrice)));
                    // A commodityType of "6" labels the row with the commodity name instead of the
                    // store name.
                    if ("6".equals(order.commodityType)) {
                        itemHolder.hospitalText.setText(order.commodityName);
                    } else {
                        itemHolder.hospitalText.setText(hospital);
                    }
                    break;
                case 2:
                    itemHolder.checkBox.setVisibility(View.GONE);
                    itemHolder.totalText.setVisibility(View.VISIBLE);
                    itemHolder.cancelText.setVisibility(View.GONE);
                    itemHolder.payText.setVisibility(View.GONE);
                    itemHolder.priceText.setVisibility(View.VISIBLE);

                    itemHolder.hospitalText.setText(hospital);
                    itemHolder.priceText.setText("总计: ￥".concat(NumberFormatUtil.formatThousands(totalPrice)));

                    // Mode 2 skips the sub-order loop, so this is the only detail line, built from
                    // the order's own name, amount and infointegral.
                    OrderDetailLine detailLine = new OrderDetailLine(context, order.commodityName,
                            "￥".concat(NumberFormatUtil.formatThousands(order.rechargeAmount)),
                            "套餐说明1234",
                            String.valueOf(order.infointegral),
                            order.orderSonStatus);
                    itemHolder.detailLayout.addView(detailLine);
                    break;
            }
            itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Modes 0 and 1 hand the tap to the listener with the mode and order id; mode
                    // 2 opens the detail screen with the whole order attached.
                    switch (mode) {
                        case 0: //待支付
                            listener.onStatusAction(0, order.orderId);
                            break;
                        case 1:
                            listener.onStatusAction(1, order.orderId);
                            break;
                        case 2:
                            context.startActivity(new Intent(context, OrderDetailActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("mode", OrderDetailActivity.MODE_LIST).putExtra("data", order));
                            break;
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return null == orders ? 0 : orders.size();
    }


    /**
     * Stores the bound position in the checkbox tag so the listener, which outlives this bind,
     * reads the position the holder shows now.
     */
    private void bindCheckBox(final MyOrderItemHolder holder, int position) {
        holder.checkBox.setTag(position);
        if (checkedPositions == null) {
            holder.checkBox.setChecked(false);
        } else {
            if (checkedPositions.contains(position)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }
        // The state is set before the new listener is attached, while any listener from an earlier
        // bind is still on the box; since the tag already holds the new position and the state
        // matches checkedPositions, that listener adds or removes nothing.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int adapterPosition = (int) holder.checkBox.getTag();
                if (isChecked) {
                    if (!checkedPositions.contains(adapterPosition)) {
                        checkedPositions.add(adapterPosition);
                    }
                } else {
                    if (checkedPositions.contains(adapterPosition)) {
                        // The cast to Integer removes the element equal to the position; passing
                        // the int would remove by index instead.
                        checkedPositions.remove((Integer) adapterPosition);
                    }
                }
            }
        });
    }


    /**
     * Keeps the given list itself and redraws every row; checkedPositions is left as it was.
     */
    public void setOrders(ArrayList<OrderList.Data> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    /**
     * Only this row is animated out; later rows shift up by one.
     */
    public void removeOrder(int position) {
        orders.remove(position);
        notifyItemRemoved(position);
    }

    public interface OrderActionListener {
        void onStatusAction(int mode, String orderId);

        void onSettleOrders(ArrayList<String> orderIds, String customerId, double totalPrice);

        void onDeleteOrder(int position, String orderId);
    }
}
