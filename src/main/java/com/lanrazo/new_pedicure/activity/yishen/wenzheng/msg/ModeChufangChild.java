/*
 * One prescription entry from the network or local store; ChuFangDataHelp caches these by id.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

/**
 * 处方Mode 2
 */
public class ModeChufangChild {

    public String id;
    public String content;
    public Integer type;
    public String usage;
    public String doctorId;
    public String doctorName;
    public long createTime;
}
