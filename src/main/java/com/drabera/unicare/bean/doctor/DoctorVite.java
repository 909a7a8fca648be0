/*
 * Holds a response with int success, error code and text, and an ArrayList of Data work-history
 * records with company, job title, office and start and end time strings.
 */
package com.drabera.unicare.bean.doctor;

import java.io.Serializable;
import java.util.ArrayList;

public class DoctorVite implements Serializable {

    public String errorCode;
    public String errorInfo;
    public int success;
    public ArrayList<Data> data;

    public class Data implements Serializable {
        public String createBy;
        public String createByName;
        public String createOn;
        public String updateBy;
        public String updateByName;
        public String updateOn;
        public int orgId;
        public String remark;
        public String recordId;
        public String dataId;
        public String recordStartTime;
        public String endtime;
        public String starttime;
        public int enableStatus;
        public String fullOrgId;
        public String doctorId;
        public String office;
        public String LEVEL;
        public String cmpany_name;
        public String recordEndTime;
        public String jobTitle;
        public String version;
        public int status;

        /**
         * VERSION and STATUS sit beside version and status as four separate fields; case-sensitive
         * names keep them apart, and the class does not keep them in step.
         */
        public String VERSION;
        public int STATUS;

        public String hospital;
    }

}
