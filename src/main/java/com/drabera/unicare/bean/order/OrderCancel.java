/*
 * Pairs the success, errorCode and errorInfo fields with a single order record of type
 * OrderDetail.Data, so the record's fields match the order detail bean.
 */
package com.drabera.unicare.bean.order;

import java.io.Serializable;

public class OrderCancel implements Serializable {

    public int success;
    public String errorCode;
    public String errorInfo;
    /**
     * OrderDetail.Data is a non-static inner class, so building one needs an OrderDetail instance,
     * for example detail.new Data().
     */
    public OrderDetail.Data data;

    public class Data implements Serializable {

        public String dataId;
        public String fullOrgId;
        public String createBy;
        public String createByName;
        public String createOn;
        public String version;
        public String updateBy;
        public String updateByName;
        public String updateOn;
        public String remark;
        public int enableStatus;
        public int status;
        public int orgId;

        //订单内容
        public String orderId;
        //子订单ID
        public String orderSonId;
        //商品ID
        public String commodityId;
        //商品名称
        public String commodityName;
        //可用积分数量
        public int integral;
        //消耗金额
        public double rechargeAmount;
        //是否包含合约
        public int ifcontract;
        //	服务事项
        public String indentNote;
        //	预约时间
        public String reservationTime;
        public String personName;
        //	实体类商品状态
        public int physicalState;
        //预约表ID
        public String reservationId;
    }
}
