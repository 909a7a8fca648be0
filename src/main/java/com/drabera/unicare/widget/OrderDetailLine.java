/*
 * Builds one line of an order detail from the values passed to the six-argument constructor: name,
 * price, optional points and an optional status with a separator line. The status string is mapped
 * to display text through OrderStatusUtil. The status text and the separator are hidden when that
 * mapping gives null.
 */
package com.drabera.unicare.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.unicare.R;
import com.drabera.unicare.util.OrderStatusUtil;

public class OrderDetailLine extends LinearLayout {

    private Context context;
    private String name;
    private String price;
    private String detail;
    private String point;
    private String status;

    public OrderDetailLine(Context context) {
        this(context, null);
    }

    public OrderDetailLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The XML constructors inflate nothing; only the six-argument constructor fills the view.
     */
    public OrderDetailLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OrderDetailLine(Context context, String name, String price, String detail, String point, String status) {
        this(context);
        // The context is saved before initViews runs, because initViews inflates through it.
        this.context = context;
        this.name = name;
        this.price = price;
        this.detail = detail;
        this.point = point;
        this.status = status;
        initViews();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.widget_order_detail_line, this, true);
        TextView nameView = (TextView) rootView.findViewById(R.id.tv_order_line_name);
        TextView priceView = (TextView) rootView.findViewById(R.id.tv_order_line_price);
        TextView detailView = (TextView) rootView.findViewById(R.id.tv_order_line_detail);
        TextView pointView = (TextView) rootView.findViewById(R.id.tv_order_line_point);
        TextView statusView = (TextView) rootView.findViewById(R.id.tv_order_line_status);
        View line = rootView.findViewById(R.id.tv_order_line_line);

        // Null or empty points hide the points view; otherwise it shows the value after a fixed
        // label.
        if (!TextUtils.isEmpty(point)) {
            pointView.setText("使用积分".concat(point));
            pointView.setVisibility(VISIBLE);
        } else {
            pointView.setVisibility(GONE);
        }
        // A null result from the mapping hides both the status text and the line next to it.
        String orderStatusText = OrderStatusUtil.getOrderStatusText(status);
        if (orderStatusText == null) {
            statusView.setVisibility(GONE);
            line.setVisibility(GONE);
        } else {
            statusView.setText(orderStatusText);
            statusView.setVisibility(VISIBLE);
            line.setVisibility(VISIBLE);
        }
        nameView.setText(name);
        priceView.setText(price);
        detailView.setText(detail);
        // The detail text is set, but the view always ends up hidden.
        detailView.setVisibility(GONE);
    }
}
