/*
 * Holds a response with error code and text, an int success, and a list of DataBean message
 * records carrying chat type, message id, sender, receiver and direction.
 */
package com.drabera.unicare.bean.consult;

import java.util.List;

/**
 * easeMob 获取会话消息
 */

public class ConsultMessagesBean {

    public String errorCode;
    public String errorInfo;
    public int success;

    public List<DataBean> data;

    public static class DataBean {

        public String fullOrgId;
        public String chatType;
        public String createByName;
        public int enableStatus;
        public String updateOn;
        public String msgId;
        public String updateBy;
        public String dataId;
        public String from;
        public int orgId;
        public String direction;
        public String createOn;
        public String createBy;
        public String to;
        public String version;
        public String updateByName;
        public long timestamp;
        public String consult;
        public int status;


        /**
         * startTime and endTime are int here, holding at most 2147483647, while timestamp above is
         * long and lastTime is a String.
         */
        public int startTime;
        public String lastTime;
        public String remark;
        public int endTime;

    }
}
