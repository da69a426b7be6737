/*
 * Chat message record that can be identified before the server assigns an id. getId falls back to
 * tempId, and equals and hashCode both key on that value plus tempOtherFlag. setId swaps in the
 * server id and drops tempId and the pending sendObj. load copies only id, time and the two user
 * ids.
 */
package com.lanrazo.new_pedicure.mode.msg;

public class ModeMsgBase {
    public int tempOtherFlag = 0;
    public static final int savetype_wenzheng = 1;
    public static final int savetype_yuyue = 2;

    public static final int state_send = 1;
    public static final int state_end = 2;
    public static final int state_fail = 3;

    public String id;
    public String tempId;
    public long createTime;
    public String msgType;
    public String fromUserid;
    public String toUserid;
    public String content;
    public Object sendObj;
    public int msgSaveType;
    public int sendState;

    public void load(ModeMsgBase mode){
        id = mode.id;
        createTime = mode.createTime;
        fromUserid = mode.fromUserid;
        toUserid = mode.toUserid;
    }


    @Override
    public boolean equals(Object o) {
        if(o instanceof ModeMsgBase){
            ModeMsgBase mode = (ModeMsgBase)o;
            // Needs id or tempId to be set on this object, since a null getId makes this call
            // throw NullPointerException; a message with id "a" equals one with only tempId "a"
            // when their flags match.
            return getId().equals(mode.getId()) && (tempOtherFlag == mode.tempOtherFlag);
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Uses getId, so a message with only a tempId hashes by that tempId plus the flag.
        String idss = getId() + tempOtherFlag;
        return idss.hashCode();
    }

    public String getId() {
        if(id != null) return id;
        else return tempId;
    }

    /**
     * Changes what equals and hashCode use, so a message kept in a hash-based collection under its
     * tempId has to be removed before this call and added again after it.
     */
    public void setId(String id) {
        this.id = id;
        tempId = null;
        sendObj = null;
    }
}
