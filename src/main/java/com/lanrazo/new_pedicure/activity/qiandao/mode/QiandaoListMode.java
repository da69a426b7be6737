package com.lanrazo.new_pedicure.activity.qiandao.mode;

public class QiandaoListMode {
    public String id;//任务id
    public String name;//任务名
    public String color;//颜色
    public String credit;//可获得积分
    public String page;//指定路由
    public String descr;//描述信息
    public String icon;//任务图标
    /**
     * Integer rather than int, so it can be null when absent. Unboxing it while null throws.
     */
    public Integer flag;//任务是否完成（0-未完成 1-已完成）
}
