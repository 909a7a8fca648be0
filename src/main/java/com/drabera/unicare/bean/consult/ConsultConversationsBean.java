/*
 * Holds a session list response: int success, error code and text, and a list of DataBean records
 * with session, customer and doctor fields. Public fields only, with no defaults, so data and any
 * string in it may be null.
 */
package com.drabera.unicare.bean.consult;

import java.util.List;

/**
 * 会话列表
 */

public class ConsultConversationsBean {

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
         * createOn and updateOn are typed Object here, not String, so they take whatever value is
         * stored; code reading them checks the runtime type before casting.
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
        public String remark;
        public int evaluationState;
        public int customerFinishStatus;
        public String headPortrait;
        public long startTime;
        public String customerName;
        public String from;
        public String to;
        /**
         * doctorIds is a List<?>: elements come out only as Object, and nothing but null can be
         * added through this reference.
         */
        public List<?> doctorIds;
    }
}
