/*
 * Holds a list of Data entries next to the status code, error code and error text, each entry a
 * set of public fields with no logic.
 */
package com.drabera.unicare.bean.record;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 健康跟踪-列表
 */
public class HealthList implements Serializable {

    public int success;
    public String errorCode;
    public String errorInfo;
    public ArrayList<Data> data;

    public class Data implements Serializable{

        public String commodityName;
        public String createOn;
        public String customerId;
        public String createBy;
        public String orderSonId;
        public String updateByName;
        public String storeName;
        public String createByName;
        /**
         * recordType and visitPurpose are plain ints; no constants or checks here limit their
         * values.
         */
        public int recordType;
        public String reservationId;
        public int enableStatus;
        public String updateOn;
        public String fullOrgId;
        public String updateBy;
        public String remark;
        public String doctorSkill;
        /**
         * Times such as nextVisitTime are kept as strings, so any date parsing or comparison is
         * left to the caller.
         */
        public String nextVisitTime;
        public String version;
        public String recordContent;
        public int status;
        public String dataId;
        public int orgId;
        public int visitPurpose;
        public String friendId;
        public String recordId;
    }

}
