/*
 * Holds a list response of shipping addresses. Each Data has the same fields as Address.Data, so
 * moving values between the two means copying field by field.
 */
package com.drabera.unicare.bean.address;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressList implements Serializable {

    public int success;
    public String errorCode;
    public String errorInfo;
    public ArrayList<Data> data;

    /**
     * Data is a different inner class from Address.Data despite identical fields, so an instance
     * of one cannot be assigned to the other's type.
     */
    public class Data implements Serializable{

        public String dataId;
        public String version;
        public int orgId;
        public String fullOrgId;
        public int status;
        public int enableStatus;
        public String createBy;
        public String updateBy;
        public String createOn;
        public String updateOn;
        public String remark;
        public String consignee;
        public String mobile;
        public String province;
        public String city;
        public String district;
        public String address;
        public String zipcode;
        public String customerId;
        public String shippingId;
        public String bestTime;
        public String tel;
        public String email;
        public String country;
        public String createByName;
        public String updateByName;
        public String addresstype;
    }
}
