/*
 * Holds a response carrying one shipping address. The success, errorCode and errorInfo envelope
 * wraps a Data record with consignee, contact numbers, email, country, province, city, district,
 * street line, zip code, address type and customer and shipping ids.
 */
package com.drabera.unicare.bean.address;

import java.io.Serializable;

public class Address implements Serializable {

    public Data data;
    public int success;
    public String errorCode;
    public String errorInfo;

    /**
     * Only orgId, status and enableStatus are numeric; every other field, including ids and
     * timestamps, is a string.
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
