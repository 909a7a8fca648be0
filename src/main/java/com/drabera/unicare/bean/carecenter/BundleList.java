package com.drabera.unicare.bean.carecenter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * List of bundles; Data has the BundleAddGroup.Data fields minus singleitem.
 */
public class BundleList implements Serializable {

    /**
     * data : [{"dataId":"670574","version":"0","orgId":15,"fullOrgId":"15","status":1,
     * "enableStatus":1,"createBy":null,"updateBy":null,"createOn":"2018-09-14 15:44:20",
     * "updateOn":"","remark":"","productId":"1000005128982","storeId":"500606178138007009",
     * "commodityId":"500606375988007612","commodityType":"502005",
     * "commodityName":"AIM-2000 High Intensity Focused Ultrasound System","pictureID":"",
     * "oldPrice":10000,"price":10000,"discount":100,"integral":10,"comIntegral":2,"disintegral":5,
     * "discomIntegral":1,"validityTime":"10","physicaltype":"呼吸科","attention":"需空腹检查",
     * "applicablesex":"3","commodNum":10,"commodityState":1,"singleitem":[],
     * "updateByName":""}]
     * success : 1
     * errorCode :
     * errorInfo :
     */

    public int success;
    public String errorCode;
    public String errorInfo;
    public ArrayList<Data> data;

    /**
     * Non-static inner class; every element keeps a reference to the enclosing BundleList.
     */
    public class Data implements Serializable {
        /**
         * dataId : 670574
         * version : 0
         * orgId : 15
         * fullOrgId : 15
         * status : 1
         * enableStatus : 1
         * createBy : null
         * updateBy : null
         * createOn : 2018-09-14 15:44:20
         * updateOn :
         * remark :
         * productId : 1000005128982
         * storeId : 500606178138007009
         * commodityId : 500606375988007612
         * commodityType : 502005
         * commodityName : AIM-2000 High Intensity Focused Ultrasound System
         * pictureID :
         * oldPrice : 10000.0
         * price : 10000.0
         * discount : 100.0
         * integral : 10
         * comIntegral : 2
         * disintegral : 5
         * discomIntegral : 1
         * validityTime : 10
         * physicaltype : 呼吸科
         * attention : 需空腹检查
         * applicablesex : 3
         * commodNum : 10
         * commodityState : 1
         * startTime : 2018-9-14 12：00
         * endTime : 2019-1-17 22：00
         * updateByName :
         */

        public String dataId;
        public String version;
        public int orgId;
        public String fullOrgId;
        public int status;
        public int enableStatus;
        /**
         * The sample sends null for createBy and updateBy, so these can be null rather than empty.
         */
        public String createBy;
        public String updateBy;
        public String createOn;
        public String updateOn;
        public String remark;
        public String productId;
        public String storeId;
        public String commodityId;
        public String commodityType;
        public String commodityName;
        public String pictureID;
        public double oldPrice;
        public double price;
        /**
         * double here, while BundleAddGroup and CareCenter declare discount as int; the sample
         * shows 100.0.
         */
        public double discount;
        public int integral;
        public int comIntegral;
        public int disintegral;
        public int discomIntegral;
        public String validityTime;
        public String physicaltype;
        public String attention;
        public String applicablesex;
        public int commodNum;
        public int commodityState;
        public String createByName;
        public String updateByName;
        /**
         * Stored as text, so whatever separator the server writes is kept as is; the sample uses a
         * full-width colon.
         */
        public String startTime;
        public String endTime;


    }
}
