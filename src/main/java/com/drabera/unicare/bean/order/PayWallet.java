/*
 * Carries payment parameters (appid, noncestr, partnerid, prepayid, sign, timestamp) plus result
 * and status, all as Strings, alongside the success, errorCode and errorInfo fields.
 */
package com.drabera.unicare.bean.order;

import java.io.Serializable;

public class PayWallet implements Serializable {

    public int success;
    public String errorCode;
    public String errorInfo;
    public Data data;

    public class Data implements Serializable {
        public String appid;
        public String noncestr;
        public String partnerid;
        public String prepayid;
        public String result;
        public String sign;
        public String status;
        public String timestamp;
    }
}
