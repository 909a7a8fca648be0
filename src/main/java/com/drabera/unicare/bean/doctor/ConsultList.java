/*
 * Holds a doctor list response: int success, error code and text, and an ArrayList of Data
 * records, each with doctor profile, rating counts and a list of DoctorRecord work-history
 * entries. The outer class and both inner classes implement Serializable, so the whole tree can go
 * through Java serialization.
 */
package com.drabera.unicare.bean.doctor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConsultList implements Serializable {

    public String errorCode;
    public String errorInfo;
    public int success;
    public ArrayList<Data> data;

    /**
     * Data and DoctorRecord are non-static inner classes: each instance keeps a reference to an
     * enclosing ConsultList, so creating one needs an outer instance, and serializing one also
     * writes that ConsultList.
     */
    public class Data implements Serializable {
        public List<DoctorRecord> doctorRecordlist;

        public String createBy;
        public String createByName;
        public String createOn;
        public String dataId;
        public String updateBy;
        public String updateByName;
        public String updateOn;
        public String remark;
        public String doctorId;
        public String jobTitle;
        public String doctorRecord;
        public int enableStatus;
        public int doctorType;
        public int status;
        public String customerId;
        public String doctorIdHis;
        public int ifHisDoc;
        public int doctorStatus;
        public int goodNum;
        public String city;
        public String fullOrgId;
        public String serviceLanguage;
        public String userName;
        public String departments;
        public int authorizeStatus;
        public int orgId;
        public String certiPhoto;
        public String certiPhotoNegative;
        public int badNum;
        public String search;
        public String name;
        public int mediumNum;
        public String licenseCodeId;
        public String hospital;
        public String storeId;
        public String licensePictures;
        public String mobile;
        public int certificateType;
        public String certificateId;
        public String specialSkill;
        public String physicianProfile;
        public String reason;
        public String headPortrait;
        /**
         * goodRate is a double, so fractional rates fit; goodNum, mediumNum and badNum are
         * separate int counts that the class does not relate to it.
         */
        public double goodRate;
        public int onlineStatus;
        public String version;

    }

    public class DoctorRecord implements Serializable {
        public String jobTitle;//，对应传过来的job_title
        public String cmpany_name;//，对应传过来的office
        public String recordStartTime;//，对应传过来的startTime
        public String recordEndTime;//，对应传过来的endTime
    }
}
