/*
 * Holds a response with an int success flag, error code and text, and a list of session records as
 * DataBean items. Every member is a public field with no methods or initial values, so anything
 * left unset stays null, 0 or 0L by Java defaults, and callers check data for null before
 * iterating.
 */
package com.drabera.unicare.bean.consult;

import java.util.List;

/**
 * 坐席未关闭会话
 */

public class CheckCloseConsultBean {

    public int success;
    public String errorCode;
    public String errorInfo;
    public List<DataBean> data;

    public static class DataBean {

        public String fullOrgId;
        public String chatMessageId;
        public String customerId;
        public String customerEaseId;
        public long endTime;
        public String createOn;
        public String updateByName;
        public int enableStatus;
        public int autoFinishStatus;
        public String updateOn;
        public int status;
        public String updateBy;
        public String dataId;
        /**
         * customerid is a separate field from customerId above; Java names are case-sensitive, so
         * each one is set and read on its own.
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
        public String doctorId;
        public String remark;
        public int evaluationState;
        public int customerFinishStatus;
        public long startTime;
        public List<?> doctorIds;
    }
}
