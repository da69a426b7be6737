package com.lanrazo.new_pedicure.mode;

import java.io.Serializable;

/**
 * A phone contact matched by /friend/addrbook: the user it belongs to (userid empty when none)
 * and whether that user is already a friend.
 */
public class HaoyouLianxirenList implements Serializable {
    public HaoyouLianxiren addrBookParam;
    public String userid;
    public String name;
    public String fullname;
    public boolean friend;
}
