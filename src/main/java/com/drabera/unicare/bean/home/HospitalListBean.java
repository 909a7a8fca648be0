/*
 * Describes hospital entries that combine dictionary fields (code, codeValue, cDictName, dictId,
 * parentId) with store and commodity fields. Unlike most beans here it is not Serializable and has
 * no errorCode field. Its DataBean is static, so a DataBean can be created without an outer
 * instance.
 */
package com.drabera.unicare.bean.home;

import java.util.List;

public class HospitalListBean {

    public int success;
    public String errorInfo;
    public List<DataBean> data;

    public static class DataBean {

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
        public String code;
        public String codeValue;
        public String cDictName;
        public String dictId;
        public String parentId;
        public String storeType;
        public String storeCity;
        public String storeName;
        public String consumerHotline;
        public String storeAddress;
        public String deptNum;
        /**
         * Typed as Object, so the value may be of any type; check it with instanceof before
         * casting.
         */
        public Object businessStartTime;
        public Object businessEndTime;
        public String commodityId;
        public String commodityName;
        /**
         * Whole numbers only: a fractional amount such as 12.5 can't be stored in these int
         * fields.
         */
        public int price;
        public int oldPrice;
        public String photoURL;
        public String storeId;
        public String memberScopeContent;
        public String memberPrivilegeContent;
        public String precautionsContent;
        public String weChatNum;
        /**
         * With a List<?> type, nothing but null can be added; elements can only be read, as
         * Object.
         */
        public List<?> commodityInfoList;
    }
}
