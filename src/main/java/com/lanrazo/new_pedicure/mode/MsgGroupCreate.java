/*
 * Request body with a group name and the user ids of its members.
 */
package com.lanrazo.new_pedicure.mode;

import java.util.ArrayList;

public class MsgGroupCreate {

    public String name;

    public ArrayList<String> users;

}
