/*
 * Data holder pairing a list of ModeFuwuKa entries with expireTime as a long and expireTimeStr as
 * a string.
 */
package com.lanrazo.new_pedicure.activity.yewuyuan;

import java.util.ArrayList;

public class ModeCardList {
    public ArrayList<ModeFuwuKa> list;
    public long expireTime;
    public String expireTimeStr;
}
