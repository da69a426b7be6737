package com.lanrazo.new_pedicure.activity.yishen.wenzheng.cache;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A cached prescription row: one prescription (id) of one consultation (wenzhengid) of the user,
 * content is its JSON text.
 */
@Entity
public class MsgChufangMode {
    @PrimaryKey
    @NonNull
    public String mainKey = "";
    public String userid;
    public String wenzhengid;
    public String id;
    public String content;
    public long createTime;
}
