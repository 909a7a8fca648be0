/*
 * Holds the reply to adding a comment: a single Data record plus int success, error code and text.
 * Data is a non-static inner class, so each instance needs an enclosing DoctorCommentAdd, and
 * serializing it writes that outer object as well.
 */
package com.drabera.unicare.bean.doctor;

import java.io.Serializable;

//评价结果
public class DoctorCommentAdd implements Serializable {

    public Data data;
    public String errorCode;
    public String errorInfo;
    public int success;

    public class Data implements Serializable {
        public int grade;
        public String createByName;//评价人姓名
        public String evaluationContent;//评价内容
        public String version;
        public String updateByName;
        public int status;
        public String evaluationName;
        public String evaluationId;
        public int evaluationType;//评价的标签类型
        public String createOn;
        public String createBy;
        public String updateOn;
        public String updateBy;
        public String dataId;
        public String doctorId;//医生的id
        public String customerId;//顾客的id
        public int enableStatus;
        public String name;

        public String remark;
        public int orgId;
        public String fullOrgId;
    }
}
