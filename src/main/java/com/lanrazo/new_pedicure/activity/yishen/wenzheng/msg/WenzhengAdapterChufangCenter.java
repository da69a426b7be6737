/*
 * Renders one prescription detail row in the chat list: it claims items that are ModeChufangCenter
 * instances, and each bind writes a title chosen from the item's type, the item's text, and its
 * dosage field, or a fixed placeholder when that field is empty.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import android.view.ViewGroup;
import android.widget.TextView;

import com.comm.androidutil.StringUtil;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.lanrazo.new_pedicure.yisheng.R;

public class WenzhengAdapterChufangCenter extends BaseDelegationAdapter<ModeChufangCenter> {


    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof ModeChufangCenter;
    }

    @Override
    public BaseRecyclerHolder<ModeChufangCenter> onCreateViewHolder(ViewGroup parent) {
        return new BaseRecyclerHolder<ModeChufangCenter>(parent, R.layout.wenzheng_chat_item_chufang_center) {
            @Override
            public void onBindViewHolder(ViewHelp help, ModeChufangCenter item, int position) {
                TextView tvName = help.getView(R.id.item_chufang_child_name);
                TextView tvText = help.getView(R.id.item_chufang_child_text);
                TextView tvYongliang = help.getView(R.id.item_chufang_child_yongliang);
                // The null test must run first. Type is compared with null, so it is a boxed
                // number, and comparing a null with 0 would throw while unboxing. A null type gets
                // the generic title and 0 gets one specific title. Any other value, such as 1 or
                // 5, gets the other.
                if (item.type == null) {
                    tvName.setText("处方");
                } else {
                    if (item.type == 0) {
                        tvName.setText("中药处方");
                    } else {
                        tvName.setText("中成药");
                    }
                }
                tvText.setText(item.text);
                if (StringUtil.notNull(item.yongliang)) {
                    tvYongliang.setText(item.yongliang);
                } else {
                    tvYongliang.setText("无");
                }
            }
        };
    }
}
