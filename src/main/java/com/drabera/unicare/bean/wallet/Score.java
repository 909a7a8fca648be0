/*
 * Holds a points-history response: the status envelope around a list of Data entries. Each entry
 * ties an integrationNumber and integrationType to a customer, an order and an integralRulesId,
 * and carries the common audit fields.
 */
package com.drabera.unicare.bean.wallet;

import java.io.Serializable;
import java.util.ArrayList;

public class Score implements Serializable {

    public String errorCode;
    public String errorInfo;
    public int success;
    public ArrayList<Data> data;

    public class Data implements Serializable {

        public String dataId;
        public String fullOrgId;
        public int orgId;
        public String customerId;
        public String orderId;
        public int integrationNumber;
        public int integrationType;
        public String integralRulesId;
        public String version;
        public String shopMatter;
        public int status;
        public int enableStatus;
        public String createOn;
        public String createBy;
        public String createByName;
        public String updateOn;
        public String updateBy;
        public String updateByName;
        public String remark;
        public String integrationId;
    }
}
