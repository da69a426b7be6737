/*
 * Response data of the specialty search: matched entries and a count.
 */
package com.lanrazo.new_pedicure.activity.yishen.ShanchangLinyu;

import java.util.ArrayList;

public class ModeShangChangList {
    public ArrayList<ModeShanchang> data;
    public int totalCount;
}
