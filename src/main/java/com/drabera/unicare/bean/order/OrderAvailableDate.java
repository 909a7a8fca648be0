/*
 * Lists reservation dates, each with a remaining count and an int ifAvailable flag, alongside the
 * success, errorCode and errorInfo fields; DataBean is a static nested class.
 */
package com.drabera.unicare.bean.order;

import java.util.List;

public class OrderAvailableDate {

    public int success;
    public String errorCode;
    public String errorInfo;
    public List<DataBean> data;

    public static class DataBean {

        public int reservationRemain;
        public String reservationDate;
        public int ifAvailable;
    }
}
