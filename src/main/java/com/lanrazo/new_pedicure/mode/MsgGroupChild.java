/*
 * Group member row built from a HaoYouBase or a WodeFensi, with a selection flag. Equality goes by
 * userid. equals also accepts a MsgGroupList, matched by its id, or a plain String id.
 */
package com.lanrazo.new_pedicure.mode;

import com.comm.androidutil.StringUtil;

public class MsgGroupChild {

    public String userid;

    public String nickname;

    public String realname;

    public String avatar;

    /**
     * Copies only the id, nickname, real name and avatar; select stays false.
     */
    public static MsgGroupChild getInstance(HaoYouBase base) {
        MsgGroupChild child = new MsgGroupChild();
        child.userid = base.userid;
        child.nickname = base.nickname;
        child.realname = base.realname;
        child.avatar = base.avatar;
        return child;
    }
    /**
     * WodeFensi supplies no nickname, so both name fields take realname and getShowName shows it.
     */
    public static MsgGroupChild getInstance(WodeFensi base) {
        MsgGroupChild child = new MsgGroupChild();
        child.userid = base.userid;
        child.nickname = child.realname = base.realname;
        child.avatar = base.avatar;
        return child;
    }

    public String getShowName() {
        if (StringUtil.notNull(nickname)) {
            return nickname;
        }
        return realname;
    }

    public boolean select = false;

    /**
     * userid must be non-null. A MsgGroupList matches when its id equals userid, and a String when
     * its text equals userid.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof MsgGroupChild) {
            MsgGroupChild base = (MsgGroupChild) object;
            return userid.equals(base.userid);
        } else if (object instanceof MsgGroupList) {
            MsgGroupList base = (MsgGroupList) object;
            return userid.equals(base.id);
        } else if (object instanceof String) {
            return userid.equals(object.toString());
        }
        return super.equals(object);
    }

    /**
     * Uses userid only, in line with child-to-child equality.
     */
    @Override
    public int hashCode() {
        return userid.hashCode();
    }
}
