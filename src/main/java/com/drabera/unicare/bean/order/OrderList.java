/*
 * Holds a list of order records, each combining order-level payment and store fields with
 * sub-order fields such as orderSonId, commodityId, reservationTime and orderSonStatus. Each Data
 * also has a typed orderSonInfoList of Sub records. The list sits alongside the success, errorCode
 * and errorInfo fields, and Data and Sub are non-static inner classes.
 */
package com.drabera.unicare.bean.order;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderList implements Serializable {

    public int success;
    public String errorCode;
    public String errorInfo;
    public ArrayList<Data> data;

    public class Data implements Serializable {

        public String dataId;
        public String fullOrgId;

        public int enableStatus;
        public int status;
        public int orgId;
        public String orderId;
        public String payAccount;
        public String customerId;
        public String payType;
        public double pricePay;
        public String payOn;
        public String indentType;
        public String cardId;
        public String cardNum;
        public int integralUse;
        public int integral;
        /**
         * infointegral sits beside integral and integralUse; each is an int that reads 0 when
         * unset.
         */
        public int infointegral;
        public String serialNumber;
        public String storeId;
        public String storeName;
        public double rechargeAmount;
        public int ifcontract;
        public String shopMatter;
        public String indentNote;
        public String orderSonId;
        public String commodityId;
        public String commodityName;
        /**
         * commodityType and orderSonStatus are Strings while orderType and physicalState are ints,
         * so compare each field as its own type.
         */
        public String commodityType;
        public String reservationTime;
        public String reservationId;
        public int evaluation;
        public String evaluationId;
        public String friendId;
        public int commodityCountNum;
        public int commodityUseNum;
        public String orderSonStatus;
        public int orderType;
        public String refundType;
        public int physicalState;
        /**
         * This nested list and the sub-order fields above are independent; nothing here keeps them
         * in step, so the reader has to choose which to use.
         */
        public ArrayList<Sub> orderSonInfoList;
        public String remark;
        public String updateBy;
        public String updateByName;
        public String updateOn;
        public String version;
        public String createBy;
        public String createByName;
        public String createOn;
        public String personName;
    }

    /**
     * This Sub is smaller than OrderDetail.Sub: it has no commodityType, orderSonStatus or card
     * fields, so those values can't be copied when moving data between the two beans.
     */
    public class Sub implements Serializable {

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
        public String orderId;
        public String orderSonId;
        public String commodityId;
        public String commodityName;
        public int integral;
        public double rechargeAmount;
        public int ifcontract;
        public String indentNote;
        public String reservationTime;
        public int physicalState;
        public String personName;
        public String reservationId;
    }
}
