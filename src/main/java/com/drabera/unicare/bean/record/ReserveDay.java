/*
 * Unlike the other types here, neither this class nor its static DataBean implements Serializable,
 * and a DataBean needs no outer instance.
 */
package com.drabera.unicare.bean.record;

import java.util.List;

public class ReserveDay {

    public int success;
    public String errorInfo;
    public List<DataBean> data;

    public static class DataBean {

        public int ifAvailable;
        public String reservationDate;
        public int reservationRemain;
    }
}
