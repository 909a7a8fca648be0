/*
 * Wraps a status code, error code and error text with a Data object carrying a single vcode
 * string.
 */
package com.drabera.unicare.bean.personal;

import java.io.Serializable;

public class PaypassVerify implements Serializable {
    public int success;
    public String errorCode;
    public String errorInfo;
    public Data data;

    public class Data implements Serializable{
        public String vcode;
    }
}
