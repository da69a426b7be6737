/*
 * Models one page of list results with a numeric nextTime and entries carrying image URLs, a
 * result name, feature strings, a source code and a creation time that getTime formats lazily.
 */
package com.lanrazo.new_pedicure.activity.check.mode;

import com.comm.util.SimpleDateFormatUtil;

import java.util.ArrayList;
import java.util.Date;

public class TongueListRes {

    /**
     * nextTime : 1580051731984
     * list : []
     */

    public long nextTime;
    public ArrayList<ModeList> list;

    public static class ModeList {
        /**
         * code :
         * id :
         * reportUrl :
         * resultName :
         * imageUrl :
         * thumbnailImageUrl :
         * createTime : 1582516771000
         */

        public String code;
        public String id;
        public String resultName;
        public String imageUrl;
        public String thumbnailImageUrl;
        public long createTime;
        public String[] resultFeatures;


        public String s_time;
        public long reportSource;
        /**
         * createTime format time
         */
        public String getTime() {
            // The first call formats createTime and stores it in s_time, and later calls return
            // that cached text; a createTime of 0 still formats, giving the epoch instant.
            if (s_time == null) {
                s_time = SimpleDateFormatUtil.sdf_yyyy_MM_dd_HHmm.format(new Date(createTime));
            }
            return s_time;
        }

    }


}
