/*
 * Follower entry with names, avatar, description and counts; the fans flag starts false until
 * deserialization or a caller sets it.
 */
package com.lanrazo.new_pedicure.mode;

public class HaoyouFans {
    public String nickname;
    public String realname;
    public String avatar;
    public String descr;
    public String userid;
    public int fansCount;
    public String vipName;
    public boolean fans = false;
}
