/*
 * Medication payload with dosing time options and id/name medicine pairs; SelectMode records one
 * chosen medicine id, name and dosing time.
 */
package com.lanrazo.new_pedicure.mode;

import java.util.ArrayList;

public class MedicalListMode {

    public ArrayList<String> dosingTimeList;
    public ArrayList<IdNameMode> medicineList;

    public static class IdNameMode {
        public String id;
        public String name;
    }

    public static class SelectMode {
        public String medicineId;
        public String name;
        public String dosingTime;
    }
}
