/*
 * Holds a list of records, each joining order fields (orderId, payType, cardId, store) with
 * commodity, reservation, evaluation and usage-count fields, plus consumerHotline and
 * applicablesex. The list sits alongside the success, errorCode and errorInfo fields. Unlike
 * OrderList, this Data has no nested sub-order list, so each record stands alone.
 */
package com.drabera.unicare.bean.order;

import java.io.Serializable;
import java.util.ArrayList;

public class UnusedList implements Serializable {

    public int success;
    public String errorCode;
    public String errorInfo;
    public ArrayList<Data> data;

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
        public String orderId;
        public String payType;
        public String payOn;
        public String cardId;
        public String cardNum;
        public int integral;
        public int infointegral;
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
         * commodityType is a String while orderType and physicalState are ints, so compare each
         * field as its own type.
         */
        public String commodityType;
        public String reservationTime;
        public String reservationId;
        public int evaluation;
        public String evaluationId;
        /**
         * commodityCountNum and commodityUseNum are ints that default to 0, so a 0 can't be told
         * apart from a missing value.
         */
        public int commodityCountNum;
        public int commodityUseNum;
        public int orderType;
        public String refundType;
        public int physicalState;
        public String personName;
        public String consumerHotline;
        public String applicablesex;
    }
}
