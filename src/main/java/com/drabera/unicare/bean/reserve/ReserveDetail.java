/*
 * Holds one Data object describing a single booking, next to the status code, error code and error
 * text. The fields are public, with no methods, so nothing checks or converts them when they are
 * set. Data is a non-static inner class, so each instance keeps a reference to its enclosing
 * ReserveDetail.
 */
package com.drabera.unicare.bean.reserve;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 预约服务-详情
 */
public class ReserveDetail implements Serializable {

    public Data data;
    public int success;
    public String errorCode;
    public String errorInfo;

    public class Data implements Serializable {

        public String customerId;
        /**
         * price is a double, so money amounts are stored in binary floating point and can carry
         * rounding error.
         */
        public double price;
        public int age;
        public int orgId;
        public String orderId;
        public String cardKindId;
        public int gender;
        /**
         * Typed as a list of strings, whereas ReserveResult.Data declares a field of the same name
         * as a raw ArrayList.
         */
        public ArrayList<String>orderlist;
        public String endBirthDate;
        public String startBirthDate;
        public String name;
        public String reservationTeam;
        public String reservationTime;
        public int enableStatus;
        public String reservationPhase;
        public String endReservationDate;
        public String startReservationDate;
        public String fullOrgId;
        public String kindName;
        public String remark;
        public int maritalStatus;
        public String reservationSettingId;
        public String commodityName;
        public int status;
        public int reservationType;
        public String lableId;
        public String commodityId;
        public String mobile;
        /**
         * The fields ending in 1, such as name1, gender1 and age1, are all strings, even where the
         * field without the 1 is an int, as with gender, age, physicalState and maritalStatus. The
         * two versions are stored independently and nothing here keeps them in step.
         */
        public String name1;
        public String updateByName;
        public String createByName;
        public String nationality;
        public String updateOn;
        public String certificateId;
        public String updateBy;
        public String friendId;
        public String shippingId;
        public String createOn;
        public int physicalState;
        public String certificateId1;
        public String lableName;
        public String num;
        public String address;
        public String dataId;
        public String gender1;
        public String version;
        public String createBy;
        public String nationality1;
        public String physicalState1;
        public String maritalStatus1;
        public String age1;
        public String examinationTime;
        public String reservationId;
    }
}
