/*
 * Holds an office list response: int success, error text and an ArrayList of Data records with
 * hospital and office fields; there is no errorCode field here.
 */
package com.drabera.unicare.bean.doctor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Office implements Serializable {

    public String errorInfo;
    public int success;
    public ArrayList<Data> data;

    /**
     * Data is a static nested class, so it can be created without an Office instance;
     * hisOfficeInfoList is List<?>, read only as Object.
     */
    public static class Data implements Serializable {

        public String createBy;
        public String createByName;
        public String createOn;
        public String dataId;
        public String updateBy;
        public String updateByName;
        public String updateOn;
        public String remark;
        public String hospitalId;
        public String hospitalName;
        public int enableStatus;
        public String fullOrgId;
        public String version;
        public String officeName;
        public String officeId;
        public int status;
        public int orgId;
        public String pId;
        public List<?> hisOfficeInfoList;
    }
}
