/*
 * Past live record with avatar, names, hospital, play and like counts, duration, ids, image and
 * imageType; ModeLiveAdvList and ModeLiveList extend it.
 */
package com.lanrazo.live.mode;

public class ModeLiveHistory {
    public String avatar;
    public String title;
    public String name;
    public String hospital;
    public String doctorTitle;
    public int playCount;
    public String content;
    public Long startTime;
    public int duration;
    public String id;
    public String image;
    public String userid;
    public int imageType; // 1正方型  2长方型 3横向
    /**
     * 点赞数
     */
    public int liveCount;


}
