/*
 * Maps a report type code to a display label and an icon; both lookups test for 0 and 1 and send
 * every other value to the third entry.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.toolview.fuzhujiancha;

import com.lanrazo.new_pedicure.yisheng.R;

public class ModeFuzhuJianchaType {

//    0化验单，1拍片报告，2体检报告

    public static final int type_huayan = 0;
    public static final int type_pianlei = 1;
    public static final int type_tijian = 2;

    public static final String getTypeStr(int type) {
        if (type == type_huayan) {
            return "化验报告";
        } else if (type == type_pianlei) {
            return "拍片报告";
        }
        // Any value other than 0 or 1, such as 2 or an unknown 7, gets this physical examination
        // label.
        return "体检报告";
    }

    public static final int getTypeImage(int type) {
        if (type == type_huayan) {
            return R.mipmap.img_jiankang_huayan;
        } else if (type == type_pianlei) {
            return R.mipmap.img_jiankang_paipian;
        }
        return R.mipmap.img_jiankang_tijian;
    }
}
