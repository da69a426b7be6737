/*
 * Friend-request record whose type and state codes are listed in the field comments. Ordering puts
 * pending requests first, and getMsgTip builds the preview line shown for each request.
 */
package com.lanrazo.new_pedicure.mode;

import com.comm.androidutil.StringUtil;

public class HaoyouShengqing implements Comparable {
    //type:0:我申请的,1:被申请的
    //state:0:待确定，1:已同意，2:已拒绝
    public String avatar, realname, nickname, userid, message, inviteid, origin, tagId;
    public long time;
    public int type, state;
    public boolean twoway = false;
    public String[] tags;

    /**
     * State 0 ranks before any other state. All other pairs, and arguments that are not
     * HaoyouShengqing, compare equal, so a stable sort keeps the incoming order within each group.
     */
    @Override
    public int compareTo(Object o) {
        if (o instanceof HaoyouShengqing) {
            int otherState = ((HaoyouShengqing) o).state;
            if (state == 0 && otherState != 0) {
                return -1;
            }
            if (state != 0 && otherState == 0) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * For own requests (type 0) the result is "我:" followed by the message, or by nothing when the
     * message is null. For received requests it is "realname:message", or a fixed invitation text
     * when the message is empty.
     */
    public String getMsgTip() {
        if (type == 0) {//type:0:我申请的,1:被申请的
            return "我:" + (message == null ? "" : message);
        } else {
            if (StringUtil.notNull(message)) {
                return realname + ":" + message;
            }
            return realname + "请求添加您为好友";
        }
    }

    @Override
    public String toString() {
        return userid + "_" + type + "_" + message;
    }
}
