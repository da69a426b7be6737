package com.lanrazo.new_pedicure.activity.chat.haoyou;

import java.util.ArrayList;

/**
 * Accepting a friend request as HaoyouService.tongYiHaoyouQQ posts it: the request, the remark
 * name for the new friend and the labels to put them under.
 */
public class ModeHaoyouTongyi {
    public String inviteid;
    public String nickname;
    public ArrayList<String> tags;
}
