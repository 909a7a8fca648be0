/*
 * Holds one office's schedule from a given date. oneWeek lists OneDay entries, and each entry
 * names a weekday and holds the Doctor slots for that day.
 */
package com.drabera.unicare.bean;

import java.util.ArrayList;

public class DoctorCalendar {
    /**
     * date : 2019-2-11
     * oneWeek : [{"oneDay":[{"date":"2018-12-20","rank":"副主任医师","startTime":"08:00","status":"501"},{"date":"2018-12-20","rank":"副主任医师","startTime":"08:00","status":"501"}],"week":"星期四"},{"oneDay":[{"date":"2018-12-20","rank":"副主任医师","startTime":"08:00","status":"501"},{"date":"2018-12-20","rank":"副主任医师","startTime":"08:00","status":"501"}],"week":"星期五"}]
     * office : 风心三科门诊
     */
    public String date;
    public ArrayList<OneDay> oneWeek;
    public String office;
}
