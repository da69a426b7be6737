/*
 * Keeps two shared static lists of ids and answers whether an id is in either one; callers fill
 * the lists, and lookups compare with equals.
 */
package com.lanrazo.new_pedicure.activity.yishen.help;

import java.util.ArrayList;

public class YishengCommData {

    public static final ArrayList<String> huanzheList = new ArrayList<>();
    public static final ArrayList<String> yishengList = new ArrayList<>();

    public static boolean isHuanzhe(String id) {
        return huanzheList.contains(id);
    }


    public static boolean isYisheng(String id) {
        return yishengList.contains(id);
    }

}
