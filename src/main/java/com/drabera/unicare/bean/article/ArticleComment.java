/*
 * Holds a list of an article's comments. Each Data repeats the fields of ArticleAddComment.Data
 * and adds headPortrait and mobile.
 */
package com.drabera.unicare.bean.article;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticleComment implements Serializable {

    public int success;
    public String errorCode;
    public String errorInfo;
    public ArrayList<Data> data;

    /**
     * As inner classes, ArticleComment.Data and ArticleAddComment.Data are distinct types even
     * where their fields overlap, so neither can stand in for the other.
     */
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
        public String headPortrait;
        public String createByName;
        public String updateByName;
        public String mobile;

    }
}
