/*
 * Card summary holding cost, expiry date and commodities built from CardDetail's Info records.
 */
package com.drabera.unicare.bean.wallet;

import java.io.Serializable;
import java.util.ArrayList;

public class CardInfo implements Serializable {
    public double kindCost;
    public String expiryDate;
    public ArrayList<CardDetail.Info> commodityInfoList;
}
