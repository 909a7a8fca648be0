/*
 * Filters UnusedList.Data items by commodity type and turns a status code string into a fixed
 * display label.
 */
package com.drabera.unicare.util;

import android.text.TextUtils;

import com.drabera.unicare.bean.order.UnusedList;

import java.util.ArrayList;

/**
 * Order helpers.
 */

public class OrderStatusUtil {

    public static final String CATEGORY_1 = "1";
    public static final String CATEGORY_2 = "2";
    public static final String CATEGORY_4 = "4";

    private OrderStatusUtil() {
    }

    /**
     * Keeps the input order, and TextUtils.equals also matches two nulls. An item matching a type
     * that was passed twice is added twice, and passing no types gives an empty result.
     */
    public static ArrayList<UnusedList.Data> filterByCommodityType(ArrayList<UnusedList.Data> dataList,
                                                                   String... commodityType) {
        ArrayList<UnusedList.Data> result = new ArrayList<>();
        for (UnusedList.Data data : dataList) {
            String type = data.commodityType;
            for (String fit : commodityType) {
                if (TextUtils.equals(type, fit)) {
                    result.add(data);
                }
            }
        }
        return result;
    }

    /**
     * Codes 1 through 10, compared as exact strings, map to fixed labels. Any other value,
     * including null or a padded code such as 01, returns null.
     */
    public static String getOrderStatusText(String orderStatus) {
        String status = null;
        if ("1".equals(orderStatus)) {
            status = "待付款";
        } else if ("2".equals(orderStatus)) {
            status = "已付款";
        } else if ("3".equals(orderStatus)) {
            status = "退款中";
        } else if ("4".equals(orderStatus)) {
            status = "已退款";
        } else if ("5".equals(orderStatus)) {
            status = "提现中";
        } else if ("6".equals(orderStatus)) {
            status = "已提现";
        } else if ("7".equals(orderStatus)) {
            status = "拒绝申请";
        } else if ("8".equals(orderStatus)) {
            status = "资格审核中";
        } else if ("9".equals(orderStatus)) {
            status = "财务审核中";
        } else if ("10".equals(orderStatus)) {
            status = "财务拒绝申请";
        }
        return status;
    }

}
