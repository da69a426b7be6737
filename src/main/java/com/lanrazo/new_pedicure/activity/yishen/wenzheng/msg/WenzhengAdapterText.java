/*
 * Renders chat messages of type "TEXT" inside WenzhengAdapterBase's message frame. The base
 * adapter is given this layout and the ModeText model class. setData chooses the text color and
 * the left or right bubble from isMe and then sets the content.
 */
package com.lanrazo.new_pedicure.activity.yishen.wenzheng.msg;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.lanrazo.new_pedicure.mode.msg.ModeMsgBase;
import com.lanrazo.new_pedicure.yisheng.R;

/**
 * 自定义消息体：文本
 **/
public class WenzhengAdapterText extends WenzhengAdapterBase<ModeText>
{
    public WenzhengAdapterText(WenzhengAdapterBase.StaticData staticData)
    {
        super(staticData);
    }

    @Override
    public int getChildLayout()
    {
        return R.layout.wenzheng_chat_item_base_text;
    }

    @Override
    public Class getChildTypeClass()
    {
        return ModeText.class;
    }

    @Override
    public boolean isForViewType(Object item, int position)
    {
        return item instanceof ModeMsgBase && ((ModeMsgBase) item).msgType.equals("TEXT");
    }

    @Override
    public void setData(Context context, BaseRecyclerHolder.ViewHelp viewHelp, View contentView, ModeMsgBase msgBase, ModeText item, int position, boolean isMe)
    {
        TextView tvContent = viewHelp.getView(R.id.textView);

        // isMe picks the right-hand bubble; the text colors are equal, so only the background
        // differs.
        if (isMe)
        {
            tvContent.setTextColor(colorRight);
            contentView.setBackgroundResource(bgRight);
        }
        else
        {
            tvContent.setTextColor(colorLeft);
            contentView.setBackgroundResource(bgLeft);
        }

        tvContent.setText(item.content);
    }

    /**
     * Both colors are opaque black ARGB values.
     */
    public static final int colorLeft=0xff000000;
    public static final int colorRight=0xff000000;

    public final int bgLeft = R.drawable.rc_ic_bubble_left;
    public final int bgRight = R.drawable.rc_ic_bubble_right;
}
