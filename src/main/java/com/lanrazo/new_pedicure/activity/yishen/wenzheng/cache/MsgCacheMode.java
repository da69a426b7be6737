package com.lanrazo.new_pedicure.activity.yishen.wenzheng.cache;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;

/**
 * A cached chat message of the user in one consultation. The column msgType holds the kind of
 * chat the caller saves under (1 consultation, 2 appointment), which MsgCacheDao filters by; the
 * message's own type (TEXT, IMAGE, ...) is kept in msgContentType.
 */
@Entity
public class MsgCacheMode {
    @PrimaryKey(autoGenerate = true)
    public long mainKey;
    public String userid;
    public String wenzhengid;
    @ColumnInfo(name = "msgType")
    public int saveMsgType;

    public String id;
    public long createTime;
    @ColumnInfo(name = "msgContentType")
    public String msgType;
    public String fromUserid;
    public String toUserid;
    public String content;
    public int msgSaveType;

    public void loadData(ModeMsgBase data, String userid, String wenzhengid, int msgType) {
        this.userid = userid;
        this.wenzhengid = wenzhengid;
        this.saveMsgType = msgType;
        id = data.id;
        createTime = data.createTime;
        this.msgType = data.msgType;
        fromUserid = data.fromUserid;
        toUserid = data.toUserid;
        content = data.content;
        msgSaveType = data.msgSaveType;
    }
}
