/*
 * Shapes an order as a top-level actualpay amount over a list of per-store Order groups, each
 * holding OrderSon lines. It has no success, errorCode or errorInfo fields.
 */
package com.drabera.unicare.bean.order;

import java.io.Serializable;
import java.util.ArrayList;

public class CreateOrder implements Serializable {

    public double actualpay;
    public ArrayList<Order> order;

    public class Order implements Serializable {
        public String storeid;
        public int useintegralall;
        public double priceall;
        public double pricepay;
        public ArrayList<OrderSon> orderson;
    }

    public class OrderSon implements Serializable{
        public String commodityid;
        /**
         * num and integer are Strings here, unlike the int useintegralall on Order.
         */
        public String num;
        public double price;
        public double pricePay;
        public String integer;
    }
}
