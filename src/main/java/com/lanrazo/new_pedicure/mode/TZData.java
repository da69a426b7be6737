package com.lanrazo.new_pedicure.mode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 处理中医体质
 */
public class TZData {

    private static ArrayList<TZmode> tZmodes = null;
    private static final Comparator<TZmode> comparator = new Comparator<TZmode>() {
        @Override
        public int compare(TZmode lhs, TZmode rhs) {
            // Subtracting rhs from lhs sorts from high score to low. This sorts the caller's list
            // in place.
            int a = rhs.score - lhs.score;
            return a;
        }
    };


    public static int calScore(double score, double base) {
        // 平和体质
        // （1）评分计算：转化分＝｛（条件分之和－8）÷32｝×100；
        // 其他8种体质
        // 转化分＝｛（条件分之和－5）÷20｝×100。

        int result = 0;
        // With base 8 the divisor is 32, matching the 平和 formula; with base 5 it is 20. Example:
        // score 21, base 5 gives (16/20)*100 = 80. The cast truncates toward zero.
        result = (int) (((score - base) / (base * 4)) * 100);
        return result;

    }


    public static ArrayList<TZmode> check(ArrayList<TZmode> list) {
        ArrayList<TZmode> arrayList = new ArrayList<TZmode>();
        // 按得分从高到低排序
        Collections.sort(list, comparator);
        // list.get(0) throws on an empty list, and the later branches read list.get(1), so those
        // branches need at least two entries.
        if (!list.get(0).name.equals("平和质")) {
            for (TZmode zmode : list) {
                if (zmode.name.equals("平和质")) continue;
                if (zmode.score >= 30) {
                    arrayList.add(zmode);
                }
            }
        } else if (list.get(0).score < 60) {
            // When 平和质 leads below 60, it is dropped; the others are kept only if the second entry
            // reaches 30.
            if (list.get(1).score >= 30) {
                for (int i = 1; i < list.size(); i++) {
                    if (list.get(i).score >= 30)
                        arrayList.add(list.get(i));
                }
            }
        } else if (list.get(1).score >= 40) {
            for (int i = 1; i < list.size(); i++) {
                if (list.get(i).score >= 30)
                    arrayList.add(list.get(i));
            }
        } else {

            // Starts at 0, so 平和质 itself is included when it reaches 60 and the second entry is
            // under 40.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).score >= 30)
                    arrayList.add(list.get(i));
            }
        }

        return arrayList;
    }

    public static ArrayList<TZmode> getDataList() {
        // Called for its side effect of filling tZmodes. The returned list is a fresh ArrayList,
        // but it holds the same TZmode objects.
        getDataList(null);
        ArrayList<TZmode> arrayList = new ArrayList<>();
        arrayList.addAll(tZmodes);
        return arrayList;
    }

    public static String getResString(ArrayList<TZmode> zmodes) {
        if (zmodes == null || zmodes.size() == 0) {
            return "无法判断体质类型";
        } else if (zmodes.size() == 1) {
            return zmodes.get(0).name;
        }
        String c = zmodes.get(0).name;
        StringBuilder builder = new StringBuilder(c);
        boolean isC = false;
        if (c.contains("平和")) {
            isC = true;
            builder.append("偏");
        } else {
            builder.append("兼有");
        }

        for (int i = 1; i < zmodes.size(); i++) {
            builder.append(zmodes.get(i).name).append(isC ? "和" : "、");
        }
        // Drops the trailing separator. "和" and "、" are both one char.
        return builder.substring(0, builder.length() - 1);
    }

    public static class TZmode {
        public int score;
        public String name;
        public int[] scores;
        public int[] selectIndex;
        public ArrayList<String> checkItem;
        public ArrayList<TZitem> info;
        public ArrayList<TZitem> suggest;
    }

    /**
     * 通过输入的关键字来获取体质数据
     *
     * @param keys 体质名称关键字 (如："阴虚","阳虚"等)
     * @return 返回查询的体质，如果未查询到，则返回空的List对象,eg:(筛选阳虚和阳亢的体质 调用方式为：getTzList("阳虚","阳亢")
     */
    public static ArrayList<TZmode> getTzList(String... keys) {
        ArrayList<TZmode> tzmodes = new ArrayList<>();
        if (keys.length > 0) {
            ArrayList<TZmode> dataList = getDataList();
            for (String key : keys) {
                for (TZmode tz : dataList) {
                    // Only the first 体质 whose name contains the key is added, so a key can yield
                    // at most one entry.
                    if (tz.name.contains(key.trim())) {
                        tzmodes.add(tz);
                        break;
                    }
                }
            }
        }
        return tzmodes;
    }

}
