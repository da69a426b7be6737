package com.lanrazo.new_pedicure.mode;

import java.io.Serializable;

/**
 * One phone contact sent to /friend/addrbook to be matched with users.
 */
public class HaoyouLianxiren implements Serializable {
    public String phone;
    public String remark;
}
