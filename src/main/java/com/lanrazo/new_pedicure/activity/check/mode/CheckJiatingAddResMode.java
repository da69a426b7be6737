/*
 * Carries a single patient id string returned by a request.
 */
package com.lanrazo.new_pedicure.activity.check.mode;

public class CheckJiatingAddResMode {

    public String patientid;

}
