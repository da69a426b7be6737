/*
 * Plain public-field holder for the full detail record of one place: name, pictures and album,
 * intro, score, grade and level codes, distance, nullable coordinates, and region names with their
 * codes and address.
 */
package com.lanrazo.new_pedicure.activity.yiyuan;

import java.util.ArrayList;

public class YiyuanInfoMode {
    public String name;
    public String pic;

    public String specialDepartment;
    public int nature;
    public String intro;
    public double score;


    /**
     * These codes are the input that YiyuanUtil.getTypeString turns into a text label.
     */
    public int grade;
    public int level;

    public int distance;

    public Double longitude;
    public Double latitude;


    public String province;
    public String provinceCode;
    public String city;
    public String cityCode;
    public String district;
    public String districtCode;
    public String address;

    public ArrayList<String> albumPics;

}
