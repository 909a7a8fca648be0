package com.drabera.unicare.bean.wallet;

import java.io.Serializable;

/**
 * Refund response status envelope with an untyped Object payload.
 */
public class Refund implements Serializable {

    public int success;
    public String errorInfo;
    public String errorCode;
    public Object data;

}
