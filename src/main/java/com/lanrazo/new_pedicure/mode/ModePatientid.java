/*
 * Single-field holder for a patient id string, with no behavior.
 */
package com.lanrazo.new_pedicure.mode;

public class ModePatientid {
    public String patientid;
}
