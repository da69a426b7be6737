/*
 * Converts specialty strings of the form field:disease,disease#field:disease into display text and
 * into ModeShanchang lists, and rebuilds the string from such a list. getShangChangList and
 * getShangChangStr are the two directions of that format, and the comparator orders items by their
 * sort string.
 */
package com.lanrazo.new_pedicure.module.yishenglib;

import com.comm.androidutil.StringUtil;
import com.comm.util.ListUtil;
import com.lanrazo.new_pedicure.mode.ModeShanchang;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * 擅长医病字符串的解析与拼接，格式如：科室:病名,病名#科室:病名
 */
public class ServerShanchang {

    /*
     * 分组换行显示，逗号和冒号换成全角
     */
    public static String getShanchang(String diseaseNames) {
        // replaceAll takes a regex, but these three characters have no special meaning there, so
        // each is replaced literally; a null argument throws NullPointerException.
        diseaseNames = diseaseNames.replaceAll("#", "\n");
        diseaseNames = diseaseNames.replaceAll(",", "，");
        diseaseNames = diseaseNames.replaceAll(":", "：");
        return diseaseNames;
    }

    public static String getShanchangNoMoreLine(String diseaseNames) {
        // Same as getShanchang, but groups stay on one line separated by spaces.
        diseaseNames = diseaseNames.replaceAll("#", " ");
        diseaseNames = diseaseNames.replaceAll(",", "，");
        diseaseNames = diseaseNames.replaceAll(":", "：");
        return diseaseNames;
    }

    public static Comparator<ModeShanchang> comparator = new Comparator<ModeShanchang>() {
        @Override
        public int compare(ModeShanchang o1, ModeShanchang o2) {
            return o1.getSortStr().compareTo(o2.getSortStr());
        }
    };


    public static ArrayList<ModeShanchang> getShangChangList(String str) {
        if (!StringUtil.notNull(str)) {
            return null;
        }
        // Example: "A:x,y#z" gives groups "A:x,y" and "z"; the first yields items x and y under
        // field A, and the second has no colon, so z gets an empty field.
        String[] groups = str.split("#");
        ArrayList<ModeShanchang> list = new ArrayList<>();
        for (String item : groups) {
            String[] parts = item.split(":");
            String diseaseNames;
            String fieldName;
            if (parts.length == 1) {// 没有科室
                diseaseNames = parts[0];
                fieldName = "";
            } else {
                // Anything after a second colon in a group is dropped.
                fieldName = parts[0];
                diseaseNames = parts[1];
            }

            String[] diseaseArray = diseaseNames.split(",");
            for (String diseaseItem : diseaseArray) {
                ModeShanchang modeShanchang = new ModeShanchang();
                modeShanchang.diseaseName = diseaseItem;
                modeShanchang.setFieldName(fieldName);
                if (StringUtil.notNull(modeShanchang.toString()))
                    list.add(modeShanchang);
            }
        }
        return list;
    }

    public static String getShangChangStr(ArrayList<ModeShanchang> items) {
        if (ListUtil.isEmpty(items)) {
            return "";
        }
        StringBuffer diseaseBuf = new StringBuffer();
        String curFieldName = "";
        for (ModeShanchang item : items) {
            // Items merge only while the field matches the previous item: (A,x),(A,y),(B,z) gives
            // "A:x,y#B:z", but (A,x),(B,y),(A,z) gives "A:x#B:y#A:z". The first item always takes
            // the else branch because the buffer is still empty.
            if (diseaseBuf.length() != 0 && curFieldName.equals(item.getFieldName())) {
                diseaseBuf.append(",");
            } else {
                curFieldName = item.getFieldName();
                if (diseaseBuf.length() != 0)
                    diseaseBuf.append("#");
                // An item with an empty field still writes the colon, e.g. ":x", which
                // getShangChangList reads back as an empty field.
                diseaseBuf.append(curFieldName).append(":");
            }
            diseaseBuf.append(item.diseaseName);
        }
        return diseaseBuf.toString();
    }
}
