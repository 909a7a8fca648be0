/*
 * Holds a doctor detail response: one Data record with doctor, hospital, office, schedule times
 * and price, plus int success and error code and text. It is Serializable throughout, with Data as
 * a non-static inner class that needs an enclosing DoctorDetail.
 */
package com.drabera.unicare.bean.doctor;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 医生详情
 */

public class DoctorDetail implements Serializable {
    public String errorCode;
    public String errorInfo;
    public int success;

    public Data data;

    public class Data implements Serializable {

        public String createBy;
        public String createByName;
        public String createOn;
        public String updateBy;
        public String updateByName;
        public String updateOn;
        /**
         * VERSION and STATUS are upper-case; Java names are case-sensitive, so they are not the
         * same as lower-case version and status fields.
         */
        public String VERSION;
        public int orgId;
        public int enableStatus;
        public String fullOrgId;
        public int STATUS;
        public String remark;
        public String timeEnd;
        public String timeDay;
        public String timeStart;
        public String doctorId;
        public String officeName;
        public String officeId;
        public String hospitalName;
        public String hospitalId;
        public String userName;
        public String dataId;
        public double doctorPrice;
        public String doctorPhoto;
        public String doctorName;
        public String licenseCodeId;
        public int authorizeStatus;
        public String doctorDescription;
        public String lagDoctor;
        public String certificateId;
        public String doctorSpeciality;
        public String doctorTitle;

        public String doctorPermit;

        /**
         * hisOfficeInfoList holds more Data objects, so the type nests inside itself, and each
         * level may be null or empty.
         */
        public ArrayList<Data> hisOfficeInfoList;
    }
}
