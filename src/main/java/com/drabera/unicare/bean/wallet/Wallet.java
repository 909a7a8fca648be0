/*
 * Holds a wallet query response: the status envelope around a list of Data records, one per
 * wallet. Each record has a walletType, three double money fields (walletAmount, walletSum,
 * rechargeAmount), the owning customer and order ids, and audit fields.
 */
package com.drabera.unicare.bean.wallet;

import java.io.Serializable;
import java.util.ArrayList;

public class Wallet implements Serializable {

    public String errorCode;
    public String errorInfo;
    public int success;
    public ArrayList<Data> data;

    public class Data implements Serializable {

        public String walletId;
        public double walletAmount;
        public double walletSum;
        public double rechargeAmount;
        public int walletType;
        public String shopMatter;
        public int orgId;
        public String fullOrgId;
        public String customerId;
        public String orderId;
        public String updateOn;
        public String updateBy;
        public String version;
        public String remark;
        public int status;
        public int enableStatus;
        public String createOn;
        public String createBy;
        public String dataId;
        public String updateByName;
        public String createByName;
    }
}
