/*
 * Holds a list of order records with payment fields (pricePay, payType, payOn, serialNumber),
 * store fields and integral counts, alongside the success, errorCode and errorInfo fields. Its
 * Data has much the same fields as OrderDetail.Data, but orderSonInfoList is a raw ArrayList.
 */
package com.drabera.unicare.bean.order;

import java.io.Serializable;
import java.util.ArrayList;

public class DoPay implements Serializable{

    public int success;
    public String errorCode;
    public String errorInfo;
    public ArrayList<Data> data;

    public class Data implements Serializable{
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
        public String customerId;
        public String name;
        public String cardId;
        public String cardNum;
        /**
         * Money amounts are doubles, so 0.1 + 0.2 does not equal 0.3 under ==; compare them within
         * a tolerance.
         */
        public double pricePay;
        public String payType;
        public String payOn;
        public String indentNote;
        public String indentType;
        public int integralUse;
        public int integral;
        public String serialNumber;
        public String storeId;
        public String storeName;
        public double rechargeAmount;
        public int ifcontract;
        public String shopMatter;
        /**
         * A raw list, so entries come back as Object and need a cast, unlike the typed
         * ArrayList<Sub> in OrderDetail.
         */
        public ArrayList orderSonInfoList;
    }
}
