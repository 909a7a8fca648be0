/*
 * Holds the response to posting an article comment: envelope fields plus a Data record with
 * comment and article ids, conName, commentUser, name, commentTime and the article name. Every
 * field is a string except the orgId, status and enableStatus numbers.
 */
package com.drabera.unicare.bean.article;

import java.io.Serializable;

public class ArticleAddComment implements Serializable {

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
        public String commentId;
        public String articId;
        public String conName;
        public String commentUser;
        public String name;
        public String commentTime;
        public String articName;
        public String createByName;
        public String updateByName;
    }
}
