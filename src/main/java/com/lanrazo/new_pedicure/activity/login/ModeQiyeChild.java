package com.lanrazo.new_pedicure.activity.login;

/**
 * Child entry of ModeQiye with an id, a name, a leaf flag and a level.
 */
public class ModeQiyeChild {
    public String id,name;
    public boolean leaf;
    public int level;
}
