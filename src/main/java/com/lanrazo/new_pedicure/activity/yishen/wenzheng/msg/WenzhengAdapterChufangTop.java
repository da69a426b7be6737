/*
 * Renders the header row of a prescription in the chat list: for items that are ModeChufangTop
 * instances, each bind writes the item's name followed by a fixed suffix into the row's single
 * text view.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import android.view.ViewGroup;
import android.widget.TextView;

import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.lanrazo.new_pedicure.yisheng.R;

public class WenzhengAdapterChufangTop extends BaseDelegationAdapter<ModeChufangTop> {


    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof ModeChufangTop;
    }

    @Override
    public BaseRecyclerHolder<ModeChufangTop> onCreateViewHolder(ViewGroup parent) {
        return new BaseRecyclerHolder<ModeChufangTop>(parent, R.layout.wenzheng_chat_item_chufang_top) {
            @Override
            public void onBindViewHolder(ViewHelp help, ModeChufangTop item, int position) {
                TextView textName = help.getView(R.id.item_wenzheng_chufang_tv_name);

                // Nothing else in the row is set, so the layout's defaults stay for every other
                // view.
                textName.setText(item.name + "的处方");
            }
        };
    }
}
