/*
 * Describes a list of home banner entries, each with a name, an image address, a target link, a
 * sort key and an isGroup flag, alongside the success, errorCode and errorInfo fields.
 */
package com.drabera.unicare.bean.home;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeBanner implements Serializable {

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
        public String version;
        public String updateBy;
        public String updateByName;
        public String updateOn;
        public String remark;
        public int enableStatus;
        public int status;
        public int orgId;
        public String bannerId;
        public String bannerName;
        public String bannerURL;
        /**
         * A plain int sort key; nothing here orders the list, so any ordering is left to the
         * reader.
         */
        public int sort;
        public String link;
        public int isGroup;
    }
}
