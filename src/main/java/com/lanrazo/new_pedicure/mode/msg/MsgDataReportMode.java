/*
 * Message payload pointing to a report and a patient, with two scores, a name and a time.
 */
package com.lanrazo.new_pedicure.mode.msg;

public class MsgDataReportMode {
    public String reportId;
    public String patientId;
    public long createtime;
    public double score1;
    public double score2;
    public String name;
}
