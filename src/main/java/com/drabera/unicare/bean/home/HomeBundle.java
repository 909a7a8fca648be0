/*
 * Lists commodities by id, name, a double price, photo address and sort key, alongside the
 * success, errorCode and errorInfo fields.
 */
package com.drabera.unicare.bean.home;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeBundle implements Serializable {
    public int success;
    public String errorCode;
    public String errorInfo;
    public ArrayList<Data> data;

    public class Data implements Serializable {
        public String commodityId;
        public String commodityName;
        public double price;
        public String photoURL;
        public int sort;
    }
}
