/*
 * Holds the status code, error code, error text and one Data object with a single record's fields,
 * set and read directly with no logic.
 */
package com.drabera.unicare.bean.record;

import java.io.Serializable;

public class RecordDelete implements Serializable{

    public int success;
    public String errorCode;
    public Data data;
    public String errorInfo;

    public class Data implements Serializable{

        public String fullOrgId;
        /**
         * STATUS and VERSION are upper case, unlike the other fields, so any code that maps fields
         * by name must use that exact case.
         */
        public int STATUS;
        public int orgId;
        public String recordsPhoto;
        public String recordsid;
        public String createOn;
        public String createBy;
        public String customerId;
        public int enableStatus;
        public String updateOn;
        public String hospital;
        public String updateBy;
        public String remark;
        public String diseaseName;
        public String doctor;
        public String symptoms;
        public String suggestMedicine;
        public String VERSION;
        public String dataId;
        public String createByName;
    }
}
