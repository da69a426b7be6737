/*
 * User record for a check-user list, exposed through ImlUserInfo by plain getters. It also builds
 * single-line and two-line display addresses and a lazily formatted time string. Both address
 * builders turn null province, city, region and detail fields into empty strings and write the
 * results back into the fields, so calling them changes the object.
 */
package com.lanrazo.new_pedicure.mode;

import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.new_pedicure.module.checklib.ImlUserInfo;

import java.util.Date;

public class CheckUserListMode implements ImlUserInfo {
    public String patientid;
    public String realname;
    public String phone;
    public String avatar;
    public Boolean gender;
    public Integer height;
    public Double weight;
    public Long birthday;
    public String idcard;
    /**
     * Both idcard and idCard spellings are kept; getIdcard returns idCard when set and otherwise
     * idcard.
     */
    public String idCard;
    public String region;
    public String addr;
    /**
     * familyAddr is the detail address; family_addr is read only when familyAddr is null.
     */
    public String familyAddr;
    public String family_addr;
    public String province;
    public String city;
    public long lastused;
    public long created;
    public String uaTypeName;
    public boolean me;
    public int uaType = 0;//1:最近， 2:亲友

    /**
     * Cache for getCreateTime; once filled it is never reset, so later changes to lastused or
     * created are not reflected.
     */
    private String s_created;

    /**
     * Joins province, city, region and detail with single spaces, e.g. "P C R D" when all four are
     * non-empty. Runs of two or three spaces left by empty parts are removed before trimming.
     */
    @Override
    public String getAddress() {
        if (province == null) {
            province = "";
        }
        if (city == null) {
            city = "";
        }
        if (region == null) {
            region = "";
        }
        if (familyAddr == null) {
            familyAddr = family_addr;
        }
        if (familyAddr == null) {
            familyAddr = "";
        }

        // Strips province, city and region text out of the detail address so they are not printed
        // twice; this rewrites familyAddr itself.
        familyAddr = familyAddr.replace(province, "");
        familyAddr = familyAddr.replace(city, "");
        familyAddr = familyAddr.replace(region, "");
        String str = province + " " + city + " " + region + " " + familyAddr;
        str = str.replace("   ", "");
        str = str.replace("  ", "");
        return str.trim();
    }
    /**
     * Same normalization as getAddress, but the detail address goes on its own line after a
     * newline.
     */
    public String getDoubleAddress() {
        if (province == null) {
            province = "";
        }
        if (city == null) {
            city = "";
        }
        if (region == null) {
            region = "";
        }
        if (familyAddr == null) {
            familyAddr = family_addr;
        }
        if (familyAddr == null) {
            familyAddr = "";
        }

        familyAddr = familyAddr.replace(province, "");
        familyAddr = familyAddr.replace(city, "");
        familyAddr = familyAddr.replace(region, "");
        String str = province + " " + city + " " + region + "\n" + familyAddr;
        str = str.replace("   ", "");
        str = str.replace("  ", "");
        return str.trim();
    }

    @Override
    public String getHead() {
        return avatar;
    }

    @Override
    public String getIdcard() {
        if (idCard == null) {
            return idcard;
        }
        return idCard;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public Long getBirthday() {
        return birthday;
    }

    @Override
    public Boolean getSex() {
        return gender;
    }

    @Override
    public String getName() {
        return realname;
    }

    /**
     * A non-positive lastused is replaced by created (this overwrites the field). If that is also
     * non-positive the result is "--"; otherwise it is the timestamp formatted by
     * sdf_yyyy_MM_dd_HHmm.
     */
    public String getCreateTime() {
        if (s_created == null) {
            if (lastused <= 0) {
                lastused = created;
            }
            if (lastused <= 0) {
                s_created = "--";
            } else {
                s_created = dateToDate(lastused);
            }
        }
        return s_created;
    }

    /**
     * new Date(long) reads the value as milliseconds since the epoch.
     */
    private String dateToDate(long timestamp) {
        return SimpleDateFormatUtil.sdf_yyyy_MM_dd_HHmm.format(new Date(timestamp));
    }
}
