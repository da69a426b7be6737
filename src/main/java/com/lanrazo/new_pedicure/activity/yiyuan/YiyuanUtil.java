/*
 * Static helpers that turn raw numbers into display text: a distance label and a combined
 * level-and-grade label.
 */
package com.lanrazo.new_pedicure.activity.yiyuan;

public class YiyuanUtil {
    public static final String getJuli(long juli){
        String jStr = "";

        // Only values strictly above 1000 switch to kilometres with one decimal, so 1500 gives
        // "1.5km" while exactly 1000 stays "1000m".
        if (juli > 1000) {
            jStr = String.format("%.1fkm", juli / 1000f);
        } else {
            jStr = "" + juli + "m";
        }

        return jStr;
    }

    public static String getTypeString(int grade, int level){
        String levelStr = "";
        // The level text comes first and the grade text is appended, so level 3 with grade 1
        // yields 三级甲等; an unknown code adds nothing, and two unknown codes give an empty string.
        if (level == 1) {
            levelStr = "一级";
        } else if (level == 2) {
            levelStr = "二级";
        } else if (level == 3) {
            levelStr = "三级";
        }

        if (grade == 0){
            levelStr = levelStr + "特等";
        } else if (grade == 1) {
            levelStr = levelStr + "甲等";
        } else if (grade == 2) {
            levelStr = levelStr + "乙等";
        } else if (grade == 3) {
            levelStr = levelStr + "丙等";
        }

        return levelStr;
    }
}
