/*
 * Lists complaints. Each DataBean has every field of Complaint.Data plus complaintDantValue and
 * follow-up fields: handleId, handName, handleTime, handleReason, visitName, visitTime and
 * visitResult.
 */
package com.drabera.unicare.bean.carecenter;

import java.util.List;

public class ComplaintList {

    public int success;
    public String errorCode;
    public String errorInfo;
    public List<DataBean> data;

    /**
     * Unlike the inner classes elsewhere in this package, DataBean is static, so it can be created
     * without an outer instance. Neither DataBean nor ComplaintList implements Serializable, so
     * Java serialization rejects them.
     */
    public static class DataBean {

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
        public String complaintId;
        public String customerId;
        public String complaintType;
        public String custName;
        public String complaintStart;
        public String complaintEnd;
        public String complaintDepart;
        public String complaintDant;
        public String complaintReason;
        public String createByName;
        public String updateByName;

        public String handleReason;
        public String handName;
        public String visitName;
        public String visitTime;
        public String handleId;
        public String handleTime;
        public String complaintDantValue;
        public String visitResult;
    }
}
