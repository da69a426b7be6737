/*
 * Draws the footer row for any ModeChufangBottom item, showing its name and time. The tip line
 * appears only when the item's doctorId differs from rightUserId in the shared StaticData.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.lanrazo.new_pedicure.yisheng.R;

public class WenzhengAdapterChufangBottom extends BaseDelegationAdapter<ModeChufangBottom> {
    private final WenzhengAdapterBase.StaticData staticData;
    public WenzhengAdapterChufangBottom(WenzhengAdapterBase.StaticData staticData) {
        this.staticData = staticData;
    }
    @Override
    public boolean isForViewType(Object item, int position) {
        if (item instanceof ModeChufangBottom){
            return true;
        }
        return false;
    }

    @Override
    public BaseRecyclerHolder<ModeChufangBottom> onCreateViewHolder(ViewGroup parent) {
        return new BaseRecyclerHolder<ModeChufangBottom>(parent, R.layout.wenzheng_chat_item_chufang_bottom) {
            @Override
            public void onBindViewHolder(ViewHelp holder, ModeChufangBottom mode, int position) {
                TextView tvTipMsg = holder.getView(R.id.tv_tip_msg);
                TextView name = holder.getView(R.id.item_wenzheng_chufang_tv_yishengname);
                TextView time = holder.getView(R.id.item_wenzheng_chufang_tv_time);
                // Placeholders are written first, so a null item shows dashes instead of a
                // recycled row's text.
                name.setText("--");
                time.setText("--");

                if (mode != null) {
                    // With rightUserId "D1", a doctorId of "D1" hides the tip and "D2" shows it.
                    // doctorId must be non-null.
                    if(mode.doctorId.equals(staticData.rightUserId)){
                        tvTipMsg.setVisibility(View.GONE);
                    }else{
                        tvTipMsg.setVisibility(View.VISIBLE);
                    }
                    name.setText(mode.name);
                    time.setText(mode.time);
                }
            }
        };
    }


}
