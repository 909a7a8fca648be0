/*
 * Holds one work-history entry with the same four String fields as ConsultList.DoctorRecord.
 */
package com.drabera.unicare.bean.doctor;

public class DocRecordData {

    public String jobTitle;//，对应传过来的job_title
    public String cmpany_name;//，对应传过来的office
    public String  recordStartTime;//，对应传过来的startTime
    public String recordEndTime;//，对应传过来的endTime
}
