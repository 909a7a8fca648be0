/*
 * One weekday of a doctor schedule: week names the day and oneDay lists that day's Doctor entries.
 */
package com.drabera.unicare.bean;

import java.util.ArrayList;

public class OneDay {

    /**
     * oneDay : [{"date":"2018-12-20","rank":"副主任医师","startTime":"08:00","status":"501"},{"date":"2018-12-20","rank":"副主任医师","startTime":"08:00","status":"501"}]
     * week : 星期四
     */
    public ArrayList<Doctor> oneDay;
    public String week;
}
