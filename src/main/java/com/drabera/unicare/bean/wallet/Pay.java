package com.drabera.unicare.bean.wallet;

import java.io.Serializable;

/**
 * Holds a payment response whose Data carries the payment parameters (app and partner ids, prepay
 * id, nonce, timestamp, sign), all as strings, inside the usual status envelope.
 */
public class Pay implements Serializable {

    public int success;
    public String errorInfo;
    public String errorCode;
    public Data data;

    public class Data implements Serializable {

        public String appid;
        public String partnerid;
        public String prepayid;
        public String status;
        public String result;
        public String noncestr;
        public String timestamp;
        public String sign;
    }
}
