/*
 * Plain record holding a friend id, real name, avatar and a long creation time.
 */
package com.lanrazo.new_pedicure.mode;

public class BlackListMode {
    public String avatar;
    public long createTime;
    public String friendid;
    public String realname;
}
