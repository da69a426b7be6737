/*
 * Groups a list of time spans under one open date that may be null.
 */
package com.lanrazo.new_pedicure.activity.yishen.mode;

import java.util.ArrayList;

public class ModePlanList {

    public Long openDate;
    public ArrayList<ModePlanChild> list;
}
