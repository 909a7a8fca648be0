/*
 * Holds a single-record response with int success and error code and text, where Data carries a
 * doctor time slot, the hospital and office, customer and registration ids, and a price. Data is a
 * non-static inner class, so it needs an enclosing RegisterUpdate.
 */
package com.drabera.unicare.bean.doctor;

import java.io.Serializable;

public class RegisterUpdate implements Serializable {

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
        public int orgId;
        public String remark;
        public String timeEnd;
        public String timeDay;
        public String dataId;
        public String timeStart;
        public String doctorId;
        public String friendId;
        public String registrationid;
        public String officeName;
        public String hospitalName;
        public String hospitalId;
        public String name;
        public String doctortimeId;
        public String customerId;
        public String fullOrgId;
        public String doctorName;
        public String VERSION;
        /**
         * price is a double; STATUS and VERSION are upper-case names, distinct from lower-case
         * status and version.
         */
        public double price;
        public int STATUS;
        public int enableStatus;
    }

}
