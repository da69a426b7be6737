/*
 * Inflates one reply row without attaching it to the parent, keeps its child views in public
 * fields, and fills them from a ShouYePinglun. In showData the divider is hidden on the last row,
 * and the "more" view is shown only when the row is last and more replies exist. The caller adds
 * contextView to a container and uses show to toggle the whole row.
 */
package com.lanrazo.new_pedicure.activity.tiwen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.mode.ShouYePinglun;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.viewhelp.ViewDataHelp;

public class ItemHuidaPinglunView {
    public View contextView;
    public TextView tvName, tvText, tvTime;
    public ImageView ivHead;
    public View vLine,vMore;
    public View vHuifu;

    public ItemHuidaPinglunView(Context context, ViewGroup parent) {
        // attachToRoot is false, so parent only supplies layout params and the caller must add
        // contextView itself.
        contextView = LayoutInflater.from(context).inflate(R.layout.tiwen_info_item_pinglun_huifu, parent,false);
        tvName = contextView.findViewById(R.id.tiwen_info_item_pinglun_huifu_tv_name);
        tvText = contextView.findViewById(R.id.tiwen_info_item_pinglun_huifu_tv_text);
        tvTime = contextView.findViewById(R.id.tiwen_info_item_pinglun_huifu_tv_time);
        vLine = contextView.findViewById(R.id.tiwen_info_item_pinglun_huifu_v_line);
        vMore = contextView.findViewById(R.id.tiwen_info_item_pinglun_huifu_v_more);
        ivHead = contextView.findViewById(R.id.tiwen_info_item_pinglun_huifu_iv_head);
        vHuifu = contextView.findViewById(R.id.tiwen_info_item_pinglun_huifu_tv_huifu);
    }

    public void show(boolean isShow) {
        if (contextView != null) {
            contextView.setVisibility(isShow?View.VISIBLE:View.GONE);
        }
    }

    public void showData(boolean isLast, boolean isMoreHuifu,ShouYePinglun shouYePinglun) {
        // Reset first so a "more" view left visible earlier does not stay on: with isLast true and
        // isMoreHuifu false, both divider and "more" end up hidden.
        vMore.setVisibility(View.GONE);
        if (isLast) {
            vLine.setVisibility(View.GONE);
            if (isMoreHuifu) {
                vMore.setVisibility(View.VISIBLE);
            }
        } else {
            vLine.setVisibility(View.VISIBLE);
        }


        // shouYePinglun must be non-null, because its fields are read directly.
        tvName.setText(shouYePinglun.realname);
        tvText.setText(shouYePinglun.content);
        ViewDataHelp.setTextTime(shouYePinglun.createTime,tvTime);
        // 头像
        CommModuleHelp.showHead(shouYePinglun.avatar, ivHead);
    }
}
