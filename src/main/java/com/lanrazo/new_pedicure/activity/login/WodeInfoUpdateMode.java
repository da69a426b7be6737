package com.lanrazo.new_pedicure.activity.login;

/**
 * Profile update fields; gender and birthday are boxed types, so each of them may be null.
 */
public class WodeInfoUpdateMode {
    public String descr, province, provinceCode, city, cityCode, district, districtCode, realname;
    public Boolean gender;
    public Long birthday;
}
