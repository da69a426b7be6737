/*
 * Plain data holder for a doctor profile. Its only logic is getShangChang, which builds one
 * display string from the skill list, from the private goodat text, or from a fixed placeholder.
 */
package com.lanrazo.new_pedicure.activity.yishen;

import com.comm.androidutil.StringUtil;
import com.lanrazo.new_pedicure.activity.yishen.ShanchangLinyu.ModeShanchang;
import com.lanrazo.new_pedicure.activity.yishen.ShanchangLinyu.ServerShanchang;

import java.util.ArrayList;

public class ModeYishengPageInfoDoctor {
    public int totalVisit;
    /**
     * 图文咨询次数
     */
    public int consult;
    public String title;
    public Boolean showBecomeFriend;
    public String consultPrice;
    public String avatar;
    public String userid;
    /**
     * 擅长，skill 为空时使用
     */
    private String goodat;
    public int voiceConsult;
    public int totalOfflineConsult;
    public String city;

    public String voiceConsultPrice;
    public String realname;
    public int totalConsult;
    public String intro;
    public String[] honors;
    public ArrayList<ModeShanchang> skill;
    public String hospitalId;
    public String departmentId;
    public String departmentName;
    public String province;
    public String hospitalName;

    /**
     * Precedence rests on null checks only. A non-null skill list, even an empty one, goes to
     * ServerShanchang and goodat is then ignored; goodat is used only when skill is null and
     * StringUtil.notNull accepts it.
     */
    public String getShangChang() {
        if (skill != null) {
            return ServerShanchang.getShangChangStr(skill);
        }
        if (StringUtil.notNull(goodat)) {
            return goodat;
        }
        return "未填写";
    }
}
