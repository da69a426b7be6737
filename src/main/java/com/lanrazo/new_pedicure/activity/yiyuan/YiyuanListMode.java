/*
 * Plain public-field record for one list entry: id, name, picture, score, grade and level codes,
 * distance, address and nullable coordinates.
 */
package com.lanrazo.new_pedicure.activity.yiyuan;

public class YiyuanListMode {
    public String id;
    public String name;
    public String pic;

    public double score;

    public int grade;
    public int level;

    public int distance;
    public String detailAddr;

    public Double longitude;
    public Double latitude;

}
