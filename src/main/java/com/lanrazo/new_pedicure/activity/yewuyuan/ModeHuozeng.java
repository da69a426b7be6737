/*
 * Data holder with a code string and a list of nested Mode entries. Each entry has an id, a count,
 * an attribute name and value, cardName, remark and ctime.
 */
package com.lanrazo.new_pedicure.activity.yewuyuan;

import java.util.ArrayList;

public class ModeHuozeng {
    public ArrayList<Mode> list;
    public String code;

    public static class Mode{
        public String id;
        public int count;
        public String attrName;
        public String attrValue;
        public String cardName;
        public String remark;
        public long ctime;

    }
}
