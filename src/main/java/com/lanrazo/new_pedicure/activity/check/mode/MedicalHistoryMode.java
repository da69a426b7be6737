/*
 * Pairs a name with a list of strings; either stays null when unset.
 */
package com.lanrazo.new_pedicure.activity.check.mode;

import java.util.ArrayList;

public class MedicalHistoryMode {

    public String name;
    public ArrayList<String> list;
}
