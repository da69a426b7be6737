/*
 * Holds a nullable openDate and a list of ModePlanChild time spans.
 */
package com.lanrazo.new_pedicure.mode;

import java.util.ArrayList;

public class ModePlanList {
    public Long openDate;
    public ArrayList<ModePlanChild> list;
}
