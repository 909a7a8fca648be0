/*
 * Holds a response with an int success, error code and text, and a list of DataBean session
 * records with doctor, finish-state and evaluation fields. All are public fields with no initial
 * values, so unset strings and lists stay null.
 */
package com.drabera.unicare.bean.consult;

import java.util.List;

/**
 * 会员端 所有未确认完成的会话
 */

public class UnConfirmConsultBean {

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
        /**
         * createOn and updateOn are Object, not String, so callers check the runtime type before
         * casting.
         */
        public Object createOn;
        public String apptype;
        public String updateByName;
        public int enableStatus;
        public int autoFinishStatus;
        public Object updateOn;
        public int status;
        public String updateBy;
        public String doctorId;
        public String dataId;
        public String createBy;
        public int orgId;
        public String grade;
        public String createByName;
        public String version;
        public String doctorName;
        public int doctorFinishStatus;
        public String docEaseId;
        public String evaluationcontent;
        public String remark;
        public int evaluationState;
        public int customerFinishStatus;

        public String headPortrait;//头像
        public long startTime;
        /**
         * doctorIds is List<?>, so its elements are read only as Object.
         */
        public List<?> doctorIds;
    }
}
