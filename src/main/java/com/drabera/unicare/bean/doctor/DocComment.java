/*
 * Holds a paged comment response: int success, error code and text, and one DataBean with
 * pageIndex, pageCount, pageSize and a list of ListBean comment entries.
 */
package com.drabera.unicare.bean.doctor;

import java.util.List;

/**
 * 历史评价
 */

public class DocComment  {

    public String errorCode;
    public String errorInfo;
    public int success;

    public DataBean data;
    public static class DataBean {

        public int pageIndex;
        public int pageCount;
        public int pageSize;

        public List<ListBean> list;
        public static class ListBean {

            public String fullOrgId;
            public String chatMessageId;
            public String customerId;
            public String createByName;
            public int enableStatus;
            public String name;
            public String evaluationContent;
            public int orgId;
            public String createOn;
            public String createBy;
            public String version;
            public String updateByName;
            public int evaluationType;
            public String updateOn;
            public String evaluationName;
            public String updateBy;
            public String dataId;
            public String evaluationId;
            /**
             * Each ListBean has its own pageIndex and pageSize, separate from the DataBean ones;
             * nothing in the class keeps them equal.
             */
            public int pageIndex;
            public int pageSize;
            public String headPortrait;
            public String remark;
            public String doctorId;
            public int grade;
            public int status;

        }
    }


}
