/*
 * Models one page of history records: nextTime kept as a string, plus a list of entries, each
 * carrying image and report URLs, result, user and source fields, and a creation time that getTime
 * formats once and caches.
 */
package com.lanrazo.new_pedicure.activity.check.mode;

import com.comm.util.SimpleDateFormatUtil;

import java.util.ArrayList;
import java.util.Date;

public class TongueHistoryMode {

    /**
     * nextTime : 1580051731984
     * list
     */

    public String nextTime;
    public ArrayList<TongueHistoryModeList> list;

    public static class TongueHistoryModeList {
        /**
         * imageUrl :
         * thumbnailImageUrl :
         * imgId :
         * createTime : 1582515311000
         */

        public String code;
        public String id;
        public String patientId;
        public String reportUrl;
        public String resultName;
        public String imageUrl;
        public String thumbnailImageUrl;
        public long createTime;
        public String userAvatar;// 头像
        public String userNickName;// 昵称


        public String s_time;
        public int reportSource;//2 Detection 3Synchronization
        public String userId;// User ID
        /**
         * createTime format time
         */
        public String getTime() {
            // Formats createTime, read as epoch milliseconds, only on the first call and caches
            // the text in s_time; a preset s_time is returned unchanged, and a later change to
            // createTime is not reflected until s_time is reset to null.
            if (s_time == null) {
                s_time = SimpleDateFormatUtil.sdf_yyyy_MM_dd_HHmm.format(new Date(createTime));
            }
            return s_time;
        }

    }


}
