/*
 * Serializable feed item for a topic of one of the type constants, with author, media, counters,
 * comments and a nested reply. initDongTaiTime caches the calendar day of the item's latest
 * timestamp so that isEquDay can group items by day. The getters choose between paired fields:
 * cover over images, topicTitle and summary for each other, and url over content. Identity goes by
 * topicId.
 */
package com.lanrazo.new_pedicure.mode;

import com.comm.androidutil.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public class ShouYeTuijian implements Serializable {
    public final static int type_tuwen = 0;
    public final static int type_video = 1;
    public final static int type_sound = 2;
    public final static int type_h5 = 3;

    public final static int type_ad = 999;      // 广告

    public String TAG = "";                     // 备用 外部自定义


    public String avatar;
    public String content;  // 链接地址
    public String html;
    public int duration;
    public boolean user_isFromNotice = false;


    public ArrayList<String> images;
    public ArrayList<String> cover;
    public ArrayList<String> praiseAvatars;

    /**
     * A value of -1 means not yet computed; initDongTaiTime fills all three at once.
     */
    public int time_year = -1;
    public int time_month = -1;
    public int time_day = -1;
    public int bytes;
    public String topicId;
    public long createTime;
    public int type;
    public String realname;
    public String summary;
    public String[] replyAvatars;
    public boolean praised;
    public String userid;

    public int visibility;
    public ArrayList<ShouYePinglun> commentList;

    public String topicTitle;   // 主题
    public int favoriteCount;   // 收藏
    public boolean followed;    // 关注用户
    public boolean favorited;   // 收藏主题
    public long updateTime;


    public int commentCount;
    public int readCount;
    public int praiseCount;

    public String vipName;

    /**
     * Uses whichever of updateTime and createTime is later, read in the default time zone, and
     * stores the month as 1 to 12 because Calendar.MONTH starts at 0. It runs only while time_year
     * is negative, so later timestamp changes are not picked up. It returns this, so calls can be
     * chained.
     */
    public ShouYeTuijian initDongTaiTime() {
        if (time_year < 0) {
            Calendar ca = Calendar.getInstance();
            if (updateTime > createTime) {
                ca.setTimeInMillis(updateTime);
            } else {
                ca.setTimeInMillis(createTime);
            }
            time_year = ca.get(Calendar.YEAR);
            time_month = ca.get(Calendar.MONTH) + 1;
            time_day = ca.get(Calendar.DAY_OF_MONTH);
        }
        return this;
    }

    /**
     * Both items need initDongTaiTime first; otherwise two unset items compare equal through their
     * -1 values.
     */
    public boolean isEquDay(ShouYeTuijian mode) {
        return time_day == mode.time_day &&
                time_month == mode.time_month &&
                time_year == mode.time_year;
    }

    /**
     * Returns cover when it has at least one entry; otherwise returns images, which may be null.
     */
    public ArrayList<String> getImages(){
        if(cover != null && cover.size() > 0){
            return cover;
        }
        return images;
    }

    /**
     * Hashes topicId, which must be non-null; equals compares topicId too.
     */
    @Override
    public int hashCode() {
        return topicId.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ShouYeTuijian) {
            return topicId.equals(((ShouYeTuijian) o).topicId);
        }
        return super.equals(o);
    }

    public String getShowText() {
        return topicTitle == null ? summary : topicTitle;
    }

    public String getSummary() {
        return summary == null ? topicTitle : summary;
    }

    public String[] tags;
    public String[] tagNames;

    public String url;

    public String getUrl(){
        if(StringUtil.notNull(url)){
            return url;
        }
        return content;
    }

    public int ask;
    public int anon;
    public int comment;
    public int qaType;

    public String qaParentId;
    public String qaParentTitle;

    public Boolean hasEllipsis;

    public ShouyeTiwenHuidaMode reply;



}
