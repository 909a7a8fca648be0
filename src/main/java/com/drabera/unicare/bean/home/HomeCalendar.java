/*
 * Holds calendar entries per hospital, each with a start and end time and three slots. Each slot's
 * ...TimeCN text pairs by position with the matching ...Doc list of Doctor records.
 */
package com.drabera.unicare.bean.home;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeCalendar implements Serializable{

    public int success;
    public String errorCode;
    public String errorInfo;
    public ArrayList<Data> data;

    public class Data implements Serializable{
        public String hospitalName;
        public String parentment;
        public String startTime;
        public String endTime;
        public String firstTimeCN;
        public String seconTimeCN;
        public String thirdTimeCN;
        public ArrayList<Doctor> firstDoc;
        public ArrayList<Doctor> secondDoc;
        public ArrayList<Doctor> thirdDoc;
    }

    /**
     * Doctor is a separate inner class used by all three doctor lists in Data.
     */
    public class Doctor implements Serializable{
        public String name;
        public String title;
        public String type;
        public String doctorId;
    }
}
