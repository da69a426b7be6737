/*
 * Binds one editable entry's name label and two input fields to a CacheMode holder, so typed text
 * survives the views being rebound. The constructor attaches watchers that copy each field's
 * latest text into the current cache. setData then swaps in new data and a new cache, sets the
 * name and restores both fields. setData must run before any typing, because the watchers write to
 * the cache it sets.
 */
package com.lanrazo.new_pedicure.activity.yishen.chufang;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.comm.androidutil.StringUtil;
import com.comm.help.TextWatcherHelp;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeChufangData;
import com.lanrazo.new_pedicure.yisheng.R;

public class ChufangEditItemHelp {

    public TextView tvName;
    public EditText etText;
    public EditText etYongliang;
    private ModeChufangData data;
    
    private CacheMode cacheMode;
    public ChufangEditItemHelp(View view) {
        tvName = view.findViewById(R.id.chufang_edit_item_tv_name);
        etText = view.findViewById(R.id.chufang_edit_item_et_text);
        etYongliang = view.findViewById(R.id.chufang_edit_item_et_yongliang);
        
        etText.addTextChangedListener(new TextWatcherHelp(){
            @Override
            public void afterTextChanged(Editable s) {
                cacheMode.sText = s;
            }
        });
        etYongliang.addTextChangedListener(new TextWatcherHelp(){
            @Override
            public void afterTextChanged(Editable s) {
                cacheMode.sYongliang = s;
            }
        });
    }
    
    public void setData(ModeChufangData data, CacheMode cacheMode1){
        this.data = data;
        // The cache is assigned before the fields are filled below, so the setText calls fire the
        // watchers into this same cache, which then holds the fields' Editable objects.
        this.cacheMode  = cacheMode1;
        // Types 0 and 1 keep a cached name when it is non-null and passes StringUtil.notNull, else
        // fall back to a fixed label; e.g. type 1 with a null sName gets the second label. Any
        // other type gets an empty name.
        if (data.type == 0){
            if (cacheMode1.sName != null && StringUtil.notNull(cacheMode1.sName.toString()))
                this.data.preName = cacheMode1.sName.toString();
            else
                this.data.preName = "中药处方";
        }else if (data.type == 1){
            if (cacheMode1.sName != null && StringUtil.notNull(cacheMode1.sName.toString()))
                this.data.preName = cacheMode1.sName.toString();
            else
                this.data.preName = "中成药";
        }else {
            this.data.preName = "";
        }
        tvName.setText(this.data.preName);
        etYongliang.setText(cacheMode1.sYongliang);
        etText.setText(cacheMode1.sText);
    }
    
    public void setText(String text){
        etText.setText(text);
    }
    
    public void setYongliang(String yongliang){
        etYongliang.setText(yongliang);
    }
    
    /**
     * Per-item holder for the name and both field texts, kept apart from the views.
     */
    public static class CacheMode{
        public CharSequence sName;
        public CharSequence sText;
        public CharSequence sYongliang;
    }
}
