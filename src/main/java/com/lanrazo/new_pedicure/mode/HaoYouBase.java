/*
 * Contact entry that supplies CharBaseSelectMode with its id, display name, avatar and real name,
 * and carries profile counters and relation flags. Identity is userid alone: equals and hashCode
 * both use it, so entries with the same userid collapse into one in sets and maps.
 */
package com.lanrazo.new_pedicure.mode;

import com.comm.androidutil.StringUtil;

import java.util.ArrayList;

public class HaoYouBase extends CharBaseSelectMode {

    public String avatar;
    public int articleCount;

    public String userid;

    public String realname;

    public String nickname;
    public Integer label;// 交互标签 0:没有交互，1：新消息，2:新好友
    public ArrayList<TagsMode> friendTags;
    public int type;//消息类型 0:以发送，1：以收到
    public int fansCount;
    public int tagCount;
    public int followCount;
    public boolean me;
    public boolean friend;
    public int vipStatus; // 黄V认证
    public int role;      // 1为患者，2为医生，3为助理，4为药师 ,10号表示平台
    public boolean blacklist;       // 被拉入黑名单

    @Override
    public String getId() {
        return userid;
    }

    /**
     * Prefers nickname, then realname, and returns "" rather than null when StringUtil.notNull
     * rejects both.
     */
    @Override
    public String getName() {
        if (StringUtil.notNull(nickname)) {
            return nickname;
        }
        if (StringUtil.notNull(realname)) {
            return realname;
        }
        return "";
    }

    @Override
    public String getHead() {
        return avatar;
    }

    @Override
    public String getRealName() {
        return realname;
    }

    /**
     * Against another HaoYouBase only userid is compared; any other argument goes to the
     * superclass. userid must be non-null here and in hashCode, or a NullPointerException is
     * thrown.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof HaoYouBase) {
            HaoYouBase base = (HaoYouBase) object;
            return userid.equals(base.userid);
        }
        return super.equals(object);
    }

    @Override
    public int hashCode() {
        return userid.hashCode();
    }

    /**
     * True when name is a case-sensitive substring of nickname or realname; a null field just
     * fails to match.
     */
    @Override
    public boolean isSearch(String name) {
        boolean contains = nickname != null && nickname.contains(name);
        if (!contains && realname != null) {
            contains = realname.contains(name);
        }
        return contains;
    }
}
