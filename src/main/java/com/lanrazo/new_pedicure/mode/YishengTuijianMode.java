/*
 * Data holder for a recommended entry, with one method that picks the skill text to show from
 * either the structured skill list or the free-text goodat field.
 */
package com.lanrazo.new_pedicure.mode;

import com.comm.androidutil.StringUtil;
import com.lanrazo.new_pedicure.module.yishenglib.ServerShanchang;

import java.util.ArrayList;

public class YishengTuijianMode {
    public String userid;
    public String realname;
    public String hospitalId;
    public String hospitalName;
    public Long distance;
    public String title;
    public String avatar;
    public ArrayList<String> serveName;
    public ArrayList<ModeShanchang> skill;
    private String goodat;
    public int browsedCount;
    public String consultPrice;
    public int consult;
    public boolean showLive;

    /**
     * Uses the skill list whenever it is non-null, even if it is empty, formatting it through
     * ServerShanchang; falls back to goodat only when skill is null and goodat passes
     * StringUtil.notNull; otherwise returns "--".
     */
    public String getShangChang(){
        if(skill != null){
            return ServerShanchang.getShangChangStr(skill);
        }else if(StringUtil.notNull(goodat)){
            return goodat;
        }
        return "--";
    }
}
