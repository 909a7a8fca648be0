/*
 * Holds a response with int success, error code and text, and an ArrayList of Data time slots,
 * each with a day, start and end times, doctor and office ids, and person counts. Data is a
 * non-static inner class, so it needs an enclosing Reserve.
 */
package com.drabera.unicare.bean.doctor;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 医生可预约列表
 */

public class Reserve implements Serializable {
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
        public String timeEnd;
        public String timeDay;
        public String timeStart;
        public String doctorId;
        public String timeId;
        public String officeId;
        /**
         * personSurplus, personOrder and personNum are separate ints; the class computes nothing
         * between them.
         */
        public int personSurplus;
        public int personOrder;
        public int personNum;
        public int STATUS;
        public String VERSION;
    }
}
