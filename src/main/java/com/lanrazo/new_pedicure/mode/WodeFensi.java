/*
 * User entry with follow state and counts. It maps CharBaseSelectMode's name, id, head and real
 * name onto realname, userid and avatar.
 */
package com.lanrazo.new_pedicure.mode;

public class WodeFensi extends CharBaseSelectMode {
    public String userid;
    public boolean fans;
    public int fansCount;
    public int state;
    public String realname;
    public String descr;
    public String avatar;
    public String vipName;

    /**
     * getName goes through this method, so overriding it changes the name shown while getRealName
     * still returns realname.
     */
    public String getShowName(){
        return realname;
    }

    @Override
    public String getName() {
        return getShowName();
    }

    @Override
    public String getId() {
        return userid;
    }

    @Override
    public String getHead() {
        return avatar;
    }

    @Override
    public String getRealName() {
        return realname;
    }
}
