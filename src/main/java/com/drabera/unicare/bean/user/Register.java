/*
 * Same shape as Login: a status code, error code and error text, and one Data holding a customer
 * id, mobile, token and a username and password pair.
 */
package com.drabera.unicare.bean.user;

import java.io.Serializable;

public class Register implements Serializable {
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
