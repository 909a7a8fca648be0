/*
 * Holds a comment list response in which each Data entry carries one comment together with doctor
 * rating counts. It implements Serializable, and Data is a non-static inner class, so each Data
 * needs an enclosing DoctorComment.
 */
package com.drabera.unicare.bean.doctor;

import java.io.Serializable;
import java.util.ArrayList;

public class DoctorComment implements Serializable {
    public String errorCode;
    public String errorInfo;
    public int success;
    public ArrayList<Data> data;

    public class Data implements Serializable {
        public int badNum;
        public String createBy;
        public String createByName;
        public String createOn;
        public String customerId;
        public String dataId;
        public String doctorId;
        public int enableStatus;
        public String evaluationContent;
        public String evaluationId;
        public String evaluationName;
        public int evaluationType;
        public String fullOrgId;
        public int goodNum;
        /**
         * goodRate is an int here, so only whole numbers fit, whereas ConsultList.Data keeps
         * goodRate as a double.
         */
        public int goodRate;
        public int grade;
        public int mediumNum;
        public String name;
        public int orgId;
        public String remark;
        public int status;
        public String updateBy;
        public String updateByName;
        public String updateOn;
        public String version;
        public String headPortrait;

    }
}
