/*
 * Holds a list of Data entries describing bookings, next to the status code, error code and error
 * text. The fields are public and have no logic, so a caller reads and sets them directly.
 */
package com.drabera.unicare.bean.reserve;

import java.io.Serializable;
import java.util.ArrayList;

public class ReserveResult implements Serializable {
    public int success;
    public String errorCode;
    public String errorInfo;
    /**
     * May be null if it was never set, so a caller must check it before iterating.
     */
    public ArrayList<Data> data;

    /**
     * Carries the same field names and types as ReserveDetail.Data, in a different order, except
     * that orderlist here is a raw ArrayList. The two are separate types, so copying between them
     * goes field by field.
     */
    public class Data implements Serializable{
        public String customerId;
        public String updateByName;
        public String createByName;
        public String updateOn;
        public String createOn;
        public String commodityId;
        public String updateBy;
        public String version;
        public double price;
        public String cardKindId;
        public String reservationSettingId;
        public String createBy;
        public String orderId;
        public String num;
        /**
         * Raw ArrayList: elements come back as Object and need a cast, with no compile-time check
         * of their type.
         */
        public ArrayList orderlist;
        public int enableStatus;
        public String dataId;
        public int physicalState;
        public String certificateId;
        public String lableId;
        public int maritalStatus;
        public String endReservationDate;
        public String commodityName;
        public int status;
        public String lableName;
        public String shippingId;
        public String fullOrgId;
        public String mobile;
        public String reservationPhase;
        public String endBirthDate;
        public String reservationTeam;
        public int orgId;
        public String kindName;
        public String startReservationDate;
        public String remark;
        public String name;
        public String nationality;
        public int reservationType;
        public String reservationTime;
        public String friendId;
        public String startBirthDate;
        public int gender;
        public String address;
        public int age;
        public String examinationTime;//体检时间

        /**
         * These fields ending in 1 are all strings, even where the matching field without the 1 is
         * an int, as with gender and age; the two are independent.
         */
        public String name1;
        public String gender1;
        public String age1;
        public String certificateId1;
        public String physicalState1;
        public String nationality1;

        public String maritalStatus1;
        public String reservationId;
    }
}
