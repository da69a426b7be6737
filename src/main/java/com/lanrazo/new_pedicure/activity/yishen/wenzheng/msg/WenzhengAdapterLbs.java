/*
 * Renders chat messages whose msgType is LBS through WenzhengAdapterBase. setData shows an image
 * loaded from the body's content through WenzhengMediaUrlHelp and ImageLoader, and writes the
 * body's poi into the text view. Tapping a row that carries a body only shows a fixed toast
 * message.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.LogUtil;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.help.OnClickDelayed;
import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;
import com.lanrazo.new_pedicure.module.yishenglib.WenzhengMediaUrlHelp;
import com.lanrazo.new_pedicure.yisheng.R;

import com.calrano.ImageLoader;

public class WenzhengAdapterLbs extends WenzhengAdapterBase<ModeLbs> {
    public WenzhengAdapterLbs(WenzhengAdapterBase.StaticData staticData) {
        super(staticData);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof ModeMsgBase && ((ModeMsgBase) item).msgType.equals("LBS");
    }

    /**
     * These fields are overwritten on every setData call and only point at the views of the row
     * being bound.
     */
    private ImageView imageView;
    private TextView textview;
    private View vClick;
    View.OnClickListener clickListener = new OnClickDelayed() {
        @Override
        public void click(View view) {
            ModeLbs mode = (ModeLbs) view.getTag();
            if (mode == null) {
                return;
            }
            LogUtil.showToast("该功能已关闭");
        }
    };

    @Override
    public int getChildLayout() {
        return R.layout.wenzheng_chat_item_base_lbs;
    }

    @Override
    public Class getChildTypeClass() {
        return ModeLbs.class;
    }

    @Override
    public void setData(Context context, BaseRecyclerHolder.ViewHelp help, View view, ModeMsgBase item, ModeLbs mode,
                           int lastIndex, boolean isRight) {
        imageView = help.getView(R.id.lbs_image);
        textview = help.getView(R.id.lbs_textview);
        vClick = help.getView(R.id._item_click);
        // The tag carries the body to the click listener, which returns early when the tag is
        // null.
        vClick.setTag(mode);
        vClick.setOnClickListener(clickListener);
        ImageLoader.display(WenzhengMediaUrlHelp.getImageUrl(mode.content), imageView);
        textview.setText(mode.poi);
    }
}
