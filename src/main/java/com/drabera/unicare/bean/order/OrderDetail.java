/*
 * Holds one order with its sub-orders: data is a single Data record for the order, and its
 * orderSonInfoList holds one Sub record per sub-order, each with its own commodity, reservation
 * and status fields. Both classes also carry the shared audit fields, and the whole sits alongside
 * the success, errorCode and errorInfo fields. Data and Sub are non-static inner classes, so
 * creating either needs an enclosing OrderDetail.
 */
package com.drabera.unicare.bean.order;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderDetail implements Serializable {

    public int success;
    public String errorCode;
    public String errorInfo;
    public Data data;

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
        public String customerId;
        public String payType;
        /**
         * pricePay and rechargeAmount are doubles, so totals can carry binary rounding; for
         * example, 0.1 + 0.2 yields 0.30000000000000004.
         */
        public double pricePay;
        public String payOn;
        public String indentType;
        public String name;
        public String cardId;
        public String cardNum;
        public int integralUse;
        public int integral;
        public String serialNumber;
        public String storeId;
        public String storeName;
        public double rechargeAmount;
        public int ifcontract;
        public String shopMatter;
        public String consumerHotline;
        /**
         * orderType is an int on both Data and Sub, while Sub's commodityType and orderSonStatus
         * are Strings, so those two are compared as text such as "2".
         */
        public int orderType;
        public String indentNote;
        /**
         * Typed list of Sub; it stays null until assigned, so guard before looping.
         */
        public ArrayList<Sub> orderSonInfoList;
    }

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
        //	用户评价
        public int evaluation;
        //	服务事项
        public String indentNote;
        //	预约时间
        public String reservationTime;
        public String personName;
        //	预约表ID
        public String reservationId;
        //	性质：1，实体；2，虚拟
        public String commodityType;
        //	实体类商品状态
        public int physicalState;
        //	虚拟类商品剩余数量
        public int commodityCountNum;
        //	虚拟类商品使用场次   commodityType=2  是指该次订单所编辑的使用次数
        public int commodityUseNum;
        //	子订单状态   0：未使用，1：待评价，2：待分享，3：已完成，4：已取消 (虚拟类商品)
        public String orderSonStatus;
        //	订单类型

        public int orderType;

        /**
         * cardId, cardNum and shopMatter are also fields of Data, so these values can be read from
         * each Sub as well as from the parent order.
         */
        public String cardId;
        public String cardNum;
        public String shopMatter;
        //所适用的人群类型
        public  String applicablesex;

        /**
         * infointegral is a separate int from integral above; both read 0 when unset.
         */
        public int infointegral;
    }

}
