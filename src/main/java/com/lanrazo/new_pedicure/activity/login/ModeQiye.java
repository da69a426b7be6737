package com.lanrazo.new_pedicure.activity.login;

import java.util.ArrayList;

/**
 * Data holder with an id, a name, a type and a list of child entries.
 */
public class ModeQiye {
    public String id,name;
    public int type;
    public ArrayList<ModeQiyeChild> children;
}
