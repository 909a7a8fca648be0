/*
 * Caches the views of the order status section. They cover three top-level containers (status,
 * paid, refund), a long list of labelled texts for amounts, payment, cards, points and times, a
 * time row, and four more containers (detail, header, summary, info) with their own texts. The
 * constructor resolves all ids in one pass, and binding code then works only on these fields. A
 * missing id leaves its field null, and a mismatched view type throws ClassCastException while the
 * holder is being built.
 */
package com.drabera.unicare.adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.unicare.R;

/**
 * Order status section holder. Its LinearLayout groups and texts are looked up once per holder.
 */
public class OrderDetailStatusHolder extends RecyclerView.ViewHolder {

    /**
     * The three containers are separate so the adapter can make only the one matching the order
     * state visible.
     */
    public LinearLayout statusLayout;
    public LinearLayout paidLayout;
    public LinearLayout refundLayout;

    /**
     * Some of these texts sound alike but are different views: priceText against payPriceText and
     * payAmountText, and scoreText against pointsText and pointsUsedText. Binding must use the
     * right field for each.
     */
    public TextView createText;
    public TextView priceText;
    public TextView payText;
    public TextView cardCostText;
    public TextView cardText;
    public TextView scoreText;
    public TextView moneyText;
    public TextView backText;
    /**
     * There are five time texts (time, payTime, orderTime, createTime, updateTime), and each is
     * looked up under its own id.
     */
    public TextView timeText;
    public TextView amountText;
    public TextView payTimeText;
    public TextView orderTimeText;
    public TextView funcText;

    /**
     * Kept as a plain View because only View-level operations are needed, such as changing its
     * visibility.
     */
    public View timeLayout;

    /**
     * A second group of containers, separate from the three at the top, each with its own id.
     */
    public LinearLayout detailLayout;
    public LinearLayout headerLayout;
    public LinearLayout summaryLayout;
    public LinearLayout infoLayout;
    public TextView createTimeText;
    public TextView totalAmountText;
    public TextView payTypeText;
    public TextView giftCardText;
    public TextView remarkText;
    public TextView pointsUsedText;
    public TextView payAmountText;
    public TextView pointsText;
    public TextView updateTimeText;
    public TextView payPriceText;
    public TextView payMethodText;
    /**
     * Lookup order does not matter, since each call is independent and reads only the inflated
     * row.
     */
    public OrderDetailStatusHolder(View v) {
        super(v);
        statusLayout = (LinearLayout) v.findViewById(R.id.ll_order_status);
        paidLayout = (LinearLayout) v.findViewById(R.id.ll_order_status_paid);
        refundLayout = (LinearLayout) v.findViewById(R.id.ll_order_status_refund);

        createText = (TextView) v.findViewById(R.id.tv_order_status_create);
        priceText = (TextView) v.findViewById(R.id.tv_order_status_price);
        payText = (TextView) v.findViewById(R.id.tv_order_status_pay);
        cardCostText = (TextView) v.findViewById(R.id.tv_order_status_card_cost);
        cardText = (TextView) v.findViewById(R.id.tv_order_status_card);
        scoreText = (TextView) v.findViewById(R.id.tv_order_status_score);
        moneyText = (TextView) v.findViewById(R.id.tv_order_status_money);
        backText = (TextView) v.findViewById(R.id.tv_order_status_back);
        timeText = (TextView) v.findViewById(R.id.tv_order_status_time);
        amountText = (TextView) v.findViewById(R.id.tv_order_status_amount);
        payTimeText = (TextView) v.findViewById(R.id.tv_order_status_pay_time);
        orderTimeText = (TextView) v.findViewById(R.id.tv_order_status_order_time);
        funcText = (TextView) v.findViewById(R.id.tv_order_status_func);

        // This id has the ll_ prefix, but only the View type is needed, so no cast is done.
        timeLayout = v.findViewById(R.id.ll_order_status_time);
        detailLayout = (LinearLayout) v.findViewById(R.id.ll_order_status_detail);
        headerLayout = (LinearLayout) v.findViewById(R.id.ll_order_status_header);
        summaryLayout = (LinearLayout) v.findViewById(R.id.ll_order_status_summary);
        infoLayout = (LinearLayout) v.findViewById(R.id.ll_order_status_info);
        createTimeText = (TextView) v.findViewById(R.id.tv_order_status_create_time);
        totalAmountText = (TextView) v.findViewById(R.id.tv_order_status_total_amount);
        payTypeText = (TextView) v.findViewById(R.id.tv_order_status_pay_type);
        giftCardText = (TextView) v.findViewById(R.id.tv_order_status_gift_card);
        remarkText = (TextView) v.findViewById(R.id.tv_order_status_remark);
        pointsUsedText = (TextView) v.findViewById(R.id.tv_order_status_points_used);
        payAmountText = (TextView) v.findViewById(R.id.tv_order_status_pay_amount);
        pointsText = (TextView) v.findViewById(R.id.tv_order_status_points);
        updateTimeText = (TextView) v.findViewById(R.id.tv_order_status_update_time);
        payPriceText = (TextView) v.findViewById(R.id.tv_order_status_pay_price);
        payMethodText = (TextView) v.findViewById(R.id.tv_order_status_pay_method);
    }

}
