/*
 * Holds the response to posting a commodity review. It has the envelope fields plus a Data record
 * with customer, evaluation and commodity ids, commodity name, reviewer name and headPortrait, the
 * review text and a grade.
 */
package com.drabera.unicare.bean.carecenter;

import java.io.Serializable;

public class BundleCommentAdd implements Serializable {

    public Data data;
    public int success;
    public String errorCode;
    public String errorInfo;

    public class Data implements Serializable {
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
        /**
         * grade is the review's only numeric value; the review text and names stay strings.
         */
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
