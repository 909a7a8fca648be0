/*
 * Holds the status code, error code and error text with one Data object of version fields, public
 * and without logic.
 */
package com.drabera.unicare.bean.setting;

import java.io.Serializable;

public class Version implements Serializable {
    public int success;
    public String errorCode;
    public String errorInfo;
    public Data data;

    public class Data implements Serializable{
        public int orgId;
        public String createBy;
        public String version;
        public String updateId;
        public String updateBy;
        public int isForce;
        public String updateByName;
        public String fullOrgId;
        public int status;
        public int enableStatus;
        public String createByName;
        /**
         * versionNumber is a string, so comparing it as text does not follow numeric order ("10"
         * sorts before "9"); versionCode is an int and compares numerically.
         */
        public String versionNumber;
        public int versionCode;
        public String updateOn;
        public String dataId;
        public int typeData;
        public String url;
        public int fileSize;
        public String createOn;
        public String remark;
    }
}
