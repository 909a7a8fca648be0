/*
 * Holds the detail response for one physical-exam package. Data has the package name, time window,
 * prices, validity, store, notes and point values, plus team names, a table of check-item rows, an
 * itemjg list of Phy commodity records and a discountlist of Discount records. The shape mirrors
 * BundleDetail, except that itemjg is typed as Phy here instead of Object. Data, Phy and Discount
 * are inner classes, so building one needs an enclosing PhyDetail, as in outer.new Phy().
 */
package com.drabera.unicare.bean.carecenter;

import java.io.Serializable;
import java.util.ArrayList;

public class PhyDetail implements Serializable {

    /**
     * data : {"Integral":0,"commodityName":"新账号005","team":["ceshi"],"endTime":"2018-08-28 17:00:00",
     * "singleitem":[["fwef","wewe","wewe"],["feef"],["wefwef"],["wefwef"]],"itemjg":[],
     * "discountlist":[{"dataId":"670826","version":"0","orgId":15,"fullOrgId":"15","status":1,
     * "enableStatus":1,"createBy":null,"updateBy":null,"createOn":"0001-01-01 00:00:00","updateOn":"",
     * "remark":"","kindName":"","cardKindId":"500606249318006111","commodityDiscountId":"15",
     * "commodityId":"500606663108006477","cardDiscount":10,"obtainIntegralQuota":1,
     * "availableIntegralQuota":1}],"oldPrice":0,"price":0,"startTime":"2018-08-28 17:00:00",
     * "validityTime":"111111","applicablesex":"3","productId":"500606604418006156","storeId":"",
     * "attention":"11111111","physicaltype":"诊断类","remark":"11111","commodNum":1}
     * success : 1
     * errorCode =
     * errorInfo =
     */

    public Data data;
    /**
     * In the samples, success is 1 while errorCode and errorInfo are empty; nothing in this class
     * checks or enforces that pairing.
     */
    public int success;
    public String errorCode;
    public String errorInfo;

    /**
     * Data leaves out several commodity fields that Phy carries, among them dataId, commodityType,
     * discount and the status flags. It adds team, singleitem, itemjg, discountlist and storeName.
     */
    public class Data implements Serializable {
        /**
         * commodityId : 500606691618049850
         * team : ["ceshi"]
         * endTime : 2018-08-28 17:00:00
         * singleitem : [["fwef","wewe","wewe"],["feef"],["wefwef"],["wefwef"]]
         * itemjg : []
         * discountlist : [{"dataId":"670826","version":"0","orgId":15,"fullOrgId":"15","status":1,
         * "enableStatus":1,"createBy":null,"updateBy":null,"createOn":"0001-01-01 00:00:00",
         * "updateOn":"","remark":"","kindName":"","cardKindId":"500606249318006111",
         * "commodityDiscountId":"15","commodityId":"500606663108006477","cardDiscount":10.0,
         * "obtainIntegralQuota":1.0,"availableIntegralQuota":1.0}]
         * oldPrice : 0.0
         * price : 0.0
         * startTime : 2018-08-28 17:00:00
         * validityTime : 111111
         * applicablesex : 3
         * productId : 500606604418006156
         * storeId : 500606664318008483
         * attention : 11111111
         * physicaltype : 诊断类
         * remark : 11111
         * commodNum : 1
         * integral : 0
         * comIntegral : 0
         */

        public String commodityId;
        public String commodityName;
        public String endTime;
        public double oldPrice;
        public double price;// 套餐价格
        public String startTime;// 开始时间
        public String validityTime;// 有效期
        public String applicablesex;
        public String productId;
        /**
         * The outer sample gives storeId as an empty string while the Data sample shows an id, so
         * readers should expect both.
         */
        public String storeId;
        public String attention;// 注意事项
        public String physicaltype;
        public String pictureID;
        public String remark;//备注
        public int commodNum;//销售量
        public int integral;
        public int comIntegral;// 赠送积分
        public String storeName; // 机构名称
        public ArrayList<String> team; // 团队
        /**
         * Rows may differ in length: the sample holds four rows of 3, 1, 1 and 1 strings, so code
         * reading a row must not assume a fixed column count.
         */
        public ArrayList<ArrayList<String>> singleitem; // 检查项目
        /**
         * Typed as Phy here, whereas BundleDetail keeps the same key as a list of Object; both
         * samples show it empty.
         */
        public ArrayList<Phy> itemjg;
        public ArrayList<Discount> discountlist; // 优惠

    }

    /**
     * Phy holds one complete commodity record. discount and discomIntegral are doubles here, while
     * the matching fields in BundleAddGroup and CareCenter are ints, so fractional values fit only
     * in this type.
     */
    public class Phy implements Serializable {


        /**
         * dataId : 90155
         * productId : 0
         * version : 1
         * orgId : 11
         * fullOrgId : 11
         * status : 0
         * enableStatus : 0
         * createBy : 0
         * updateBy :
         * createOn : 2018-09-11 00:00:00
         * updateOn : 2018-09-11 00:00:00
         * remark : 0
         * storeId : 0
         * commodityId : 500606431408151465
         * commodityType : 502005
         * commodityName : 化验单业务
         * pictureID : 0
         * oldPrice : 0.0
         * price : 0.0
         * discount : 0.0
         * integral : 0
         * comIntegral : 0
         * disintegral : 0
         * discomIntegral : 0.0
         * validityTime : 0
         * physicaltype : 0
         * applicablesex : 0
         * attention :
         * commodNum : 0
         * commodityState : 0
         * createByName : 0
         * updateByName : 0
         * startTime : 2018-09-11
         * endTime : 2018-09-11
         */

        public String dataId;
        public String productId;
        public String version;
        public int orgId;
        public String fullOrgId;
        public int status;
        public int enableStatus;
        public String createBy;
        public String updateBy;
        public String createOn;
        public String updateOn;
        public String remark;
        public String storeId;
        public String commodityId;
        public String commodityType;
        public String commodityName;
        public String pictureID;
        public double oldPrice;
        public double price;
        public double discount;
        public int integral;
        public int comIntegral;
        public int disintegral;
        public double discomIntegral;
        public String validityTime;
        public String physicaltype;
        public String applicablesex;
        public String attention;
        public int commodNum;
        public int commodityState;
        public String createByName;
        public String updateByName;
        public String startTime;
        public String endTime;
    }

    /**
     * Discount links a card kind to a commodity. cardKindId, commodityDiscountId and commodityId
     * are strings, and cardDiscount and the two integral quotas are doubles, so whole numbers such
     * as 10 are held as 10.0, as the sample shows.
     */
    public class Discount implements Serializable {
        /**
         * dataId : 670826
         * version : 0
         * orgId : 15
         * fullOrgId : 15
         * status : 1
         * enableStatus : 1
         * createBy : null
         * updateBy : null
         * createOn : 0001-01-01 00:00:00
         * updateOn :
         * remark :
         * kindName :
         * cardKindId : 500606249318006111
         * commodityDiscountId : 15
         * commodityId : 500606663108006477
         * cardDiscount : 10.0
         * obtainIntegralQuota : 1.0
         * availableIntegralQuota : 1.0
         */

        public String dataId;
        public String version;
        public int orgId;
        public String fullOrgId;
        public int status;
        public int enableStatus;
        public String createBy;
        public String updateBy;
        public String createOn;
        public String updateOn;
        public String remark;
        public String kindName;
        public String cardKindId;
        public String commodityDiscountId;
        public String commodityId;
        public double cardDiscount;
        public double obtainIntegralQuota;
        public double availableIntegralQuota;
        public String createByName;
        public String updateByName;
    }
}
