/*
 * Place entry with name, id, integer distance, nullable coordinates and a picture.
 */
package com.lanrazo.new_pedicure.mode;

public class YishengFujinYiyuanMode {
    public String name;
    public String id;
    public int distance;
    public Double latitude;
    public Double longitude;
    public String pic;
}
