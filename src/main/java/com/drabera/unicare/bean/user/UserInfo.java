/*
 * Holds the status code, error code and error text with one Data object of account fields,
 * including token, password, head portrait and the wechat, qq and weibo fields.
 */
package com.drabera.unicare.bean.user;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public int success;
    public String errorCode;
    public String errorInfo;
    public Data data;

    public class Data implements Serializable{
        public String mobile;
        public String name;
        public String certificateId;
        public String token;
        public String wechat;
        public String qq;
        public String weibo;
        public String userPasswd;
        public String headPortrait;
        public String appUserId;
        public String platform;
    }
}
