/*
 * Holds the response to filing a complaint. Data has complaint and customer ids, complaintType,
 * custName, complaintStart, complaintEnd, complaintDepart, complaintDant and complaintReason.
 */
package com.drabera.unicare.bean.carecenter;

import java.io.Serializable;

public class Complaint implements Serializable {

    public Data data;
    public int success;
    public String errorCode;
    public String errorInfo;

    /**
     * Every field is a string apart from orgId, status and enableStatus, so dates and type codes
     * stay unparsed.
     */
    public class Data implements Serializable {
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
    }
}
