/*
 * A delegation adapter that claims every WodeZhanghuListMode item and binds one row per item. Each
 * row shows the icon, the formatted creation time, the name and remark, a colored status label and
 * a signed amount.
 */
package com.lanrazo.new_pedicure.activity.qianbao;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.StringUtil;
import com.comm.androidview.adapter.BaseDelegationAdapter;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.wode.WodeZhanghuListMode;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;

import java.util.Date;

public class MoneyListAdapter extends BaseDelegationAdapter<WodeZhanghuListMode>
{
    /**
     * The three label colors are parsed once per adapter and reused for every row: red for
     * credited, yellow for pending, blue for refund.
     */
    int colorRed = Color.parseColor("#F26253");
    int colorYellow = Color.parseColor("#FA6400");
    int colorBlue = Color.parseColor("#1677FF");

    @Override
    public boolean isForViewType(Object item, int position)
    {
        // Claims an item by its type alone, so any WodeZhanghuListMode in the list uses this row
        // layout.
        return item instanceof WodeZhanghuListMode;
    }

    @Override
    public BaseRecyclerHolder<WodeZhanghuListMode> onCreateViewHolder(ViewGroup parent)
    {
        return new BaseRecyclerHolder<WodeZhanghuListMode>(parent, R.layout.view_qiaobao_item_moneylist)
        {
            @Override
            public void onBindViewHolder(ViewHelp viewHelp, WodeZhanghuListMode itemData, int position)
            {
                ImageView ivHead = viewHelp.getView(R.id.view_qiaobao_item_iv_head);
                TextView tvType = viewHelp.getView(R.id.view_qiaobao_item_tv_type);
                TextView tvRemark = viewHelp.getView(R.id.view_qiaobao_item_tv_remark);
                TextView tvTime = viewHelp.getView(R.id.view_qiaobao_item_tv_time);
                TextView tvMoney = viewHelp.getView(R.id.view_qiaobao_item_tv_money);
                TextView tvState = viewHelp.getView(R.id.view_qiaobao_item_tv_state);

                CommModuleHelp.showHead(itemData.icon, ivHead);
                // createtime goes into Date(long), so it must be epoch milliseconds.
                tvTime.setText(SimpleDateFormatUtil.sdf_yyyydMMddd_HHmm.format(new Date(itemData.createtime)));
                tvType.setText(itemData.name);
                // An empty or null remark is set to "" explicitly, so a recycled holder never
                // keeps the previous row's remark.
                if (StringUtil.notNull(itemData.remark))
                {
                    tvRemark.setText(itemData.remark);
                }
                else
                {
                    tvRemark.setText("");
                }

                // Status 0 gets the yellow pending label, 2 the blue refund label, and any other
                // value, such as 1, the red credited label.
                if (itemData.status == 0)
                {
                    tvState.setTextColor(colorYellow);
                    tvState.setText("即将到账");
                }
                else if (itemData.status == 2)
                {//订单退款
                    tvState.setTextColor(colorBlue);
                    tvState.setText("订单退款");
                }
                else
                {
                    tvState.setTextColor(colorRed);
                    tvState.setText("已到账");
                }

                // Only positive amounts get a "+" prefix. A negative amount keeps its own minus
                // sign, and zero is shown unsigned; for example, 12.5 shows as +12.5 and -3 as -3.
                if (itemData.money > 0)
                {
                    tvMoney.setText("+" + itemData.money);
                }
                else
                {
                    tvMoney.setText("" + itemData.money);
                }
            }
        };
    }
}
