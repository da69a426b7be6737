/*
 * Delegate for a placeholder row: any list entry equal to the tag string is drawn with the
 * item_null layout. Binding does nothing, because the row shows no item data.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.view.ViewGroup;

import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.lanrazo.new_pedicure.dongtai.R;

public class ItemNullAdapter extends BaseDelegationAdapter {

    public static final String tag = "ItemNullAdapter_ItemNullAdapter";

    @Override
    public boolean isForViewType(Object object, int position) {
        return object instanceof String && object.equals(tag);
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new BaseRecyclerHolder(viewGroup, R.layout.item_null) {
            @Override
            public void onBindViewHolder(ViewHelp viewHelp, Object o, int position) {

            }
        };
    }

}
