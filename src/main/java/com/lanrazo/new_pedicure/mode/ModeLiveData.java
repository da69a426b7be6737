/*
 * Live broadcast list item: presenter details, content, cover image and its type code, play and
 * live counts, status code, nullable start time and duration.
 */
package com.lanrazo.new_pedicure.mode;

public class ModeLiveData {
    public String id;
    public String avatar;
    public String name;
    public String hospital;
    public String doctorTitle;
    public String content;
    public String image;
    public int imageType;//1：图片，2：视频
    public int playCount;
    public Long startTime;
    public String title;
    public int duration;
    public int liveCount;
    public int status;//直播状态: 1预约中、2进行中，3已结束(已结束状态还需要通过直播编号查询直播录播地址)',
    public String userid;
}
