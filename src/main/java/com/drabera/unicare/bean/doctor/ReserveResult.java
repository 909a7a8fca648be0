/*
 * Holds a single-record response with int success and error code and text, where Data carries the
 * booked doctor time slot, hospital and office, customer and registration ids, and a double price.
 */
package com.drabera.unicare.bean.doctor;

import java.io.Serializable;

/**
 * 预约医生成功后返回的数据
 *
 */

public class ReserveResult implements Serializable {

    public String errorCode;
    public String errorInfo;
    public int success;

    public Data data;

    /**
     * Data is a non-static inner class, so each instance keeps a reference to an enclosing
     * ReserveResult, and serializing a Data writes that outer object too.
     */
    public class Data implements Serializable {

        public String createBy;
        public String createByName;
        public String createOn;
        public String updateBy;
        public String updateByName;
        public String updateOn;
        public int orgId;
        public String remark;
        public String timeEnd;
        public String customerId;
        public String timeStart;
        public String doctorId;
        public String friendId;
        public String registrationid;
        public String officeName;
        public String hospitalName;
        public String hospitalId;
        public String doctortimeId;
        public String dataId;
        public String name;
        public String fullOrgId;
        public double price;
        public int STATUS;
        public String VERSION;
        public String doctorName;
        public int enableStatus;
    }

}
