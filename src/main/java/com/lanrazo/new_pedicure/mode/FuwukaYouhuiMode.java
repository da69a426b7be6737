/*
 * Holds an id, name, amount and nullable end time. getShowName falls back to a fixed label when
 * StringUtil.notNull rejects name.
 */
package com.lanrazo.new_pedicure.mode;

import com.comm.androidutil.StringUtil;

public class FuwukaYouhuiMode {
    public String id;
    public String name;
    public double money;
    public Long endtime;

    public String getShowName() {
        if (StringUtil.notNull(name)) {
            return name;
        }
        return "服务卡抵用券";
    }
}
