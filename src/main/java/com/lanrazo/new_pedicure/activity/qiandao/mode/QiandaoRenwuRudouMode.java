/*
 * Task reward state, with a jump route used while the task is unfinished.
 */
package com.lanrazo.new_pedicure.activity.qiandao.mode;

public class QiandaoRenwuRudouMode {
    public int status;//-1未登录。0:任务未完成。1:任务已完成。2:已领取获得积分
    public String url;//状态为0的跳转url路由
    public boolean flag;
}
