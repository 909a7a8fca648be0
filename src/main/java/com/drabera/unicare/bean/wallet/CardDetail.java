/*
 * Holds one card's detail response: the success, errorInfo and errorCode status envelope around a
 * single Data record describing the card, its kind and its store, plus a list of Info commodity
 * records. Data and Info are inner, non-static classes, so each instance belongs to an enclosing
 * CardDetail, and serializing one also serializes that enclosing object. Expiry is carried in
 * several forms side by side (expireTime, expireKind, expiryDate, expireDate), alongside creation
 * and update audit fields.
 */
package com.drabera.unicare.bean.wallet;

import java.io.Serializable;
import java.util.ArrayList;

public class CardDetail implements Serializable {

    public Data data;
    public int success;
    public String errorInfo;
    public String errorCode;

    /**
     * Card record; kindCost is a double while cardDiscount is an int here, unlike CardList.Data,
     * where the discount is a double.
     */
    public class Data implements Serializable {

        public String cardKindId;
        public String kindName;
        public String storeId;
        public String storeName;
        public String cardMemo;
        public int expireTime;
        public int expireKind;
        public String expiryDate;
        public String kindDetail;
        public int isIC;
        public String chipId;
        public String cardNum;
        public double kindCost;
        public int cardDiscount;
        public int rewardPoint;
        public String remark;
        public int isCertify;
        public String serialNumber;
        public String intelligentCardId;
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
        public int cardStatus;
        public String cardId;
        public String customerId;
        public String expireDate;

        /**
         * Commodities attached to this card; CardInfo reuses the same Info type for its own list.
         */
        public ArrayList<Info> commodityInfoList;
    }

    /**
     * One commodity entry, with oldPrice and price as doubles; CardInfo also uses it as its list
     * element type.
     */
    public class Info implements Serializable {

        public String productId;
        public String commodityId;
        public String commodityName;
        public String commodityType;
        public String physicaltype;
        public double oldPrice;
        public double price;
        public String validityTime;
        public String applicablesex;
        public String remark;
        public String pictureID;
        public String createOn;
        public String createBy;
        public String updateOn;
        public String updateBy;
        public int status;
        public int comIntegral;
        public int integral;
        public String attention;
        public String startTime;
        public String endTime;
        public String version;
        public String dataId;
        public int orgId;
        public String fullOrgId;
        public String createByName;
        public String updateByName;
        public int enableStatus;
        public int commodNum;
        public int commodityState;
        public String storeId;
    }
}
