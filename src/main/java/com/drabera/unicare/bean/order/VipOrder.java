/*
 * Holds a single order record with contact, payment, store, contract and friend fields, alongside
 * the success, errorCode and errorInfo fields. Its Data also has createOn and createOnEnd strings
 * and a raw orderSonInfoList, so sub-order entries come back untyped.
 */
package com.drabera.unicare.bean.order;

import java.io.Serializable;
import java.util.ArrayList;

public class VipOrder implements Serializable {

    public int success;
    public String errorCode;
    public String errorInfo;
    public Data data;

    public class Data implements Serializable {

        //订单内容
        public String orderId;
        //客户id
        public String customerId;
        //联系人姓名
        public String name;
        //证件类型
        public String cardId;
        //证件号码
        public String cardNum;
        //支付金额
        public double pricePay;
        //支付方式
        public String payType;
        //支付时间
        public String payOn;
        //订单备注
        public String indentNote;
        //订单类型
        public String indentType;
        //支付积分
        public int integralUse;
        //订单积分
        public int integral;
        //流水号
        public String serialNumber;
        //门店ID
        public String storeId;
        //门店名称
        public String storeName;
        //充值金额
        public double rechargeAmount;
        //合约

        public int ifcontract;
        //服务事项
        public String shopMatter;
        //付款账号
        public String payAccount;
        //商品性质
        public String commodityType;
        //核心合约ID
        public String contarctId;
        //创建时间大于
        public String createOn;
        /**
         * createOnEnd is a plain String beside createOn; nothing here parses or compares the two,
         * so any range check is left to the caller.
         */
        public String createOnEnd;
        //朋友ID
        public String friendId;

        /**
         * orderSonStatus is a String while orderType below is an int, so the two are compared in
         * different ways.
         */
        public String orderSonStatus;
        //订单类型
        // 1：板块；2：商品；3：套餐；4：开卡；5：充值；6：消费；7：出卡；8：预约；9：续卡
        public int orderType;

        /**
         * A raw ArrayList, so each element is an Object and must be cast before use.
         */
        public ArrayList orderSonInfoList;

        public String remark;
        public String updateBy;
        public String updateByName;
        public String updateOn;
        public String version;
        public String createBy;
        public String createByName;
        public String dataId;
        public String fullOrgId;
        public int orgId;
        public int enableStatus;
        public int status;
    }
}
