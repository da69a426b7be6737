/*
 * Doctor detail payload with counters, price strings, hospital and department, honors and skills.
 * getShangChang chooses the skills text: the skill list formatted by
 * ServerShanchang.getShangChangStr, then goodat when StringUtil.notNull accepts it, then the fixed
 * text "未填写".
 */
package com.lanrazo.new_pedicure.mode;

import com.comm.androidutil.StringUtil;
import com.lanrazo.new_pedicure.module.yishenglib.ServerShanchang;

import java.util.ArrayList;

public class ModeYishengPageInfoDoctor {
    public int consult; // 总接诊次数
    public int voiceConsult; // 语音接诊次数
    public int totalVisit; // 总阅读次数
    public String title;
    public String voiceConsultPrice;
    public String province;
    public String city;
    public String userid;   // 用户id
    public String realname; // 姓名
    public String avatar;   // 头像
    public ArrayList<ModeShanchang> skill; // 擅长
    private String goodat;
    public String hospitalName; // 医院名称
    public String hospitalId;
    public String departmentName;   // 科室
    public String departmentId;
    public String intro;
    public String[] honors;    // 荣誉称号
    public Boolean showBecomeFriend; // 如果是企业号，则显示是否能加他为好友
    public String consultPrice;
    public int totalOfflineConsult; // 线下接诊次数
    public int totalConsult;

    /**
     * Any non-null skill list wins, even an empty one, so goodat is used only when skill is null.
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
