/*
 * Data holder whose two methods build display strings from province, city and district, with
 * getAddress also adding orderAddress.
 */
package com.lanrazo.new_pedicure.activity.yewuyuan;

import com.comm.androidutil.StringUtil;

public class ModeYuyueList {
    public String id;
    public String patientId;
    public String name;
    public String phone;
    public String fromPatient;
    public long startOrderTime;
    public long endOrderTime;
    public String servicerId;
    public String remark;
    public long confirmTime;
    public int status;
    public boolean gender;
    public Long updateTime;

    public String orderAddress;
    public String province;
    public String city;
    public String district;


    /**
     * Returns the fixed placeholder when StringUtil.notNull rejects all three region fields.
     * Otherwise it appends each accepted region field plus a space, skips city when it equals
     * province and skips district when it equals city, then adds orderAddress with no trailing
     * space. For example, province "A", city "A", district "B" and orderAddress "X" give "A B X".
     */
    public String getAddress() {
        if (!StringUtil.notNull(province) && !StringUtil.notNull(city) && !StringUtil.notNull(district)) {
            return "地址未定";
        } else {
            StringBuffer stringBuffer = new StringBuffer();
            if (StringUtil.notNull(province)) {
                stringBuffer.append(province);
                stringBuffer.append(" ");
            } else {
                // A rejected province is replaced with "" so that province.equals(city) below
                // cannot throw; the field itself is changed for later calls.
                province = "";
            }
            if (StringUtil.notNull(city)) {
                if (!province.equals(city)) {
                    stringBuffer.append(city);
                    stringBuffer.append(" ");
                }
            } else {
                // A rejected city becomes "" for the same reason, so that city.equals(district) is
                // safe.
                city = "";
            }
            if (StringUtil.notNull(district)) {
                if (!city.equals(district)) {
                    stringBuffer.append(district);
                    stringBuffer.append(" ");
                }
            }

            if (StringUtil.notNull(orderAddress)) {
                stringBuffer.append(orderAddress);
            }
            return stringBuffer.toString();
        }

    }

    /**
     * Same rules as getAddress but without orderAddress. Every appended part is followed by a
     * space, so a non-placeholder result ends with one, as in "A B ". It also changes rejected
     * province and city fields to "".
     */
    public String getSSX() {
        if (!StringUtil.notNull(province) && !StringUtil.notNull(city) && !StringUtil.notNull(district)) {
            return "地址未定";
        } else {
            StringBuffer stringBuffer = new StringBuffer();
            if (StringUtil.notNull(province)) {
                stringBuffer.append(province);
                stringBuffer.append(" ");
            } else {
                province = "";
            }
            if (StringUtil.notNull(city)) {
                if (!province.equals(city)) {
                    stringBuffer.append(city);
                    stringBuffer.append(" ");
                }
            } else {
                city = "";
            }
            if (StringUtil.notNull(district)) {
                if (!city.equals(district)) {
                    stringBuffer.append(district);
                    stringBuffer.append(" ");
                }
            }

            return stringBuffer.toString();
        }

    }
}
