/*
 * Check-in summary: total points as text, longest streak, check-in times and today's status.
 */
package com.lanrazo.new_pedicure.activity.qiandao.mode;

import java.util.ArrayList;

public class QiandaoInfoMode {
    public String totalCredit;//总积分
    public int totalDay;//当前最长签到天数
    public ArrayList<Long> list;//签到列表多少秒
    public boolean status;//当天是否已经签到
}
