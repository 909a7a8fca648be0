/*
 * Holds one record as a single Data object next to the status code, error code and error text; the
 * fields are public and set directly, with no logic.
 */
package com.drabera.unicare.bean.record;

import java.io.Serializable;

/**
 * 检查记录详情
 */
public class CheckDetail implements Serializable {

    public Data data;
    public int success;
    public String errorCode;
    public String errorInfo;

    /**
     * Data has the same fields as CheckList.Data except certificateId, but the two are separate
     * types, so neither can be assigned to the other and copying between them goes field by field.
     */
    public class Data implements Serializable{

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
