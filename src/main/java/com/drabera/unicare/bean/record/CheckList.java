/*
 * Holds a list of Data records alongside the status code, error code and error text, each record a
 * set of public fields with no logic.
 */
package com.drabera.unicare.bean.record;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 检查记录列表
 */
public class CheckList implements Serializable {

    public int success;
    public String errorCode;
    public String errorInfo;
    /**
     * May be null if it was never set, so a caller must check it before iterating.
     */
    public ArrayList<Data> data;

    /**
     * Non-static inner class: each Data keeps a reference to its CheckList, and that object is
     * serialized along with it.
     */
    public class Data implements Serializable{

        public String certificateId;
        public int orgId;
        public String reservationId;
        public String examinationId;
        public String createOn;
        public String createBy;
        public String updateByName;
        public String createByName;
        public String customerId;
        public String commodityId;
        public int enableStatus;
        public String updateOn;
        public String fullOrgId;
        public String doctorId;
        public String doctorName;
        public String updateBy;
        public String remark;
        public String storeName;
        public String examinationResult;
        public String examinationSuggest;
        public String version;
        public String examinationTime;
        public int status;
        public String dataId;
    }
}
