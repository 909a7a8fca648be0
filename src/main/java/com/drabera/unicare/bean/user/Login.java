/*
 * Holds status and error fields plus one Data with an id, mobile, token and a username and
 * password pair; Register.Data has the same fields.
 */
package com.drabera.unicare.bean.user;

import java.io.Serializable;

public class Login implements Serializable {
    public int success;
    public String errorCode;
    public String errorInfo;
    public Data data;

    public class Data implements Serializable{
        public String customerId;
        public String mobile;
        public String token;
        public String hx_username;
        public String hx_password;
    }
}
