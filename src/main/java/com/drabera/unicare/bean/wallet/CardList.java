/*
 * Holds a card list response: the success, errorInfo and errorCode envelope shared by the wallet
 * beans, around a list of Data records with one record per card. Data repeats most of
 * CardDetail.Data's fields, but cardDiscount is a double here instead of an int.
 */
package com.drabera.unicare.bean.wallet;

import java.io.Serializable;
import java.util.ArrayList;

public class CardList implements Serializable {

    public String errorCode;
    public String errorInfo;
    public int success;
    public ArrayList<Data> data;

    public class Data implements Serializable {

        public String cardId;
        public String kindName;
        public String storeName;
        public String cardMemo;
        public double cardDiscount;
        public String expireDate;
        public int rewardPoint;
        public String remark;
        public int isCertify;
        public String chipId;
        public int cardStatus;
        public String cardNum;
        public String serialNumber;
        public String intelligentCardId;
        public String expiryDate;
        public String customerId;
        public int expireKind;
        public int expireTime;
        public String createOn;
        public String createBy;
        public String updateOn;
        public String updateBy;
        public int status;
        public String version;
        public String dataId;
        public int orgId;
        public String fullOrgId;
        public String createByName;
        public String updateByName;
        public int enableStatus;
        public String cardKindId;
        public String kindDetail;
        public String storeId;
        public double kindCost;
        public int isIC;

        /**
         * Package-private and holding plain Object elements, unlike the public, typed Info list in
         * CardDetail.Data.
         */
        ArrayList<Object> commodityInfoList;
    }
}
