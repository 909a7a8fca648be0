/*
 * Caches the many views of a paid-order row. They fall into groups: the hospital header and
 * status, the item texts (name, price, hint, patient, time, used), a bottom bar with refund
 * status, two button texts and a points label, and a second set for the container, header, detail,
 * commodity, reservation and a pair of left and right buttons. The constructor resolves every id
 * once and stores the result in public, non-final fields. Those fields are null when an id is
 * absent from the inflated layout.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.unicare.R;

public class OrderDetailPaidHolder extends RecyclerView.ViewHolder {
    /**
     * The hospital header container is kept apart from its text so the whole header can be hidden
     * at once.
     */
    public LinearLayout hospitalLayout;
    public TextView hospitalText;
    public TextView statusText;

    public TextView nameText;
    public TextView priceText;
    public TextView hintText;
    public TextView patientText;
    public TextView timeText;
    /**
     * Each time-related text has its own id: timeText, reservationTimeText and the used text are
     * separate lookups and must not be swapped.
     */
    public TextView usedText;

    public LinearLayout bottomLayout;
    public TextView refundStatusText;
    /**
     * btn1Text and btn2Text are TextViews acting as buttons, and leftButton and rightButton below
     * are a second, separate pair with their own ids.
     */
    public TextView btn1Text;
    public TextView btn2Text;
    /**
     * pointText and pointsText below are two different views with different ids, so pick the right
     * one when binding.
     */
    public TextView pointText;

    /**
     * itemContainer, hideView and headerView are plain Views because the holder only needs generic
     * View operations on them.
     */
    public View itemContainer;
    public View hideView;

    public View headerView;
    public LinearLayout detailLayout;
    public TextView titleText;
    public TextView pointsText;
    public LinearLayout commodityLayout;
    public TextView commodityNameText;
    /**
     * Commodity and reservation each get their own LinearLayout, which lets the adapter show one
     * block per order type.
     */
    public LinearLayout reservationLayout;
    public TextView usageText;
    public TextView leftButton;
    public TextView rightButton;
    public TextView reservationTimeText;
    public TextView personNameText;

    public OrderDetailPaidHolder(View v) {
        super(v);
        hospitalLayout = (LinearLayout) v.findViewById(R.id.ll_order_paid_hospital);
        hospitalText = (TextView) v.findViewById(R.id.tv_order_paid_hospital);
        statusText = (TextView) v.findViewById(R.id.tv_order_paid_status);

        nameText = (TextView) v.findViewById(R.id.tv_order_paid_name);
        priceText = (TextView) v.findViewById(R.id.tv_order_paid_price);
        hintText = (TextView) v.findViewById(R.id.tv_order_paid_hint);

        patientText = (TextView) v.findViewById(R.id.tv_order_paid_patient);
        timeText = (TextView) v.findViewById(R.id.tv_order_paid_time);
        usedText = (TextView) v.findViewById(R.id.tv_order_paid_used);

        bottomLayout = (LinearLayout) v.findViewById(R.id.ll_order_paid_bottom);
        refundStatusText = (TextView) v.findViewById(R.id.tv_order_paid_refund_status);
        btn1Text = (TextView) v.findViewById(R.id.tv_order_paid_btn1);
        btn2Text = (TextView) v.findViewById(R.id.tv_order_paid_btn2);
        pointText = (TextView) v.findViewById(R.id.tv_order_paid_point);

        // This id carries an rl_ prefix while being stored as a plain View, so its concrete layout
        // class does not matter here.
        itemContainer = v.findViewById(R.id.rl_order_paid_item_container);
        hideView = v.findViewById(R.id.v_order_paid_hide);
        headerView = v.findViewById(R.id.v_order_paid_header);
        detailLayout = (LinearLayout) v.findViewById(R.id.ll_order_paid_detail);
        titleText = (TextView) v.findViewById(R.id.tv_order_paid_title);
        pointsText = (TextView) v.findViewById(R.id.tv_order_paid_points);
        commodityLayout = (LinearLayout) v.findViewById(R.id.ll_order_paid_commodity);
        commodityNameText = (TextView) v.findViewById(R.id.tv_order_paid_commodity_name);
        reservationLayout = (LinearLayout) v.findViewById(R.id.ll_order_paid_reservation);
        usageText = (TextView) v.findViewById(R.id.tv_order_paid_usage);
        leftButton = (TextView) v.findViewById(R.id.tv_order_paid_left);
        rightButton = (TextView) v.findViewById(R.id.tv_order_paid_right);
        reservationTimeText = (TextView) v.findViewById(R.id.tv_order_paid_reservation_time);
        personNameText = (TextView) v.findViewById(R.id.tv_order_paid_person_name);
    }
}
