/*
 * Holds a list of Data records next to the status code, error code and error text, with public
 * fields and no logic.
 */
package com.drabera.unicare.bean.record;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 病案记录-列表
 */
public class RecordList implements Serializable {

    public int success;
    public String errorCode;
    public String errorInfo;
    public ArrayList<Data> data;

    /**
     * Also used as the payload type of RecordEdit, so adding or renaming a field here affects both
     * classes.
     */
    public class Data implements Serializable{

        public int orgId;
        public String createOn;
        public String createBy;
        public String createByName;
        public String customerId;
        public String hospital;
        public int enableStatus;
        public String updateOn;
        public String fullOrgId;
        public String updateBy;
        public String remark;
        public String dataId;
        public String diseaseName;
        public String doctor;
        public String symptoms;
        public int STATUS;
        public String suggestMedicine;
        public String VERSION;
        /**
         * recordsPhoto is a single string while recordPicture is a list; both exist side by side
         * and nothing here keeps them in step.
         */
        public String recordsPhoto;
        public String recordsid;
        public ArrayList<String> recordPicture;
    }
}
