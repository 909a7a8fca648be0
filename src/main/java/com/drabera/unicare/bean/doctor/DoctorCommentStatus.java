/*
 * Holds one session record as data, not a list, alongside int success and error code and text; its
 * fields match the session records in the consult beans. Nothing is initialized, so data is null
 * until set.
 */
package com.drabera.unicare.bean.doctor;

import java.util.List;

/**
 * 是否评价
 */

public class DoctorCommentStatus {

    public int success;
    public DataBean data;
    public String errorCode;
    public String errorInfo;

    public static class DataBean {

        public String fullOrgId;
        public String chatMessageId;
        public String customerId;
        public String customerEaseId;
        /**
         * endTime and startTime are epoch milliseconds.
         */
        public long endTime;
        /**
         * createOn and updateOn are Object, so they take any stored value; readers check the type
         * before casting.
         */
        public Object createOn;
        public String updateByName;
        public int enableStatus;
        public int autoFinishStatus;
        public Object updateOn;
        public String doctorId;
        public int status;
        public String updateBy;
        public String dataId;
        /**
         * customerid and customerId are distinct fields.
         */
        public String customerid;
        public String createBy;
        public int orgId;
        public String grade;
        public String createByName;
        public String version;
        public String doctorName;
        public int doctorFinishStatus;
        public String docEaseId;
        public String apptype;
        public String evaluationcontent;
        public String remark;
        public int evaluationState;
        public int customerFinishStatus;
        public long startTime;
        public List<?> doctorIds;
    }
}
