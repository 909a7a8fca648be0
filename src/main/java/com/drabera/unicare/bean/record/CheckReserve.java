/*
 * Holds a list of Data entries, each with a start and end time and several counts, next to the
 * status code, error code and error text.
 */
package com.drabera.unicare.bean.record;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 检查预约列表
 */
public class CheckReserve implements Serializable {

    public int success;
    public String errorCode;
    public String errorInfo;
    public ArrayList<Data> data;

    public class Data implements Serializable{

        public String createOn;
        /**
         * remainCount, reservatedCount and reservationCount are stored independently; nothing here
         * keeps them consistent with one another, so a caller relying on a relation between them
         * must check it.
         */
        public int remainCount;
        public String createByName;
        public String createBy;
        public String dataId;
        public String updateBy;
        public int reservatedCount;
        public String remark;
        public String reservationEndTime;
        public int enableStatus;
        public int orgId;
        public String fullOrgId;
        public String version;
        public String reservationSettingId;
        public int status;
        public int reservationWomen;
        public String reservationStartTime;
        public int reservationCount;
        public String updateByName;
        public String updateOn;
        public int reservationMan;

    }
}
