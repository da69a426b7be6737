package com.lanrazo.new_pedicure.mode;

import com.comm.androidutil.StringUtil;

/**
 * Profile page data: names, avatar, backdrop, region names and codes, counters and relation flags.
 * getShowName returns nickname when StringUtil.notNull accepts it, otherwise realname, which may
 * itself be null.
 */
public class HaoYouMainPageInfo {
    public String nickname;
    public String realname;
    public String avatar;
    public String backdrop;
    public int role;
    public String descr;
    public int totalVisit;
    public int vipStatus;
    public String vipName;

    public String province;
    public String city;
    public String district;
    public String cityCode;
    public String provinceCode;
    public String districtCode;
    public int articleCount;
    public int fansCount;
    public int followCount;
    public boolean gender;//false:男，true:女
    public boolean follow;
    public boolean friend;
    public boolean me;
    public boolean blacklist;


    public String getShowName() {
        if (StringUtil.notNull(nickname)) {
            return nickname;
        }
        return realname;
    }
}
