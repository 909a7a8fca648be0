/*
 * Holds a response made of a status code, an error code and error text, and a list of Data
 * entries, each carrying one person's record as plain public fields. No method reads or checks any
 * field; whatever builds the object sets the fields directly, and callers read them the same way.
 */
package com.drabera.unicare.bean.personal;

import java.io.Serializable;
import java.util.ArrayList;

public class EaseUserInfo implements Serializable {
    public int success;
    public String errorCode;
    public String errorInfo;
    /**
     * May be null if it was never set, so a caller must check it before iterating.
     */
    public ArrayList<Data> data;

    /**
     * Data is a non-static inner class, so each instance keeps a hidden reference to an
     * EaseUserInfo; serializing a Data on its own therefore also writes that enclosing object, and
     * creating one needs an outer instance.
     */
    public class Data implements Serializable {
        public String customerId;
        public String mobile;
        public String userNameDoc;
        public String userName;
        public String healthLeadId;
        public int orgId;
        public String assignTime;
        public int status;
        public String createOn;
        public String batch;
        public String updateOn;
        public int level;
        public String healthLeadName;
        public String trackingLevel;
        public String healthCateId;
        public String createByName;
        public String fullOrgId;
        public int enableStatus;
        public String updateByName;
        public String createBy;
        public String dataId;
        public String updateBy;
        public String remark;
        public String version;
        public String healthLevel;
        public String headPortrait;
        public String sex;
        public String marry;
        public int age;
        public String birthday;
        public String name;
        public int authorizeStatus;
        public String address;
        public String birthdayEnd;
        public String birthdayStart;
        public String birthdayStr;
        public String certificateId;
        public int certificateType;
        public String certificateValue;
        public String citizenship;
        public String companyDepart;
        public String companyId;
        public String companyName;
        public String companytype;
        public String email;
        public int gender;
        public int integrationSum;
        public String jobTitle;
        public int maritalStatus;
        public String nationality;
        public String num;
        public int onlineStatus;
        public String sit;
        public String tel;
        public float walletSum;
    }
}
