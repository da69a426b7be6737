/*
 * Element of the my-phrase and system-phrase responses, which pairs a category code with its
 * phrases.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.changyongyu;

import java.util.ArrayList;

public class ModeChangYongYuList {
    public ArrayList<ModeChangYongYu> list;
    public int type;

}
