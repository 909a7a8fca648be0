/*
 * Carries a list of friend records with the same success, errorCode and errorInfo fields as
 * Friend. Its Data record is wider: it adds contact, membership, company and wallet fields. The
 * class is only public fields and nothing sets defaults, so a missing list stays null and any
 * unset int reads as 0.
 */
package com.drabera.unicare.bean.friend;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendList implements Serializable {
    public int success;
    public String errorCode;
    public String errorInfo;
    /**
     * Typed list of the inner Data class; it stays null until assigned, so check it before
     * iterating.
     */
    public ArrayList<Data> data;

    public class Data implements Serializable {
        public String dataId;
        public String fullOrgId;
        public String createBy;
        public String createByName;
        public String createOn;
        public String version;
        public String updateBy;
        public String updateByName;
        public String updateOn;
        public String remark;
        public int enableStatus;
        public int status;
        public int orgId;
        public String friendId;
        public String customerId;
        public int certificateType;
        public String certificateId;
        public String name;
        public String num;
        public int gender;
        public String mobile;
        public String address;
        public String assignTime;
        public String trackingLevel;
        public String birthday;
        public String birthdayStart;
        public String birthdayEnd;
        public int maritalStatus;
        public String citizenship;
        public String nationality;
        public String email;
        public int age;
        public String headPortrait;
        public String companyId;
        public String companyName;
        public String companytype;
        public int level;
        public int integrationSum;
        public String batch;
        public String healthCateId;
        public String healthLevel;
        /**
         * The wallet balance is a double, so sums of balances can pick up binary rounding; for
         * example, 0.1 + 0.2 gives 0.30000000000000004.
         */
        public double walletSum;
        public String healthLeadId;
        public String healthLeadName;
        public String tel;

    }
}
