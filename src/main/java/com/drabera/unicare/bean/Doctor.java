package com.drabera.unicare.bean;

/**
 * Keeps only name, rank and status; the sample's date and startTime keys have no field here.
 */
public class Doctor {
    /**
     * date : 2018-12-20
     * rank : 副主任医师
     * startTime : 08:00
     * status : 501
     */
    public String name;
    public String rank;
    public String status;
}
