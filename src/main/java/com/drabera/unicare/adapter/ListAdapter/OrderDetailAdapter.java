/*
 * Drives a RecyclerView that shows one order in one of three modes fixed at construction. Mode 0
 * renders an OrderDetail.Data as a store header with one line per sub-item. Mode 2 renders a
 * single OrderList.Data entry the same way. Mode 1 renders each sub-item of the OrderDetail as its
 * own card. In every mode the last position is a status or payment summary card. getItemCount,
 * getItemViewType and onBindViewHolder all read the same mode and data fields, so data must arrive
 * through setDetail or setListData, which refresh the list. Clicks either start activities through
 * a shared Intent or go to the OrderDetailCallback for reservation, refund and evaluation.
 */
package com.drabera.unicare.adapter.ListAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabera.unicare.R;
import com.drabera.unicare.activity.check.BundleDetailActivity;
import com.drabera.unicare.activity.check.CareCenterDetailActivity;
import com.drabera.unicare.activity.common.CommentActivity;
import com.drabera.unicare.activity.me.archive.CheckDetailActivity;
import com.drabera.unicare.activity.me.archive.HealthActivity;
import com.drabera.unicare.adapter.ViewHolder.OrderDetailDetailHolder;
import com.drabera.unicare.adapter.ViewHolder.OrderDetailPaidHolder;
import com.drabera.unicare.adapter.ViewHolder.OrderDetailStatusHolder;
import com.drabera.unicare.base.BaseListAdapter;
import com.drabera.unicare.bean.order.OrderDetail;
import com.drabera.unicare.bean.order.OrderList;
import com.drabera.unicare.util.CallDialogUtil;
import com.drabera.unicare.util.DateUtil;
import com.drabera.unicare.util.NumberFormatUtil;
import com.drabera.unicare.util.OrderStatusUtil;
import com.drabera.unicare.widget.OrderDetailLine;

/**
 * Holders are recycled, so every bind branch sets visibility, text and listeners both ways rather
 * than only the parts it needs; dropping one of those resets lets a row show state left by another
 * sub-item.
 */
public class OrderDetailAdapter extends BaseListAdapter {
    /**
     * These three values are the only ones getItemViewType returns, and onCreateViewHolder maps
     * each of them to its own layout and holder class.
     */
    private static final int VIEW_TYPE_DETAIL = 0;
    private static final int VIEW_TYPE_STATUS = 1;
    private static final int VIEW_TYPE_PAID = 2;

    /**
     * The mode is read on every count, type and bind call and never changes, so one adapter
     * instance always shows the same kind of screen: 0 and 2 give two rows, and 1 gives one row
     * per sub-item plus one.
     */
    private final int mode;
    private final OrderDetailCallback callback;
    /**
     * Used by modes 0 and 1. It stays null until setDetail is called, and the bind branches check
     * for null so that an empty card can be shown before data loads.
     */
    private OrderDetail.Data detail;
    /**
     * Used only by mode 2, where a single order list entry stands in for the full detail; it is
     * set through setListData.
     */
    private OrderList.Data listData;

    // Reused for launching detail activities
    private Intent intent;

    /**
     * The callback receives the actions the adapter cannot finish on its own, and the context is
     * used both for inflating rows and for starting activities.
     */
    public OrderDetailAdapter(Context context, int mode, OrderDetailCallback callback) {
        super(context);
        this.mode = mode;
        this.callback = callback;
        intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an Activity.
        // openBundleDetail relies on this flag being set here, because it never sets flags itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Any viewType other than the three constants leaves the holder null; getItemViewType never
     * produces one.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_DETAIL:
                holder = new OrderDetailDetailHolder(LayoutInflater.from(context).inflate(R.layout.item_order_detail_detail, parent, false));
                break;
            case VIEW_TYPE_STATUS:
                holder = new OrderDetailStatusHolder(LayoutInflater.from(context).inflate(R.layout.item_order_detail_status, parent, false));
                break;
            case VIEW_TYPE_PAID:
                holder = new OrderDetailPaidHolder(LayoutInflater.from(context).inflate(R.layout.item_order_detail_paid, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrderDetailDetailHolder) {
            OrderDetailDetailHolder h = (OrderDetailDetailHolder) holder;
            // In this holder only modes 0 and 2 fill the card. The indicator is hidden with GONE
            // in mode 0 and with INVISIBLE in mode 2, which keeps its space in the layout.
            switch (mode) {
                case 0:
                    h.indicatorView.setVisibility(View.GONE);
                    if (detail != null) {
                        h.storeNameText.setText(detail.storeName);
                        h.timeText.setText(detail.createOn);
                        h.priceText.setText("￥".concat(NumberFormatUtil.formatThousands(detail.rechargeAmount)));
                        h.storeNameText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // This uses the shared intent, so extras put on it by an earlier
                                // launch stay there; only the keys set here are overwritten.
                                intent.setClass(context, CareCenterDetailActivity.class).putExtra("id", detail.storeId)
                                        .putExtra("title", detail.storeName);
                                context.startActivity(intent);
                            }
                        });

                        // The container is cleared before lines are added, so rebinding the same
                        // holder replaces the sub-item lines instead of appending a second copy. A
                        // null list leaves whatever lines the holder already had.
                        if (detail.orderSonInfoList != null) {
                            h.lineContainer.removeAllViews();
                            for (final OrderDetail.Sub sub : detail.orderSonInfoList) {
                                String price = "￥".concat(NumberFormatUtil.formatThousands(sub.rechargeAmount));
                                // Each sub-item becomes one OrderDetailLine showing its name, its
                                // price formatted as "￥" plus thousands-separated amount, its
                                // points and its status; tapping a line opens that commodity's
                                // bundle detail.
                                OrderDetailLine line = new OrderDetailLine(context, sub.commodityName, price, "", String.valueOf(sub.infointegral), sub.orderSonStatus);
                                line.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openBundleDetail(sub.commodityId);
                                    }
                                });
                                h.lineContainer.addView(line);
                            }
                        }
                    }
                    break;
                case 1:
                    break;
                case 2:
                    // Mode 2 has only one commodity, so a single line is built from the list entry
                    // itself. The time text is hidden because this branch never fills it.
                    if (listData != null) {
                        h.timeText.setVisibility(View.GONE);
                        h.storeNameText.setText(listData.storeName);
                        h.storeNameText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openCareCenter(listData.storeId, listData.storeName, 0);
                            }
                        });
                        h.indicatorView.setVisibility(View.INVISIBLE);
                        String price = "￥".concat(NumberFormatUtil.formatThousands(listData.rechargeAmount));
                        OrderDetailLine line = new OrderDetailLine(context, listData.commodityName, price, "", String.valueOf(listData.infointegral), listData.orderSonStatus);
                        line.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openBundleDetail(listData.commodityId);
                            }
                        });
                        h.lineContainer.removeAllViews();
                        h.lineContainer.addView(line);
                    }
                    break;
            }
        } else if (holder instanceof OrderDetailStatusHolder) {
            OrderDetailStatusHolder h = (OrderDetailStatusHolder) holder;
            // The status card has two layouts. Mode 0 hides both of them and the header, so the
            // second row is effectively empty. Mode 1 shows the detailed payment breakdown. Mode 2
            // shows only the compact summary.
            switch (mode) {
                case 0:
                    h.detailLayout.setVisibility(View.GONE);
                    h.headerLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    if (detail != null) {
                        h.detailLayout.setVisibility(View.VISIBLE);
                        h.summaryLayout.setVisibility(View.GONE);
                        h.createTimeText.setText(detail.createOn);
                        h.totalAmountText.setText("￥".concat(NumberFormatUtil.formatThousands(detail.rechargeAmount)));
                        h.payTypeText.setText(payTypeName(detail.payType));
                        // The gift card line is a SpannableString, so the card number part can be
                        // grayed while the label keeps the default color.
                        h.giftCardText.setText(cardDeductionText(detail.cardNum));
                        h.remarkText.setText("");
                        // Points used and amount paid are shown as deductions with a leading
                        // minus. Points earned get the "点" suffix. The remark is cleared
                        // explicitly, so a recycled holder never keeps old text.
                        h.pointsUsedText.setText("-" + String.valueOf(detail.integralUse));
                        h.payAmountText.setText("-￥".concat(NumberFormatUtil.formatThousands(detail.pricePay)));
                        h.pointsText.setText(String.valueOf(detail.integral) + "点");
                        h.payTimeText.setText(detail.payOn);
                        h.orderTimeText.setText(detail.createOn);
                    }
                    break;
                case 2:
                    if (listData != null) {
                        h.summaryLayout.setVisibility(View.VISIBLE);
                        h.detailLayout.setVisibility(View.GONE);
                        h.infoLayout.setVisibility(View.GONE);
                        h.updateTimeText.setText(listData.updateOn);
                        h.payPriceText.setText("￥".concat(NumberFormatUtil.formatThousands(listData.pricePay)));
                        h.payMethodText.setText(payTypeName(listData.payType));
                    }
                    break;
            }
        } else if (holder instanceof OrderDetailPaidHolder) {
            OrderDetailPaidHolder h = (OrderDetailPaidHolder) holder;
            // In mode 1 the paid cards occupy positions 0 to n-1 and the status card is at n, so
            // position indexes orderSonInfoList directly. For example, with three sub-items,
            // positions 0, 1 and 2 bind sub-items 0, 1 and 2.
            if (detail != null && detail.orderSonInfoList.get(position) != null) {
                final OrderDetail.Sub sub = detail.orderSonInfoList.get(position);
                // Only the first card shows the header, so the header appears once above the group
                // of sub-item cards.
                if (position == 0) {
                    h.headerView.setVisibility(View.VISIBLE);
                } else {
                    h.headerView.setVisibility(View.GONE);
                }
                // Commodity type "6" shows the commodity name as the title with no detail section
                // and no click targets. Every listener is cleared so that a holder reused from
                // another type cannot still navigate.
                if ("6".equals(sub.commodityType)) {
                    h.detailLayout.setVisibility(View.GONE);
                    h.titleText.setOnClickListener(null);
                    h.titleText.setText(sub.commodityName);
                    h.priceText.setOnClickListener(null);
                    h.pointsText.setOnClickListener(null);
                    h.commodityLayout.setOnClickListener(null);
                    h.titleText.setOnClickListener(null);
                } else {
                    h.detailLayout.setVisibility(View.VISIBLE);
                    // For other types the title is the store name and opens the care center on tab
                    // 0, and the commodity area opens the bundle detail for this sub-item.
                    h.titleText.setText(detail.storeName);
                    h.commodityLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openBundleDetail(sub.commodityId);
                        }
                    });
                    h.titleText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openCareCenter(detail.storeId, detail.storeName, 0);
                        }
                    });
                }
                h.commodityNameText.setText(sub.commodityName);
                // The usage suffix from usageStatusText is appended directly after the formatted
                // amount. For type "4" it starts with two spaces, for type "1" it has none, and
                // for other types it is empty.
                h.priceText.setText("￥".concat(NumberFormatUtil.formatThousands(sub.rechargeAmount).concat(usageStatusText(sub))));
                h.pointsText.setText("返还积分" + String.valueOf(sub.integral));

                // Status codes of 3 and above are shown as plain status text instead of buttons
                boolean isAbnormal;
                // Type "2" always shows the reservation area and a single right button; what that
                // button does depends on physicalState. Values 1, 2 and 3 set it, and any other
                // value leaves the button as the recycled holder had it.
                if (TextUtils.equals("2", sub.commodityType)) {
                    h.reservationLayout.setVisibility(View.VISIBLE);
                    h.usageText.setVisibility(View.GONE);
                    h.statusText.setVisibility(View.GONE);
                    h.leftButton.setVisibility(View.GONE);
                    h.rightButton.setVisibility(View.VISIBLE);
                    h.leftButton.setOnClickListener(null);
                    switch (sub.physicalState) {
                        case 1:
                            // With state 1 the reservation is already made: the button reads
                            // "已预约", is disabled and drawn gray on a transparent background. A
                            // refund listener is still attached, but the disabled button does not
                            // fire it.
                            h.reservationTimeText.setVisibility(View.VISIBLE);
                            h.personNameText.setVisibility(View.VISIBLE);
                            h.rightButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    refund(detail.orderId, sub.orderSonId, detail.payType, sub.rechargeAmount);
                                }
                            });
                            h.reservationTimeText.setText("预约时间".concat("    ").concat(DateUtil.getDatePart(sub.reservationTime)));
                            h.personNameText.setText("体检人".concat("      ").concat(sub.personName));
                            h.rightButton.setText("已预约");
                            h.rightButton.setEnabled(false);
                            h.rightButton.setTextColor(Color.GRAY);
                            h.rightButton.setBackgroundColor(Color.TRANSPARENT);
                            break;

                        case 2:
                            h.reservationTimeText.setVisibility(View.GONE);
                            h.personNameText.setVisibility(View.GONE);
                            // State 2 restores the enabled, white-text, reverse-background style,
                            // because a recycled holder may still carry the disabled gray look
                            // from state 1.
                            h.rightButton.setEnabled(true);
                            h.rightButton.setTextColor(Color.WHITE);
                            h.rightButton.setBackgroundResource(R.drawable.shape_background_button_reverse);
                            h.rightButton.setText("退款");
                            h.rightButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    refund(detail.orderId, sub.orderSonId, detail.payType, sub.rechargeAmount);
                                }
                            });
                            break;

                        case 3:
                            h.reservationTimeText.setVisibility(View.GONE);
                            h.personNameText.setVisibility(View.GONE);
                            // In state 3 the reservation texts are filled but stay hidden; the
                            // button opens the check report for this sub-item's reservation id.
                            h.reservationTimeText.setText("预约时间".concat("    ").concat(DateUtil.getDatePart(sub.reservationTime)));
                            h.personNameText.setText("体检人".concat("      ").concat(sub.personName));
                            h.rightButton.setEnabled(true);
                            h.rightButton.setTextColor(Color.WHITE);
                            h.rightButton.setBackgroundResource(R.drawable.shape_background_button_reverse);
                            h.rightButton.setText("体检报告");
                            h.rightButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openCheckDetail(sub.reservationId);
                                }
                            });
                            break;
                    }

                    // This check runs after the button setup, so a status of 3 or more overrides
                    // whatever buttons physicalState chose. A non-numeric status, including null,
                    // which Integer.parseInt rejects, is shown as its raw string with both buttons
                    // hidden.
                    try {
                        isAbnormal = Integer.parseInt(sub.orderSonStatus) >= 3;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        h.statusText.setVisibility(View.VISIBLE);
                        h.leftButton.setVisibility(View.GONE);
                        h.rightButton.setVisibility(View.GONE);
                        h.statusText.setText(sub.orderSonStatus);
                        isAbnormal = false;
                    }
                    if (isAbnormal) {
                        String statusName = OrderStatusUtil.getOrderStatusText(sub.orderSonStatus);
                        h.statusText.setVisibility(View.VISIBLE);
                        h.leftButton.setVisibility(View.GONE);
                        h.rightButton.setVisibility(View.GONE);
                        h.statusText.setText(statusName);
                    }
                } else if (TextUtils.equals("4", sub.commodityType)) {
                    h.reservationLayout.setVisibility(View.GONE);
                    h.statusText.setVisibility(View.GONE);
                    h.reservationTimeText.setVisibility(View.GONE);
                    h.personNameText.setVisibility(View.GONE);
                    h.rightButton.setVisibility(View.VISIBLE);
                    h.rightButton.setEnabled(true);
                    h.rightButton.setTextColor(Color.WHITE);
                    h.rightButton.setBackgroundResource(R.drawable.shape_background_button_reverse);
                    // Once at least one use is recorded, the left button opens the usage history
                    // for this sub-item, and the usage text reads used/total. For example, 2 used
                    // out of 5 shows "已使用  2/5".
                    if (sub.commodityUseNum > 0) {
                        h.usageText.setVisibility(View.VISIBLE);
                        h.leftButton.setVisibility(View.VISIBLE);
                        h.usageText.setText("已使用  ".concat(String.valueOf(sub.commodityUseNum)).concat("/").concat(String.valueOf(sub.commodityCountNum)));
                        h.leftButton.setText("查看记录");
                        h.leftButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openHealth(sub.orderSonId);
                            }
                        });

                        // Evaluation 1 offers writing a review through the callback, and 2 opens
                        // the existing comments. Any other value leaves the right button's text
                        // and listener from an earlier binding.
                        switch (sub.evaluation) {
                            case 1:
                                h.rightButton.setText("评价");
                                h.rightButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        evaluate(sub.commodityId, sub.commodityName);
                                    }
                                });
                                break;
                            case 2:
                                h.rightButton.setText("查看评价");
                                h.rightButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openComment(sub.commodityId, sub.commodityName);
                                    }
                                });
                                break;
                        }
                    } else {
                        // With no recorded uses, the row shows neither usage text nor buttons. The
                        // listeners are still replaced so that a recycled holder keeps no other
                        // item's action.
                        h.usageText.setVisibility(View.GONE);
                        h.leftButton.setVisibility(View.GONE);
                        h.rightButton.setVisibility(View.GONE);
                        h.rightButton.setText("已预约");
                        h.leftButton.setOnClickListener(null);
                        h.rightButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                    // The same status override as the other branches: a numeric status of 3 or
                    // more replaces both buttons with status text, and a non-numeric one is shown
                    // as it is.
                    try {
                        isAbnormal = Integer.parseInt(sub.orderSonStatus) >= 3;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        h.statusText.setVisibility(View.VISIBLE);
                        h.leftButton.setVisibility(View.GONE);
                        h.rightButton.setVisibility(View.GONE);
                        h.statusText.setText(sub.orderSonStatus);
                        isAbnormal = false;
                    }
                    if (isAbnormal) {
                        String statusName = OrderStatusUtil.getOrderStatusText(sub.orderSonStatus);
                        h.statusText.setVisibility(View.VISIBLE);
                        h.leftButton.setVisibility(View.GONE);
                        h.rightButton.setVisibility(View.GONE);
                        h.statusText.setText(statusName);
                    }
                } else {
                    // All remaining types, except "6", share the reservation flow. Both buttons
                    // start visible and enabled before physicalState decides their labels and
                    // actions.
                    h.reservationLayout.setVisibility(View.GONE);
                    h.statusText.setVisibility(View.GONE);
                    h.leftButton.setVisibility(View.VISIBLE);
                    h.rightButton.setVisibility(View.VISIBLE);
                    h.rightButton.setEnabled(true);
                    h.rightButton.setTextColor(Color.WHITE);
                    h.rightButton.setBackgroundResource(R.drawable.shape_background_button_reverse);
                    switch (sub.physicalState) {
                        // State 1 is an existing reservation: the date and the examinee are shown,
                        // the left button changes the booking, and the right refund button is
                        // hidden.
                        case 1:
                            h.reservationTimeText.setVisibility(View.VISIBLE);
                            h.personNameText.setVisibility(View.VISIBLE);
                            h.usageText.setVisibility(View.GONE);
                            h.reservationTimeText.setText("预约时间".concat("    ").concat(DateUtil.getDatePart(sub.reservationTime)));
                            h.personNameText.setText("体检人".concat("      ").concat(sub.personName));
                            h.leftButton.setText("更改预约");
                            h.rightButton.setText("退款");
                            h.rightButton.setVisibility(View.GONE);
                            // When DateUtil.isExpired reports that the reservation time has
                            // passed, both actions open a dialog with the order's consumer hotline
                            // and the reservation time. Otherwise they go to the callback for
                            // rebooking or refund.
                            if (DateUtil.isExpired(sub.reservationTime)) {
                                h.leftButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        new CallDialogUtil().showBookingDialog(context, detail.consumerHotline, sub.reservationTime);
                                    }
                                });
                                h.rightButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        new CallDialogUtil().showRefundDialog(context, detail.consumerHotline, sub.reservationTime);
                                    }
                                });
                            } else {
                                h.leftButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        reserve(sub);
                                    }
                                });
                                h.rightButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        refund(detail.orderId, sub.orderSonId, detail.payType, sub.rechargeAmount);
                                    }
                                });
                            }
                            break;

                        // State 2 is paid but not reserved: the left button starts a reservation
                        // and the right button requests a refund, both through the callback.
                        case 2:
                            h.reservationTimeText.setVisibility(View.GONE);
                            h.personNameText.setVisibility(View.GONE);
                            h.usageText.setVisibility(View.GONE);
                            h.leftButton.setText("预约");
                            h.rightButton.setText("退款");
                            h.rightButton.setVisibility(View.VISIBLE);
                            h.leftButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    reserve(sub);
                                }
                            });
                            h.rightButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    refund(detail.orderId, sub.orderSonId, detail.payType, sub.rechargeAmount);
                                }
                            });
                            break;

                        // State 3 is completed. The left button opens the check report. The right
                        // button depends on evaluation: 1 opens the existing comments and 2 opens
                        // the review callback. The reservation texts are hidden only in those two
                        // cases.
                        case 3:
                            h.reservationTimeText.setText("预约时间".concat("    ").concat(DateUtil.getDatePart(sub.reservationTime)));
                            h.personNameText.setText("体检人".concat("      ").concat(sub.personName));
                            h.leftButton.setText("体检报告");
                            h.leftButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openCheckDetail(sub.reservationId);
                                }
                            });
                            h.rightButton.setVisibility(View.VISIBLE);
                            switch (sub.evaluation) {
                                case 1:
                                    h.reservationTimeText.setVisibility(View.GONE);
                                    h.personNameText.setVisibility(View.GONE);
                                    h.usageText.setVisibility(View.GONE);
                                    h.rightButton.setText("查看评价");
                                    h.rightButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            openComment(sub.commodityId, sub.commodityName);
                                        }
                                    });
                                    break;
                                case 2:
                                    h.reservationTimeText.setVisibility(View.GONE);
                                    h.personNameText.setVisibility(View.GONE);
                                    h.usageText.setVisibility(View.GONE);
                                    h.rightButton.setText("评价");
                                    h.rightButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            evaluate(sub.commodityId, sub.commodityName);
                                        }
                                    });
                                    break;
                            }
                            break;
                    }
                    // The status override runs last here too, so a numeric orderSonStatus of 3 or
                    // more hides both buttons whatever physicalState chose.
                    try {
                        isAbnormal = Integer.parseInt(sub.orderSonStatus) >= 3;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        h.statusText.setVisibility(View.VISIBLE);
                        h.leftButton.setVisibility(View.GONE);
                        h.rightButton.setVisibility(View.GONE);
                        h.statusText.setText(sub.orderSonStatus);
                        isAbnormal = false;
                    }
                    if (isAbnormal) {
                        String statusName = OrderStatusUtil.getOrderStatusText(sub.orderSonStatus);
                        h.statusText.setVisibility(View.VISIBLE);
                        h.leftButton.setVisibility(View.GONE);
                        h.rightButton.setVisibility(View.GONE);
                        h.statusText.setText(statusName);
                    }
                }
            }
        }
    }

    /**
     * The reservation itself is left to the host. The callback gets the sub-item id, its current
     * reservation id, the commodity name, applicablesex and ifcontract, which are passed through
     * unchanged.
     */
    private void reserve(OrderDetail.Sub sub) {
        this.callback.onReserve(sub.orderSonId, sub.reservationId, sub.commodityName, sub.applicablesex, sub.ifcontract);
    }

    /**
     * Starts a fresh Intent instead of the shared one, so no extras from earlier launches are
     * carried into the comment screen.
     */
    private void openComment(String id, String name) {
        context.startActivity(new Intent(context, CommentActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("mode", CommentActivity.MODE_COMMODITY)
                .putExtra("id", id)
                .putExtra("name", name));
    }

    private void evaluate(String id, String name) {
        this.callback.onEvaluate(id, name);
    }

    /**
     * Opens the usage history of one sub-item; the key "orderID" holds the sub-item id passed in
     * by the type "4" branch.
     */
    private void openHealth(String orderID) {
        context.startActivity(new Intent(context, HealthActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("orderID", orderID));
    }

    private void openCheckDetail(String id) {
        context.startActivity(new Intent(context, CheckDetailActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("id", id));
    }

    /**
     * Forwards the parent order id, the sub-item id, the order's pay type and the sub-item amount,
     * so the host can refund one sub-item rather than the whole order.
     */
    private void refund(String orderID, String id, String payType, double rechargeAmount) {
        this.callback.onRefund(orderID, id, payType, rechargeAmount);
    }

    /**
     * Modes 0 and 2 always report two rows, a detail card and a status card, even before data
     * arrives. Mode 1 reports one card per sub-item plus the status card, or zero rows until a
     * detail with a non-null list is set. For example, four sub-items give a count of 5. Any other
     * mode gives 0.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        switch (mode) {
            case 0:
            case 2:
                count = 2;
                break;
            case 1:
                if (detail != null && detail.orderSonInfoList != null) {
                    count = detail.orderSonInfoList.size() + 1;
                }
                break;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the status card, whichever mode is active. This check must
        // come before the mode check, otherwise mode 1 would bind its status row as a paid card.
        if (getItemCount() - 1 == position) {
            return VIEW_TYPE_STATUS;
        }

        if (mode == 1) {
            return VIEW_TYPE_PAID;
        }
        return VIEW_TYPE_DETAIL;
    }

    /**
     * notifyDataSetChanged makes the RecyclerView ask getItemCount again, which in mode 1 depends
     * on this detail's sub-item list.
     */
    public void setDetail(OrderDetail.Data detail) {
        this.detail = detail;
        notifyDataSetChanged();
    }

    /**
     * Only mode 2 reads this field, so setting it in other modes redraws the rows without changing
     * their content.
     */
    public void setListData(OrderList.Data listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    /**
     * A null or empty card number gives just the prefix with no span. Otherwise the text from the
     * prefix's end onward is light gray. For example, card number "123" gives a 4-character prefix
     * followed by "（卡号123）", and the span covers indexes 4 to 11.
     */
    private SpannableString cardDeductionText(String cardNum) {
        String origin;
        String prefix = "礼卡抵扣";
        if (TextUtils.isEmpty(cardNum)) {
            origin = prefix;
        } else {
            origin = prefix + "（卡号".concat(cardNum).concat("）");
        }
        SpannableString spannableString = new SpannableString(origin);
        if (!TextUtils.isEmpty(cardNum)) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.LTGRAY);
            spannableString.setSpan(foregroundColorSpan, prefix.length(),
                    origin.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Flags are set again on each call, and a new Intent is created if the shared one is missing.
     * Extras other than id, tab and title stay from any previous launch.
     */
    void openCareCenter(String id, String title, int tabIndex) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, CareCenterDetailActivity.class)
                .putExtra("id", id)
                .putExtra("tab", tabIndex)
                .putExtra("title", title)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * putExtras merges this bundle into the shared intent, replacing only "mode" and "id". The
     * NEW_TASK flag comes from the constructor.
     */
    void openBundleDetail(String bundleId) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", BundleDetailActivity.MODE_DETAIL);
        bundle.putString("id", bundleId);
        intent.putExtras(bundle);
        intent.setClass(context, BundleDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Maps the pay type codes "1" to "5" to display names. Any other value, including null, gives
     * an empty string, because each comparison calls equals on the literal.
     */
    private String payTypeName(String id) {
        String name = "";
        if ("1".equals(id)) {
            name = "微信";
        } else if ("2".equals(id)) {
            name = "支付宝";
        } else if ("3".equals(id)) {
            name = "银行卡";
        } else if ("4".equals(id)) {
            name = "现金";
        } else if ("5".equals(id)) {
            name = "钱包";
        }
        return name;
    }

    /**
     * 订单子项的使用状态
     *
     * @param item 订单子项
     * @return "  未使用"/"  已使用"/"未使用"/"已使用"/""
     */
    private String usageStatusText(OrderDetail.Sub item) {
        String text = "";
        // Type "4" uses its use count and type "1" uses physicalState 3 as "used". Only the type
        // "4" text carries two leading spaces, to separate it from the price it is appended to.
        if ("4".equals(item.commodityType)) {
            text = item.commodityUseNum > 0 ? "  已使用" : "  未使用";
        } else if ("1".equals(item.commodityType)) {
            text = 3 == item.physicalState ? "已使用" : "未使用";
        } // default is ""
        return text;
    }

    /**
     * Holds the actions whose outcome needs the host screen, such as server calls or dialogs. The
     * adapter only collects the ids and passes them on.
     */
    public interface OrderDetailCallback {
        void onReserve(String orderSonID, String id, String commodityName, String applicablesex, int ifcontract);
        void onRefund(String orderID, String id, String payType, double rechargeAmount);
        void onEvaluate(String id, String name);
    }
}
