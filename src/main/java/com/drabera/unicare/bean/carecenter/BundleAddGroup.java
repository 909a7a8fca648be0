/*
 * Holds a list response of commodity records. Each Data is one item with store, product and
 * commodity ids, name, prices, discount, point values, validity, notes, sales count, state, a time
 * window and a singleitem list of Item sub-records. Item has the same field names and types as
 * Data, but its own singleitem is a list of Object, so nesting is typed only one level deep. Both
 * are non-static inner classes, so each instance needs an enclosing BundleAddGroup, and Java
 * serialization writes that enclosing object along with it.
 */
package com.drabera.unicare.bean.carecenter;

import java.io.Serializable;
import java.util.ArrayList;

public class BundleAddGroup implements Serializable {

    /**
     * data : [{"dataId":"900150","version":"0","orgId":28,"fullOrgId":"28","status":1,
     * "enableStatus":1,"createBy":"139","updateBy":"","createOn":"2018-09-10 22:49:32",
     * "updateOn":"","remark":"","productId":"500606265138005015","storeId":"500606265138005015",
     * "commodityId":"500606319298005674","commodityType":"502005",
     * "commodityName":"高精度脑血管造影诊断2","pictureID":"","oldPrice":100,"price":90,"discount":9,
     * "integral":10,"comIntegral":2,"disintegral":5,"discomIntegral":1,"validityTime":"5",
     * "physicaltype":"","attention":"","applicablesex":"","commodNum":10,"commodityState":1,
     * "singleitem":[],"createByName":"","updateByName":""}]
     * success : 1
     * errorCode :
     * errorInfo :
     */

    public int success;
    public String errorCode;
    public String errorInfo;
    public ArrayList<Data> data;

    public class Data implements Serializable {
        /**
         * dataId : 900150
         * version : 0
         * orgId : 28
         * fullOrgId : 28
         * status : 1
         * enableStatus : 1
         * createBy : 139
         * updateBy :
         * createOn : 2018-09-10 22:49:32
         * updateOn :
         * remark :
         * productId : 500606265138005015
         * storeId : 500606265138005015
         * commodityId : 500606319298005674
         * commodityType : 502005
         * commodityName : 高精度脑血管造影诊断2
         * pictureID :
         * oldPrice : 100
         * price : 90
         * discount : 9
         * integral : 10
         * comIntegral : 2
         * disintegral : 5
         * discomIntegral : 1
         * validityTime : 5
         * physicaltype :
         * attention :
         * applicablesex :
         * commodNum : 10
         * commodityState : 1
         * singleitem : []
         * createByName :
         * updateByName :
         */

        public String dataId;
        public String version;
        public int orgId;
        public String fullOrgId;
        public int status;
        public int enableStatus;
        public String createBy;
        public String updateBy;
        /**
         * createOn is kept as raw text, as in the sample's 2018-09-10 22:49:32; nothing here
         * parses it into a date.
         */
        public String createOn;
        public String updateOn;
        public String remark;
        public String productId;
        public String storeId;
        public String commodityId;
        public String commodityType;
        public String commodityName;
        public String pictureID;
        /**
         * oldPrice and price are doubles, so the sample's 100 and 90 are held as 100.0 and 90.0.
         */
        public double oldPrice;
        public double price;
        /**
         * discount is an int, unlike the double used for the same key in BundleList and
         * PhyDetail.Phy, so it holds only whole numbers such as the sample's 9.
         */
        public int discount;
        public int integral;
        public int comIntegral;
        public int disintegral;
        public int discomIntegral;
        /**
         * validityTime is a string even though the sample value 5 looks numeric; the Item sample
         * shows it can also be empty.
         */
        public String validityTime;
        public String physicaltype;
        public String attention;
        public String applicablesex;
        public int commodNum;
        public int commodityState;
        public String createByName;
        public String updateByName;
        /**
         * startTime and endTime do not appear in the sample above, so a response may come without
         * them.
         */
        public String startTime;
        public String endTime;
        /**
         * The sample shows an empty list when the commodity has no sub-items.
         */
        public ArrayList<Item> singleitem;// 子项目

    }
    public class Item implements Serializable {
        /**
         * integral : 0
         * attention : 空腹检查
         * validityTime :
         * dataId : 670556
         * applicablesex : 4
         * disintegral : 0
         * storeId : 20
         * productId : 100036865338005039
         * physicaltype : 诊断类
         * remark :
         * updateOn :
         * discomIntegral : 0
         * comIntegral : 0
         * oldPrice : 150.0
         * price : 150.0
         * status : 1
         * commodityName : 眼部彩色多普勒(CDFI)测量
         * createBy : 11121
         * version : 0
         * createOn : 2018-09-13 16:12:32
         * commodityState : 1
         * pictureID :
         * enableStatus : 1
         * updateBy :
         * commodNum : 1
         * commodityId : 500606484228236188
         * commodityType : 501828
         * createByName :
         * fullOrgId : 15
         * updateByName :
         * discount : 10
         * singleitem : []
         * orgId : 15
         */

        public int integral;
        public String attention;
        public String validityTime;
        public String dataId;
        /**
         * applicablesex is text holding a code such as 4 in the sample; this class does not
         * interpret it.
         */
        public String applicablesex;
        public int disintegral;
        public String storeId;
        public String productId;
        public String physicaltype;
        public String remark;
        public String updateOn;
        public int discomIntegral;
        public int comIntegral;
        public double oldPrice;
        public double price;
        public int status;
        public String commodityName;
        public String createBy;
        public String version;
        public String createOn;
        public int commodityState;
        public String pictureID;
        public int enableStatus;
        public String updateBy;
        public int commodNum;
        public String commodityId;
        public String commodityType;
        public String createByName;
        public String fullOrgId;
        public String updateByName;
        public int discount;
        public int orgId;
        public String startTime;
        public String endTime;
        /**
         * Elements stay as Object, so any nested sub-items need a cast or conversion before use;
         * the sample shows this list empty.
         */
        public ArrayList<Object> singleitem;
    }
}
