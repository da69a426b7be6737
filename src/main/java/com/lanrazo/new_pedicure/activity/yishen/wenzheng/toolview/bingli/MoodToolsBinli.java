/*
 * Deserialized as a list element by BingliService; BingliToolView reads createTime, reservationId
 * and sympose.desc.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.bingli;

public class MoodToolsBinli {

    /**
     * 创建时间
     */
    public long createTime;
    public String reservationId;
    /**
     * 发病情况描述等
     */
    public Sympose sympose;

    public String patientId;
    public String doctorId;

    public static class Sympose{
        public String desc;
    }
}
