/*
 * Holds a doctor list response: an ArrayList of Data records with hospital, office, doctor profile
 * and price fields, plus int success and error code and text.
 */
package com.drabera.unicare.bean.doctor;

import java.io.Serializable;
import java.util.ArrayList;

public class DoctorList implements Serializable {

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
        public String dataId;
        public int enableStatus;
        public String fullOrgId;
        public String hospitalName;
        public String hospitalId;
        public String officeName;
        public String officeId;
        public String doctorId;
        public String licenseCodeId;
        public String doctorName;
        public String doctorPhoto;
        public String doctorDescription;
        public double doctorPrice;
        public String doctorSpeciality;
        public String doctorTitle;
        public int authorizeStatus;
        public String lagDoctor;
        public String doctorPermit;
        public String certificateId;
        public String userName;

        public int STATUS;
        public String VERSION;
        /**
         * hisOfficeInfoList reuses Data, so a record can hold a list of records of its own kind,
         * and each nested Data needs an enclosing DoctorList.
         */
        public ArrayList<Data> hisOfficeInfoList;
    }

}
