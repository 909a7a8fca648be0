/*
 * Holds a commodity's review summary. Data carries four integer counters (badNum, minNum, goodNum
 * and dbNum) and evaluationInfoList, whose InfoList entries have the same fields as
 * BundleCommentAdd.Data.
 */
package com.drabera.unicare.bean.carecenter;

import java.io.Serializable;
import java.util.ArrayList;

public class BundleCommentList implements Serializable {

    public Data data;
    public int success;
    public String errorCode;
    public String errorInfo;

    /**
     * The counters come straight from the payload, and nothing here ties them to the size of
     * evaluationInfoList. So the list can hold fewer entries than the counters add up to.
     */
    public class Data implements Serializable {

        public int badNum;
        public int minNum;
        public int goodNum;
        public int dbNum;
        public ArrayList<InfoList> evaluationInfoList;

    }
    public class InfoList implements Serializable {

        public String dataId;
        public String version;
        public int orgId;
        public String fullOrgId;
        public int status;
        public int enableStatus;
        public String createBy;
        public String updateBy;
        public String createOn;
        public String updateOn;
        public String remark;
        public String customerId;
        public String evaluationId;
        public int grade;
        public String evaluationContent;
        public String commodityId;
        public String commodityName;
        public String name;
        public String createByName;
        public String updateByName;
        public String headPortrait;
    }
}
