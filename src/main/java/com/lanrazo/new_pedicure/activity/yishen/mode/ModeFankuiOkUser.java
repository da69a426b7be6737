/*
 * Holds one patient's feedback summary with archive id, name, gender and avatar; getShowText picks
 * the text to display.
 */
package com.lanrazo.new_pedicure.activity.yishen.mode;

import com.comm.androidutil.StringUtil;

import java.util.ArrayList;

public class ModeFankuiOkUser {
    public ArrayList<String> feedback;
    public int totalCount;//总数量
    public String diseaseName;//病名
    public String archiveId;//档案ID
    public String realname;//名字
    public boolean gender;//true男false女
    public String avatar;//头像url
    public String firstFeedbackContent;
    public long feedbackTime;

    /**
     * With no feedback list, it falls back to firstFeedbackContent, or to an empty string if that
     * is also null. Otherwise it uses the list text, with each "答案：" replaced by a newline.
     */
    public String getShowText() {
        if (feedback == null)
            return firstFeedbackContent == null ? "" : firstFeedbackContent;
        return StringUtil.listToString(feedback, "\n\n", false).toString().replaceAll("答案：", "\n");
    }
}
