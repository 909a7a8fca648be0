/*
 * Wraps one rsaKey string in a Data object, alongside the success, errorCode and errorInfo fields.
 */
package com.drabera.unicare.bean.order;

import java.io.Serializable;

public class PayToken {
    public int success;
    public String errorCode;
    public String errorInfo;
    public Data data;

    public class Data implements Serializable{
        public String rsaKey;
    }
}
