package com.lanrazo.new_pedicure.activity.chat.haoyou;

import java.util.ArrayList;

/**
 * A friend request as HaoyouService.sendHaoyouAdd posts it: who is asked, the greeting, the remark
 * name for them, where they were found and the labels to put them under.
 */
public class ModeHaoyouShengqin {
    public String friendid;
    public String message;
    public String nickname;
    public String origin;
    public ArrayList<String> tags;
}
