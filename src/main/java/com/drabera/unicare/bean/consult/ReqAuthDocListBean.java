/*
 * Holds a response listing doctor authorizations: error code and text, an int success, and a list
 * of DataBean records pairing a customer and a doctor with an int authorizeStatus.
 */
package com.drabera.unicare.bean.consult;

import java.util.List;

/**
 * 医生授权列表
 */

public class ReqAuthDocListBean {
    public String errorCode;
    public String errorInfo;
    public int success;

    public List<DataBean> data;

    public static class DataBean {

        public String fullOrgId;
        public String authorizeId;
        public String customerId;
        public String apptype;
        public String headPortrait;
        public String updateByName;
        public int enableStatus;
        public String doctorId;
        public int status;
        public String updateBy;
        public String dataId;
        /**
         * customerid is a separate field from customerId; each is set and read independently.
         */
        public String customerid;
        public String createBy;
        public int orgId;
        public String createByName;
        public String version;
        public String doctorName;
        public int authorizeStatus;
        public Object updateOn;
        public String remark;
        public Object createOn;
    }
}
