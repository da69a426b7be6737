/*
 * Shop address with province, city and district names and codes, plus street, contact and a first
 * flag. copy duplicates it, addressSuccess checks the region, and getAddress formats it for
 * display.
 */
package com.lanrazo.new_pedicure.mode;

import com.comm.androidutil.StringUtil;

public class ShopAddressMode {

    public String provinceCode;
    public String province;
    public String cityCode;
    public String city;
    public String districtCode;
    public String district;
    public String address;
    public String name;
    public String id;
    public String phone;
    public boolean first;

    /**
     * Copies field by field. Every field is a String or a boolean, so editing the copy leaves this
     * object unchanged.
     */
    public ShopAddressMode copy() {
        ShopAddressMode mode = new ShopAddressMode();
        mode.provinceCode = provinceCode;
        mode.province = province;
        mode.cityCode = cityCode;
        mode.city = city;
        mode.districtCode = districtCode;
        mode.district = district;
        mode.address = address;
        mode.name = name;
        mode.id = id;
        mode.phone = phone;
        mode.first = first;
        return mode;
    }

    /**
     * True only when all six region names and codes are non-null; street, name and phone are not
     * checked.
     */
    public boolean addressSuccess() {
        return province != null &&
                provinceCode != null &&
                city != null &&
                cityCode != null &&
                district != null &&
                districtCode != null;

    }

    /**
     * Example: province "A", city "A", district "B" and address "C" give "A B C". A null province
     * starts from an empty string.
     */
    public String getAddress() {
        String str = province == null ? "" : province;
        // 直辖市的省市同名，不重复显示
        if (city != null && !str.equals(city)) str += " " + city;
        if (StringUtil.notNull(district))
            str += " " + district;
        if (StringUtil.notNull(address))
            str += " " + address;
        return str;
    }

}
