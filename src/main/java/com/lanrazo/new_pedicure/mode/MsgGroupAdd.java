/*
 * Request body listing the user ids to add to a group id.
 */
package com.lanrazo.new_pedicure.mode;

import java.util.ArrayList;

public class MsgGroupAdd {

    public ArrayList<String> users;
    public String groupid;

}
