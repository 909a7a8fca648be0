/*
 * Same shape as PaypassVerify: status and error fields plus a Data holding one vcode string.
 */
package com.drabera.unicare.bean.user;

import java.io.Serializable;

public class Verify implements Serializable {
    public int success;
    public String errorCode;
    public String errorInfo;
    public Data data;

    public class Data implements Serializable{
        public String vcode;
    }
}
