/*
 * Reuses RecordList.Data as its single payload, so any change to that class changes this one too.
 */
package com.drabera.unicare.bean.record;

import java.io.Serializable;

public class RecordEdit implements Serializable{

    public int success;
    public String errorCode;
    public RecordList.Data data;
    public String errorInfo;

}
