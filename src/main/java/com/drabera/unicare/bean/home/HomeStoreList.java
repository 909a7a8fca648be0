/*
 * Holds store entries that combine store details (hotline, address, opening times) with a single
 * commodity's name, old and new price and content texts, alongside the success, errorCode and
 * errorInfo fields. The outer data field is a typed List, but each Data holds a raw ArrayList.
 */
package com.drabera.unicare.bean.home;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeStoreList implements Serializable {
    public int success;
    public String errorCode;
    public String errorInfo;
    public List<Data> data;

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

        public String storeId;
        public String storeName;
        public String consumerHotline;
        public String storeAddress;
        public String deptNum;
        public String businessStartTime;
        public String businessEndTime;
        public String commodityId;
        public String commodityName;
        /**
         * oldPrice and price are doubles here, while HospitalListBean holds the same pair as int.
         */
        public double oldPrice;
        public double price;
        public String photoURL;
        public String memberScopeContent;
        public String memberPrivilegeContent;
        public String precautionsContent;
        public String weChatNum;
        /**
         * A raw ArrayList, so its elements come back as Object and must be cast by the reader.
         */
        public ArrayList commodityInfoList;
    }
}
