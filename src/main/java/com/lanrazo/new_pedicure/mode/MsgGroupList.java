/*
 * Group entry that supplies CharBaseSelectMode with its id, with name as both display and real
 * name, and with avatar as head. update copies every field except nickname from another entry.
 * hashCode uses id, so id must be non-null.
 */
package com.lanrazo.new_pedicure.mode;

public class MsgGroupList extends CharBaseSelectMode {

    public String id;

    public String name, creator, avatar, nickname;

    public long createTime;

    public Boolean member;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }
    @Override
    public String getHead() {
        return avatar;
    }

    @Override
    public String getRealName() {
        return name;
    }

    public void update(MsgGroupList base) {
        id = base.id;
        name = base.name;
        creator = base.creator;
        avatar = base.avatar;
        createTime = base.createTime;
        member = base.member;
    }

    /**
     * A HaoYouBase whose userid equals this id counts as equal; comparisons with another
     * MsgGroupList go to the superclass, not to id.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof HaoYouBase) {
            HaoYouBase base = (HaoYouBase) object;
            return id.equals(base.userid);
        }
        return super.equals(object);
    }
    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
