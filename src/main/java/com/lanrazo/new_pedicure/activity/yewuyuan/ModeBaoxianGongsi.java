/*
 * Plain data holder of three public string fields: id, name and abbrName.
 */
package com.lanrazo.new_pedicure.activity.yewuyuan;

public class ModeBaoxianGongsi {
    public String id;
    public String name;
    public String abbrName;
}
