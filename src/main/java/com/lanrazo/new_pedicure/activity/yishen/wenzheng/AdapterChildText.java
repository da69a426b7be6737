/*
 * Adapter delegate that claims a list item exactly when it is a ModeText, whatever its position,
 * so a delegation adapter routes such items to it.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng;

import android.view.ViewGroup;

import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg.ModeText;

public class AdapterChildText extends BaseDelegationAdapter {

    @Override
    public boolean isForViewType(Object item, int position) {
        if(item instanceof ModeText){
            return true;
        }
        return false;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent) {
        return null;
    }

}
