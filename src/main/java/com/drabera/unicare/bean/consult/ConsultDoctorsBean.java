/*
 * Holds a response listing one doctor's sessions: error code and text, an int success, and a list
 * of DataBean session records with customer, doctor and finish-state fields. No field has an
 * initial value, so data stays null until something assigns it.
 */
package com.drabera.unicare.bean.consult;

import java.util.List;

/**
 * 指定医生未关闭会话
 */

public class ConsultDoctorsBean {
    public String errorCode;
    public String errorInfo;
    public int success;

    public List<DataBean> data;

    public static class DataBean {

        public String fullOrgId;
        public String chatMessageId;
        public String customerId;
        public String customerEaseId;
        /**
         * endTime and startTime are epoch milliseconds, long as in the other consult beans.
         */
        public long endTime;
        /**
         * createOn and updateOn are Object rather than String, so any stored value fits; readers
         * check the type before casting.
         */
        public Object createOn;
        public String apptype;
        public String updateByName;
        public int enableStatus;
        public int autoFinishStatus;
        public String doctorId;
        public int status;
        public String updateBy;
        public String dataId;
        /**
         * customerid and customerId are two distinct fields because Java names are case-sensitive.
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
        public Object updateOn;
        public String evaluationcontent;
        public String headPortrait;
        public String remark;
        public int evaluationState;
        public int customerFinishStatus;
        public long startTime;
        public String from;
        public String to;
        public List<?> doctorIds;
    }
}
