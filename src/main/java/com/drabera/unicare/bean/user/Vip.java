/*
 * Holds a list of Data entries next to the status code, error code and error text, each entry
 * describing one kind of card with its cost, discount, points and dates as public fields.
 */
package com.drabera.unicare.bean.user;

import java.io.Serializable;
import java.util.ArrayList;

public class Vip implements Serializable {
    public int success;
    public String errorCode;
    public String errorInfo;
    public ArrayList<Data> data;

    public class Data implements Serializable{
        public String updateByName;
        public String createByName;
        public String cardMemo;
        public String updateOn;
        public String createOn;
        /**
         * cardDiscount and kindCost are doubles, so they carry binary floating-point rounding.
         */
        public double cardDiscount;
        public String updateBy;
        public String cardKindId;
        public String cardKindName;
        public String commodityId;
        public int rewardPoint;
        public String endDate;
        public String dataId;
        public int orgId;
        public double kindCost;
        public String scopeName;
        /**
         * startDate and endDate are strings, and expireTime and expireKind are bare ints; nothing
         * here relates them, so any expiry calculation is left to the caller.
         */
        public int expireTime;
        public String cardTypeName;
        public int expireKind;
        public String startDate;
        public int isCertify;
        public int enableStatus;
        public String fullOrgId;
        public String kindName;
        public String commodityName;
        public String createBy;
        public String remark;
        public int status;
        public String kindDetail;
        public String version;
    }
}
