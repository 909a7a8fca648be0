/*
 * Holds one friend record with the success, errorCode and errorInfo status fields; data is a
 * single Data object, not a list. The class has only public fields and no methods, so callers read
 * and write the fields directly.
 */
package com.drabera.unicare.bean.friend;

import java.io.Serializable;

public class Friend implements Serializable {
    public int success;
    public String errorCode;
    public String errorInfo;
    public Data data;

    /**
     * Data is a non-static inner class, so each instance is tied to an enclosing Friend.
     */
    public class Data implements Serializable {
        public String dataId;
        public String fullOrgId;
        public String createBy;
        public String createByName;
        public String createOn;
        public String version;
        public String updateBy;
        public String updateByName;
        public String updateOn;
        public String remark;
        public int enableStatus;
        public int status;
        public int orgId;
        public String friendId;
        public String customerId;
        public String name;
        public int gender;
        public int age;
        public String birthday;
        public String mobile;
        public int certificateType;
        public String certificateId;
    }
}
