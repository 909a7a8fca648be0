/*
 * Wraps the status code, error code and error text with a Data object carrying only a token
 * string.
 */
package com.drabera.unicare.bean.user;

import java.io.Serializable;

public class UserEdit implements Serializable {
    public int success;
    public String errorCode;
    public String errorInfo;
    public Data data;

    public class Data implements Serializable{
        public String token;
    }
}
