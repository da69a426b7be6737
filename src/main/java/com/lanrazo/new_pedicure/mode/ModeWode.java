/*
 * Function groups, each with a name, display order seq and a list of ModeWodeItem entries holding
 * an id, name, icon, url and type.
 */
package com.lanrazo.new_pedicure.mode;

import java.util.ArrayList;

public class ModeWode {
    public String name;//功能分组的名称
    public int seq;//功能分组的顺序
    public ArrayList<ModeWodeItem> funcs;

    public static class ModeWodeItem {
        public String id;
        public String name;
        public String icon;
        public String url;
        public int type;
    }

}
