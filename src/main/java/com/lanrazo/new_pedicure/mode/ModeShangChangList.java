/*
 * One page of ModeShanchang entries together with their total count.
 */
package com.lanrazo.new_pedicure.mode;

import java.util.ArrayList;

public class ModeShangChangList {
    public int totalCount;
    public ArrayList<ModeShanchang> data;
}
