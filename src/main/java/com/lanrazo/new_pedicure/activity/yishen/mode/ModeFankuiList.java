/*
 * Pairs a doctor name with a list of ModeFankuiItem questions.
 */
package com.lanrazo.new_pedicure.activity.yishen.mode;

import java.util.ArrayList;

public class ModeFankuiList {
   public String doctorName;
    public ArrayList<ModeFankuiItem> list;

}
