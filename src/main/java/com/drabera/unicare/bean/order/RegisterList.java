/*
 * Holds a list of registration records linking a customer and friend to a hospital, office, doctor
 * and doctor time slot, with a day, start and end times and a price, alongside the success,
 * errorCode and errorInfo fields.
 */
package com.drabera.unicare.bean.order;

import java.io.Serializable;
import java.util.ArrayList;

public class RegisterList implements Serializable {

    public int success;
    public String errorCode;
    public String errorInfo;
    public ArrayList<Data> data;

    public class Data implements Serializable {

        public String dataId;
        public String fullOrgId;
        public String createBy;
        public String createByName;
        public String createOn;
        public String updateBy;
        public String updateByName;
        public String updateOn;
        public String remark;
        public int enableStatus;
        public int orgId;
        public String registrationid;
        public String customerId;
        public String hospitalId;
        public String hospitalName;
        public String officeName;
        public String doctorId;
        public String doctorName;
        public String timeDay;
        public double price;
        /**
         * Status and version are upper case here, so code reading them must use STATUS and
         * VERSION, not the lower-case names used in the other beans.
         */
        public int STATUS;
        public String VERSION;
        public String doctortimeId;
        public String friendId;
        public String timeStart;
        public String timeEnd;
        public String name;
    }

}
