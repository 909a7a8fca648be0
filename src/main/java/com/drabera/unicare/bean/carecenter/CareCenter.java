/*
 * Holds the detail response for one care-center package. Data has the package's business hours,
 * contact numbers, prices, member scope, privilege and precaution texts, store id, name and
 * address, and commodityInfoList of BundleInfo records. BundleInfo has the same fields and types
 * as BundleAddGroup.Data, minus the nested singleitem list, so check items listed here carry no
 * sub-items.
 */
package com.drabera.unicare.bean.carecenter;

import java.io.Serializable;
import java.util.ArrayList;

public class CareCenter implements Serializable {

    public Data data;
    public int success;
    public String errorCode;
    public String errorInfo;

    /**
     * Data and BundleInfo are non-static inner classes, so each instance needs an enclosing
     * CareCenter, and serializing one also writes that CareCenter.
     */
    public class Data implements Serializable {

        public String commodityId;
        /**
         * businessStartTime and businessEndTime are kept as raw strings; this class neither parses
         * them nor checks that start comes before end.
         */
        public String businessStartTime;
        public String businessEndTime;
        public String commodityName;
        public String deptNum;
        public String weChatNum;
        public String consumerHotline;
        public double oldPrice;
        public double price;
        public String memberScopeContent;
        public String storeAddress;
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
        public String createByName;
        public String updateByName;
        public String memberPrivilegeContent;
        public String precautionsContent;
        public ArrayList<BundleInfo> commodityInfoList; // 检查项目
        public String storeId;
        public String storeName;


    }

    public class BundleInfo implements Serializable{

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
        public String productId;
        public String storeId;
        public String commodityId;
        public String commodityType;
        public String commodityName;
        public String pictureID;
        public double oldPrice;
        public double price;
        public int discount;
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
        public String startTime;
        public String endTime;
    }
}
