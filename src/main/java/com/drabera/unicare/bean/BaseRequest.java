/*
 * Response envelope: success flag, error code and text, untyped payload.
 */
package com.drabera.unicare.bean;

import java.io.Serializable;

public class BaseRequest implements Serializable {
    public int success;
    public String errorCode;
    public String errorInfo;
    public Object data;
}
