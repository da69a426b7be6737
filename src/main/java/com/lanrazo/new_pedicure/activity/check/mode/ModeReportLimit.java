/*
 * Groups a patient id with a list of report list entries.
 */
package com.lanrazo.new_pedicure.activity.check.mode;

import com.lanrazo.new_pedicure.mode.CheckReportListMode;

import java.util.ArrayList;

public class ModeReportLimit {

    public String patientId;
    public ArrayList<CheckReportListMode> data;
}
